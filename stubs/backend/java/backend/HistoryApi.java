// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The logged-in user's play history and favourite videos: userCenter/playHistroyList|deletePlayHistroy|favoriteList, user/favorite. */
final class HistoryApi {
    private final BackendState state;

    HistoryApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("userCenter/playHistroyList", req -> page(req, state.history));
        routes.put("userCenter/deletePlayHistroy", this::deleteHistory);
        routes.put("userCenter/favoriteList", req -> page(req, state.favorites));
        routes.put("user/favorite", this::favorite);
    }

    /** maxid (0 = from the newest), limit → d={"data":[video + "id" (cursor) + "time"...]}, newest first. */
    private Object page(ApiRequest req, List<BackendState.VideoMark> marks) {
        int uid = state.requireUser(req).id;
        int maxid = req.intParam("maxid", 0);
        int limit = req.intParam("limit", 20);
        List<BackendState.VideoMark> newest = new ArrayList<>(marks);
        newest.sort(Comparator.comparingInt((BackendState.VideoMark m) -> m.id).reversed());
        List<Object> data = new ArrayList<>();
        BackendState.newestPage(newest, m -> m.id, maxid, limit, m -> m.uid == uid && state.videos.containsKey(m.vid))
                .forEach(m -> data.add(videoJson(m)));
        return BackendState.dataOf(data);
    }

    /** vid → removed from the history; vid 0 clears it. */
    private Object deleteHistory(ApiRequest req) {
        int uid = state.requireUser(req).id;
        int vid = req.intParam("vid", -1);
        if (vid < 0) {
            throw new ApiError("missing vid");
        }
        if (!state.history.removeIf(m -> m.uid == uid && (vid == 0 || m.vid == vid)) && vid != 0) {
            throw new ApiError("video " + vid + " is not in the play history");
        }
        return null;
    }

    /** vid, action (1 add, 2 remove) → the user's favourites changed. */
    private Object favorite(ApiRequest req) {
        int uid = state.requireUser(req).id;
        int vid = req.intParam("vid", 0);
        if (!state.videos.containsKey(vid)) {
            throw new ApiError("video not found");
        }
        switch (req.intParam("action", 0)) {
            case 1:
                if (state.isFavorite(uid, vid)) {
                    throw new ApiError("already a favourite");
                }
                state.favorites.add(BackendState.mark(state.favorites, uid, vid));
                return null;
            case 2:
                if (!state.favorites.removeIf(m -> m.uid == uid && m.vid == vid)) {
                    throw new ApiError("not a favourite");
                }
                return null;
            default:
                throw new ApiError("bad action");
        }
    }

    /** A video as VideoInfo reads it, with the mark's id and time. */
    private Map<String, Object> videoJson(BackendState.VideoMark m) {
        Map<String, Object> j = state.videoJson(state.videos.get(m.vid));
        j.put("id", m.id);
        j.put("time", m.time);
        j.put("is_favorited", state.isFavorite(m.uid, m.vid) ? 1 : 0);
        return j;
    }
}
