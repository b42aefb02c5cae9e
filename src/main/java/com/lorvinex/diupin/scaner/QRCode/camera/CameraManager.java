/*
 * Process-wide singleton that wraps raw preview bytes in a PlanarYUVLuminanceSource for the
 * decoder. It holds no state of its own, so every call stands alone.
 */
package com.lorvinex.diupin.scaner.QRCode.camera;

/** The scanner's camera helper, as far as the decoder uses it: frames become luminance sources. */
public final class CameraManager {
	private static final CameraManager INSTANCE = new CameraManager();

	public static CameraManager get() {
		return INSTANCE;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height);
	}
}
