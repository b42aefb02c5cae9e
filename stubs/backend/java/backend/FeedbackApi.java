// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** other/feedback: a logged-in user's feedback, kept in the state. */
final class FeedbackApi {
    private final BackendState state;

    FeedbackApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("other/feedback", this::feedback);
    }

    /** type (1..4), description, pics (comma-separated URLs), relationType (1 phone, 2 WeChat, 3 QQ), relationNum. */
    private Object feedback(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        int type = req.intParam("type", 0);
        int relationType = req.intParam("relationType", 0);
        if (type < 1 || type > 4) {
            throw new ApiError("bad type: " + type);
        }
        if (relationType < 1 || relationType > 3) {
            throw new ApiError("bad relationType: " + relationType);
        }
        Map<String, String> record = new LinkedHashMap<>();
        record.put("uid", String.valueOf(user.id));
        record.put("type", String.valueOf(type));
        record.put("description", req.require("description"));
        record.put("pics", req.params.getOrDefault("pics", ""));
        record.put("relationType", String.valueOf(relationType));
        record.put("relationNum", req.params.getOrDefault("relationNum", ""));
        state.feedbacks.add(record);
        return null;
    }
}
