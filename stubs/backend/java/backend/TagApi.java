// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** other/getTags and other/setTags: the interest tags picked on first start. */
final class TagApi {
    private final BackendState state;

    TagApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("other/getTags", this::getTags);
        routes.put("other/setTags", this::setTags);
    }

    /** → d={"data":[{"tagid","tagname"}...]}. */
    private Object getTags(ApiRequest req) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("data", new ArrayList<>(state.tags.values()));
        return d;
    }

    /** tag_ids="1,2" → stored for the logged-in user, or else for the device. */
    private Object setTags(ApiRequest req) {
        List<Integer> ids = new ArrayList<>();
        for (String part : req.require("tag_ids").split(",")) {
            int id;
            try {
                id = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("bad tag id: " + part);
            }
            if (!state.tags.containsKey(id)) {
                throw new ApiError("unknown tag id: " + id);
            }
            ids.add(id);
        }
        state.chosenTags.put(state.owner(req), ids);
        return null;
    }
}
