/*
 * Callback receiving the output File once a save finishes.
 */
package com.lorvinex.diupin.video.capture;

import java.io.File;

/**
 * 保存结束
 */
public interface OnSaveFinishListener {
    void onSaveFinished(File out);
}
