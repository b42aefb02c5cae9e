/*
 * Holds one upload item's state for DiupinUploadFile: its local or remote path, a type where VEDIO
 * (2) adds a cover image upload, an id that marks the item pending, skipped or uploaded, and the
 * media-service ids of its running uploads.
 */
package com.lorvinex.diupin.send;

public class DiupinUploadUtil {

    public static final int IMAGE = 0;
    public static final int RECODR = 1;
    public static final int VEDIO = 2;


    String path;
    int isHttp;
    int ac;
    int type;
    /**
     * Upload state read by DiupinUploadFile: -1 skips the item, a positive value means done (it is
     * set to 1 on completion), and the initial 0 means pending.
     */
    int id;
    int duration;
    /**
     * Holds the local cover path until its upload finishes, then the remote url. checkSuccess
     * tests it with LorviNexUrl.isHttp.
     */
    String bgImage;
    /**
     * Ids returned by the media service for the main and cover uploads, which cancel uses to stop
     * them.
     */
    String videoUploadId;
    String bgImageUploadId;

    public String getVideoUploadId() {
        return videoUploadId;
    }

    public void setVideoUploadId(String videoUploadId) {
        this.videoUploadId = videoUploadId;
    }

    public String getBgImageUploadId() {
        return bgImageUploadId;
    }

    public void setBgImageUploadId(String bgImageUploadId) {
        this.bgImageUploadId = bgImageUploadId;
    }

    public int getDuration() {
        // An unset duration of 0 reads as 5; any other value is returned unchanged.
        return duration == 0 ? 5 : duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsHttp() {
        return isHttp;
    }

    public void setIsHttp(int isHttp) {
        this.isHttp = isHttp;
    }

    public int getAc() {
        return ac;
    }

    public void setAc(int ac) {
        this.ac = ac;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "XyImagePath{" +
                "path='" + path + '\'' +
                ", isHttp=" + isHttp +
                ", ac=" + ac +
                ", type=" + type +
                ", id=" + id +
                ", duration=" + duration +
                ", bgImage='" + bgImage + '\'' +
                '}';
    }
}
