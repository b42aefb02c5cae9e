/*
 * Stand-in for android-gif-drawable's GifDrawableBuilder: builds a GifDrawable from a file's first frame.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

public class GifDrawableBuilder {
    private File file;

    /** The drawable to reuse; the stand-in always decodes a new one. */
    public GifDrawableBuilder with(GifDrawable drawable) {
        return this;
    }

    public GifDrawableBuilder from(File file) {
        this.file = file;
        return this;
    }

    public GifDrawable build() throws IOException {
        // BitmapFactory decodes any image format it knows here, not only GIF as the library's
        // builder does.
        Bitmap frame = file == null ? null : BitmapFactory.decodeFile(file.getPath());
        if (frame == null) {
            throw new IOException("cannot decode " + file);
        }
        return new GifDrawable(frame);
    }
}
