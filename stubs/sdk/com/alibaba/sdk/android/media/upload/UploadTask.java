/*
 * Stand-in for Alibaba media upload's UploadTask: bytes sent so far, the file's size, and once done the URL it is served at.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadTask {
    public static class Result {
        public String url;
    }

    private final long total;
    private volatile long current;
    private final Result result = new Result();

    public UploadTask(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    public Result getResult() {
        return result;
    }

    public void setCurrentFromService(long current) {
        this.current = current;
    }
}
