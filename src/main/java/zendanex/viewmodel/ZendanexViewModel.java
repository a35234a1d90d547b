/*
 * Holds observable state in five ActionLiveData holders, each seeded with a fresh object from a
 * constructor reference, plus a notifications stream of LogEntry values. Most public instance
 * methods pass a lambda to update on one holder, and that lambda calls a static helper that
 * mutates the holder's current object in place before the same object is posted. Methods that
 * touch two holders run two separate updates, each posting on its own. A disconnected state clears
 * four holders and leaves peerLiveData as it is.
 */
package zendanex.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.meeting2.JoinState;

import app.zendanex.ClientInfo;
import app.zendanex.ConsumerStore;
import app.zendanex.DeviceInfo;
import app.zendanex.LogEntry;
import app.zendanex.PeerRegistry;
import app.zendanex.ProducerRegistry;
import app.zendanex.Transport2;

import app.meeting2.ConnectionState;

import io.github.crow_misia.zendanex.Consumer;
import io.github.crow_misia.zendanex.Producer;

import json.JsonArray;
import json.JsonObject;

public class ZendanexViewModel {
    /**
     * Carries LogEntry values through postValue, so the post methods may run off the main thread,
     * and several posts made before the main thread runs deliver only the last one.
     */
    public MutableLiveData notifications = new MutableLiveData();

    /**
     * Each holder is seeded from its supplier, and every lambda that updates it casts the value
     * back to that type, so a changed supplier needs matching casts; this one holds a Transport2.
     */
    public ActionLiveData peerLiveData = new ActionLiveData(Transport2::new);

    /**
     * Holds a ClientInfo, written by the room-level methods and reset on disconnect.
     */
    public ActionLiveData roomLiveData = new ActionLiveData(ClientInfo::new);

    public ActionLiveData producerLiveData = new ActionLiveData(ProducerRegistry::new);

    /**
     * Holds a PeerRegistry that tracks peers and the consumers listed under each peer.
     */
    public ActionLiveData transportLiveData = new ActionLiveData(PeerRegistry::new);

    /**
     * Holds a ConsumerStore keyed by consumer id.
     */
    public ActionLiveData consumerLiveData = new ActionLiveData(ConsumerStore::new);
    /**
     * Builds a LogEntry from the caller's type and message; postInfo and postInfoWithCode fix the
     * type to info.
     */
    public void postMessage(String type, String message) {
        notifications.postValue(new LogEntry(type, message));
    }

    /**
     * Static helpers like this take the holder's current object as their last argument, so the
     * instance methods can hand it over from inside an update lambda.
     */
    public static void addProducer(Producer producer, ProducerRegistry registry) {
        registry.add(producer);
    }

    public static void addConsumer(String consumerId, Consumer consumer, boolean externalVideo, ConsumerStore consumerSet) {
        consumerSet.add(consumerId, consumer, externalVideo);
    }

    public void attachProducer(Producer producer) {
        producerLiveData.update(current -> addProducer(producer, (ProducerRegistry) current));
    }

    public void postInfo(String message) {
        notifications.postValue(new LogEntry("info", message));
    }

    public ActionLiveData getProducerLiveData() {
        return producerLiveData;
    }

    public ActionLiveData getConsumerLiveData() {
        return consumerLiveData;
    }

    public ActionLiveData getRoomLiveData() {
        return roomLiveData;
    }

    public ActionLiveData getTransportLiveData() {
        return transportLiveData;
    }

    public static void removeConsumer(String consumerId, ConsumerStore consumerSet) {
        consumerSet.remove(consumerId);
    }

    /**
     * Removes consumerId from the entry for peerId in the registry.
     */
    public static void renameTransport(String peerId, String consumerId, PeerRegistry registry) {
        registry.removeConsumer(peerId, consumerId);
    }

    /**
     * Runs two separate updates, store first and registry second, each with its own post, so an
     * observer of both can briefly see the consumer gone from the store but still listed under its
     * peer.
     */
    public void updateConsumerAndTransport(String peerId, String consumerId) {
        consumerLiveData.update(current -> removeConsumer(consumerId, (ConsumerStore) current));
        transportLiveData.update(current -> renameTransport(peerId, consumerId, (PeerRegistry) current));
    }

    /**
     * Null or empty ids change nothing; otherwise the local and remote ids are checked on their
     * own, so with local a, remote b and peerId b only the remote id becomes null, and both clear
     * if both match.
     */
    public static void clearPeerState(String peerId, Transport2 transport) {
        if (!TextUtils.isEmpty(peerId) && peerId.equals(transport.getLocalId())) {
            transport.setLocalId(null);
        }
        if (!TextUtils.isEmpty(peerId) && peerId.equals(transport.getRemoteId())) {
            transport.setRemoteId(null);
        }
    }

    public static void removeTransport(String peerId, PeerRegistry registry) {
        registry.removePeer(peerId);
    }

    /**
     * Clears the peer from the Transport2 ids first, then drops it from the registry, in two
     * posts.
     */
    public void removePeer(String peerId) {
        peerLiveData.update(current -> clearPeerState(peerId, (Transport2) current));
        transportLiveData.update(current -> removeTransport(peerId, (PeerRegistry) current));
    }

    public static void removeProducer(String producerId, ProducerRegistry registry) {
        registry.remove(producerId);
    }

    public void removeProducerById(String producerId) {
        producerLiveData.update(current -> removeProducer(producerId, (ProducerRegistry) current));
    }

    public static void setEnabled(boolean enabled, ClientInfo info) {
        info.setProducing(enabled);
    }

    public void setTransportEnabled(boolean enabled) {
        roomLiveData.update(current -> setEnabled(enabled, (ClientInfo) current));
    }

    /**
     * Sets the preferred layers in the store; setConsumerLayers below sets the current ones.
     */
    public static void setConsumerSize(String consumerId, int width, int height, ConsumerStore consumerSet) {
        consumerSet.setPreferredLayers(consumerId, width, height);
    }

    public void applyConsumerSize(String consumerId, int width, int height) {
        consumerLiveData.update(current -> setConsumerSize(consumerId, width, height, (ConsumerStore) current));
    }

    public static void setConsumerMeta(String consumerId, String meta, ConsumerStore consumerSet) {
        consumerSet.pause(consumerId, meta);
    }

    public void applyConsumerMeta(String consumerId, String meta) {
        consumerLiveData.update(current -> setConsumerMeta(consumerId, meta, (ConsumerStore) current));
    }

    public static void setConsumerLayers(String consumerId, int width, int height, ConsumerStore consumerSet) {
        consumerSet.setCurrentLayers(consumerId, width, height);
    }

    public void applyConsumerDimensions(String consumerId, int width, int height) {
        consumerLiveData.update(current -> setConsumerLayers(consumerId, width, height, (ConsumerStore) current));
    }

    public static void updateConsumerOwner(String consumerId, String owner, ConsumerStore consumerSet) {
        consumerSet.resume(consumerId, owner);
    }

    public void applyConsumerOwner(String consumerId, String owner) {
        consumerLiveData.update(current -> updateConsumerOwner(consumerId, owner, (ConsumerStore) current));
    }

    public static void setConsumerStats(String consumerId, JsonArray stats, ConsumerStore consumerSet) {
        consumerSet.setStats(consumerId, stats);
    }

    public void applyConsumerStats(String consumerId, JsonArray stats) {
        consumerLiveData.update(current -> setConsumerStats(consumerId, stats, (ConsumerStore) current));
    }

    /**
     * Sets id, display name and device together, so applyTransportConfig posts all three in one
     * update.
     */
    public static void configureTransport(String id, String name, DeviceInfo device, ClientInfo info) {
        info.setId(id);
        info.setDisplayName(name);
        info.setDevice(device);
    }

    public void applyTransportConfig(String id, String name, DeviceInfo device) {
        roomLiveData.update(current -> configureTransport(id, name, device, (ClientInfo) current));
    }

    public static void setTransportFlags(boolean connected, boolean joined, ClientInfo info) {
        info.setConnected(connected);
        info.setJoined(joined);
    }

    public void applyTransportFlags(boolean connected, boolean joined) {
        roomLiveData.update(current -> setTransportFlags(connected, joined, (ClientInfo) current));
    }

    public static void setTransportPair(String peerId, String name, PeerRegistry registry) {
        registry.setDisplayName(peerId, name);
    }

    public void applyTransportPair(String peerId, String name) {
        transportLiveData.update(current -> setTransportPair(peerId, name, (PeerRegistry) current));
    }

    public static void setProducerStats(String producerId, JsonArray stats, ProducerRegistry registry) {
        registry.updateStats(producerId, stats);
    }

    public void applyProducerStats(String producerId, JsonArray stats) {
        producerLiveData.update(current -> setProducerStats(producerId, stats, (ProducerRegistry) current));
    }

    /**
     * Stores peerId as the Transport2 local id, which clearPeerState nulls again when that peer is
     * removed.
     */
    public static void setPeerId(String peerId, Transport2 transport) {
        transport.setLocalId(peerId);
    }

    public void applyPeerId(String peerId) {
        peerLiveData.update(current -> setPeerId(peerId, (Transport2) current));
    }

    /**
     * Acts only on DISCONNECTED; calling equals on the constant means a null state is ignored
     * rather than throwing. The four holders are cleared in turn, each with its own post, and
     * peerLiveData keeps its ids.
     */
    public void onConnectionStateChanged(ConnectionState state) {
        if (ConnectionState.DISCONNECTED.equals(state)) {
            transportLiveData.update(current -> ((PeerRegistry) current).clear());
            roomLiveData.update(current -> ((ClientInfo) current).resetFlags());
            producerLiveData.update(current -> ((ProducerRegistry) current).clear());
            consumerLiveData.update(current -> ((ConsumerStore) current).clear());
        }
    }

    /**
     * The id goes to setDirection and the token to setId on the Transport2.
     */
    public static void setPeerInfo(String id, String token, Transport2 transport) {
        transport.setDirection(id);
        transport.setId(token);
    }

    public void applyPeerInfo(String id, String token) {
        peerLiveData.update(current -> setPeerInfo(id, token, (Transport2) current));
    }

    public void postInfoWithCode(String message, int code) {
        notifications.postValue(new LogEntry("info", message, code));
    }

    public static void setConsumer(String peerId, Consumer consumer, PeerRegistry registry) {
        registry.addConsumer(peerId, consumer);
    }

    /**
     * The store receives the consumer under consumerId with its externalVideo flag, then the
     * registry lists the same Consumer object under peerId; each step posts separately.
     */
    public void consume(String peerId, String consumerId, Consumer consumer, boolean externalVideo) {
        consumerLiveData.update(current -> addConsumer(consumerId, consumer, externalVideo, (ConsumerStore) current));
        transportLiveData.update(current -> setConsumer(peerId, consumer, (PeerRegistry) current));
    }

    public static void setStreamListener(String peerId, JsonObject listener, PeerRegistry registry) {
        registry.addPeer(peerId, listener);
    }

    /**
     * The type argument is used as the peer id key passed to addPeer.
     */
    public void setTransportListener(String type, JsonObject listener) {
        transportLiveData.update(current -> setStreamListener(type, listener, (PeerRegistry) current));
    }

    /**
     * Writes ClientInfo fields directly rather than through setters, copying the mic and webcam
     * flags from the JoinState within one update and one post.
     */
    public void initMeeting(String meetingId, JoinState state) {
        roomLiveData.update(current -> {
            ClientInfo info = (ClientInfo) current;
            info.roomId = meetingId;
            info.micEnabled = state.micEnabled;
            info.webcamEnabled = state.webcamEnabled;
        });
    }

    public void setMicEnabled(boolean enabled) {
        roomLiveData.update(current -> ((ClientInfo) current).micEnabled = enabled);
    }

    public void setWebcamRequested(boolean requested) {
        roomLiveData.update(current -> ((ClientInfo) current).webcamRequested = requested);
    }

    public void setSwitchingCamera(boolean switching) {
        roomLiveData.update(current -> ((ClientInfo) current).switchingCamera = switching);
    }

    /**
     * Both flags are set before update posts, so a single post carries the pair.
     */
    public void setMediaAvailability(boolean canSendMic, boolean canSendCam) {
        roomLiveData.update(current -> {
            ClientInfo info = (ClientInfo) current;
            info.canSendMic = canSendMic;
            info.canSendCam = canSendCam;
        });
    }
}
