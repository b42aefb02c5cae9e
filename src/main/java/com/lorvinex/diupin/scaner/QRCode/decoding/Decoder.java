/*
 * Decodes barcodes with one ZXing MultiFormatReader from three inputs: a camera preview frame of
 * bytes, an image file path, and a Bitmap. The byte frame is first rotated a quarter turn
 * clockwise. Each overload turns its input into a luminance source, binarizes it with
 * HybridBinarizer, calls decodeWithState and resets the reader afterwards, so successive calls
 * share only the hints. Bad input or a failed decode returns null.
 */
package com.lorvinex.diupin.scaner.QRCode.decoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorvinex.diupin.scaner.QRCode.camera.CameraManager;
import com.lorvinex.diupin.scaner.QRCode.camera.PlanarYUVLuminanceSource;
import com.lorvinex.diupin.until.BitmapCondense;

import java.util.Hashtable;

/***
 * 二维码解码
 */
public class Decoder {

    /**
     * All three overloads share this reader; the hints set in the constructor stay in force across
     * calls because decodeWithState reuses them.
     */
    private MultiFormatReader multiFormatReader;

    public Decoder(Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }


    /**
     * Reads data as a row-major grid of width by height luminance bytes. It returns null for a
     * null frame, a non-positive size, or when no code is found.
     */
    public Result decode(byte[] data, int width, int height) {
        Result rawResult = null;
        if (data == null || width <= 0 || height <= 0) {
            return rawResult;
        }
        /**顺时针旋转九十度**/
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A source pixel (x, y) moves to row x, column height-1-y of an image that is
                // height wide. With width 4 and height 3, pixel (1, 0) lands at 1*3 + 3 - 0 - 1 =
                // 5, which is row 1, column 2. Only the first width*height bytes are moved; any
                // bytes past them stay zero.
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // The swap is needed because the rotated image is height wide; with the old sizes the
        // source would read rows of the wrong length.
        int temp = width;
        width = height;
        height = temp;
        PlanarYUVLuminanceSource source =
                CameraManager.get().buildLuminanceSource(rotatedData, width, height);
        BinaryBitmap btMap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(btMap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // Runs after a success or a failure, clearing the reader's per-decode state before the
            // next call.
            multiFormatReader.reset();
        }

        return rawResult;
    }


    /**
     * 解码系统相册图片
     *
     * @param context
     * @param path
     */
    public Result decode(Context context, String path) {
        Result rawResult = null;
        if (context == null || TextUtils.isEmpty(path)) {
            return rawResult;
        }
        // The screen's pixel size is passed to getAdaptiveBitmap as the width and height limits
        // for the loaded image.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        Bitmap btp = BitmapCondense.getAdaptiveBitmap(String.valueOf(path), maxWidth, maxHeight);
        // 解码
        int width = btp.getWidth();
        int height = btp.getHeight();
        int[] pixels = new int[width * height];
        // 得到每一个像素点的RGB值，存储到int数组中，供后面分析
        btp.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binBitmap = new BinaryBitmap(new HybridBinarizer(source));
        // The bitmap is recycled only after getPixels has copied its colours into pixels, and the
        // luminance source was built from those, so the decode below does not touch the bitmap.
        btp.recycle();
        try {
            // 开始解码
            rawResult = multiFormatReader.decodeWithState(binBitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            multiFormatReader.reset();
        }
        return rawResult;
    }


    /**
     * Follows the same steps as the path overload on a caller's bitmap. The context is only
     * null-checked, and the bitmap is recycled here, so the caller cannot draw or reuse it after
     * this returns.
     */
    public Result decode(Context context, Bitmap bitmap) {
        Result rawResult = null;
        if (context == null || bitmap == null) {
            return rawResult;
        }
        Bitmap btp = bitmap;
        // 解码
        int width = btp.getWidth();
        int height = btp.getHeight();
        int[] pixels = new int[width * height];
        // 得到每一个像素点的RGB值，存储到int数组中，供后面分析
        btp.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binBitmap = new BinaryBitmap(new HybridBinarizer(source));
        btp.recycle();
        try {
            // 开始解码
            rawResult = multiFormatReader.decodeWithState(binBitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            multiFormatReader.reset();
        }
        return rawResult;
    }


}
