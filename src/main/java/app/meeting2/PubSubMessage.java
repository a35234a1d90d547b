/*
 * Holds one publish/subscribe message and builds it from a JSON object. fromJson reads each field
 * by key, turning the ISO-style UTC timestamp text into epoch milliseconds, and fills the public
 * fields through the setters. The getters and setters only read and write those fields.
 */
package app.meeting2;

import app.telemetry.EventCategory;
import app.telemetry.TelemetryHub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

public class PubSubMessage {
    public long timestamp;
    public String topic;
    public String id;
    public String senderId;
    public String senderName;
    public String message;
    public JSONObject payload;

    public String getMessage() { return message; }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTopic() {
        return topic;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setId(String id) { this.id = id; }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setMessage(String message) { this.message = message; }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public static PubSubMessage fromJson(JSONObject msgObj) {
        PubSubMessage pubSubMessage = new PubSubMessage();

        // The quoted 'Z' matches a literal letter rather than a zone offset, so the UTC zone set
        // next is what makes the parsed time come out as UTC.
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // optString gives an empty string for a missing key, which fails to parse, so
            // timestamp keeps its default of 0 after the error is logged.
            pubSubMessage.setTimestamp(df.parse(msgObj.optString("timestamp")).getTime());
        } catch (ParseException e) {
            TelemetryHub.logErrorComponent("Error in PubSubMessage(): " + e.getMessage(), EventCategory.MEETING);
            e.printStackTrace();
        }
        pubSubMessage.setMessage(msgObj.optString("message"));
        pubSubMessage.setSenderId(msgObj.optString("senderId"));
        pubSubMessage.setTopic(msgObj.optString("topic"));
        pubSubMessage.setSenderName(msgObj.optString("senderName"));
        pubSubMessage.setId(msgObj.optString("id"));
        // optJSONObject yields null when "payload" is absent or not an object, so payload may be
        // null.
        pubSubMessage.setPayload(msgObj.optJSONObject("payload"));

        return  pubSubMessage;
    }
}
