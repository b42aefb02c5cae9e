// Stand-in for the Qupai SDK's cloud upload (com.duanqu.qupai.upload), whose cloud can't be had: it uploads to the app's server stand-in.
package com.duanqu.qupai.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * Uploads a video and its thumbnail with {@code POST <domain>/upload?name=<name>} (the body is the
 * file, the answer is its URL). Callbacks come on the main thread; the completion message is
 * {@code <thumbnail url>|<video url>}. A cleared task reports nothing more.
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

    public void startUpload(final String domain, final String uuid, final File video, final File thumbnail,
            final QupaiUploadListener listener) {
        synchronized (this) {
            live.add(uuid);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long total = video.length() + thumbnail.length();
                try {
                    String thumbUrl = put(domain, uuid + ".jpg", thumbnail);
                    progress(uuid, thumbnail.length(), total, listener);
                    String videoUrl = put(domain, uuid + ".mp4", video);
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

    private static String put(String domain, String name, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(domain + "/upload?name="
                + URLEncoder.encode(name, "UTF-8")).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        InputStream in = new FileInputStream(file);
        OutputStream out = connection.getOutputStream();
        copy(in, out);
        in.close();
        out.close();
        if (connection.getResponseCode() != 200) {
            throw new IOException("upload failed: HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        InputStream body = connection.getInputStream();
        copy(body, answer);
        body.close();
        return answer.toString("UTF-8").trim();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
