/*
 * Reads the leading Y plane of a preview frame for ZXing, in place. getRow copies one row and
 * getMatrix the whole plane, both from the array kept by reference.
 */
package com.lorvinex.diupin.scaner.QRCode.camera;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y) plane of a camera preview frame in a planar YUV format, as ZXing reads it:
 * the first width*height bytes of the frame, one byte per pixel.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
	private final byte[] yuvData;

	public PlanarYUVLuminanceSource(byte[] yuvData, int width, int height) {
		super(width, height);
		this.yuvData = yuvData;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y starts at y*width because the plane is stored row after row with no padding: with
		// width 640, row 2 starts at byte 1280.
		System.arraycopy(yuvData, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int area = getWidth() * getHeight();
		byte[] matrix = new byte[area];
		System.arraycopy(yuvData, 0, matrix, 0, area);
		return matrix;
	}
}
