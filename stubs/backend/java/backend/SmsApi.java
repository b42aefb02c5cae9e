// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** sms/*: verification codes. The code goes to the server's log, as an SMS gateway would send it. */
final class SmsApi {
    private final BackendState state;

    SmsApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("sms/send", this::send);
        routes.put("sms/check", this::check);
    }

    /** phone, type → d={"vc_key"}; the code is printed to the log. */
    private Object send(ApiRequest req) {
        String phone = req.require("phone");
        if (!phone.matches("\\d{11}")) {
            throw new ApiError("phone number must have 11 digits");
        }
        String code = state.randomCode();
        String vcKey = state.randomKey();
        state.smsByKey.put(vcKey, new BackendState.SmsCode(phone, code, req.param("type"), vcKey));
        state.lastSmsCode.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("vc_key", vcKey);
        return d;
    }

    /** vekey, code, ac → d={"cekey"} when the code is the one sent under vekey; the code is then used up. */
    private Object check(ApiRequest req) {
        BackendState.SmsCode sent = useCode(state, req.require("vekey"), null, () -> req.require("code"));
        String cekey = state.randomKey();
        state.checkedPhones.put(cekey, sent.phone);

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cekey", cekey);
        return d;
    }

    /** Checks that code (read once vcKey is found) is the one sent under vcKey, to phone unless null, and uses it up. */
    static BackendState.SmsCode useCode(BackendState state, String vcKey, String phone, Supplier<String> code) {
        BackendState.SmsCode sent = state.smsByKey.get(vcKey);
        if (sent == null || (phone != null && !sent.phone.equals(phone))) {
            throw new ApiError("verification code expired, please request a new one");
        }
        if (!sent.code.equals(code.get())) {
            throw new ApiError("wrong verification code");
        }
        state.smsByKey.remove(vcKey);
        return sent;
    }
}
