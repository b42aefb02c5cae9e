// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A video's detail and its actions (video/detail, upDown, recordPlaytime), reports of videos and
 * comments (other/report, other/reportComm) and the play sources of a shared video (app/parse,
 * app/parsePlayData), over the stored videos, votes, plays, favourites and comments.
 */
final class VideoApi {
    /** The signing salts the app uses (VideoHttpManage). */
    static final String SHARE_SIGN_KEY = "YOUR_SHARE_SIGN_KEY";
    static final String PLAYTIME_SIGN_KEY = "YOUR_PLAYTIME_SIGN_KEY";

    private final BackendState state;
    private final CommentApi comments;

    VideoApi(BackendState state, CommentApi comments) {
        this.state = state;
        this.comments = comments;
    }

    void register(Map<String, Handler> routes) {
        routes.put("video/detail", this::detail);
        routes.put("video/upDown", this::upDown);
        routes.put("video/recordPlaytime", this::recordPlaytime);
        routes.put("other/report", this::report);
        routes.put("other/reportComm", this::reportComment);
        routes.put("app/parse", this::parse);
        routes.put("app/parsePlayData", this::parsePlayData);
    }

    private BackendState.Video video(ApiRequest req) {
        BackendState.Video v = state.videos.get(req.intParam("vid", 0));
        if (v == null) {
            throw new ApiError("video not found");
        }
        return v;
    }

    /** vid → d={video, comments:{hot, last}, up_down_action, is_favorited}. */
    private Object detail(ApiRequest req) {
        BackendState.Video v = video(req);
        BackendState.User user = state.currentUser(req);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("video", state.videoJson(v));
        d.put("comments", comments.hotAndLast(v.vid, user));
        d.put("up_down_action", state.videoVotes.getOrDefault(v.vid, new HashMap<>()).getOrDefault(state.owner(req), 0));
        d.put("is_favorited", user != null && state.isFavorite(user.id, v.vid) ? 1 : 0);
        return d;
    }

    /** vid, action (1 up, 2 down): one vote a user (or device) and video. */
    private Object upDown(ApiRequest req) {
        BackendState.Video v = video(req);
        int action = req.intParam("action", 0);
        if (action != 1 && action != 2) {
            throw new ApiError("bad action: " + action);
        }
        Map<String, Integer> votes = state.videoVotes.computeIfAbsent(v.vid, k -> new HashMap<>());
        if (votes.containsKey(state.owner(req))) {
            throw new ApiError("您已经评价过了");
        }
        votes.put(state.owner(req), action);
        return null;
    }

    /** vid, time, key=md5(vid+time+salt): counts a play, and for a logged-in user adds it to the history. */
    private Object recordPlaytime(ApiRequest req) {
        BackendState.Video v = video(req);
        String time = req.require("time");
        if (!BackendState.md5(v.vid + time + PLAYTIME_SIGN_KEY).equals(req.param("key"))) {
            throw new ApiError("bad key");
        }
        state.videoPlays.merge(v.vid, 1, Integer::sum);
        BackendState.User user = state.currentUser(req);
        if (user != null) {
            state.addHistory(user.id, v.vid);
        }
        return null;
    }

    /** vid, type (a reason of the config, 0 for none), desc: type or desc is needed. */
    private Object report(ApiRequest req) {
        BackendState.Video v = video(req);
        int type = req.intParam("type", 0);
        String desc = req.param("desc") == null ? "" : req.param("desc").trim();
        if (type == 0 && desc.isEmpty()) {
            throw new ApiError("请选择举报类型或填写原因");
        }
        state.reports.add(new BackendState.Report("video", v.vid, state.owner(req), type + ":" + desc));
        return null;
    }

    /** commid, content (the reason). */
    private Object reportComment(ApiRequest req) {
        BackendState.Comment c = state.comments.get(req.intParam("commid", 0));
        if (c == null) {
            throw new ApiError("comment not found");
        }
        state.reports.add(new BackendState.Report("comment", c.commid, state.owner(req), req.require("content")));
        return null;
    }

    /** vid, key=md5(vid+salt) → the video's play source. */
    private Object parse(ApiRequest req) {
        BackendState.Video v = video(req);
        if (!BackendState.md5(v.vid + SHARE_SIGN_KEY).equals(req.param("key"))) {
            throw new ApiError("bad key");
        }
        return playSource(v);
    }

    /** key (the file key of an uploaded video) → its play source. */
    private Object parsePlayData(ApiRequest req) {
        String key = req.require("key");
        for (BackendState.Video v : state.videos.values()) {
            if (key.equals(v.file_key)) {
                return playSource(v);
            }
        }
        throw new ApiError("video not found");
    }

    /** d={play_source:{sd, normal, high}}: the stored file in every quality. */
    private static Object playSource(BackendState.Video v) {
        Map<String, Object> source = new LinkedHashMap<>();
        for (String quality : new String[]{"sd", "normal", "high"}) {
            List<String> urls = new ArrayList<>();
            urls.add(v.source_url);
            source.put(quality, urls);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("play_source", source);
        return d;
    }
}
