package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for WebEngage's analytics client: tracked events are kept in memory, in order, instead
 * of being sent to WebEngage's servers.
 */
public final class Analytics {

    /** One tracked event: its name and attributes. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> attributes;

        Event(String name, Map<String, ?> attributes) {
            this.name = name;
            this.attributes = attributes == null ? Collections.emptyMap() : new LinkedHashMap<>(attributes);
        }
    }

    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    Analytics() {
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void track(String eventName, Map<String, ?> attributes) {
        events.add(new Event(eventName, attributes));
    }

    /** The events tracked so far, oldest first. */
    public List<Event> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
