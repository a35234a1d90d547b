package app.character;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.JsonArray;
import json.JsonObject;

import org.json.JSONException;

import app.meeting.Participant;
import app.meeting.SessionRegistry;
import app.meeting.Stream;
import app.meeting2.MediaMode;

/**
 * A participant built from JSON character data. Its message streams are kept in pendingMessages,
 * keyed by stream id, and many inherited participant methods throw UnsupportedOperationException.
 */
public class RealtimeCharacter extends Participant {
    public final List<MessageObserver> listeners2 = new ArrayList<>();
    public final Map<String, Stream> pendingMessages = new HashMap<>();
    public String characterId;
    public String displayName2;
    public String interactionId;
    public CharacterMode mode2;
    public CharacterState state;
    public JsonObject metaData2;

    public String role;
    public String language;
    public String[] knowledgeBases;

    public RealtimeCharacter(JsonObject data) {
        // The character id is passed to the base class as the participant id, and the media mode
        // is always SEND_AND_RECV.
        super(data.optString("characterId"), data.optString("displayName"), false, MediaMode.SEND_AND_RECV.toString(), null);
        this.characterId = data.optString("characterId");
        this.displayName2 = data.optString("displayName");
        this.interactionId = data.optString("interactionId");
        // The mode text is upper-cased before valueOf, so letter case does not matter. Text that
        // names no constant throws IllegalArgumentException.
        this.mode2 = CharacterMode.valueOf(data.optString("characterMode").toUpperCase());
        // Unlike the mode, the state text is not upper-cased, so it must match a constant name
        // exactly.
        this.state = CharacterState.valueOf(data.optString("state"));
        this.metaData2 = data.optJSONObject("metaData");
        this.role = data.optString("role");
        this.language = data.optString("language");
        // If knowledgeBases is absent, the array stays null. A JSONException is swallowed after
        // allocation, which leaves later entries null.
        try {
            if (data.has("knowledgeBases")) {
                JsonArray kbsJson = data.getJSONArray("knowledgeBases");
                this.knowledgeBases = new String[kbsJson.length()];
                for (int i = 0; i < kbsJson.length(); i++) {
                    this.knowledgeBases[i] = kbsJson.getString(i);
                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Not supported for RealtimeCharacter object.
     */
    @Override
    public void setMode2(String mode) {
        throw new UnsupportedOperationException("The setMode() method is not supported for the character.");
    }

    /**
     * Remove all message observers.
     */
    @Override
    public void clearListeners() {
        listeners2.clear();
    }

    /**
     * Not supported for RealtimeCharacter object.
     */
    @Override
    public String getId2() {
        throw new UnsupportedOperationException("The getId() method is not supported for the character.");
    }

    /**
     * @return The displayName property.
     */
    @Override
    public String getDisplayName() {
        return displayName2;
    }

    /**
     * Not supported for RealtimeCharacter object.
     */
    @Override
    public String getMode2() {
        throw new UnsupportedOperationException("The getMode() method is not supported for the character.");
    }

    /**
     * @return The metadata property.
     */
    @Override
    public JsonObject getMetaData() {
        return metaData2;
    }

    /**
     * Not supported for RealtimeCharacter object.
     */
    @Override
    public String getQuality2() {
        throw new UnsupportedOperationException("The getQuality() method is not supported for the character.");
    }

    /**
     * Not supported for RealtimeCharacter object.
     */
    @Override
    public JsonObject getAudioStats2() {
        throw new UnsupportedOperationException("The getAudioStats() method is not supported for the character.");
    }

    /**
     * Not supported for RealtimeCharacter object.
     */
    @Override
    public JsonArray getVideoStats2() {
        throw new UnsupportedOperationException("The getVideoStats() method is not supported for the character.");
    }

    /**
     * Not supported for RealtimeCharacter object.
     */
    @Override
    public boolean isLocal2() {
        throw new UnsupportedOperationException("The isLocal() method is not supported for the character.");
    }

    /**
     * Notify all observers that a stream has been added.
     *
     * @param msg The stream that has been added.
     */
    public final void notifyMessageAdded(Stream msg) {
        // Observers must not add or remove listeners during a callback, because the ArrayList is
        // iterated directly.
        for (MessageObserver listener : listeners2) {
            listener.onMessageAdded(msg);
        }
    }

    /**
     * Notify all observers that a stream has been removed.
     *
     * @param msg The stream that has been removed.
     */
    public final void notifyMessageRemoved(Stream msg) {
        for (MessageObserver listener : listeners2) {
            listener.onMessageRemoved(msg);
        }
    }

    /**
     * Add a Stream to the RealtimeCharacter's streams map.
     *
     * @param message The Stream to add
     */
    @Override
    public void addStream(Stream message) {
        // A stream with an id already present replaces the old one. Observers run later on the
        // main handler, after the map has changed.
        pendingMessages.put(message.getId(), message);
        SessionRegistry.getMainHandler().post(() -> notifyMessageAdded(message));
    }

    /**
     * Remove a Stream from the RealtimeCharacter's streams map.
     *
     * @param id The ID of the stream.
     * @return The stream that was removed.
     */
    @Override
    public Stream removeStream(String id) {
        // An unknown id returns null and posts no notification.
        Stream message = pendingMessages.get(id);
        if (message == null) {
            return null;
        }
        pendingMessages.remove(id);
        SessionRegistry.getMainHandler().post(() -> notifyMessageRemoved(message));
        return message;
    }

    /**
     * @return The pendingMessages property.
     */
    @Override
    public Map<String, Stream> getStreams() {
        // Returns the live map rather than a copy, so changes made through it send no
        // notifications.
        return pendingMessages;
    }
}
