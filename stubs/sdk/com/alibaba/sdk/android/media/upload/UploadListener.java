/*
 * Stand-in for Alibaba media upload's UploadListener: an upload's progress and outcome.
 */
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

public interface UploadListener {
    void onUploading(UploadTask task);

    void onUploadFailed(UploadTask task, FailReason reason);

    void onUploadComplete(UploadTask task);

    void onUploadCancelled(UploadTask task);

    /** A listener that ignores progress; the outcome callbacks are left to the caller. */
    abstract class BaseUploadListener implements UploadListener {
        @Override
        public void onUploading(UploadTask task) {
        }
    }
}
