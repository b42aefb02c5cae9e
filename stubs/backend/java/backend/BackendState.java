// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Comparator;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.math.BigInteger;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Everything the stand-in knows, in memory: the records loaded from backend-seed.json plus what
 * requests add (SMS codes, sessions, chosen tags, uploaded files). Callers synchronize on it.
 */
public final class BackendState {
    static final String SEED_RESOURCE = "/backend-seed.json";

    // ---- records of the seed file (Gson field names = seed keys) ----

    public static final class User {
        public int id;
        public String phone;
        public String password;
        public String nickname;
        public String avatar;
        public int sex;
        public String sign;
        public int regtime;
        /** login_type (1 QQ, 2 WeChat, 3 Weibo) → the account id bound to this user. */
        public Map<Integer, String> accounts = new HashMap<>();

        /** bind_status bits: 1 phone, 2 QQ, 4 WeChat, 8 Weibo. */
        public int bindStatus() {
            int status = phone != null ? 1 : 0;
            for (int type : accounts.keySet()) status |= 1 << type;
            return status;
        }
    }

    public static final class Tag {
        public int tagid;
        public String tagname;
    }

    public static final class Topic {
        public int id;
        public String name;
        public String desc;
        public String cover_url;
    }

    public static final class Video {
        public int vid;
        public String title;
        public String poster;
        public int poster_width;
        public int poster_height;
        public String source_url;
        public int cate;
        public int type;
        public int posttime;
        public int duration;
        public int post_uid;
        public List<String> tags = new ArrayList<>();
        /** Publishing: the file's crc32 key, and whether it still waits for transcoding. */
        public String file_key;
        public boolean need_transcode;
        /** 0 taken down, 1 online, 2 transcoding, 3 transcoding failed; reason of a take-down. */
        public int status = 1;
        public String reason = "";
    }

    /** A comment on a video or post (dpid); a reply names the comment it answers (commid). */
    public static final class Comment {
        public int commid;
        public int dpid;
        public int uid;
        public String msg;
        public int time;
        /** The comment replied to, 0 for none. */
        public int reply_to;
        public Set<Integer> praises = new LinkedHashSet<>();
    }

    /** A report of a video (other/report) or of a comment (other/reportComm). */
    public static final class Report {
        public final String what;
        public final int id;
        public final String owner;
        public final String reason;

        Report(String what, int id, String owner, String reason) {
            this.what = what;
            this.id = id;
            this.owner = owner;
            this.reason = reason;
        }
    }

    /** A follow of the seed: uid follows touid. */
    private static final class Follow {
        int uid;
        int touid;
    }

    public static final class Post {
        public int id;
        public int uid;
        public String content;
        public int topic_id;
        public List<String> pics = new ArrayList<>();
        public int posttime;
        /** 1 video, 2 image, 3 text, 4 gif. */
        public int content_type;
        public List<String> tags = new ArrayList<>();
        /** The video or gif itself; an image post's is its first pic. */
        public String url;
        public String cover_url;
        public int width;
        public int height;
        public int duration;
        /** 0 waiting for review, 1 published, 2 refused by review. */
        public int status;
    }

    /** A post reported through report/report. */
    public static final class PostReport {
        public final int dpid;
        public final String owner;
        public final int type;

        PostReport(int dpid, String owner, int type) {
            this.dpid = dpid;
            this.owner = owner;
            this.type = type;
        }
    }

    public static final class App {
        public int version_code;
        public String update_desc;
        /** 1: the app downloads the APK, 2: it opens the download page in the browser. */
        public int type;
    }

    /** A user's wallet: balance and money records in fen, bank cards, real-name check, withdrawals. */
    public static final class Wallet {
        public int uid;
        public int money;
        public int withdraw_bankid;
        public List<BankCard> banks = new ArrayList<>();
        /** null until a real-name check is submitted. */
        public Realname realname;
        /** Income (type > 0) and expense (type < 0) records. */
        public List<MoneyRecord> records = new ArrayList<>();
        public List<Withdrawal> withdrawals = new ArrayList<>();
    }

    public static final class BankCard {
        public int id;
        public String bank_name;
        public String bank_account;
        public String bank_owner_name;
    }

    /** status: 0 pending review, 1 passed, -1 failed (fail_msg says why). */
    public static final class Realname {
        public int status;
        public String fail_msg = "";
        public String realname;
        public String idcard_num;
        public String idcard_front_pic;
        public String idcard_back_pic;
        public String idcard_by_handed_pic;
    }

    public static final class MoneyRecord {
        public int id;
        public int type;
        public String type_str;
        public int money;
        public long time;
    }

    /** status: 0 pending review, 1 paid out, -1 failed (the money went back to the balance). */
    public static final class Withdrawal {
        public int id;
        public int bankid;
        public String bank_name;
        public long time;
        public int money;
        public int status;
        public String fail_msg = "";
    }

    /** money_limit: the smallest withdrawal in fen; bank_bins: card number prefixes → bank name. */
    public static final class WalletRules {
        public int money_limit;
        public List<BankBin> bank_bins = new ArrayList<>();
    }

    public static final class BankBin {
        public String prefix;
        public String name;
    }

    public static final class Gift {
        public int id;
        public String name;
        public String pic;
        public int need_integral;
        public int is_need_addr;
    }

    /** A daily task: do it num times (type 2..7) to earn integral points once a day. */
    public static final class PointTask {
        public int type;
        public int num;
        public int integral;
    }

    public static final class IntegralRules {
        public int sign_integral;
        public List<PointTask> tasks = new ArrayList<>();
    }

    /** A user's points; day is the date that sign_day, earned and progress belong to. */
    public static final class Points {
        public int uid;
        public int total;
        public String day = "";
        public boolean signed;
        public int earned;
        /** task type → times done on day. */
        public Map<Integer, Integer> progress = new HashMap<>();
    }

    public static final class Exchange {
        public int uid;
        public int gid;
        public String gift;
        public String name;
        public String phone;
        public String addr;
        public long time;
    }

    /** A video in a user's favourites or play history; id is the list's paging cursor, time when it was added. */
    public static final class VideoMark {
        public int id;
        public int uid;
        public int vid;
        public int time;
    }

    /** One day of a user's ad income: money in hundredths of a yuan, playtime = plays that day. */
    public static final class Income {
        public int id;
        public int uid;
        /** In the seed: days before today; daytime is that day's first second. */
        public int days_ago;
        public int daytime;
        public int playtime;
        public int money;
    }

    /** A code sent by sms/send, found again by its vc_key. */
    public static final class SmsCode {
        public final String phone;
        public final String code;
        public final String type;
        public final String vcKey;

        SmsCode(String phone, String code, String type, String vcKey) {
            this.phone = phone;
            this.code = code;
            this.type = type;
            this.vcKey = vcKey;
        }
    }

    private static final class Seed {
        App app;
        List<User> users;
        List<Tag> tags;
        List<Topic> topics;
        List<Video> videos;
        List<Post> posts;
        List<Follow> follows;
        List<VideoMark> favorites;
        List<VideoMark> history;
        List<Income> incomes;
        List<Comment> comments;
        JsonObject config;
        WalletRules wallet_rules;
        List<Wallet> wallets;
        IntegralRules integral_rules;
        List<Gift> gifts;
        List<Points> points;
        List<Exchange> exchanges;
    }

    // ---- state ----

    final String baseUrl;
    public final App app;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Tag> tags = new LinkedHashMap<>();
    public final Map<Integer, Topic> topics = new LinkedHashMap<>();
    public final Map<Integer, Video> videos = new LinkedHashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    /** The seed's "config" part of cfg.txt (nav, cates, share_urls, ...), without function_urls. */
    final JsonObject config;
    public final WalletRules walletRules;
    /** uid → wallet; made on first use. */
    public final Map<Integer, Wallet> wallets = new HashMap<>();
    public final IntegralRules integralRules;
    public final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    /** uid → points; made on first use. */
    public final Map<Integer, Points> points = new HashMap<>();
    /** Oldest first. */
    public final List<Exchange> exchanges = new ArrayList<>();

    /** session key → user id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** vc_key → code sent. */
    public final Map<String, SmsCode> smsByKey = new HashMap<>();
    /** phone → last code sent to it. */
    public final Map<String, String> lastSmsCode = new HashMap<>();
    /** cekey (handed out by sms/check) → the phone it proves. */
    public final Map<String, String> checkedPhones = new HashMap<>();
    /** "user:<id>" or "device:<crc32 of mac>" → tag ids chosen through other/setTags. */
    public final Map<String, List<Integer>> chosenTags = new HashMap<>();
    /** post id → ids of the users who praised it. */
    public final Map<Integer, Set<Integer>> postPraises = new HashMap<>();
    /** user id → ids of the posts the user collected, oldest first. */
    public final Map<Integer, List<Integer>> postCollections = new HashMap<>();
    /** post id → ids of the users who shared it. */
    public final Map<Integer, List<Integer>> postShares = new HashMap<>();
    public final List<PostReport> postReports = new ArrayList<>();
    /** user id → ids of the users it follows, in the order followed. */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** Favourite videos (user/favorite), oldest first. */
    public final List<VideoMark> favorites = new ArrayList<>();
    /** Videos played (newest last); userCenter/playHistroyList lists them. */
    public final List<VideoMark> history = new ArrayList<>();
    /** Ad income per user and day, oldest first. */
    public final List<Income> incomes = new ArrayList<>();
    /** Feedback sent through other/feedback, each as its parameters plus "uid". */
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** Links parsed by app/parseUrl, by URL. */
    public final Map<String, Video> parsedLinks = new HashMap<>();
    /** Comments by id, in the order written. */
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    /** vid → times played (video/recordPlaytime). */
    public final Map<Integer, Integer> videoPlays = new HashMap<>();
    /** vid → owner ("user:<id>" or "device:<id>") → 1 up or 2 down (video/upDown). */
    public final Map<Integer, Map<String, Integer>> videoVotes = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    /** Uploaded files by name, served at /files/<name>. */
    public final Map<String, byte[]> files = new HashMap<>();

    private final SecureRandom random = new SecureRandom();

    private BackendState(String baseUrl, Seed seed) {
        this.baseUrl = baseUrl;
        this.app = seed.app;
        for (User u : seed.users) users.put(u.id, u);
        for (Tag t : seed.tags) tags.put(t.tagid, t);
        for (Topic t : seed.topics) topics.put(t.id, t);
        for (Video v : seed.videos) videos.put(v.vid, v);
        for (Post p : seed.posts) posts.put(p.id, p);
        for (Follow f : seed.follows) following(f.uid).add(f.touid);
        favorites.addAll(seed.favorites);
        history.addAll(seed.history);
        long today = dayStart(LocalDate.now());
        for (Income i : seed.incomes) {
            i.daytime = (int) (today - i.days_ago * 86400L);
            incomes.add(i);
        }
        for (Comment c : seed.comments) comments.put(c.commid, c);
        this.config = seed.config;
        this.walletRules = seed.wallet_rules;
        for (Wallet w : seed.wallets) wallets.put(w.uid, w);
        this.integralRules = seed.integral_rules;
        for (Gift g : seed.gifts) gifts.put(g.id, g);
        for (Points p : seed.points) points.put(p.uid, p);
        exchanges.addAll(seed.exchanges);
    }

    /** The epoch second the day starts at, in this machine's time zone. */
    static long dayStart(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Loads backend-seed.json from the class path, with "{base}" replaced by baseUrl. */
    static BackendState load(String baseUrl) throws IOException {
        try (InputStream in = BackendState.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in == null) {
                throw new IOException(SEED_RESOURCE + " is not on the class path");
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Seed seed = new Gson().fromJson(text.replace("{base}", baseUrl), Seed.class);
            return new BackendState(baseUrl, seed);
        }
    }

    // ---- users ----

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    public User userByAccount(int type, String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.accounts.get(type))) return u;
        }
        return null;
    }

    /** Adds a user with the next free id and a placeholder avatar. */
    public User newUser(String nickname) {
        User u = new User();
        for (int id : users.keySet()) u.id = Math.max(u.id, id);
        u.id++;
        u.nickname = nickname;
        u.avatar = baseUrl + "/img/avatar-" + u.id + ".png";
        u.sign = "";
        u.regtime = (int) (System.currentTimeMillis() / 1000);
        users.put(u.id, u);
        return u;
    }

    /** A user as the app's UserInfo reads it. */
    public Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.id);
        m.put("id", u.id);
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        m.put("sex", u.sex);
        m.put("sign", u.sign);
        m.put("regtime", u.regtime);
        m.put("bind_status", u.bindStatus());
        return m;
    }

    // ---- sessions ----

    /** The logged-in user of the request's session key, or null. */
    public User currentUser(ApiRequest req) {
        String key = req.sessionKey();
        Integer uid = key == null ? null : sessions.get(key);
        return uid == null ? null : users.get(uid);
    }

    /** The logged-in user of the request's session; a failure when it has none. */
    public User requireUser(ApiRequest req) {
        return requireUser(req, 0, "please log in first");
    }

    /** The same, failing with this code and message (user/* answers s=-1 "please log in"). */
    User requireUser(ApiRequest req, int code, String message) {
        User user = currentUser(req);
        if (user == null) {
            throw new ApiError(code, message);
        }
        return user;
    }

    /** Starts a session for the user and returns its new session key. */
    public String openSession(int uid) {
        String key = randomKey();
        sessions.put(key, uid);
        return key;
    }

    /** Who the request speaks for: "user:<id>" when logged in, else "device:<crc32 of mac>". */
    String owner(ApiRequest req) {
        User user = currentUser(req);
        return user != null ? "user:" + user.id : "device:" + req.deviceId();
    }

    // ---- follows and videos ----

    /** The ids the user follows (a live set, made empty on first use). */
    public Set<Integer> following(int uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** All stored videos, newest (highest vid) first. */
    List<Video> videosNewestFirst() {
        List<Video> all = new ArrayList<>(videos.values());
        all.sort(Comparator.comparingInt((Video v) -> v.vid).reversed());
        return all;
    }

    // ---- paging ----

    /** The items of a newest-first list that pass the filter and have an id below maxid (maxid <= 0: from the newest), at most limit. */
    static <T> List<T> newestPage(List<T> newestFirst, ToIntFunction<T> id, int maxid, int limit, Predicate<? super T> filter) {
        List<T> page = new ArrayList<>();
        for (T t : newestFirst) {
            if (page.size() < limit && (maxid <= 0 || id.applyAsInt(t) < maxid) && filter.test(t)) {
                page.add(t);
            }
        }
        return page;
    }

    /** d={"data"=page "page" (1-based, default 1) of all, size a page} plus "has_next_data" (0|1) when hasNext; a failure below page 1. */
    static Map<String, Object> numberedPage(ApiRequest req, List<?> all, int size, boolean hasNext) {
        int page = req.intParam("page", 1);
        if (page < 1) {
            throw new ApiError("bad page: " + page);
        }
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        Map<String, Object> d = dataOf(new ArrayList<>(all.subList(from, to)));
        if (hasNext) {
            d.put("has_next_data", to < all.size() ? 1 : 0);
        }
        return d;
    }

    static Map<String, Object> dataOf(List<?> data) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("data", data);
        return d;
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app signs with. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A video as the app's VideoInfo reads it, with its poster's name and avatar. */
    public Map<String, Object> videoJson(Video v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vid", v.vid);
        m.put("title", v.title);
        m.put("poster", v.poster);
        m.put("poster_width", v.poster_width);
        m.put("poster_height", v.poster_height);
        m.put("source_url", v.source_url);
        m.put("cate", v.cate);
        m.put("type", v.type);
        m.put("posttime", v.posttime);
        m.put("duration", v.duration);
        m.put("tag_str", String.join(" ", v.tags));
        m.put("post_uid", v.post_uid);
        m.put("all_playtime", videoPlays.getOrDefault(v.vid, 0));
        Map<String, Integer> votes = videoVotes.getOrDefault(v.vid, new HashMap<>());
        m.put("up", java.util.Collections.frequency(votes.values(), 1));
        m.put("down", java.util.Collections.frequency(votes.values(), 2));
        User u = users.get(v.post_uid);
        if (u != null) {
            m.put("post_nickname", u.nickname);
            m.put("post_avatar", u.avatar);
        }
        return m;
    }

    /** Adds vid to the user's play history (a video played again moves to the top); for the playing side. */
    public void addHistory(int uid, int vid) {
        history.removeIf(m -> m.uid == uid && m.vid == vid);
        history.add(mark(history, uid, vid));
    }

    /** Whether vid is among the user's favourites. */
    public boolean isFavorite(int uid, int vid) {
        return favorites.stream().anyMatch(m -> m.uid == uid && m.vid == vid);
    }

    /** A new mark for uid/vid, now, with the next id of the list. */
    static VideoMark mark(List<VideoMark> list, int uid, int vid) {
        VideoMark m = new VideoMark();
        m.id = list.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        m.uid = uid;
        m.vid = vid;
        m.time = (int) (System.currentTimeMillis() / 1000);
        return m;
    }

    // ---- random values ----

    /** A random 32-hex-digit key (vc_key, cekey, session key). */
    public String randomKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    /** A random numeric code of 4 to 6 digits. */
    public String randomCode() {
        int digits = 4 + random.nextInt(3);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- cfg.txt and up.txt ----

    /** The dynamic config served as cfg.txt, computed from the seed's config, tags and this server's URLs. */
    JsonObject configJson() {
        JsonObject cfg = config.deepCopy();

        JsonObject functionUrls = new JsonObject();
        functionUrls.add("core", stringArray(baseUrl + "/api.php"));
        functionUrls.add("parse", stringArray(baseUrl + "/parse.php"));
        cfg.add("function_urls", functionUrls);

        // Each cate names its tags by id in the seed ("tag_ids"); the app reads them as "tags".
        if (cfg.has("cates")) {
            for (JsonElement e : cfg.getAsJsonArray("cates")) {
                JsonObject cate = e.getAsJsonObject();
                JsonArray tagList = new JsonArray();
                JsonElement ids = cate.remove("tag_ids");
                if (ids != null) {
                    for (JsonElement id : ids.getAsJsonArray()) {
                        Tag tag = tags.get(id.getAsInt());
                        if (tag != null) {
                            tagList.add(new Gson().toJsonTree(tag));
                        }
                    }
                }
                cate.add("tags", tagList);
            }
        }
        return cfg;
    }

    /** The update info served as up.txt. */
    JsonObject updateJson() {
        JsonObject android = new JsonObject();
        android.addProperty("version", app.version_code);
        android.addProperty("type", app.type);
        android.addProperty("desc", app.update_desc);
        android.addProperty("surl", baseUrl + "/files/app.apk");
        android.addProperty("rurl", baseUrl + "/");
        JsonObject up = new JsonObject();
        up.add("android", android);
        return up;
    }

    private static JsonArray stringArray(String... values) {
        JsonArray array = new JsonArray();
        for (String v : values) array.add(v);
        return array;
    }
}
