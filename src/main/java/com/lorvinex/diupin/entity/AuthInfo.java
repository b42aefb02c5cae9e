/*
 * Holds a status int, a fail_msg string and an Info of five strings, nested as AuthInfo.d.info, on
 * top of the inherited BaseEntity fields. All three classes implement Serializable. BaseEntity
 * does not, so Java serialization writes only d, and on reading back, BaseEntity's no-arg
 * constructor resets s, err_str and tag to their defaults.
 */
package com.lorvinex.diupin.entity;

import java.io.Serializable;

public class AuthInfo extends BaseEntity implements Serializable{
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    /**
     * Appends super.toString(), so the output shows s, err_str and tag after d.
     */
    @Override
    public String toString() {
        return "AuthInfo{" +
                "d=" + d +
                "} " + super.toString();
    }

    /**
     * No meaning is given to status values in this class, and fail_msg and info stay null until
     * they are set.
     */
    public static class D implements Serializable{
        String fail_msg;
        int status;

        Info info;

        public String getFail_msg() {
            return fail_msg;
        }

        public void setFail_msg(String fail_msg) {
            this.fail_msg = fail_msg;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "D{" +
                    "fail_msg='" + fail_msg + '\'' +
                    ", status=" + status +
                    ", info=" + info +
                    '}';
        }

    }

    /**
     * Every field is a String, including idcard_num, so its characters are kept exactly as given
     * rather than parsed as a number.
     */
    public static class Info implements Serializable{
      String idcard_back_pic;
      String idcard_by_handed_pic;
      String idcard_front_pic;
      String idcard_num;
      String realname;

        public String getIdcard_back_pic() {
            return idcard_back_pic;
        }

        public void setIdcard_back_pic(String idcard_back_pic) {
            this.idcard_back_pic = idcard_back_pic;
        }

        public String getIdcard_by_handed_pic() {
            return idcard_by_handed_pic;
        }

        public void setIdcard_by_handed_pic(String idcard_by_handed_pic) {
            this.idcard_by_handed_pic = idcard_by_handed_pic;
        }

        public String getIdcard_front_pic() {
            return idcard_front_pic;
        }

        public void setIdcard_front_pic(String idcard_front_pic) {
            this.idcard_front_pic = idcard_front_pic;
        }

        public String getIdcard_num() {
            return idcard_num;
        }

        public void setIdcard_num(String idcard_num) {
            this.idcard_num = idcard_num;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        /**
         * Prints the fields in a different order from their declaration, and idcard_num is printed
         * without the quotes the other strings get.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "idcard_back_pic='" + idcard_back_pic + '\'' +
                    ", realname='" + realname + '\'' +
                    ", idcard_num=" + idcard_num +
                    ", idcard_front_pic='" + idcard_front_pic + '\'' +
                    ", idcard_by_handed_pic='" + idcard_by_handed_pic + '\'' +
                    '}';
        }

    }

}
