// The upload the media stand-ins share (Alibaba media upload, Qupai cloud upload): the server stand-in's /upload.
package standin;

import com.lorvinex.diupin.http.LorviNexUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a file to {@code /upload?name=<name>} on the host of the app's core URL (its dynamic
 * config); the body is the file, the answer is the URL the file is served at.
 */
public final class ServerUpload {

    /** Hears of each chunk before it is written, with the bytes sent once it is; throwing stops the upload. */
    public interface Progress {
        void sending(long bytes) throws IOException;
    }

    private ServerUpload() {
    }

    public static String post(File file, String name, Progress progress) throws IOException {
        URL core = new URL(LorviNexUrl.getRandomUrl(LorviNexUrl.CORE_URL));
        URL target = new URL(core.getProtocol(), core.getHost(), core.getPort(), "/upload?name=" + URLEncoder.encode(name, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) target.openConnection(Proxy.NO_PROXY);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setFixedLengthStreamingMode(file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
            byte[] buf = new byte[8192];
            long sent = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                sent += n;
                if (progress != null) {
                    progress.sending(sent);
                }
                out.write(buf, 0, n);
            }
        }
        if (conn.getResponseCode() != 200) {
            throw new IOException("upload answered " + conn.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8").trim();
    }
}
