/*
 * Holds one video record: its id, title, cover image and size, source address, category, type,
 * timestamps, counters and the poster's profile, plus fields the annotations leave unmapped. The
 * @Table annotation takes its name from TABLE_NAME, and each @Column field takes its column name
 * from one of the string constants below. The getters adjust raw data on the way out: most string
 * getters turn null into an empty string, up and down counts below zero read as 0, a zero cover
 * size reads as 480, and the tag string is split into a list on each call. Setters store values
 * unchanged.
 */
package com.lorvinex.diupin.entity;

import android.text.TextUtils;

import com.lorvinex.diupin.sql.Column;
import com.lorvinex.diupin.sql.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The table name comes only from TABLE_NAME, so renaming the table means changing that constant.
 * The column constants are public, so code outside this class can name the same columns with them.
 */
@Table(name = VideoInfo.TABLE_NAME)
public class VideoInfo implements Serializable {
    public final static String TABLE_NAME="video_info_data";
    /**
     * The column name for vid is "id". That column belongs to vid, not to the separate,
     * unannotated id field further down.
     */
    public static final String  VID="id";//(int) 视频id
    public static final String  TITLE="title";//(String) 视频标题
    public static final String  POSTER="poster";//(String)封面
    public static final String POSTER_WIDTH="poster_width";//int 封面宽
    public static final String POSTER_HEIGHT = "poster_height";//int 封面高

    public static final String  SOURCE_URL="source_url";//(String)视频源地址


    public static final String  CATE="cate";//(int)视频分类
    public static final String  TYPE="type";//(int)视频类型
    public static final String  POST_TIME="posttime";//(int)发布时间
    public static final String  COMMENT_TIME="comment_time";//(int)评论时间
    public static final String  DURATION="duration";//(int)视频时长
    public static final String  STATUS="status";//(int)视频状态

    public static final String  UP = "up";//(int)视频点赞数
    public static final String  DOWN = "down";//(int)视频踩数
    public static final String  ALL_INCOME = "all_income";//(int)视频收入
    public static final String  ALL_PLAY_TIME = "all_playtime";//(int)视频播放数
    public static final String  DAY_PLAY_TIME = "day_playtime";//(int)
    public static final String  POST_UID = "post_uid";//(int)发布者id
    public static final String  POST_NICKNAME = "post_nickname";//(String)发布者昵称
    public static final String  POST_AVATAR = "post_avatar";//(String)发布者头像



    /**
     * Only vid is marked unique, so it is the one column the annotations single out to identify a
     * row.
     */
    @Column(isUnique = true,name = VID)
    int vid;
    @Column(name =TITLE)
    String title;

    @Column(name =POSTER)
    String poster;
    @Column(name =POSTER_WIDTH)
    int poster_width;

    @Column(name =POSTER_HEIGHT)
    int poster_height;
    @Column(name =SOURCE_URL)
    String source_url;

    @Column(name =CATE)
    int cate;
    @Column(name =TYPE)
    int type;
    @Column(name =POST_TIME)
    int posttime;
    @Column(name =COMMENT_TIME)
    int comment_time;

    @Column(name =DURATION)
    int duration;
    @Column(name =STATUS)
    int status;
    @Column(name =UP)
    int up;
    @Column(name =DOWN)
    int down;
    @Column(name =ALL_INCOME)
    int all_income;
    @Column(name =ALL_PLAY_TIME)
    int all_playtime;
    @Column(name =DAY_PLAY_TIME)
    int day_playtime;
    @Column(name =POST_UID)
    int post_uid;

    @Column(name =POST_NICKNAME)
    String post_nickname;

    @Column(name = POST_AVATAR)
    String post_avatar;

    int up_down_action;
    int is_favorited;

    boolean isLocal;
    String key;
    int favTime;
    int isDelete;
    String reason;
    int id;
    int is_recommend;
    int  time;

    int  isYasuo;

    String tag_str;
    int form;

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    String source_type;

    /**
     * Unlike most string getters here, this one and getReason return null when the field was never
     * set.
     */
    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    /**
     * Builds a new list on each call by splitting tag_str on single spaces and dropping empty
     * pieces. For example, "a  b " gives [a, b], and a null tag_str gives an empty list. Changing
     * the returned list does not change tag_str, and the setter takes the raw space-separated
     * string.
     */
    public List<String> getTag_str() {
        List<String> tags=new ArrayList<>();
        if(tag_str!=null){
            String[] tag=tag_str.split(" ");
            for(int i=0;i<tag.length;i++){
                if(!TextUtils.isEmpty(tag[i])){
                    tags.add(tag[i]);
                }
            }
        }
        return tags;
    }

    public void setTag_str(String tag_str) {
        this.tag_str = tag_str;
    }

    public int getIsYasuo() {
        return isYasuo;
    }

    public void setIsYasuo(int isYasuo) {
        this.isYasuo = isYasuo;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reasion) {
        this.reason = reasion;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getFavTime() {
        return favTime;
    }

    public void setFavTime(int favTime) {
        this.favTime = favTime;
    }

    /**
     * Null reads as an empty string, so callers can compare or concatenate without a null check.
     * The title, poster, source URL, nickname and avatar getters follow the same rule.
     */
    public String getKey() {
        return key==null?"":key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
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

    public int getAll_income() {
        return all_income;
    }

    public void setAll_income(int all_income) {
        this.all_income = all_income;
    }

    public int getAll_playtime() {
        return all_playtime;
    }

    public void setAll_playtime(int all_playtime) {
        this.all_playtime = all_playtime;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getComment_time() {
        return comment_time;
    }

    public void setComment_time(int comment_time) {
        this.comment_time = comment_time;
    }

    public int getDay_playtime() {
        return day_playtime;
    }

    public void setDay_playtime(int day_playtime) {
        this.day_playtime = day_playtime;
    }

    /**
     * A negative stored count reads as 0 here, but the field keeps the negative value and toString
     * still prints it. For example, after setDown(-3), getDown() returns 0.
     */
    public int getDown() {
        return down<0?0:down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPost_avatar() {
        return post_avatar==null?"":post_avatar;
    }

    public void setPost_avatar(String post_avatar) {
        this.post_avatar = post_avatar;
    }

    public String getPost_nickname() {
        return post_nickname==null?"":post_nickname;
    }

    public void setPost_nickname(String post_nickname) {
        this.post_nickname = post_nickname;
    }

    public int getPosttime() {
        return posttime;
    }

    public void setPosttime(int posttime) {
        this.posttime = posttime;
    }

    public int getPost_uid() {
        return post_uid;
    }

    public void setPost_uid(int post_uid) {
        this.post_uid = post_uid;
    }

    public String getPoster() {
        return poster==null?"":poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * A stored height of 0, the default for an unset int, reads as 480. Any other value, negatives
     * included, is returned as stored.
     */
    public int getPoster_height() {
        return poster_height==0?480:poster_height;
    }

    public void setPoster_height(int poster_height) {
        this.poster_height = poster_height;
    }

    /**
     * Width follows the same rule as height: 0 becomes 480, so an item with no size set reads as
     * 480 by 480.
     */
    public int getPoster_width() {
        return poster_width==0?480:poster_width;
    }

    public void setPoster_width(int poster_width) {
        this.poster_width = poster_width;
    }

    public String getSource_url() {
        return source_url==null?"":source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Same clamp as getDown: after setUp(-1), getUp() reads 0.
     */
    public int getUp() {
        return up<0?0:up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    /**
     * Prints exactly the annotated column fields, using raw values. Nulls show as null, and the
     * getters' 480 and zero-floor defaults are not applied.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "all_income=" + all_income +
                ", vid=" + vid +
                ", title='" + title + '\'' +
                ", poster='" + poster + '\'' +
                ", poster_width=" + poster_width +
                ", poster_height=" + poster_height +
                ", source_url='" + source_url + '\'' +
                ", cate=" + cate +
                ", type=" + type +
                ", post_time=" + posttime +
                ", comment_time=" + comment_time +
                ", duration=" + duration +
                ", status=" + status +
                ", up=" + up +
                ", down=" + down +
                ", all_playtime=" + all_playtime +
                ", day_playtime=" + day_playtime +
                ", post_uid=" + post_uid +
                ", post_nickname='" + post_nickname + '\'' +
                ", post_avatar='" + post_avatar + '\'' +
                '}';
    }
}
