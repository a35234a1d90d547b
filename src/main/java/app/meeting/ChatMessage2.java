/*
 * Holds one immutable chat message, its text and timestamp, built directly or from a JSON payload
 * whose missing keys fall back to the optional getters' defaults.
 */
package app.meeting;

import json.JsonObject;

public class ChatMessage2 {
    public final String text;
    public final long timestamp;

    public ChatMessage2(String text, long timestamp) {
        this.text = text;
        this.timestamp = timestamp;
    }

    public static ChatMessage2 fromJson(JsonObject payload) {
        return new ChatMessage2(payload.optString("text"), payload.optLong("timestamp"));
    }
}
