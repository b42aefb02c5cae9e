/*
 * Receives the VideoInfo to share; LocalVideoActivity installs an empty implementation.
 */
package com.lorvinex.diupin.video;

import com.lorvinex.diupin.entity.VideoInfo;

public interface OnShareVideo {
    public void onShare(VideoInfo diuPinInfo);
}
