/*
 * Carries two lists under d, users and videos, each null on its own when never set, reusing the
 * UserInfo and VideoInfo shapes.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of search/index: the first matching users and videos.
 */
public class SearchIndex extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private List<UserInfo> users;
        private List<VideoInfo> videos;

        public List<UserInfo> getUsers() {
            return users;
        }

        public List<VideoInfo> getVideos() {
            return videos;
        }
    }
}
