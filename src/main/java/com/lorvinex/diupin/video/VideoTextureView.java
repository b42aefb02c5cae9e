/*
 * Sizes a TextureView so that a video of known size fits inside the space its parent offers,
 * keeping the aspect ratio. setVideoSize stores the size and asks for a new layout, and onMeasure
 * reads that size. Until both values are non-zero, or whenever either spec is UNSPECIFIED, the
 * view measures like a plain TextureView.
 */
package com.lorvinex.diupin.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that a player draws into; with the video size set, it fits the video into the space
 * it is given and keeps the video's aspect ratio.
 */
public class VideoTextureView extends TextureView {
    /**
     * Video size in pixels as last passed to setVideoSize; both stay zero until then, which turns
     * fitting off.
     */
    private int cVideoWidth;
    private int cVideoHeight;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Zero in either value measures as a plain TextureView. */
    public void setVideoSize(int width, int height) {
        cVideoWidth = width;
        cVideoHeight = height;
        // Makes onMeasure run again with the new size; otherwise the old measure stays until some
        // other layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED spec gives no bound to fit into, so the default measure is used.
        if (cVideoWidth == 0 || cVideoHeight == 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Both EXACTLY and AT_MOST sizes are treated as upper bounds, so the result can be smaller
        // than an EXACTLY size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Fits inside width x height: 1920x1080 in 1080x1080 gives 1080x607.
        if ((long) cVideoWidth * height > (long) width * cVideoHeight) {
            height = width * cVideoHeight / cVideoWidth;
        } else {
            // The height limits here: 720x1280 in 1080x1080 gives 1080*720/1280 = 607, so
            // 607x1080.
            width = height * cVideoWidth / cVideoHeight;
        }
        setMeasuredDimension(width, height);
    }
}
