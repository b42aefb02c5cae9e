// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * integral/*: the logged-in user's points, the daily sign-in, the daily tasks and gift exchanges.
 * An exchange takes the gift's price off the points.
 */
final class IntegralApi {
    /** How many exchanges the ticker gets, newest first. */
    static final int TICKER_SIZE = 10;
    /** integral/integralCallBack's key is md5(uid + this salt). */
    static final String SHARE_SALT = "YOUR_SHARE_SALT";

    private final BackendState state;

    IntegralApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("integral/index", this::index);
        routes.put("integral/signIn", this::signIn);
        routes.put("integral/exchange", this::exchange);
        routes.put("integral/integralCallBack", this::callBack);
    }

    /** The points of a user, with the day's counters reset when the day has changed. */
    private BackendState.Points points(int uid) {
        BackendState.Points p = state.points.get(uid);
        if (p == null) {
            p = new BackendState.Points();
            p.uid = uid;
            state.points.put(uid, p);
        }
        String today = LocalDate.now().toString();
        if (!today.equals(p.day)) {
            p.day = today;
            p.signed = false;
            p.earned = 0;
            p.progress.clear();
        }
        return p;
    }

    private BackendState.Points points(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        return points(user.id);
    }

    /** flag 1: everything; flag 2: the same without the gift list. */
    private Object index(ApiRequest req) {
        BackendState.Points p = points(req);
        int below = 0;
        for (BackendState.User u : state.users.values()) {
            if (u.id != p.uid && points(u.id).earned < p.earned) {
                below++;
            }
        }
        int others = state.users.size() - 1;
        Map<String, Object> surpass = new LinkedHashMap<>();
        surpass.put("integral", p.earned);
        surpass.put("surpass", others <= 0 ? 100 : below * 100 / others);

        List<Object> exchange = new ArrayList<>();
        for (int i = state.exchanges.size() - 1; i >= 0 && exchange.size() < TICKER_SIZE; i--) {
            BackendState.Exchange e = state.exchanges.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", e.name);
            m.put("gift", e.gift);
            exchange.add(m);
        }

        List<Object> tasks = new ArrayList<>();
        for (BackendState.PointTask t : state.integralRules.tasks) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", t.type);
            m.put("num", t.num);
            m.put("integral", t.integral);
            m.put("lighten", p.progress.getOrDefault(t.type, 0) >= t.num ? 1 : 0);
            tasks.add(m);
        }

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("totalIntegral", p.total);
        d.put("is_sign", p.signed ? 1 : 0);
        d.put("surpass", surpass);
        d.put("exchange", exchange);
        d.put("todayTask", tasks);
        if (req.intParam("flag", 1) == 1) {
            d.put("gift", new ArrayList<>(state.gifts.values()));
        }
        return d;
    }

    /** Once a day → d={integral}: the points it gave. */
    private Object signIn(ApiRequest req) {
        BackendState.Points p = points(req);
        if (p.signed) {
            throw new ApiError("already signed in today");
        }
        p.signed = true;
        earn(p, state.integralRules.sign_integral);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("integral", state.integralRules.sign_integral);
        return d;
    }

    private static void earn(BackendState.Points p, int integral) {
        p.total += integral;
        p.earned += integral;
    }

    /** gid, name, phone, addr (when the gift needs one) → the gift's price comes off the points. */
    private Object exchange(ApiRequest req) {
        BackendState.Points p = points(req);
        BackendState.Gift gift = state.gifts.get(req.intParam("gid", 0));
        if (gift == null) {
            throw new ApiError("no such gift");
        }
        BackendState.Exchange e = new BackendState.Exchange();
        e.name = req.require("name");
        e.phone = req.require("phone");
        e.addr = gift.is_need_addr == 1 ? req.require("addr") : req.param("addr");
        if (p.total < gift.need_integral) {
            throw new ApiError("not enough points");
        }
        p.total -= gift.need_integral;
        e.uid = p.uid;
        e.gid = gift.id;
        e.gift = gift.name;
        e.time = System.currentTimeMillis() / 1000;
        state.exchanges.add(e);
        return null;
    }

    /**
     * key=md5(uid + share salt), type: one more of a task done today (type 1, a video watched to
     * the end, counts for the watch task 2). Reaching the task's count gives its points once.
     */
    private Object callBack(ApiRequest req) {
        BackendState.Points p = points(req);
        if (!BackendState.md5(p.uid + SHARE_SALT).equals(req.require("key"))) {
            throw new ApiError("bad key");
        }
        int type = req.intParam("type", 0);
        if (type == 1) {
            type = 2;
        }
        for (BackendState.PointTask t : state.integralRules.tasks) {
            if (t.type == type) {
                int done = p.progress.getOrDefault(type, 0) + 1;
                p.progress.put(type, done);
                if (done == t.num) {
                    earn(p, t.integral);
                }
                return null;
            }
        }
        throw new ApiError("no such task");
    }
}
