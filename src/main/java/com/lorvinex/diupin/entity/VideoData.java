/*
 * Holds one page of VideoInfo under d.data plus the isNew flag. Because isNew is an int, an answer
 * without it reads 0, the same as no new videos.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of list/recommed, list/cate, list/attention and recEng/search. Same shape as DiuPinData,
 * with videos. isNew is an int flag (1 = new videos arrived).
 */
public class VideoData extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private List<VideoInfo> data;
        private int isNew;

        public List<VideoInfo> getData() {
            return data;
        }

        public int getIsNew() {
            return isNew;
        }
    }
}
