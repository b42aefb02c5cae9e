/*
 * Sizes a SurfaceView to a video's aspect ratio. adjustVideoSize stores the video dimensions and
 * requests a layout, and onMeasure then derives both sides from the available width. Until both
 * dimensions are nonzero, it measures like a plain SurfaceView.
 */
package com.lorvinex.diupin.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 视频的SurfaceView
 */
public class DiuSurfaceView extends SurfaceView {
    /**
     * 视频的宽度
     */
    private int          cVideoWidth;
    /**
     * 视频的高度
     */
    private int          cVideoHeight;

    public DiuSurfaceView(Context context) {
        super(context);
    }

    public DiuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 调整视频的宽度和高度
     *
     * @param width  视频的宽度
     * @param height 视频的高度
     */
    public void adjustVideoSize(int width, int height) {
        // A zero in either value keeps onMeasure on default measurement, and requestLayout makes
        // the new size apply on the next measure pass.
        cVideoWidth = width;
        cVideoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        if (cVideoWidth != 0 && cVideoHeight != 0) {
            int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
            int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);

            // Only the width spec is read. An unspecified width leaves nothing to scale from, and
            // in every other mode the height spec is ignored.
            if (widthMeasureMode == MeasureSpec.UNSPECIFIED) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                if (cVideoWidth == cVideoHeight) {
                    width = layoutWidth;
                    height = layoutWidth;
                } else {
                    if (cVideoWidth > cVideoHeight) {
                        width = layoutWidth;
                        // Landscape: fill the width and scale the height. For example, a 1920x1080
                        // video in 1080 px gives 1080*1080/1920 = 607 px.
                        height = cVideoHeight * width / cVideoWidth;
                    } else {
                        height = layoutWidth;
                        // Portrait: the height takes the layout width and the width follows. For
                        // example, a 1080x1920 video in 720 px gives 720 high and 1080*720/1920 =
                        // 405 wide.
                        width = cVideoWidth * height / cVideoHeight;
                    }
                }
                setMeasuredDimension(width, height);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
