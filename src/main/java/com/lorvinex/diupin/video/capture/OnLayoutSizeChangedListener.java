/*
 * Callback receiving a layout's new and previous width and height.
 */
package com.lorvinex.diupin.video.capture;

/**
 * 大小改变
 */
public interface OnLayoutSizeChangedListener {
    void onLayoutSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight);
}
