/*
 * Resolves the app's working folders under the external files folder, falling back to internal
 * storage when that is unavailable, and keeps a text cache of server answers in the xyCache
 * folder. Every folder getter except getVideoFramesDir creates its folder on each call. Cache
 * writes and reads meet through md5 of the key, so a file written with isEncode false is never
 * found by readCacheFiles, which always hashes. The single shared instance serves only
 * getFolderSize; everything else is static.
 */
package com.lorvinex.diupin.file;

import android.content.Context;

import com.lorvinex.diupin.DiuPinApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The app's folders, and the text cache of server answers (one file per key).
 */
public class RootFile {
	private static final String DOWNLOAD_DIR = "download";
	private static final String CACHE_DIR = "xyCache";
	private static final String FILE_CACHE_DIR = "cache";
	private static final RootFile fileObj = new RootFile();
	private static final String PICK_FRAME_DIR = "pickFrame";
	private static final String VIDEO_FRAMES_DIR = "videoFrames";

	/**
	 * getExternalFilesDir returns null when shared storage is not mounted, so the private internal
	 * files folder is used then.
	 */
	private static File getRootFiles() {
		Context context = DiuPinApplication.getInstance();
		File root = context.getExternalFilesDir(null);
		return root != null ? root : context.getFilesDir();
	}

	private static File getDir(String name) {
		File dir = new File(getRootFiles(), name);
		// The result of mkdirs is ignored: it is false both when the folder already exists and
		// when it could not be made, so a real failure shows up only when the folder is used.
		dir.mkdirs();
		return dir;
	}

	public static File getDownloadFiles() {
		return getDir(DOWNLOAD_DIR);
	}

	public static File getXyCacheFiles() {
		return getDir(CACHE_DIR);
	}

	/** The cache folder: the image cache (see DiuPinApplication) and work files; settings show and clear it. */
	public static File getCacheFiles() {
		return getDir(FILE_CACHE_DIR);
	}

	public static RootFile getFileObj() {
		return fileObj;
	}

	/** @return the bytes of all files under dir, or under the cache folder when dir is null. */
	public long getFolderSize(File dir) {
		// Recurses into subfolders; listFiles returns null for a missing or unreadable folder,
		// which counts as 0 bytes. Only file lengths are summed.
		File[] files = (dir == null ? getCacheFiles() : dir).listFiles();
		long size = 0;
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}

	/** @return size as "512B", "1.50KB", "2.25MB", ... */
	public static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		// Example: 1536 becomes 1.5 after the first division, stays in KB and prints 1.50KB;
		// 3145728 gives 3072.0, is divided once more to 3.0 and prints 3.00MB. Past TB the value
		// simply grows beyond 1024.
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US keeps the decimal separator a dot whatever the device language.
		return String.format(Locale.US, "%.2f%s", value, units[unit]);
	}

	/** Where the poster picker saves the chosen frame; it exists. */
	public static File getPickFrameDir() {
		return getDir(PICK_FRAME_DIR);
	}

	/** Where the poster picker keeps the frames it reads while playing; callers create it. */
	public static File getVideoFramesDir() {
		return new File(getRootFiles(), VIDEO_FRAMES_DIR);
	}

	public static void wirteCacheFiles(String key, String data) {
		wirteCacheFiles(key, data, true);
	}

	/**
	 * @param isEncode true: the file is named by md5(key), so any key (often a URL) fits;
	 *                 false: key is the file's own path under the cache folder, e.g. "/parse.html".
	 */
	public static void wirteCacheFiles(String key, String data, boolean isEncode) {
		// With isEncode false the key is joined as a child path, so a leading slash as in
		// "/parse.html" still lands inside the cache folder.
		File file = new File(getXyCacheFiles(), isEncode ? md5(key) : key);
		try {
			// FileOutputStream truncates, so the newest text replaces what was stored under the
			// same name.
			FileOutputStream out = new FileOutputStream(file);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** @return the text cached under key, or "" when there is none. */
	public static String readCacheFiles(String key) {
		// Always hashes the key, so only files written with isEncode true are found.
		File file = new File(getXyCacheFiles(), md5(key));
		if (!file.exists()) {
			// An empty string doubles as no cache; XyHttpManage skips empty text, so an empty
			// stored answer looks the same as none.
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int length;
			// Reads in 8 KB chunks to end of stream and decodes all bytes at once, so a multi-byte
			// UTF-8 character split across two chunks stays intact.
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** @return the lowercase hex md5 of str. */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// Signum 1 makes BigInteger treat the 16 digest bytes as positive, and %032x pads with
			// leading zeros, so a digest starting with zero bytes still gives 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | IOException e) {
			// MD5 and UTF-8 must exist on every Java platform, so these checked exceptions are not
			// expected and are rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
