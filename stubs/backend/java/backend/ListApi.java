// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The home feeds (list/recommed, list/cate, list/attention, recEng/search, recEng/receng), the
 * recommended users (list/recomAttentionUsers) and following (user/attention, user/cancelAttention),
 * all computed from the stored videos, users, follows and chosen tags.
 */
final class ListApi {
    /** recEng/search answers this many videos a page. */
    static final int REC_PAGE_SIZE = 10;

    private final BackendState state;

    ListApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("list/recommed", this::recommed);
        routes.put("list/cate", this::cate);
        routes.put("list/attention", this::attention);
        routes.put("list/recomAttentionUsers", this::recomUsers);
        routes.put("user/attention", req -> follow(req, true));
        routes.put("user/cancelAttention", req -> follow(req, false));
        routes.put("recEng/search", this::recEngSearch);
        routes.put("recEng/receng", this::recEng);
    }

    /** maxvid (0 = newest), limit, maxid (the newest vid the app holds) → d={data, isNew}. */
    private Object recommed(ApiRequest req) {
        Map<String, Object> d = videoPage(state, req, 20, v -> true);
        List<?> data = (List<?>) d.get("data");
        boolean isNew = req.intParam("maxvid", 0) == 0 && !data.isEmpty()
                && (Integer) ((Map<?, ?>) data.get(0)).get("vid") > req.intParam("maxid", 0);
        d.put("isNew", isNew ? 1 : 0);
        return d;
    }

    /** cate, maxvid, limit → d={data}: the category's videos, newest first, older than maxvid. */
    private Object cate(ApiRequest req) {
        int cate = req.intParam("cate", 0);
        return videoPage(state, req, 20, v -> v.cate == cate);
    }

    /** maxvid, limit → d={data}: videos of the users the logged-in user follows. */
    private Object attention(ApiRequest req) {
        Set<Integer> followed = state.following(state.requireUser(req).id);
        return videoPage(state, req, 20, v -> followed.contains(v.post_uid));
    }

    /** offset, limit → d={data:[user], has_next_data}: users the logged-in user may follow. */
    private Object recomUsers(ApiRequest req) {
        BackendState.User me = state.currentUser(req);
        List<Object> all = new ArrayList<>();
        for (BackendState.User u : state.users.values()) {
            if (me == null || (u.id != me.id && !state.following(me.id).contains(u.id))) {
                all.add(userJson(state, u, me));
            }
        }
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = req.intParam("limit", 6);
        int from = Math.min(offset, all.size());
        int to = Math.min(from + Math.max(limit, 0), all.size());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("data", new ArrayList<>(all.subList(from, to)));
        d.put("has_next_data", to < all.size() ? 1 : 0);
        return d;
    }

    /** uids="1,2" → the logged-in user follows (or stops following) each of them. */
    private Object follow(ApiRequest req, boolean follow) {
        BackendState.User me = state.requireUser(req);
        List<Integer> ids = new ArrayList<>();
        for (String part : req.require("uids").split(",")) {
            int id;
            try {
                id = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("bad uid: " + part);
            }
            if (!state.users.containsKey(id)) {
                throw new ApiError("no user " + id);
            }
            if (id == me.id) {
                throw new ApiError("you cannot follow yourself");
            }
            ids.add(id);
        }
        if (follow) {
            state.following(me.id).addAll(ids);
        } else {
            state.following(me.id).removeAll(ids);
        }
        return null;
    }

    /** page (1-based) → d={data}: videos ranked for the requester's chosen tags, 10 a page. */
    private Object recEngSearch(ApiRequest req) {
        return BackendState.numberedPage(req, ranked(req, Integer.MIN_VALUE), REC_PAGE_SIZE, false);
    }

    /** key (the timestamp of the last answer) → d={data, timestamp}: the videos posted since. */
    private Object recEng(ApiRequest req) {
        state.requireUser(req);
        int since = req.intParam("key", 0);
        int timestamp = since;
        for (BackendState.Video v : state.videos.values()) {
            timestamp = Math.max(timestamp, v.posttime);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("data", ranked(req, since));
        d.put("timestamp", timestamp);
        return d;
    }

    // ---- helpers ----

    /** maxvid, limit (default given) → d={data}: the matching videos, newest first, older than maxvid (when > 0). */
    static Map<String, Object> videoPage(BackendState state, ApiRequest req, int limit, Predicate<BackendState.Video> filter) {
        List<Object> data = new ArrayList<>();
        for (BackendState.Video v : BackendState.newestPage(state.videosNewestFirst(), v -> v.vid,
                req.intParam("maxvid", 0), req.intParam("limit", limit), filter)) {
            data.add(state.videoJson(v));
        }
        return BackendState.dataOf(data);
    }

    /** Videos posted after since: those with a tag the requester chose first, each part newest first. */
    private List<Object> ranked(ApiRequest req, int since) {
        List<String> chosen = new ArrayList<>();
        List<Integer> ids = state.chosenTags.get(state.owner(req));
        if (ids != null) {
            for (int id : ids) chosen.add(state.tags.get(id).tagname);
        }
        List<Object> liked = new ArrayList<>();
        List<Object> rest = new ArrayList<>();
        for (BackendState.Video v : state.videosNewestFirst()) {
            if (v.posttime > since) {
                boolean match = v.tags.stream().anyMatch(chosen::contains);
                (match ? liked : rest).add(state.videoJson(v));
            }
        }
        liked.addAll(rest);
        return liked;
    }

    /** A user as the app's UserInfo reads it, with counts and whether me follows it. */
    static Map<String, Object> userJson(BackendState state, BackendState.User u, BackendState.User me) {
        int videos = 0;
        for (BackendState.Video v : state.videos.values()) {
            if (v.post_uid == u.id) videos++;
        }
        int fans = 0;
        for (Set<Integer> f : state.follows.values()) {
            if (f.contains(u.id)) fans++;
        }
        Map<String, Object> m = state.userJson(u);
        m.put("video_num", videos);
        m.put("fans_num", fans);
        m.put("attention_num", state.following(u.id).size());
        m.put("is_attentioned", me != null && state.following(me.id).contains(u.id) ? 1 : 0);
        return m;
    }
}
