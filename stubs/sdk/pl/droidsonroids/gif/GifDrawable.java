/*
 * Stand-in for android-gif-drawable's GifDrawable: shows the GIF's first frame as a still bitmap (no animation).
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    GifDrawable(Bitmap firstFrame) {
        super(firstFrame);
    }
}
