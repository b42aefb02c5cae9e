// Stand-in for the Qupai SDK's video folder record (com.duanqu.qupai.trim), which is not served here.
package com.duanqu.qupai.trim;

import java.io.Serializable;

public class VideoDirBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int thumbnailId;
    private String dirName;
    private String filePath;
    private String videoDirPath;

    public void setThumbnailId(int thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    /** The folder's first video. */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setVideoDirPath(String videoDirPath) {
        this.videoDirPath = videoDirPath;
    }
}
