// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Posts ("diupin"): diupin/* (the tag and topic pages, sending, deleting, praise, collections,
 * shares, review), report/report and info/* (a user's page: posts, shares and the posts commented on;
 * the logged-in user's own posts by review state). Feeds hold published posts, newest
 * first; a sent post waits for review (diupin/getCheck, diupin/check) before it shows.
 */
final class DiupinApi {
    static final int PAGE_SIZE = 10;

    private final BackendState state;

    DiupinApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("diupin/found", this::found);
        routes.put("diupin/getTopicDetail", this::topicDetail);
        routes.put("diupin/getCollection", this::collected);
        routes.put("diupin/searchTag", this::searchTag);
        routes.put("diupin/add", this::add);
        routes.put("diupin/rmMyDP", this::remove);
        routes.put("diupin/praise", this::praise);
        routes.put("diupin/collection", this::collection);
        routes.put("diupin/addShare", this::addShare);
        routes.put("diupin/getCheck", this::getCheck);
        routes.put("diupin/check", this::check);
        routes.put("report/report", this::report);
        routes.put("info/get", this::userInfo);
        routes.put("info/notelist", req -> userList(req, p -> p.uid == req.intParam("uid", 0)));
        routes.put("info/sharelist", req -> userList(req, p -> sharers(p.id).contains(req.intParam("uid", 0))));
        routes.put("info/commentlist", req -> userList(req, p -> commented(p.id, req.intParam("uid", 0))));
        routes.put("info/getMyDP", this::myPosts);
    }

    // ---- feeds ----

    /** tag, page → d={"data":[post...]}: published posts carrying the tag. */
    private Object found(ApiRequest req) {
        String tag = req.require("tag");
        return page(req, published(p -> p.tags.contains(tag)));
    }

    /** topicid, page → d={"data":[post...]}: published posts of the topic. */
    private Object topicDetail(ApiRequest req) {
        int topicId = req.intParam("topicid", 0);
        if (!state.topics.containsKey(topicId)) {
            throw new ApiError("topic not found");
        }
        return page(req, published(p -> p.topic_id == topicId));
    }

    /** page → d={"data":[post...]}: the logged-in user's collected posts, last collected first. */
    private Object collected(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        List<BackendState.Post> posts = new ArrayList<>();
        for (int id : state.postCollections.getOrDefault(user.id, Collections.emptyList())) {
            BackendState.Post p = state.posts.get(id);
            if (p != null) {
                posts.add(0, p);
            }
        }
        return page(req, posts);
    }

    /** uid, pagesize, maxid (0 = from the newest) → d={"data":[post...]}: the user's published posts that match. */
    private Object userList(ApiRequest req, Predicate<BackendState.Post> filter) {
        if (!state.users.containsKey(req.intParam("uid", 0))) {
            throw new ApiError("user not found");
        }
        return olderPage(req, published(filter), state.currentUser(req));
    }

    /**
     * type (1 published, 2 waiting for review, 3 refused), maxid, pagesize → d={"data":[post...]}:
     * the logged-in user's own posts in that state, newest first.
     */
    private Object myPosts(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        int type = req.intParam("type", 0);
        if (type < 1 || type > 3) {
            throw new ApiError("bad type: " + type);
        }
        int status = type == 1 ? 1 : type == 2 ? 0 : 2;
        return olderPage(req, posts(p -> p.uid == user.id && p.status == status), user);
    }

    /** Published posts matching the filter, newest first. */
    private List<BackendState.Post> published(Predicate<BackendState.Post> filter) {
        return posts(p -> p.status == 1 && filter.test(p));
    }

    /** Posts matching the filter, newest first. */
    private List<BackendState.Post> posts(Predicate<BackendState.Post> filter) {
        List<BackendState.Post> posts = new ArrayList<>();
        for (BackendState.Post p : state.posts.values()) {
            if (filter.test(p)) {
                posts.add(p);
            }
        }
        posts.sort(Comparator.comparingInt((BackendState.Post p) -> p.id).reversed());
        return posts;
    }

    /** page (1-based, 10 a page) of the posts → d={"data":[post...]}. */
    private Object page(ApiRequest req, List<BackendState.Post> posts) {
        return BackendState.numberedPage(req, json(posts, state.currentUser(req)), PAGE_SIZE, false);
    }

    /** maxid (0 = from the newest), pagesize of the posts (newest first) → d={"data":[post...]}. */
    private Object olderPage(ApiRequest req, List<BackendState.Post> posts, BackendState.User viewer) {
        int maxId = req.intParam("maxid", 0);
        int size = req.intParam("pagesize", PAGE_SIZE);
        return BackendState.dataOf(json(BackendState.newestPage(posts, p -> p.id, maxId, size, p -> true), viewer));
    }

    private List<Object> json(List<BackendState.Post> posts, BackendState.User viewer) {
        List<Object> data = new ArrayList<>();
        for (BackendState.Post p : posts) {
            data.add(postJson(p, viewer));
        }
        return data;
    }

    /** tag → d={"data":[{"name"}...]}: known tags (seeded or used by posts) containing the text. */
    private Object searchTag(ApiRequest req) {
        String text = req.require("tag").toLowerCase(Locale.ROOT);
        Set<String> names = new LinkedHashSet<>();
        for (BackendState.Tag t : state.tags.values()) {
            names.add(t.tagname);
        }
        for (BackendState.Post p : state.posts.values()) {
            names.addAll(p.tags);
        }
        List<Object> data = new ArrayList<>();
        for (String name : names) {
            if (name.toLowerCase(Locale.ROOT).contains(text)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", name);
                data.add(m);
            }
        }
        return BackendState.dataOf(data);
    }

    // ---- sending, deleting and acting on one post ----

    /**
     * content_type, desc, tag (comma-joined), url (video, image, gif), cover_url, width, height,
     * duration, topic_id → d={"id"}: a new post, waiting for review.
     */
    private Object add(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        BackendState.Post p = new BackendState.Post();
        p.content_type = req.intParam("content_type", 0);
        if (p.content_type < 1 || p.content_type > 4) {
            throw new ApiError("bad content_type: " + p.content_type);
        }
        p.content = req.require("desc");
        for (String tag : req.require("tag").split(",")) {
            if (!tag.trim().isEmpty() && !p.tags.contains(tag.trim())) {
                p.tags.add(tag.trim());
            }
        }
        if (p.tags.size() > 5) {
            throw new ApiError("at most 5 tags");
        }
        if (p.content_type != 3) {
            p.url = req.require("url");
            p.cover_url = p.content_type == 1 ? req.require("cover_url") : p.url;
            if (p.content_type != 1) {
                p.pics.add(p.url);
            }
        }
        p.width = req.intParam("width", 0);
        p.height = req.intParam("height", 0);
        p.duration = req.intParam("duration", 0);
        p.topic_id = req.intParam("topic_id", 0);
        if (p.topic_id != 0 && !state.topics.containsKey(p.topic_id)) {
            throw new ApiError("topic not found");
        }
        p.uid = user.id;
        p.posttime = (int) (System.currentTimeMillis() / 1000);
        p.id = state.posts.isEmpty() ? 1 : Collections.max(state.posts.keySet()) + 1;
        state.posts.put(p.id, p);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", p.id);
        return d;
    }

    /** dpid → the logged-in user's own post is deleted. */
    private Object remove(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        BackendState.Post p = requirePost(req);
        if (p.uid != user.id) {
            throw new ApiError("you can only delete your own posts");
        }
        state.posts.remove(p.id);
        state.postPraises.remove(p.id);
        state.postShares.remove(p.id);
        for (List<Integer> ids : state.postCollections.values()) {
            ids.remove(Integer.valueOf(p.id));
        }
        return null;
    }

    /** dpid → praised once by the logged-in user. */
    private Object praise(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        BackendState.Post p = requirePost(req);
        if (!state.postPraises.computeIfAbsent(p.id, k -> new HashSet<>()).add(user.id)) {
            throw new ApiError("you have already praised this post");
        }
        return null;
    }

    /** dpid → collected by the logged-in user, or no longer collected if it was. */
    private Object collection(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        BackendState.Post p = requirePost(req);
        List<Integer> ids = state.postCollections.computeIfAbsent(user.id, k -> new ArrayList<>());
        if (!ids.remove(Integer.valueOf(p.id))) {
            ids.add(p.id);
        }
        return null;
    }

    /** dpid → one more share of the post by the logged-in user. */
    private Object addShare(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        state.postShares.computeIfAbsent(requirePost(req).id, k -> new ArrayList<>()).add(user.id);
        return null;
    }

    /** dpid, type (1-based reason) → the report is kept; each reporter reports a post once. */
    private Object report(ApiRequest req) {
        BackendState.Post p = requirePost(req);
        int type = req.intParam("type", 0);
        if (type < 1) {
            throw new ApiError("bad report type: " + type);
        }
        String owner = state.owner(req);
        for (BackendState.PostReport r : state.postReports) {
            if (r.dpid == p.id && r.owner.equals(owner)) {
                throw new ApiError("you have already reported this post");
            }
        }
        state.postReports.add(new BackendState.PostReport(p.id, owner, type));
        return null;
    }

    // ---- review ----

    /**
     * type (0 all, else a content_type), id (the last post reviewed) → d=the next post waiting
     * for review after id that is not the reviewer's own, or no d when none is left.
     */
    private Object getCheck(ApiRequest req) {
        int type = req.intParam("type", 0);
        int after = req.intParam("id", 0);
        BackendState.User viewer = state.currentUser(req);
        BackendState.Post next = null;
        for (BackendState.Post p : state.posts.values()) {
            if (p.status == 0 && p.id > after && (type == 0 || p.content_type == type)
                    && (viewer == null || p.uid != viewer.id) && (next == null || p.id < next.id)) {
                next = p;
            }
        }
        return next == null ? null : postJson(next, viewer);
    }

    /** check (1 good, 2 bad), dpid → a post waiting for review is published or refused. */
    private Object check(ApiRequest req) {
        int check = req.intParam("check", 0);
        if (check != 1 && check != 2) {
            throw new ApiError("bad check: " + check);
        }
        BackendState.Post p = requirePost(req);
        if (p.status != 0) {
            throw new ApiError("this post has already been reviewed");
        }
        BackendState.User viewer = state.currentUser(req);
        if (viewer != null && viewer.id == p.uid) {
            throw new ApiError("you cannot review your own post");
        }
        p.status = check;
        return null;
    }

    // ---- a user's page ----

    /** uid, fields → d=the user with the counts of published posts, shares and comments. */
    private Object userInfo(ApiRequest req) {
        BackendState.User u = state.users.get(req.intParam("uid", 0));
        if (u == null) {
            throw new ApiError("user not found");
        }
        Map<String, Object> num = new LinkedHashMap<>();
        num.put("add_num", published(p -> p.uid == u.id).size());
        num.put("share_num", published(p -> sharers(p.id).contains(u.id)).size());
        num.put("comment_num", published(p -> commented(p.id, u.id)).size());
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("id", u.id);
        all.put("nickname", u.nickname);
        all.put("phone", u.phone);
        all.put("avatar", u.avatar);
        all.put("sex", u.sex);
        all.put("sign", u.sign);
        all.put("regtime", u.regtime);
        all.put("diupin_num", num);
        String fields = req.param("fields");
        if (fields == null || fields.trim().isEmpty()) {
            return all;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (String f : fields.split(",")) {
            if (all.containsKey(f.trim())) {
                d.put(f.trim(), all.get(f.trim()));
            }
        }
        return d;
    }

    // ---- helpers ----

    private List<Integer> sharers(int postId) {
        return state.postShares.getOrDefault(postId, Collections.emptyList());
    }

    /** Whether the user commented on the post. */
    private boolean commented(int postId, int uid) {
        return state.comments.values().stream().anyMatch(c -> c.dpid == postId && c.uid == uid);
    }

    private BackendState.Post requirePost(ApiRequest req) {
        BackendState.Post p = state.posts.get(req.intParam("dpid", 0));
        if (p == null) {
            throw new ApiError("post not found");
        }
        return p;
    }

    /** A post as DiuPinInfo reads it, with is_praise and is_collection for the viewer (null = logged out). */
    Map<String, Object> postJson(BackendState.Post p, BackendState.User viewer) {
        BackendState.User author = state.users.get(p.uid);
        BackendState.Topic topic = state.topics.get(p.topic_id);
        Set<Integer> praisers = state.postPraises.getOrDefault(p.id, Collections.emptySet());
        String url = p.url != null ? p.url : p.pics.isEmpty() ? null : p.pics.get(0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("uid", p.uid);
        m.put("nickname", author == null ? "" : author.nickname);
        m.put("avatar", author == null ? "" : author.avatar);
        m.put("time", p.posttime);
        m.put("content_type", p.content_type);
        m.put("description", p.content);
        m.put("tag", String.join(" ", p.tags));
        m.put("topic_id", topic == null ? 0 : topic.id);
        m.put("topic_name", topic == null ? "" : topic.name);
        m.put("url", url);
        m.put("cover_url", p.cover_url != null ? p.cover_url : url);
        m.put("cover_width", p.width);
        m.put("cover_height", p.height);
        m.put("duration", p.duration);
        m.put("share_num", sharers(p.id).size());
        m.put("comment_num", state.comments.values().stream().filter(c -> c.dpid == p.id).count());
        m.put("praise_num", praisers.size());
        m.put("is_praise", viewer != null && praisers.contains(viewer.id) ? 1 : 0);
        m.put("is_collection", viewer != null
                && state.postCollections.getOrDefault(viewer.id, Collections.emptyList()).contains(p.id) ? 1 : 0);
        return m;
    }
}
