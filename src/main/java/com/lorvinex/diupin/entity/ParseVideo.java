/*
 * Holds one VideoInfo in d. Its toString shows d, then the BaseEntity text with s, err_str and
 * tag.
 */
package com.lorvinex.diupin.entity;

public class ParseVideo extends BaseEntity {
    VideoInfo d;

    public VideoInfo getD() {
        return d;
    }

    public void setD(VideoInfo d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "ParseVideo{" +
                "d=" + d +
                "} " + super.toString();
    }
}
