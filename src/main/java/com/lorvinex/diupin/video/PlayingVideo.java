/*
 * Holds the state of one playing video: its path, resume position, completion flag, cover loader
 * settings and info, plus a single listener that is told to stop the previous video. Installing a
 * new listener through changeOnShouldStopListener first fires and drops the old one, so each
 * change asks at most one earlier video to stop.
 */
package com.lorvinex.diupin.video;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.entity.DiuPinInfo;

public class PlayingVideo {
    
    private String cVideoPath;
    private int cPosition;
    private boolean cIsComplete;
    private ImageLoader cImageLoader;
    private DisplayImageOptions cOptions;
    private String cCoverUrl;
    private DiuPinInfo cDiuPinInfo;
    private OnShouldStopListener cOnShouldStopListener;
    
    public void setVideoPath(String videoPath) {
        cVideoPath = videoPath;
    }
    
    public String getVideoPath() {
        return cVideoPath;
    }
    
    public void setPosition(int position) {
        cPosition = position;
    }
    
    public int getPosition() {
        return cPosition;
    }
    
    public void setIsComplete(boolean isComplete) {
        cIsComplete = isComplete;
    }
    
    public boolean isComplete() {
        return cIsComplete;
    }
    
    public void setCoverLoader(ImageLoader imageLoader, DisplayImageOptions options, String coverUrl) {
        this.cImageLoader = imageLoader;
        this.cOptions = options;
        this.cCoverUrl = coverUrl;
    }
    
    public String getCoverUrl() {
        return cCoverUrl;
    }
    
    public ImageLoader getImageLoader() {
        return cImageLoader;
    }
    
    public DisplayImageOptions getDisplayImageOptions() {
        return cOptions;
    }
    
    public void setDiuPinInfo(DiuPinInfo diuPinInfo) {
        this.cDiuPinInfo = diuPinInfo;
    }
    
    public DiuPinInfo getDiuPinInfo() {
        return cDiuPinInfo;
    }
    
    /**
     * The old listener is notified before it is replaced, so the previous video is told to stop
     * before the new one registers.
     */
    public void changeOnShouldStopListener(OnShouldStopListener listener) {
        stopPrevVideo();
        cOnShouldStopListener = listener;
    }
    
    /**
     * Fires the listener at most once, since it is cleared right after the call; with no listener
     * this does nothing.
     */
    public void stopPrevVideo() {
        if (cOnShouldStopListener != null) {
            cOnShouldStopListener.onShouldStop();
            cOnShouldStopListener = null;
        }
    }
    
    /**
     * Clears only the playback progress and the cover URL; the path, loader, info and stop
     * listener are kept.
     */
    public void reset() {
        cPosition = 0;
        cIsComplete = false;
        cCoverUrl = null;
    }
    
    public static interface OnShouldStopListener {
        public void onShouldStop();
    }
}
