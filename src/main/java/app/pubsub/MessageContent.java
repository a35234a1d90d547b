package app.pubsub;

import java.util.HashMap;
import java.util.Map;

/** Options of a pub/sub message, e.g. {"persist": true}. */
public class MessageContent {

    private final Map<String, Object> content;

    public MessageContent(Map<String, Object> content) {
        this.content = content != null ? content : new HashMap<>();
    }

    public MessageContent() {
        this(null);
    }

    public Map<String, Object> getContent() {
        return content;
    }
}
