/*
 * Represents a user both as a Gson-serialized object and as a row of the user_data table. Only
 * uid, nickname, sex, sign, avatar and cacheTime carry @Column names, taken from the string
 * constants, and uid is a non-autoincrement @Id. The counters and flags have no table mapping.
 * Static helpers convert to and from JSON and test single bits of a bind_status value against the
 * BIND_*_MASK constants.
 */
package com.lorvinex.diupin.entity;

import com.google.gson.Gson;
import com.lorvinex.diupin.sql.Column;
import com.lorvinex.diupin.sql.Id;
import com.lorvinex.diupin.sql.Table;

import java.io.Serializable;

@Table(name = UserInfo.TABLE_NAME)
public class UserInfo implements Serializable {


    public static final String TABLE_NAME = "user_data";
    public static final String UID = "uid";
    public static final String NICKNAME = "nickname";
    public static final String SIGN = "sign";
    public static final String AVATAR = "avatar";
    public static final String SEX = "sex";
    public static final String CACHE_TIME = "cache_time";

    /**
     * Each mask is a distinct single bit, so one int can record all four bindings at once. For
     * example, 0x5 has both the phone bit and the WX bit set.
     */
    public static final int BIND_PHONE_MASK = 0x00000001;
    public static final int BIND_QQ_MASK = 0x00000002;
    public static final int BIND_WX_MASK = 0x00000004;
    public static final int BIND_SINA_MASK = 0x00000008;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    /**
     * 积分
     */
    int integral;
    int isNewUser;


    public int getVideos_num() {
        return videos_num;
    }

    public void setVideos_num(int videos_num) {
        this.videos_num = videos_num;
    }

    int videos_num;

    public int getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(int attention_num) {
        this.attention_num = attention_num;
    }

    int attention_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    public int getVideo_num() {
        return video_num;
    }

    public void setVideo_num(int video_num) {
        this.video_num = video_num;
    }

    int video_num;

    public int getIs_attentioned() {
        return is_attentioned;
    }

    public void setIs_attentioned(int is_attentioned) {
        this.is_attentioned = is_attentioned;
    }

    private int is_attentioned;

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    int fans_num;

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    int playtime;

    public ListDataNum getDiupin_num() {
        return diupin_num;
    }

    public void setDiupin_num(ListDataNum diupin_num) {
        this.diupin_num = diupin_num;
    }

    ListDataNum diupin_num;


    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * 缓存时间
     */
    @Column(name = CACHE_TIME)
    private int cacheTime;

    public int getBind_status() {
        return bind_status;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    /**
     * Bit set tested by the static isBind* helpers. Those helpers take the int as a parameter
     * rather than reading this field, so callers pass getBind_status() themselves.
     */
    int bind_status;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    String key;

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    @Column(name = AVATAR)
    String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 用户ID
     */

    @Id(autoincrement = false)
    @Column(name = UID)
    int uid;

    public int getUid() {
        return uid;
    }

    /**
     * The parameter is named id, but the value goes to uid and the separate id field is left
     * unchanged.
     */
    public void setUid(int id) {
        uid = id;
    }

    /**
     * 用户昵称
     */

    @Column(name = NICKNAME)
    String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 用户性别
     */

    @Column(name = SEX)
    int sex;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 用户签名
     */

    @Column(name = SIGN)
    String sign;

    /**
     * The only getter that replaces null: an unset sign reads as an empty string, while the stored
     * field stays null.
     */
    public String getSign() {
        return sign == null ? "" : sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public static String tojson(UserInfo info) {
        Gson gson = new Gson();
        return gson.toJson(info);
    }

    /**
     * Any exception from parsing, such as malformed JSON, is printed and turned into a null
     * return, so callers must null-check the result rather than catch an exception.
     */
    public static UserInfo toUserinfo(String json) {
        Gson gson = new Gson();
        try {
            UserInfo info = gson.fromJson(json, UserInfo.class);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }

    }

    /**
     * 判断手机号是否绑定
     */
    public static boolean isBindPhone(int bindStatus){
        // ANDs with the lowest bit and compares the result with BIND_PHONE_MASK, which has the
        // same value. For bindStatus 5, 5 & 1 = 1, so it returns true; for 4, 4 & 1 = 0, so it
        // returns false. Other bits never change the result.
        if ((bindStatus & 0x00000001) == UserInfo.BIND_PHONE_MASK){
            return true;
        }
        return false;
    }

    /**
     * 判断QQ是否绑定
     */
    public static boolean isBindQQ(int bindStatus){
        // Tests the second bit: 6 & 2 = 2 gives true, and 5 & 2 = 0 gives false.
        if ((bindStatus & 0x00000002) == UserInfo.BIND_QQ_MASK){
            return true;
        }
        return false;
    }

    /**
     * 判断是否绑定微信
     */
    public static boolean isBindWeixin(int bindStatus){
        // Tests the third bit: 5 & 4 = 4, so a value of 5 counts as bound.
        if ((bindStatus & 0x00000004) == UserInfo.BIND_WX_MASK){
            return true;
        }
        return false;
    }

    /**
     * 判断是否绑定新浪
     */
    public static boolean isBindSina(int bindStatus){
        // Tests the fourth bit: 9 & 8 = 8 gives true, and 7 & 8 = 0 gives false.
        if ((bindStatus & 0x00000008) == UserInfo.BIND_SINA_MASK){
            return true;
        }
        return false;
    }




    /**
     * Implements Serializable because if diupin_num held a non-serializable object, Java
     * serialization of UserInfo would throw NotSerializableException.
     */
    public static class ListDataNum implements Serializable {
        public int getAdd_num() {
            return add_num;
        }

        public void setAdd_num(int add_num) {
            this.add_num = add_num;
        }

        public int getShare_num() {
            return share_num;
        }

        public void setShare_num(int share_num) {
            this.share_num = share_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        private int add_num;
        private int share_num;
        private int comment_num;

    }
}
