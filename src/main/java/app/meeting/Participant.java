/*
 * Represents one meeting member and relays its events to registered ParticipantListeners. Stream
 * additions, removals and updates, events and messages are each posted to SessionRegistry's
 * main-thread handler, and the posted runnable then loops over listeners, so listeners run on the
 * main thread in the order they were added. The streams map, keyed by stream id, is state shared
 * by the stats getters and notifyStreamUpdated. Room callbacks reach listeners through dispatcher,
 * which only the five-argument constructor registers in SessionRegistry.
 */
package app.meeting;

import app.meeting2.JsonUtils;
import app.meeting2.RoomListener;
import app.telemetry.EventCategory;
import app.telemetry.TelemetryHub;
import app.agent.EventPayload;
import json.JsonArray;
import json.JsonObject;
import listeners.ParticipantListener;
import app.stream.StreamEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Participant {

    public final String id;
    public final String displayName;
    public final boolean local;
    public String mode;
    /**
     * Keyed by Stream.getId(); addStream replaces an entry with the same id without sending a
     * removal notice for the old one.
     */
    public final Map<String, Stream> streams = new HashMap<>();
    public final List<ParticipantListener> listeners = new ArrayList<>();
    // Forwards room callbacks to this participant's listeners on the main thread
    public final RoomListener dispatcher = new RoomListener() {
        @Override
        public void onDataReceived(String key, String data) {
            // The listener loop runs later on the main thread, not on the thread that delivered
            // the room callback.
            SessionRegistry.getMainHandler().post(() -> notifyAdded(key,data));
        }

        @Override
        public void onMuteChanged(String param1, String quality) {
            SessionRegistry.getMainHandler().post(() -> notifyRemoved(param1,quality));
        }

        // Reads the enclosing participant's live list when the posted runnable runs, so a listener
        // added after the post but before it runs is included.
        public final void notifyAdded(String key,String value) {
            for (ParticipantListener listener:Participant.getListeners(Participant.this)) {
                listener.onDataReceived(key,value);
            }
        }

        // Delivers onMuteChanged to each listener with the same two strings it was given.
        public final void notifyRemoved(String key,String value) {
            for (ParticipantListener listener:Participant.getListeners(Participant.this)) {
                listener.onMuteChanged(key,value);
            }
        }

    };
    /**
     * Both constructors seed this with cam and share set to false.
     */
    public JsonObject flags=new JsonObject();
    public JsonObject metaData;
    /**
     * Starts as "high" and is returned by getQuality2.
     */
    public String quality="high";

    /**
     * Builds a non-local participant from a JSON map, with absent keys taking optString's default.
     * The dispatcher is not added to SessionRegistry here, so room callbacks do not reach this
     * participant's listeners.
     */
    public Participant(JsonObject map) {
        this.id = map.optString("id");
        this.displayName = map.optString("displayName");
        this.local = false;
        this.mode = map.optString("mode");
        JsonUtils.putSafely(this.flags, "cam", false);
        JsonUtils.putSafely(this.flags, "share", false);
        metaData = map.optJSONObject("metaData");
    }


    /**
     * VideoSdk.createMeeting uses this for the local participant. Registering dispatcher makes
     * this participant's listeners receive SessionRegistry room broadcasts.
     */
    public Participant(String id, String displayName, boolean local, String mode, JsonObject metaData) {
        this.id = id;
        this.displayName = displayName;
        this.local = local;
        this.mode = mode;
        JsonUtils.putSafely(this.flags, "cam", false);
        JsonUtils.putSafely(this.flags, "share", false);
        this.metaData = metaData;

        SessionRegistry.addListener(dispatcher);
    }

    /**
     * Returns the live list, not a copy; the dispatcher's inner class reaches the listeners
     * through it.
     */
    public static List<ParticipantListener> getListeners(Participant participant) {
        return participant.listeners;
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(ParticipantListener listener) {
        listeners.remove(listener);
    }

    public void setMode2(String mode) {
        this.mode = mode;
    }

    public void addListener(ParticipantListener listener) {
        listeners.add(listener);
    }

    public void addStream(Stream stream) {
        streams.put(stream.getId(), stream);
        // Posted after the map update, so a listener that looks the stream up by id finds it.
        SessionRegistry.getMainHandler().post(() -> notifyStreamAdded(stream));
    }

    /**
     * Returns null and sends no notice for an unknown id; otherwise the stream leaves the map
     * before listeners are told.
     */
    public Stream removeStream(String id) {
        Stream stream = streams.get(id);
        if (stream == null)
            return null;
        streams.remove(id);
        SessionRegistry.getMainHandler().post(() -> notifyStreamRemoved(stream));
        return stream;
    }

    public void notifyStreamChanged(StreamEvent streamEvent, String streamId) {
        SessionRegistry.getMainHandler().post(() -> notifyStreamUpdated(streamId, streamEvent));
    }

    public void notifyEvent(EventPayload event) {
        SessionRegistry.getMainHandler().post(() -> notifyEventDispatched(event));
    }

    public void notifyMessage(ChatMessage2 message, Participant participant) {
        SessionRegistry.getMainHandler().post(() -> notifyMessageDispatched(message,participant));
    }

    /**
     * Local: the session's audio stats. Remote: stats for the first stream whose source equals
     * "audio" ignoring case, with HashMap order deciding among several. Returns null when no such
     * stream exists or any call throws, after logging the error.
     */
    public JsonObject getAudioStats2() {
        try
        {
        if(isLocal2())
        {
            return SessionRegistry.meetingSession.getAudioRemoteStats2();
        }
        else
        {
            for (Map.Entry<String, Stream> entry : streams.entrySet()) {
                if( entry.getValue().getSource().equalsIgnoreCase("audio"))
                {
                    return SessionRegistry.meetingSession.getConsumerRemoteStats2(entry.getKey());
                }
            }
        }
        }
        catch (Exception e)
        {
            TelemetryHub.logComponent("Error in getAudioStats(): "+ e.getMessage(), EventCategory.PARTICIPANT);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getAudioStats2 for "video", except the local result is returned as the
     * session's array and a remote stats object is wrapped in a one-element JsonArray.
     */
    public JsonArray getVideoStats2() {
        try
        {
            if(isLocal2())
            {
                return SessionRegistry.meetingSession.getVideoRemoteStats2();
            }
            else
            {
                for (Map.Entry<String, Stream> entry : streams.entrySet()) {
                    if( entry.getValue().getSource().equalsIgnoreCase("video"))
                    {
                        JsonObject stats=SessionRegistry.meetingSession.getConsumerRemoteStats2(entry.getKey());
                        JsonArray array=new JsonArray();
                        array.add(stats);
                        return array;
                    }
                }
            }
        }
        catch (Exception e)
        {
            TelemetryHub.logComponent("Error in getVideoStats(): "+ e.getMessage(), EventCategory.PARTICIPANT);
            e.printStackTrace();
        }
        return null;
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getId2() {
        return id;
    }

    public JsonObject getMetaData() {
        return metaData;
    }

    public String getMode2()
    {
        // Every call writes a telemetry entry.
        TelemetryHub.logComponent("getMode()",EventCategory.PARTICIPANT);
        return mode;
    }

    public String getQuality2()
    {
        return quality;
    }

    public Map<String, Stream> getStreams() {
        return streams;
    }

    public boolean isLocal2() {
        return local;
    }

    public final void notifyStreamAdded(Stream stream) {
        for (ParticipantListener listener : listeners) {
            listener.onStreamEnabled(stream);
        }
    }

    public final void notifyStreamRemoved(Stream stream) {
        for (ParticipantListener listener : listeners) {
            listener.onStreamDisabled(stream);
        }
    }

    /**
     * The streamId argument is compared with each stream's source, not its id; every stream whose
     * source equals it is reported to each listener, so with two listeners and two "video" streams
     * onStreamEvent runs four times.
     */
    public final void notifyStreamUpdated(String streamId,StreamEvent streamEvent) {
        for (ParticipantListener listener : listeners) {
            for (Stream stream : streams.values()) {
                if (stream.getSource().equals(streamId)) {
                    listener.onStreamEvent(streamEvent,stream);
                }
            }
        }
    }

    public final void notifyEventDispatched(EventPayload event) {
        for (ParticipantListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    public final void notifyMessageDispatched(ChatMessage2 message, Participant participant) {
        for (ParticipantListener listener : listeners) {
            listener.onMessage(message,participant);
        }
    }
}
