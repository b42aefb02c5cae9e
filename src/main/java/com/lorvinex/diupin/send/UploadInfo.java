/*
 * Holds an upload key, an isAdd flag and a VideoInfoActivity.OnComplteListener callback together
 * in one object, with plain getters and setters for each.
 */
package com.lorvinex.diupin.send;

public class UploadInfo {
    String key;
    boolean isAdd;
    VideoInfoActivity.OnComplteListener onComplteListener;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean add) {
        isAdd = add;
    }

    public VideoInfoActivity.OnComplteListener getOnComplteListener() {
        return onComplteListener;
    }

    public void setOnComplteListener(VideoInfoActivity.OnComplteListener onComplteListener) {
        this.onComplteListener = onComplteListener;
    }
}
