/*
 * Carries one feed post from the server to the row views and on to other screens. Most fields are
 * read-only after parsing; only the share and praise counts and the praise and collection flags
 * have setters, so those are what the app changes on a live post. content_type chooses how the row
 * is drawn, and hot_comment is a nested Serializable so the whole post can be placed in an Intent.
 */
package com.lorvinex.diupin.entity;

import java.io.Serializable;

/**
 * One post of the feed. Travels in Intents under "dpInfo", so it and HotComment are
 * Serializable. content_type picks the row provider: 0 error, 1 video, 2 image, 3 text, 4 gif.
 * isDisShowShare and isShowDelete are set by the app, not the server.
 */
public class DiuPinInfo implements Serializable {
    private int id;
    private int uid;
    private String nickname;
    private String avatar;
    private int time;
    /**
     * A value outside 0..4 matches none of the providers listed above; an absent value reads as 0,
     * the error row.
     */
    private int content_type;
    private String description;
    private String tag;
    private int topic_id;
    private String topic_name;
    private String url;
    private String cover_url;
    /**
     * Width and height of the cover, read together; both are 0 when absent.
     */
    private int cover_width;
    private int cover_height;
    private int share_num;
    private int comment_num;
    private int praise_num;
    private int is_praise;
    private int is_collection;
    /**
     * Stays null unless the answer includes it, so check it before reading nickname or msg.
     */
    private HotComment hot_comment;
    /**
     * Both flags default to 0 on a parsed post; only the app turns them on.
     */
    private int isDisShowShare;
    private int isShowDelete;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Seconds since the epoch.
     */
    public int getTime() {
        return time;
    }

    public int getContent_type() {
        return content_type;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Space-separated tags. Null reads as an empty string, since callers split it directly.
     */
    public String getTag() {
        // For example, a null tag returns "", and "".split(" ") gives a one-element array holding
        // "" instead of throwing.
        return tag == null ? "" : tag;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    /**
     * The media address: the video, image or gif itself.
     */
    public String getUrl() {
        return url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public int getCover_width() {
        return cover_width;
    }

    public int getCover_height() {
        return cover_height;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    /**
     * Has no setter, unlike the other counters, so it always shows the count from the answer.
     */
    public int getComment_num() {
        return comment_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public HotComment getHot_comment() {
        return hot_comment;
    }

    public int getIsDisShowShare() {
        return isDisShowShare;
    }

    public void setIsDisShowShare(int isDisShowShare) {
        this.isDisShowShare = isDisShowShare;
    }

    public void setIsShowDelete(int isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

    /**
     * The hottest comment shown under the post (asked for with fields "+hot_comment").
     */
    public static class HotComment implements Serializable {
        private String nickname;
        private String msg;

        public String getNickname() {
            return nickname;
        }

        public String getMsg() {
            return msg;
        }
    }
}
