// Stand-in for the Qupai SDK's cloud upload (com.duanqu.qupai.upload), whose cloud can't be had: it uploads to the app's server stand-in.
package com.duanqu.qupai.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import standin.ServerUpload;

/**
 * Uploads a video and its thumbnail with {@code POST /upload?name=<name>} on the host of the app's
 * core API (the body is the file, the answer is its URL). Callbacks come on the main thread; the
 * completion message is {@code <thumbnail url>|<video url>}. A cleared task reports nothing more.
 */
public class UploadService {
    private static final UploadService INSTANCE = new UploadService();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> live = new HashSet<String>();

    public static UploadService getInstance() {
        return INSTANCE;
    }

    public synchronized void clearTasks() {
        live.clear();
    }

    private synchronized boolean isLive(String uuid) {
        return live.contains(uuid);
    }

    public void startUpload(final String uuid, final File video, final File thumbnail,
            final QupaiUploadListener listener) {
        synchronized (this) {
            live.add(uuid);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long total = video.length() + thumbnail.length();
                try {
                    String thumbUrl = ServerUpload.post(thumbnail, uuid + ".jpg", null);
                    progress(uuid, thumbnail.length(), total, listener);
                    String videoUrl = ServerUpload.post(video, uuid + ".mp4", null);
                    progress(uuid, total, total, listener);
                    final String message = thumbUrl + "|" + videoUrl;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isLive(uuid)) {
                                listener.onUploadComplte(uuid, 200, message);
                            }
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isLive(uuid)) {
                                listener.onUploadError(uuid, -1, String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void progress(final String uuid, final long done, final long total, final QupaiUploadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (isLive(uuid)) {
                    listener.onUploadProgress(uuid, done, total);
                }
            }
        });
    }
}
