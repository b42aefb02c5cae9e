/*
 * Read-only wrapper: d.data holds the user's own VideoInfo entries, in answer order.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of userCenter/myVideos.
 */
public class MyVideoList extends BaseEntity {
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
