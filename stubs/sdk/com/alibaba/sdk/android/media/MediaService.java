/*
 * Stand-in for Alibaba media upload (com.alibaba.sdk.android.media): posts the file to the backend stand-in's /upload,
 * at the host of the app's core URL (its dynamic config), and reports the URL the file is served at.
 */
package com.alibaba.sdk.android.media;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.ServerUpload;

public class MediaService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Boolean> cancelled = new ConcurrentHashMap<>();

    /** Starts the upload on its own thread; the listener hears back on the main thread. @return the task id */
    public String upload(final File file, final String namespace, final UploadOptions options, final UploadListener listener) {
        final String taskId = UUID.randomUUID().toString();
        cancelled.put(taskId, false);
        final UploadTask task = new UploadTask(file.length());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = send(file, namespace + options.dir + name(file, options), task, taskId, listener);
                    task.getResult().url = url;
                    finish(taskId, listener, task, null);
                } catch (Exception e) {
                    finish(taskId, listener, task, e);
                }
            }
        }, "media-upload").start();
        return taskId;
    }

    public void cancelUpload(String taskId) {
        if (taskId != null && cancelled.containsKey(taskId)) {
            cancelled.put(taskId, true);
        }
    }

    private static String name(File file, UploadOptions options) {
        String ext = file.getName().lastIndexOf('.') < 0 ? "" : file.getName().substring(file.getName().lastIndexOf('.'));
        return options.aliases == null ? file.getName() : options.aliases + ext;
    }

    private String send(File file, String name, final UploadTask task, final String taskId, final UploadListener listener) throws IOException {
        return ServerUpload.post(file, name, new ServerUpload.Progress() {
            @Override
            public void sending(long sent) throws IOException {
                if (cancelled.get(taskId)) {
                    throw new InterruptedIOException("cancelled");
                }
                task.setCurrentFromService(sent);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploading(task);
                    }
                });
            }
        });
    }

    private void finish(final String taskId, final UploadListener listener, final UploadTask task, final Exception error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (Boolean.TRUE.equals(cancelled.remove(taskId))) {
                    listener.onUploadCancelled(task);
                } else if (error != null) {
                    listener.onUploadFailed(task, new FailReason(String.valueOf(error.getMessage())));
                } else {
                    listener.onUploadComplete(task);
                }
            }
        });
    }
}
