/*
 * Drains a stream into memory in 4 KB chunks and decodes the whole byte sequence as UTF-8 at the
 * end.
 */
package com.lorvinex.diupin.until;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole UTF-8 text stream, e.g. an asset.
 */
public class ReadTextFile {

	/** @return the text, or "" when the stream can't be read. The stream is closed. */
	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		try {
			while ((length = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			// Decoding only after all bytes are in keeps multi-byte characters that straddle two
			// chunks intact.
			inputStream.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
