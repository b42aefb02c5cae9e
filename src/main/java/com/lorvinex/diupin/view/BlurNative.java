/*
 * Blurs a bitmap in software. The pixels are copied into an int array and smoothed by a horizontal
 * and then a vertical box average, twice over. The result is written to a new ARGB_8888 bitmap,
 * and the source bitmap is only read.
 */
package com.lorvinex.diupin.view;

import android.graphics.Bitmap;

/**
 * 模糊处理: a box blur of the given radius, run twice across and twice down (close to a gaussian).
 */
public class BlurNative {

    /** @return a blurred copy of bitmap */
    public static Bitmap doBlurBitmap(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of 0 or less skips the blur and returns a plain copy.
        if (radius > 0) {
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                // Rows use len w, step 1 and start w apart; columns use len h, step w and start 1
                // apart. tmp holds the horizontal result between the two directions.
                blur(pixels, tmp, w, h, radius, 1, w);
                blur(tmp, pixels, h, w, radius, w, 1);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs each of the lines (len pixels, step apart; line starts lineStep apart) of src into dst. */
    private static void blur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends, so edge pixels average fewer neighbours: with
                // r 2, pixel 0 averages pixels 0 to 2 and n is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = src[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would turn 0xff
                    // into -1.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division truncates each channel average, so every pass rounds down.
                dst[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
