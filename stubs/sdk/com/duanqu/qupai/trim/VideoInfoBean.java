// Stand-in for the Qupai SDK's video record (com.duanqu.qupai.trim), which is not served here: one video found on the device.
package com.duanqu.qupai.trim;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String thumbnailPath;
    private String filePath;
    private String mimeType;
    private int duration;
    private String title;
    private int origId;
    private long addTime;
    private int type;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrigId() {
        return origId;
    }

    public void setOrigId(int origId) {
        this.origId = origId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /** 0: a video. */
    public int getType() {
        return type;
    }
}
