package app.events;

import app.meeting2.PubSubMessage;

import java.util.List;

/** Receives the messages published on a subscribed pub/sub topic. */
public interface TopicListener {
    void onMessage(PubSubMessage message);

    /** The topic's stored messages, delivered once on subscribing. */
    default void onMessages(List<PubSubMessage> messages) {
        for (PubSubMessage message : messages) {
            onMessage(message);
        }
    }
}
