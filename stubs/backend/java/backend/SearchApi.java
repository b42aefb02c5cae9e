// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * search/index, search/user and search/video over the stored users (nickname, sign) and videos
 * (title, tags), matched without regard to case.
 */
final class SearchApi {
    /** search/index answers at most this many users and videos. */
    static final int INDEX_USERS = 3;
    static final int INDEX_VIDEOS = 5;

    private final BackendState state;

    SearchApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("search/index", this::index);
        routes.put("search/user", req -> page(req, users(req)));
        routes.put("search/video", req -> page(req, videos(req)));
    }

    /** q → d={users, videos}: the first matches of each. */
    private Object index(ApiRequest req) {
        List<Object> users = users(req);
        List<Object> videos = videos(req);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("users", new ArrayList<>(users.subList(0, Math.min(INDEX_USERS, users.size()))));
        d.put("videos", new ArrayList<>(videos.subList(0, Math.min(INDEX_VIDEOS, videos.size()))));
        return d;
    }

    /** page (1-based), pagesize → d={data, has_next_data}. */
    private Object page(ApiRequest req, List<Object> all) {
        int page = req.intParam("page", 1);
        int size = req.intParam("pagesize", 20);
        if (page < 1 || size < 1) {
            throw new ApiError("bad page: " + page + "/" + size);
        }
        return BackendState.numberedPage(req, all, size, true);
    }

    private List<Object> users(ApiRequest req) {
        String q = query(req);
        BackendState.User me = state.currentUser(req);
        List<Object> found = new ArrayList<>();
        for (BackendState.User u : state.users.values()) {
            if (contains(u.nickname, q) || contains(u.sign, q)) {
                found.add(ListApi.userJson(state, u, me));
            }
        }
        return found;
    }

    /** Videos whose title holds q or that carry q as a tag, newest first. */
    private List<Object> videos(ApiRequest req) {
        String q = query(req);
        List<Object> found = new ArrayList<>();
        for (BackendState.Video v : state.videosNewestFirst()) {
            boolean tagged = v.tags.stream().anyMatch(t -> t.equalsIgnoreCase(q));
            if (tagged || contains(v.title, q)) {
                found.add(state.videoJson(v));
            }
        }
        return found;
    }

    private static String query(ApiRequest req) {
        return req.require("q").toLowerCase(Locale.ROOT);
    }

    private static boolean contains(String text, String lowerQuery) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerQuery);
    }
}
