/*
 * Holds one page of VideoInfo under d.data, the same nesting as OtherVideoData; d and data each
 * read null when never set.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of search/video: one page of matching videos.
 */
public class SearchVideo extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private List<VideoInfo> data;

        public List<VideoInfo> getData() {
            return data;
        }
    }
}
