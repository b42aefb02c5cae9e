/*
 * Holds the parsed update file; there are no setters, so only a deserializer fills it, and android
 * is the one entry point to the update details.
 */
package com.lorvinex.diupin.entity;

/**
 * The update file up.txt: {"android":{...}}. Not a BaseEntity.
 */
public class AppCheckUpdate {
    private Android android;

    public Android getAndroid() {
        return android;
    }

    /**
     * type 1: download surl in the app (desc is shown); type 2: open rurl in a browser.
     */
    public static class Android {
        /**
         * A plain int, so an update file without version leaves it at 0.
         */
        private int version;
        private int type;
        private String desc;
        private String surl;
        private String rurl;

        public int getVersion() {
            return version;
        }

        public int getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public String getSurl() {
            return surl;
        }

        public String getRurl() {
            return rurl;
        }
    }
}
