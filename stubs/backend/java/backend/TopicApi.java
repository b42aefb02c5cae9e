// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** diupin/getTopicList and diupin/getTopic: topics ("talks") with counts taken from the posts. */
final class TopicApi {
    static final int PAGE_SIZE = 10;

    private final BackendState state;

    TopicApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("diupin/getTopicList", this::list);
        routes.put("diupin/getTopic", this::one);
    }

    /** page (1-based, 10 a page) → d={"data":[topic...], "has_next_data":0|1}. */
    private Object list(ApiRequest req) {
        List<Object> all = new ArrayList<>();
        for (BackendState.Topic t : state.topics.values()) {
            all.add(topicJson(t));
        }
        return BackendState.numberedPage(req, all, PAGE_SIZE, true);
    }

    /** id → d=topic. */
    private Object one(ApiRequest req) {
        BackendState.Topic topic = state.topics.get(req.intParam("id", 0));
        if (topic == null) {
            throw new ApiError("topic not found");
        }
        return topicJson(topic);
    }

    /** A topic as TalkList.TalkInfo reads it: join_num = posts in it, join_person_num = their distinct authors. */
    Map<String, Object> topicJson(BackendState.Topic t) {
        int postCount = 0;
        Set<Integer> authors = new HashSet<>();
        for (BackendState.Post p : state.posts.values()) {
            if (p.topic_id == t.id && p.status == 1) {
                postCount++;
                authors.add(p.uid);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("name", t.name);
        m.put("desc", t.desc);
        m.put("cover_url", t.cover_url);
        m.put("join_num", postCount);
        m.put("join_person_num", authors.size());
        return m;
    }
}
