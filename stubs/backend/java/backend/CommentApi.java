// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Comments on a video or post: comment/list, comment/add, comment/praise, over the stored comments. */
final class CommentApi {
    /** video/detail shows this many hottest and latest comments. */
    static final int HOT_SIZE = 3;
    static final int LAST_SIZE = 10;

    private final BackendState state;

    CommentApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("comment/list", this::list);
        routes.put("comment/add", this::add);
        routes.put("comment/praise", this::praise);
    }

    /** dpid, maxid (0 = newest; else older than that comment), pagesize → d={data}, newest first. */
    private Object list(ApiRequest req) {
        int dpid = req.intParam("dpid", 0);
        int maxid = req.intParam("maxid", 0);
        int size = req.intParam("pagesize", 30);
        BackendState.User user = state.currentUser(req);
        // A maxid below 0 is older than every comment: an empty page.
        return BackendState.dataOf(json(BackendState.newestPage(newestFirst(dpid), c -> c.commid, maxid,
                maxid < 0 ? 0 : size, c -> true), user));
    }

    /** dpid, commid (the comment answered, 0 for none), msg; logged in → d={commid}. */
    private Object add(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        int dpid = req.intParam("dpid", 0);
        if (!state.videos.containsKey(dpid) && !state.posts.containsKey(dpid)) {
            throw new ApiError("not found: " + dpid);
        }
        int replyTo = req.intParam("commid", 0);
        if (replyTo != 0 && !state.comments.containsKey(replyTo)) {
            throw new ApiError("comment not found");
        }
        BackendState.Comment c = new BackendState.Comment();
        for (int id : state.comments.keySet()) c.commid = Math.max(c.commid, id);
        c.commid++;
        c.dpid = dpid;
        c.uid = user.id;
        c.msg = req.require("msg");
        c.time = (int) (System.currentTimeMillis() / 1000);
        c.reply_to = replyTo;
        state.comments.put(c.commid, c);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("commid", c.commid);
        return d;
    }

    /** commid; logged in, once a user. */
    private Object praise(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        BackendState.Comment c = state.comments.get(req.intParam("commid", 0));
        if (c == null) {
            throw new ApiError("comment not found");
        }
        if (!c.praises.add(user.id)) {
            throw new ApiError("您已经点过赞了");
        }
        return null;
    }

    /** The hottest (most praised, at least one praise) and the latest comments of a video. */
    Map<String, Object> hotAndLast(int dpid, BackendState.User user) {
        List<BackendState.Comment> newest = newestFirst(dpid);
        List<BackendState.Comment> hot = new ArrayList<>();
        for (BackendState.Comment c : newest) {
            if (!c.praises.isEmpty()) hot.add(c);
        }
        hot.sort((a, b) -> b.praises.size() - a.praises.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hot", json(hot.subList(0, Math.min(HOT_SIZE, hot.size())), user));
        m.put("last", json(newest.subList(0, Math.min(LAST_SIZE, newest.size())), user));
        return m;
    }

    private List<BackendState.Comment> newestFirst(int dpid) {
        List<BackendState.Comment> list = new ArrayList<>();
        for (BackendState.Comment c : state.comments.values()) {
            if (c.dpid == dpid) list.add(c);
        }
        Collections.reverse(list);
        return list;
    }

    private List<Object> json(List<BackendState.Comment> list, BackendState.User user) {
        List<Object> out = new ArrayList<>();
        for (BackendState.Comment c : list) out.add(commentJson(c, user));
        return out;
    }

    /** A comment as CommentInfo reads it; floor_msg is the chain it answers, oldest first. */
    Map<String, Object> commentJson(BackendState.Comment c, BackendState.User user) {
        Map<String, Object> m = floorJson(c, user);
        BackendState.Video v = state.videos.get(c.dpid);
        m.put("title", v == null ? "" : v.title);
        List<Object> floors = new ArrayList<>();
        for (BackendState.Comment p = state.comments.get(c.reply_to); p != null; p = state.comments.get(p.reply_to)) {
            floors.add(0, floorJson(p, user));
        }
        m.put("floor_msg", floors);
        return m;
    }

    private Map<String, Object> floorJson(BackendState.Comment c, BackendState.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commid", c.commid);
        m.put("vid", c.dpid);
        m.put("uid", c.uid);
        BackendState.User u = state.users.get(c.uid);
        m.put("nickname", u == null ? "" : u.nickname);
        m.put("avatar", u == null ? "" : u.avatar);
        m.put("msg", c.msg);
        m.put("up", c.praises.size());
        m.put("down", 0);
        m.put("time", c.time);
        BackendState.Comment to = state.comments.get(c.reply_to);
        if (to != null) {
            BackendState.User tu = state.users.get(to.uid);
            m.put("touid", to.uid);
            m.put("to_nickname", tu == null ? "" : tu.nickname);
        }
        m.put("is_praise", user != null && c.praises.contains(user.id) ? 1 : 0);
        return m;
    }
}
