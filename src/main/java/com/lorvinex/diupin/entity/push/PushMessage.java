/*
 * Stores one push notification in the push_message table and maps push event strings to numeric
 * types and display titles. Callers turn an incoming event string into a type with getPushType and
 * a title with getPushTitle, then keep the summary, extra payload, unread count and time in the
 * mapped columns. The extra column holds JSON, and getPushBody parses it into a typed body on
 * first access. Only comment pushes currently produce a body; the other types leave it null.
 */
package com.lorvinex.diupin.entity.push;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvinex.diupin.sql.Column;
import com.lorvinex.diupin.sql.Id;
import com.lorvinex.diupin.sql.Table;

/**
 * Column names come from the string constants below, so renaming a constant renames the stored
 * column.
 */
@Table(name = PushMessage.TABLE_NAME)
public class PushMessage {
    public static final String TABLE_NAME = "push_message";
    public static final String SUMMARY = "summary";
    public static final String EVENT = "event";
    public static final String TYPE = "type";
    public static final String EXTRA = "extra";
    public static final String UNREAD_NUM = "unread_num";
    public static final String TIME = "time";

    public static final String EVENT_COMMENT = "comment";
    public static final String EVENT_NEW_VIDEO = "hasnewvideo";
    public static final String EVENT_OFFLINE_VIDEO = "video_sold_out";
    public static final String EVENT_SYSTEM = "announcement";

    /**
     * These numeric types are stored in the type column and are the values that initBody switches
     * on.
     */
    public static final int PUSH_TYPE_COMMENT = 1;
    public static final int PUSH_TYPE_NEW_VIDEO = 2;
    public static final int PUSH_TYPE_OFFLINE_VIDEO = 3;
    public static final int PUSH_TYPE_SYSTEM = 4;

    public static final String TITLE_COMMENT = "评论";
    public static final String TITLE_NEW_VIDEO = "新的视频";
    public static final String TITLE_OFFLINE_VIDEO = "视频下架";
    public static final String TITLE_SYSTEM = "系统消息";

    @Column(name = SUMMARY)
    private String summary;
    @Column(name = EVENT)
    private String en;
    @Column(name = TYPE)
    @Id(autoincrement = false)
    private int type;
    @Column(name = EXTRA)
    private String extra;
    @Column(name = UNREAD_NUM)
    private int unreadNum;
    @Column(name = TIME)
    private int time;

    private PushBody pushBody;

    /**
     * Maps an event string to its push type: for example "comment" gives 1 and "announcement"
     * gives 4. Any unknown event gives -1. A null event throws NullPointerException, because a
     * switch on a String calls hashCode on it.
     */
    public static int getPushType(String event) {
        switch (event) {
            case EVENT_COMMENT:
                return PUSH_TYPE_COMMENT;
            case EVENT_NEW_VIDEO:
                return PUSH_TYPE_NEW_VIDEO;
            case EVENT_OFFLINE_VIDEO:
                return PUSH_TYPE_OFFLINE_VIDEO;
            case EVENT_SYSTEM:
                return PUSH_TYPE_SYSTEM;
            default:
                return -1;
        }
    }

    /**
     * Maps an event string to its display title in the same way as getPushType. An unknown event
     * gives an empty string, and a null event throws NullPointerException.
     */
    public static String getPushTitle(String event) {
        switch (event) {
            case EVENT_COMMENT:
                return TITLE_COMMENT;
            case EVENT_NEW_VIDEO:
                return TITLE_NEW_VIDEO;
            case EVENT_OFFLINE_VIDEO:
                return TITLE_OFFLINE_VIDEO;
            case EVENT_SYSTEM:
                return TITLE_SYSTEM;
            default:
                return "";
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Parses the body on first use. When extra is empty or the type has no body class, pushBody
     * stays null, so every later call repeats initBody and still returns null.
     */
    public PushBody getPushBody() {
        if (pushBody == null) {
            initBody();
        }

        return pushBody;
    }

    public void setPushBody(PushBody pushBody) {
        this.pushBody = pushBody;
    }

    /**
     * An empty or null extra returns at once and leaves pushBody unset. For PUSH_TYPE_COMMENT,
     * Gson maps the JSON key "commid" onto CommentPushBody.commid. The other types fall through
     * without building a body.
     */
    private void initBody() {
        if (TextUtils.isEmpty(extra)) {
            return;
        }

        switch (type) {
            case PUSH_TYPE_COMMENT:
                Gson gson = new Gson();
                pushBody = gson.fromJson(extra, CommentPushBody.class);
                break;
            case PUSH_TYPE_NEW_VIDEO:
                break;
            case PUSH_TYPE_OFFLINE_VIDEO:
                break;
            case PUSH_TYPE_SYSTEM:
                break;
            default:
                break;
        }

    }

    public PushMessage() {
    }

    /**
     * The type is stored as given and is not derived from event; getPushType(event) gives the
     * matching value.
     */
    public PushMessage(int type, String event, String summary) {
        this.en = event;
        this.summary = summary;
        this.type = type;
    }


}
