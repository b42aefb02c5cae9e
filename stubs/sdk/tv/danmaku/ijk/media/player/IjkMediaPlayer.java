// Stand-in for the ijkplayer library (tv.danmaku.ijk), which is not served: only the duration probe the app calls, read by the platform's MediaMetadataRetriever.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class IjkMediaPlayer {

    /**
     * The duration of the media at url in microseconds (its caller divides by 1000 for milliseconds),
     * 0 when it can't be read.
     */
    public static long getDurationWithUrl(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration) * 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
