/*
 * Holds a recommendation batch together with its timestamp, and is reused as the cached copy, so
 * the setters let the app fill or replace the data, the timestamp and the owning uid.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of recEng/receng: videos recommended since timestamp. It is also written to a cache file
 * with Gson, tagged with the uid it belongs to (uid is set by the app, not the server).
 */
public class IndexRecent extends BaseEntity {
    /**
     * Defaults to 0 until the app sets it.
     */
    private int uid;
    private D d;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        private List<VideoInfo> data;
        /**
         * Seconds value sent with the batch; being an int, it reads 0 when absent.
         */
        private int timestamp;

        public List<VideoInfo> getData() {
            return data;
        }

        public void setData(List<VideoInfo> data) {
            this.data = data;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }
    }
}
