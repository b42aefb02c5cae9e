// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * userCenter/* (my profile, my videos, my follows and fans), user/others and list/others (another
 * user's profile and videos), comment/sendList|replyList (my comments and the replies to them),
 * computed from the stored users, follows, videos and comments.
 */
final class UserCenterApi {
    static final int COMMENT_PAGE = 20;

    private final BackendState state;
    private final CommentApi comments;

    UserCenterApi(BackendState state, CommentApi comments) {
        this.state = state;
        this.comments = comments;
    }

    void register(Map<String, Handler> routes) {
        routes.put("userCenter/getMyInfo", this::myInfo);
        routes.put("userCenter/updateMyInfo", this::updateMyInfo);
        routes.put("userCenter/attentionList", this::attentionList);
        routes.put("userCenter/fansList", this::fansList);
        routes.put("userCenter/myVideos", this::myVideos);
        routes.put("userCenter/deleteMyVideo", this::deleteMyVideo);
        routes.put("user/others", this::others);
        routes.put("list/others", this::othersVideos);
        routes.put("comment/sendList", req -> comments(req, true));
        routes.put("comment/replyList", req -> comments(req, false));
    }

    /** d=me with my counts and points. */
    private Object myInfo(ApiRequest req) {
        BackendState.User me = state.requireUser(req);
        Map<String, Object> m = ListApi.userJson(state, me, me);
        m.put("videos_num", m.get("video_num"));
        BackendState.Points points = state.points.get(me.id);
        m.put("integral", points == null ? 0 : points.total);
        return m;
    }

    /** editdata={"avatar","nickname","sex","sign"} (any of them) → stored. */
    private Object updateMyInfo(ApiRequest req) {
        BackendState.User me = state.requireUser(req);
        JsonObject edit = JsonParser.parseString(req.require("editdata")).getAsJsonObject();
        JsonElement nickname = edit.get("nickname");
        if (nickname != null) {
            String name = nickname.getAsString().trim();
            if (name.isEmpty()) {
                throw new ApiError("the nickname can't be empty");
            }
            for (BackendState.User u : state.users.values()) {
                if (u != me && name.equals(u.nickname)) {
                    throw new ApiError("this nickname is taken");
                }
            }
            me.nickname = name;
        }
        if (edit.has("avatar")) me.avatar = edit.get("avatar").getAsString();
        if (edit.has("sex")) me.sex = edit.get("sex").getAsInt();
        if (edit.has("sign")) me.sign = edit.get("sign").getAsString();
        return null;
    }

    /** maxid, limit → d={data}: the users I follow, last followed first; id = the follow's place. */
    private Object attentionList(ApiRequest req) {
        BackendState.User me = state.requireUser(req);
        List<Integer> followed = new ArrayList<>(state.following(me.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = followed.size() - 1; i >= 0; i--) {
            BackendState.User u = state.users.get(followed.get(i));
            if (u != null) {
                Map<String, Object> m = ListApi.userJson(state, u, me);
                m.put("id", i + 1);
                rows.add(m);
            }
        }
        return page(req, rows);
    }

    /** maxid, limit → d={data}: the users who follow me, newest account first; id = their uid. */
    private Object fansList(ApiRequest req) {
        BackendState.User me = state.requireUser(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<BackendState.User> all = new ArrayList<>(state.users.values());
        all.sort(Comparator.comparingInt((BackendState.User u) -> u.id).reversed());
        for (BackendState.User u : all) {
            if (state.following(u.id).contains(me.id)) {
                rows.add(ListApi.userJson(state, u, me));
            }
        }
        return page(req, rows);
    }

    /** maxid, limit, type (1 all, 2 online, 3 taken down) → d={data}: my videos, newest first. */
    private Object myVideos(ApiRequest req) {
        BackendState.User me = state.requireUser(req);
        int type = req.intParam("type", 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (BackendState.Video v : state.videosNewestFirst()) {
            int status = v.need_transcode ? 2 : v.status;
            if (v.post_uid == me.id && (type == 1 || (type == 2 && status == 1) || (type == 3 && status == 0))) {
                Map<String, Object> m = state.videoJson(v);
                m.put("id", v.vid);
                m.put("status", status);
                m.put("reason", v.reason);
                rows.add(m);
            }
        }
        return page(req, rows);
    }

    /** vid → my video is deleted. */
    private Object deleteMyVideo(ApiRequest req) {
        BackendState.User me = state.requireUser(req);
        BackendState.Video v = state.videos.get(req.intParam("vid", 0));
        if (v == null || v.post_uid != me.id) {
            throw new ApiError("no such video of yours");
        }
        state.videos.remove(v.vid);
        return null;
    }

    /** uid → d=that user with counts and whether I follow them. */
    private Object others(ApiRequest req) {
        BackendState.User u = state.users.get(req.intParam("uid", 0));
        if (u == null) {
            throw new ApiError("user not found");
        }
        return ListApi.userJson(state, u, state.currentUser(req));
    }

    /** uid, maxvid, limit → d={data}: that user's online videos, newest first. */
    private Object othersVideos(ApiRequest req) {
        int uid = req.intParam("uid", 0);
        return ListApi.videoPage(state, req, 10, v -> v.post_uid == uid && v.status == 1 && !v.need_transcode);
    }

    /** maxid → d={data}: the comments I wrote (mine) or the replies to mine, newest first, 20 a page. */
    private Object comments(ApiRequest req, boolean mine) {
        BackendState.User me = state.requireUser(req);
        int maxid = req.intParam("maxid", 0);
        List<BackendState.Comment> all = new ArrayList<>(state.comments.values());
        all.sort(Comparator.comparingInt((BackendState.Comment c) -> c.commid).reversed());
        List<Object> data = new ArrayList<>();
        for (BackendState.Comment c : BackendState.newestPage(all, c -> c.commid, maxid, COMMENT_PAGE, c -> {
            BackendState.Comment to = state.comments.get(c.reply_to);
            return mine ? c.uid == me.id : to != null && to.uid == me.id && c.uid != me.id;
        })) {
            data.add(comments.commentJson(c, me));
        }
        return BackendState.dataOf(data);
    }

    // ---- helpers ----

    /** The rows (ordered by falling "id") with id below maxid (when > 0), at most limit. */
    private static Map<String, Object> page(ApiRequest req, List<Map<String, Object>> rows) {
        return BackendState.dataOf(BackendState.newestPage(rows, r -> (Integer) r.get("id"),
                req.intParam("maxid", 0), req.intParam("limit", 20), r -> true));
    }
}
