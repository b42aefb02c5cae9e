/*
 * Checks that Decoder reads a QR code out of a camera preview frame. It also checks that a frame
 * with no code, or no frame at all, gives null instead of a result.
 */
package com.lorvinex.diupin.scaner.QRCode.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.util.Hashtable;

public class DecoderTest {

	/** A camera frame's luminance plane, width x height, holding a QR code. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] data = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				data[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}

	@Test
	public void decodesACameraFrameAndRejectsAnEmptyOne() throws Exception {
		Decoder decoder = new Decoder(new Hashtable<DecodeHintType, Object>());
		assertEquals("res=videodetail&vid=7", decoder.decode(frame("res=videodetail&vid=7", 240, 200), 240, 200).getText());
		// A frame with no code in it and a null frame both come back as null rather than throwing.
		assertNull(decoder.decode(new byte[240 * 200], 240, 200));
		assertNull(decoder.decode(null, 240, 200));
	}
}
