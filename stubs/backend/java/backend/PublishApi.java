// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import com.google.gson.JsonElement;

import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Publishing: video/publish, video/pushNeedZM, video/checkVideoExists and app/parseUrl. */
final class PublishApi {
    /** checkVideoExists: the file is already published. */
    static final int EXISTS = -4;

    private final BackendState state;

    PublishApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("video/publish", req -> publish(req, false));
        routes.put("video/pushNeedZM", req -> publish(req, true));
        routes.put("video/checkVideoExists", this::checkVideoExists);
        routes.put("app/parseUrl", this::parseUrl);
    }

    /**
     * Stores a new video of the logged-in user from title, cate, tags, extra (the file's key),
     * url, poster, poster_width, poster_height, duration and type → d={"vid"}. pushNeedZM marks
     * it as waiting for transcoding.
     */
    private Object publish(ApiRequest req, boolean needTranscode) {
        BackendState.User user = state.requireUser(req);
        BackendState.Video video = new BackendState.Video();
        video.title = req.require("title");
        video.cate = req.intParam("cate", 0);
        boolean known = false;
        for (JsonElement cate : state.config.getAsJsonArray("cates")) {
            known |= cate.getAsJsonObject().get("cate").getAsInt() == video.cate;
        }
        if (!known) {
            throw new ApiError("unknown cate: " + video.cate);
        }
        video.source_url = req.require("url");
        video.poster = req.require("poster");
        video.poster_width = req.intParam("poster_width", 0);
        video.poster_height = req.intParam("poster_height", 0);
        video.duration = req.intParam("duration", 0);
        video.type = req.intParam("type", 1);
        String tags = req.param("tags");
        if (tags != null && !tags.trim().isEmpty()) {
            video.tags.addAll(Arrays.asList(tags.trim().split("\\s+")));
        }
        video.file_key = req.param("extra");
        video.need_transcode = needTranscode;
        video.post_uid = user.id;
        video.posttime = (int) (System.currentTimeMillis() / 1000);
        int vid = 1;
        for (int id : state.videos.keySet()) {
            vid = Math.max(vid, id + 1);
        }
        video.vid = vid;
        state.videos.put(vid, video);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("vid", vid);
        return d;
    }

    /** file_key → s=1 when no stored video has it, else s=-4. */
    private Object checkVideoExists(ApiRequest req) {
        String key = req.require("file_key");
        for (BackendState.Video video : state.videos.values()) {
            if (key.equals(video.file_key)) {
                throw new ApiError(EXISTS, "this video has already been published");
            }
        }
        return null;
    }

    /**
     * url → d=the video it points at: a stored video for this server's share link, else the link
     * itself (title from its path, a placeholder poster), kept so the same link answers the same.
     */
    private Object parseUrl(ApiRequest req) {
        String url = req.require("url");
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            throw new ApiError("not a link: " + url);
        }
        if (uri.getHost() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            throw new ApiError("not a link: " + url);
        }
        String share = state.config.getAsJsonObject("share_urls").get("video").getAsString();
        if (url.startsWith(share)) {
            BackendState.Video video;
            try {
                video = state.videos.get(Integer.parseInt(url.substring(share.length())));
            } catch (NumberFormatException e) {
                video = null;
            }
            if (video == null) {
                throw new ApiError("video not found");
            }
            return video;
        }
        BackendState.Video link = state.parsedLinks.get(url);
        if (link == null) {
            link = new BackendState.Video();
            String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
            link.title = path.isEmpty() ? uri.getHost() : path.substring(path.lastIndexOf('/') + 1);
            link.poster = state.baseUrl + "/img/link-" + state.parsedLinks.size() + ".png";
            link.poster_width = 480;
            link.poster_height = 480;
            link.source_url = url;
            link.type = 2;
            state.parsedLinks.put(url, link);
        }
        return link;
    }
}
