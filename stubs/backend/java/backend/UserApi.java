// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * user/*: accounts. Register and log in with a phone and password (or a QQ, WeChat or Weibo
 * account id), sessions, lost and changed passwords, binding accounts and changing the phone.
 */
final class UserApi {
    /** login_type / bind_type / cancelBind type: 0 phone, 1 QQ, 2 WeChat, 3 Weibo. */
    static final String[] PLATFORMS = {"phone", "qq", "weixin", "sina"};

    private final BackendState state;
    /** next_key of forgetPass1 → user id; of updatePhone1 → "uid:new phone". */
    private final Map<String, Integer> resetKeys = new LinkedHashMap<>();
    private final Map<String, String> phoneKeys = new LinkedHashMap<>();

    UserApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("user/reg", this::reg);
        routes.put("user/login", this::login);
        routes.put("user/logout", this::logout);
        routes.put("user/forgetPass1", this::forgetPass1);
        routes.put("user/forgetPass2", this::forgetPass2);
        routes.put("user/updatePass", this::updatePass);
        routes.put("user/bind", this::bind);
        routes.put("user/cancelBind", this::cancelBind);
        routes.put("user/updatePhone1", this::updatePhone1);
        routes.put("user/updatePhone2", this::updatePhone2);
    }

    /** vc_key, phone, password, verify_code → d=the new user with its session key. */
    private Object reg(ApiRequest req) {
        String phone = req.require("phone");
        String password = req.require("password");
        useCode(req.require("vc_key"), phone, req.require("verify_code"));
        if (state.userByPhone(phone) != null) {
            throw new ApiError("this phone number is already registered");
        }
        BackendState.User user = state.newUser("user" + phone.substring(phone.length() - 4));
        user.phone = phone;
        user.password = password;
        return sessionJson(user, 1);
    }

    /** p1, p2, login_type: phone and password (0), or account id and token (1-3) → d=user with its session key. */
    private Object login(ApiRequest req) {
        int type = req.intParam("login_type", 0);
        String p1 = req.require("p1");
        String p2 = req.require("p2");
        if (type == 0) {
            BackendState.User user = state.userByPhone(p1);
            if (user == null || !p2.equals(user.password)) {
                throw new ApiError("wrong phone number or password");
            }
            return sessionJson(user, 0);
        }
        platform(type);
        BackendState.User user = state.userByAccount(type, p1);
        int isNew = 0;
        if (user == null) {
            user = state.newUser(PLATFORMS[type] + " user " + (state.users.size() + 1));
            user.accounts.put(type, p1);
            isNew = 1;
        }
        return sessionJson(user, isNew);
    }

    /** Ends the request's session. */
    private Object logout(ApiRequest req) {
        String key = req.sessionKey();
        if (key != null) {
            state.sessions.remove(key);
        }
        return null;
    }

    /** phone, verify_code, vc_key → d={"next_key"} for forgetPass2. */
    private Object forgetPass1(ApiRequest req) {
        String phone = req.require("phone");
        BackendState.User user = state.userByPhone(phone);
        if (user == null) {
            throw new ApiError("this phone number is not registered");
        }
        useCode(req.require("vc_key"), phone, req.require("verify_code"));
        String nextKey = state.randomKey();
        resetKeys.put(nextKey, user.id);
        return Map.of("next_key", nextKey);
    }

    /** next_key, newpass → the password is replaced. */
    private Object forgetPass2(ApiRequest req) {
        Integer uid = resetKeys.remove(req.require("next_key"));
        if (uid == null) {
            throw new ApiError("the reset has expired, please start again");
        }
        state.users.get(uid).password = req.require("newpass");
        return null;
    }

    /** old_pass, new_pass (logged in). */
    private Object updatePass(ApiRequest req) {
        BackendState.User user = loggedIn(req);
        if (!req.require("old_pass").equals(user.password)) {
            throw new ApiError("the old password is wrong");
        }
        user.password = req.require("new_pass");
        return null;
    }

    /** bind_type 0 with cekey (from sms/check) and password, or 1-3 with openid (logged in). */
    private Object bind(ApiRequest req) {
        BackendState.User user = loggedIn(req);
        int type = req.intParam("bind_type", -1);
        platform(type);
        if (type == 0) {
            String phone = state.checkedPhones.remove(req.require("cekey"));
            if (phone == null) {
                throw new ApiError("please verify the phone number first");
            }
            BackendState.User owner = state.userByPhone(phone);
            if (owner != null && owner != user) {
                throw new ApiError("this phone number is bound to another account");
            }
            user.phone = phone;
            user.password = req.require("password");
        } else {
            String openid = req.require("openid");
            BackendState.User owner = state.userByAccount(type, openid);
            if (owner != null && owner != user) {
                throw new ApiError("this account is bound to another user");
            }
            user.accounts.put(type, openid);
        }
        return null;
    }

    /** type 0-3 (logged in); the last binding stays. */
    private Object cancelBind(ApiRequest req) {
        BackendState.User user = loggedIn(req);
        int type = req.intParam("type", -1);
        platform(type);
        int status = user.bindStatus();
        if ((status & (1 << type)) == 0) {
            throw new ApiError("not bound");
        }
        if (Integer.bitCount(status) == 1) {
            throw new ApiError("the last binding can't be removed");
        }
        if (type == 0) {
            user.phone = null;
        } else {
            user.accounts.remove(type);
        }
        return null;
    }

    /** new_phone, password (logged in) → d={"next_key"}; the code then goes to the new phone. */
    private Object updatePhone1(ApiRequest req) {
        BackendState.User user = loggedIn(req);
        String phone = req.require("new_phone");
        if (!req.require("password").equals(user.password)) {
            throw new ApiError("wrong password");
        }
        if (state.userByPhone(phone) != null) {
            throw new ApiError("this phone number is already registered");
        }
        String nextKey = state.randomKey();
        phoneKeys.put(nextKey, user.id + ":" + phone);
        return Map.of("next_key", nextKey);
    }

    /** verify_code, vc_key (sent to the new phone), next_key → the phone is replaced. */
    private Object updatePhone2(ApiRequest req) {
        String pending = phoneKeys.get(req.require("next_key"));
        if (pending == null) {
            throw new ApiError("the change has expired, please start again");
        }
        String[] parts = pending.split(":");
        useCode(req.require("vc_key"), parts[1], req.require("verify_code"));
        phoneKeys.remove(req.require("next_key"));
        state.users.get(Integer.parseInt(parts[0])).phone = parts[1];
        return null;
    }

    // ---- helpers ----

    /** Checks that code is the one sent to phone under vcKey, and uses it up. */
    private void useCode(String vcKey, String phone, String code) {
        SmsApi.useCode(state, vcKey, phone, () -> code);
    }

    private BackendState.User loggedIn(ApiRequest req) {
        return state.requireUser(req, -1, "please log in");
    }

    private static void platform(int type) {
        if (type < 0 || type >= PLATFORMS.length) {
            throw new ApiError("bad type: " + type);
        }
    }

    /** The user as UserInfo reads it, with a new session key. */
    private Map<String, Object> sessionJson(BackendState.User user, int isNewUser) {
        Map<String, Object> m = state.userJson(user);
        m.put("key", state.openSession(user.id));
        m.put("isNewUser", isNewUser);
        return m;
    }
}
