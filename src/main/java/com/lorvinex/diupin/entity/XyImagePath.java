/*
 * Holds one media item: a path, the int fields isHttp and ac, a type code, an id, a duration and a
 * background image, with plain getters and setters. Only the duration getter returns a default.
 */
package com.lorvinex.diupin.entity;

public class XyImagePath {
    String path;
    int isHttp;
    int ac;
    int type;
    int id;
    int duration;
    String bgImage;


    /**
     * Type codes for the type field. setType accepts any int, not only these.
     */
    public static final int IMAGE = 0;
    public static final int RECODR = 1;
    public static final int VEDIO = 2;


    /**
     * An unset duration of 0 reads as 5, while toString prints the raw 0.
     */
    public int getDuration() {
        return duration==0?5:duration;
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
