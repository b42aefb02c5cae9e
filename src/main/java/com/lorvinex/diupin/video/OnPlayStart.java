/*
 * Receives video id and info on start; LocalVideoActivity installs an empty one.
 */
package com.lorvinex.diupin.video;

import com.lorvinex.diupin.entity.VideoInfo;

public interface OnPlayStart {
    public void onStart(long videoId, VideoInfo diuPinInfo);
}
