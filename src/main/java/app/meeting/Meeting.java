/*
 * Wraps one meeting session that lives in SessionRegistry. Its media and lifecycle controls
 * delegate to SessionRegistry.meetingSession, and it holds the shared state (participants,
 * characters, presenterId) that MeetingEventForwarder updates from session callbacks. Those
 * updates are then fanned out to the MeetingEventAdapter list on the main handler. The constructor
 * clears the registry's RoomListener list and re-registers this meeting's receivers, so callbacks
 * reach only receivers registered after that reset. The nested Subscriptions routes pub/sub
 * messages by topic to per-topic TopicListeners, and PeerDispatcher keeps per-type peer listeners.
 */
package app.meeting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.character.CharacterListener;
import app.character.RealtimeCharacter;
import app.events.MeetingEventAdapter;
import app.events.TopicListener;
import app.zendanex.PeerRegistry;
import app.meeting2.PubSubMessage;
import app.meeting2.RoomListener;
import app.pubsub.MessageContent;
import json.JsonObject;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.TelemetryHub;
import zendanex.viewmodel.ActionLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.videosdk.rtc.android.lib.LeaveReason;

public class Meeting {

    public final String meetingId;
    public final Participant localParticipant;
    /**
     * Remote participants keyed by session id; the local participant is matched by comparing
     * getId2() with the id, not looked up here. It is a concurrent map because the forwarder
     * writes it on whatever thread delivers session callbacks, while the notifications it posts
     * run on the main handler.
     */
    public final Map<String, Participant> participants = new ConcurrentHashMap<>();
    /**
     * Characters keyed by the id given to onPeerUpdated; the forwarder adds, reuses and removes
     * entries here.
     */
    public final Map<String,RealtimeCharacter> characters = new ConcurrentHashMap<>();
    /**
     * A plain list with no duplicate check, so an adapter added twice receives every event twice.
     * Each notify method in the forwarder iterates it in insertion order.
     */
    public final List<MeetingEventAdapter> listeners = new ArrayList<>();
    @Nullable
    public String presenterId;
    public final ActionLiveData audioStateFlow;
    public final ActionLiveData videoStateFlow;

    @NonNull
    public final RoomListener eventListener = new MeetingEventForwarder(this);

    @NonNull
    public final CharacterListener characterObserver = new CharacterListener() {

    };

    public Meeting(@NonNull String meetingId, @NonNull Participant localParticipant) {
        this.meetingId = meetingId;
        this.localParticipant = localParticipant;
        // Both flows are taken from getTransportLiveData(). The forwarder's onPeersCleared casts
        // audioStateFlow's current value to PeerRegistry to list the peers.
        audioStateFlow = SessionRegistry.session.getTransportLiveData();
        videoStateFlow = SessionRegistry.session.getTransportLiveData();
        // Any exception is logged and swallowed, so a failure before the assignments below leaves
        // subscriptions or dispatcher null.
        try {
            // The clear must come first: the Subscriptions and PeerDispatcher created below
            // register RoomListeners in their initializer blocks, and clearing afterwards would
            // drop them along with any earlier receivers.
            SessionRegistry.getListeners().clear();
            // The local participant registered its dispatcher before this meeting was built.
            SessionRegistry.addListener(localParticipant.dispatcher);
            listeners.clear();
            subscriptions = new Subscriptions();
            dispatcher    = new PeerDispatcher();

            // After this the forwarder receives session callbacks and starts mutating this
            // meeting's maps and presenterId.
            SessionRegistry.addListener(eventListener);
            SessionRegistry.addObserver(characterObserver);
        } catch (Exception e) {
            TelemetryHub.logErrorComponent("Meeting: " + e.getMessage(), EventCategory.MEETING);
        }
    }

    /**
     * A null value is logged as an error and not added; a non-null value is appended even if it is
     * already present.
     */
    public void addListener(@Nullable MeetingEventAdapter value) {
        if (value != null)
        {
            listeners.add(value);
            TelemetryHub.emitForComponent("Listener added to Meeting", null,null, EventCategory.MEETING, LogCategory.TELEMETRY);
        }
        else{
            TelemetryHub.logErrorComponent("Not able to add Listener because it is null", EventCategory.MEETING);
        }
    }

    public void setDisplayName(String displayName) {
        SessionRegistry.meetingSession.setDisplayName(displayName);

    }

    public void enableMic() {
        SessionRegistry.meetingSession.enableMic3(null, null);
    }


    public void disableMic() {

        SessionRegistry.meetingSession.disableMic3(null, null);
    }


    public void enableWebcam() {
        SessionRegistry.meetingSession.enableCam2(null, null);

    }


    public void disableWebcam() {
        SessionRegistry.meetingSession.disableCam2(null, null);

    }


    public Participant getLocalParticipant() {
        return localParticipant;
    }

    /**
     * Returns a snapshot copy. Adding or removing entries in it leaves the meeting's map
     * unchanged, though the Participant objects themselves are the same instances.
     */
    public Map<String, Participant> getParticipants() {
        return new HashMap<>(participants);
    }

    public void join() {
        SessionRegistry.meetingSession.join();
    }

    public void leave() {
        // Passes no first argument and tags the exit as LeaveReason.MANUAL_LEAVE_CALLED.
        SessionRegistry.meetingSession.leave(null, LeaveReason.MANUAL_LEAVE_CALLED);
    }

    public void end() {

        SessionRegistry.meetingSession.endMeeting();
    }

    /**
     * Removes only the application adapters. The RoomListeners registered in SessionRegistry stay
     * in place and keep updating participants and characters.
     */
    public void removeAllListeners() {
        TelemetryHub.emitForComponent("All Listeners removed from Meeting",null,null, EventCategory.MEETING,LogCategory.TELEMETRY);
        listeners.clear();
    }

    /** Turns the mic on, with the session's own track or the given one; the session records nothing. */
    public void enableMicWithTrack() {

        SessionRegistry.meetingSession.enableMicWithTrack(null, null);
    }

    /**
     * Same call as the no-argument overload, but the given wrapper replaces the null first
     * argument.
     */
    public void enableMicWithTrack(CustomAudioTrackWrapper customAudioTrackWrapper) {

        SessionRegistry.meetingSession.enableMicWithTrack(customAudioTrackWrapper, null);
    }

    public List<String> mediaKinds = Arrays.asList("audio", "video", "share");

    public Subscriptions subscriptions;
    public PeerDispatcher dispatcher;

    /**
     * Inner, non-static class: its initializer block registers a RoomListener as soon as an
     * instance is built, and that listener reads this instance's subscribers map.
     */
    public class Subscriptions {
        public final Map<String, List<TopicListener>> subscribers = new HashMap<>();

        /**
         * The options argument must be non-null because getContent() is called on it; its map is
         * wrapped in a JsonObject for the publish call.
         */
        public void sendMessage(String topic, String message, MessageContent options) {
            Map<String, Object> msgOptions = options.getContent();
            SessionRegistry.meetingSession.publishPubSub(topic, message, new JsonObject(msgOptions), null);
        }

        /**
         * Subscribes a listener to a topic at most once. A listener already in the topic's list
         * (compared by equals) returns early, so the session is not subscribed twice. Each new
         * listener gets its own subscribeToPubSub call before it is recorded locally.
         */
        public void subscribe(String topic, TopicListener listener) {
            if (!subscribers.containsKey(topic)) {
                subscribers.put(topic, new ArrayList<>());
            }

            List<TopicListener> listeners = subscribers.get(topic);

            // Prevent duplicate listeners
            if (listeners.contains(listener)) {
                return;
            }

            SessionRegistry.meetingSession.subscribeToPubSub(topic, listener);

            List<TopicListener> updatedList = subscribers.get(topic);
            if (updatedList != null) {
                updatedList.add(listener);
                subscribers.put(topic, updatedList);
            }
        }

        /**
         * An unknown topic returns at once. Otherwise the listener is removed if present, and the
         * session-level unsubscribe happens whenever the list is then empty, including when it was
         * already empty. The empty list stays in the map, and a later subscribe reuses it.
         */
        public void unsubscribe(String topic, TopicListener listener) {
            if (!subscribers.containsKey(topic)) {
                return;
            }

            List<TopicListener> listeners = subscribers.get(topic);
            if (listeners == null) return;

            listeners.remove(listener);

            // Update map
            subscribers.put(topic, listeners);

            // If no more listeners, unsubscribe from the topic
            if (listeners.isEmpty()) {
                SessionRegistry.meetingSession.pubsubUnsubscribe2(topic);
            }
        }

        {
            // Incoming messages are moved to the main handler before dispatch. Messages for a
            // topic with no recorded list are dropped; the others go to that topic's listeners in
            // subscription order.
            SessionRegistry.addListener(new RoomListener() {
                @Override
                public void onMessageReceived(@NonNull PubSubMessage message) {
                    SessionRegistry.getMainHandler().post(() -> dispatchMessage(message));
                }

                private void dispatchMessage(@NonNull PubSubMessage message) {
                    String topic = message.getTopic();
                    List<TopicListener> listeners = subscribers.get(topic);
                    if (listeners == null) return;

                    for (TopicListener listener : listeners) {
                        listener.onMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Inner class holding peer listeners by event type; like Subscriptions, it registers its
     * RoomListener in an initializer block when constructed.
     */
    public class PeerDispatcher {
        public final Map<String, List<Object>> peerListeners = new HashMap<>();

        {
            SessionRegistry.addListener(new RoomListener() {


                @Override
                public void onPubSubEvent(@NonNull String type,
                                          @NonNull String message,
                                          @NonNull String sessionId) {
                    // The sender is resolved on the callback thread before posting: the local
                    // participant if its getId2() matches, else the remote entry, else null for an
                    // unknown session id.
                    Participant participant =
                            (localParticipant.getId2().equals(sessionId))
                            ? localParticipant
                            : (participants.containsKey(sessionId))
                            ? participants.get(sessionId)
                            : null;

                    SessionRegistry.getMainHandler().post(() -> dispatchEvent(type, message, participant));
                }

                private void dispatchEvent(@NonNull String type,
                                           @NonNull String message,
                                           @Nullable Participant participant) {
                    List<Object> listeners = peerListeners.get(type);
                    if (listeners == null) return;

                    Iterator<Object> iterator = new ArrayList<>(listeners).iterator();
                    if (iterator.hasNext()) {
                        // Dispatching to a peer event listener is unsupported
                        throw new UnsupportedOperationException("Dispatching to a peer event listener is unsupported");
                    }
                }
            });
        }
    }

}
