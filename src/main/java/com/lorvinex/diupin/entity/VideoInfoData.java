/*
 * Models a nested response for one video. An outer object extending BaseEntity wraps a D payload,
 * which holds the video itself, its latest and hot comment lists, a list of further videos under
 * receng, and the poster's details with their own video list. Every class here is a plain holder
 * whose getters return fields as stored. Any list or nested object may therefore be null when it
 * was never set, since nothing is defaulted or copied.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

public class VideoInfoData extends BaseEntity{
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    /**
     * Appends the BaseEntity text after the payload, so one line shows both.
     */
    @Override
    public String toString() {
        return "VideoInfoData{" +
                "d=" + d +
                "} " + super.toString();
    }
    /**
     * D keeps its own up_down_action and is_favorited next to the video's fields of the same
     * names. These getters read only D's copies, and nothing here copies them into video.
     */
    public static class D{
        VideoInfo video;
        Comments comments;
        List<VideoInfo> receng;
        PostuserInfo postuser_info;
        public List<VideoInfo> getReceng() {
            return receng;
        }

        public void setReceng(List<VideoInfo> receng) {
            this.receng = receng;
        }

        public PostuserInfo getPostuser_info() {
            return postuser_info;
        }

        public void setPostuser_info(PostuserInfo postuser_info) {
            this.postuser_info = postuser_info;
        }


        int up_down_action;
        int is_favorited;

        public Comments getComments() {
            return comments;
        }

        public void setComments(Comments comments) {
            this.comments = comments;
        }

        public int getIs_favorited() {
            return is_favorited;
        }

        public void setIs_favorited(int is_favorited) {
            this.is_favorited = is_favorited;
        }

        public int getUp_down_action() {
            return up_down_action;
        }

        public void setUp_down_action(int up_down_action) {
            this.up_down_action = up_down_action;
        }

        public VideoInfo getVideo() {
            return video;
        }

        public void setVideo(VideoInfo video) {
            this.video = video;
        }

        /**
         * Leaves out receng and postuser_info, so a logged D does not show those lists.
         */
        @Override
        public String toString() {
            return "D{" +
                    "comments=" + comments +
                    ", video=" + video +
                    ", up_down_action=" + up_down_action +
                    ", is_favorited=" + is_favorited +
                    '}';
        }
    }
    /**
     * Both lists hold CommentInfo items and are returned as stored, with no null-to-empty default.
     */
    public static class Comments{
        List<CommentInfo> last;
        List<CommentInfo> hot;

        public List<CommentInfo> getLast() {
            return last;
        }

        public void setLast(List<CommentInfo> last) {
            this.last = last;
        }

        public List<CommentInfo> getHot() {
            return hot;
        }

        public void setHot(List<CommentInfo> hot) {
            this.hot = hot;
        }

        @Override
        public String toString() {
            return "Comments{" +
                    "last=" + last +
                    ", top=" + hot +
                    '}';
        }
    }


    /**
     * is_attentioned is a plain int with no range check, and user_info and realtion_videos are
     * returned as stored.
     */
    public static class PostuserInfo{
        int is_attentioned;
        UserInfo user_info;
        List<VideoInfo> realtion_videos;

        public int getIs_attentioned() {
            return is_attentioned;
        }

        public void setIs_attentioned(int is_attentioned) {
            this.is_attentioned = is_attentioned;
        }

        public List<VideoInfo> getRealtion_videos() {
            return realtion_videos;
        }

        public void setRealtion_videos(List<VideoInfo> realtion_videos) {
            this.realtion_videos = realtion_videos;
        }

        public UserInfo getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfo user_info) {
            this.user_info = user_info;
        }

        @Override
        public String toString() {
            return "PostuserInfo{" +
                    "is_attentioned=" + is_attentioned +
                    ", user_info=" + user_info +
                    ", realtion_videos=" + realtion_videos +
                    '}';
        }
    }
}
