/*
 * The new id sits at d.vid as an int, so a missing value reads 0, and d itself may be null.
 */
package com.lorvinex.diupin.entity;

/**
 * Answer of video/publish and video/pushNeedZM. d holds the new video's id.
 */
public class SendVideo extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private int vid;

        public int getVid() {
            return vid;
        }
    }
}
