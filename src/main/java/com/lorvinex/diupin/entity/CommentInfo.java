/*
 * Holds one comment and its replies for the comment screens. The server fields commid through
 * floor_msg arrive from the answer, and isTitle, isOpen and outMsg are layout fields the app sets
 * afterward. FloorMsg repeats the same server fields, which lets a comment be copied into outMsg
 * and drawn with the row type used for its replies. Everything is a mutable bean with no checks,
 * so whoever builds the rows keeps the flags consistent.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * One comment. floor_msg holds the replies it answers, oldest first. isTitle, isOpen and outMsg
 * are set by the app: isTitle marks the heading row (1 latest, other positive values hottest),
 * isOpen 1 shows every floor, and outMsg is the comment itself as a floor.
 */
public class CommentInfo {
    private int commid;
    private int vid;
    private int uid;
    private String nickname;
    private String avatar;
    private String msg;
    private int up;
    private int down;
    private int time;
    private int touid;
    private String to_nickname;
    private int is_praise;
    /**
     * Only a getter exists, so title comes only from the answer.
     */
    private String title;
    private List<FloorMsg> floor_msg;
    /**
     * Defaults to 0, which leaves the row an ordinary comment; only rows the app flags as headings
     * get a positive value.
     */
    private int isTitle;
    /**
     * Defaults to 0, so a new row does not show every floor until the app sets 1.
     */
    private int isOpen;
    /**
     * Null until the app fills it; no code here derives it from the comment's own fields.
     */
    private FloorMsg outMsg;

    public int getCommid() {
        return commid;
    }

    public void setCommid(int commid) {
        this.commid = commid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsg() {
        return msg;
    }

    public int getUp() {
        return up;
    }

    public int getDown() {
        return down;
    }

    /**
     * Seconds since the epoch.
     */
    public int getTime() {
        return time;
    }

    public int getTouid() {
        return touid;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public String getTitle() {
        return title;
    }

    public List<FloorMsg> getFloor_msg() {
        return floor_msg;
    }

    /**
     * Stores the given list as is, without copying, so later changes to that list show through
     * here.
     */
    public void setFloor_msg(List<FloorMsg> floor_msg) {
        this.floor_msg = floor_msg;
    }

    public int getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public FloorMsg getOutMsg() {
        return outMsg;
    }

    public void setOutMsg(FloorMsg outMsg) {
        this.outMsg = outMsg;
    }

    /**
     * One floor (reply) of a comment. num and isOpenView are set by the app: num is the shown
     * floor number, isOpenView 1 marks the "expand hidden floors" row.
     */
    public static class FloorMsg {
        /**
         * commid through is_praise mirror CommentInfo's server fields; the setters below let the
         * app copy a comment into a floor field by field.
         */
        private int commid;
        private int vid;
        private int uid;
        private String nickname;
        private String avatar;
        private String msg;
        private int up;
        private int down;
        private int time;
        private int touid;
        private String to_nickname;
        private int is_praise;
        /**
         * Defaults to 0 until the app assigns the floor number.
         */
        private int num;
        /**
         * A row with 1 stands for hidden floors, not a real reply, so its reply fields need not be
         * filled.
         */
        private int isOpenView;

        public int getCommid() {
            return commid;
        }

        public void setCommid(int commid) {
            this.commid = commid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getUp() {
            return up;
        }

        public void setUp(int up) {
            this.up = up;
        }

        public void setDown(int down) {
            this.down = down;
        }

        /**
         * Seconds since the epoch.
         */
        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setTouid(int touid) {
            this.touid = touid;
        }

        public void setTo_nickname(String to_nickname) {
            this.to_nickname = to_nickname;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getIsOpenView() {
            return isOpenView;
        }

        public void setIsOpenView(int isOpenView) {
            this.isOpenView = isOpenView;
        }
    }
}
