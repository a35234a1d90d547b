/*
 * Keeps remote peers, keyed by websocket id, in an insertion-ordered LinkedHashMap wrapped by
 * Collections.synchronizedMap. It routes consumer and display-name updates to the matching Peer2.
 * addPeer creates the peer from JSON, addConsumer and removeConsumer edit that peer's consumer id
 * set, and removePeer or clear drop peers along with their sets. Unknown websocket ids are
 * skipped, and addConsumer and setDisplayName also log an error to TelemetryHub.
 */
package app.zendanex;

import io.github.crow_misia.zendanex.Consumer;
import json.JsonObject;
import app.telemetry.EventCategory;
import app.telemetry.TelemetryHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerRegistry {
    public PeerRegistry() {
        this.peers = Collections.synchronizedMap(
            new LinkedHashMap<String, Peer2>()
        );
    }

    /**
     * Logs an error and drops the consumer when the peer is unknown. The stored id is
     * consumer.getId().
     */
    public void addConsumer(String webSocketId, Consumer consumer) {
        Peer2 peer = getPeer(webSocketId);
        if (peer == null) {
            TelemetryHub.logErrorComponent("no Peer found for new Consumer", EventCategory.PARTICIPANT);
            return;
        }
        peer.getConsumerIds().add(consumer.getId());
    }

    public void addPeer(String webSocketId, JsonObject obj) {
        // A repeated websocket id replaces the peer and discards its consumer ids. LinkedHashMap
        // keeps the original position for a key that is put again.
        peers.put(webSocketId, new Peer2(obj));
    }

    public void clear() {
        peers.clear();
    }

    public List getPeers() {
        List list = new ArrayList<Peer2>();

        // Iterating a synchronized map requires holding its lock, or a concurrent put or remove
        // can throw ConcurrentModificationException. The returned list is a snapshot in insertion
        // order.
        synchronized (peers) {
            for (Map.Entry<String, Peer2> entry : peers.entrySet()) {
                list.add(entry.getValue());
            }
        }

        return list;
    }

    public Peer2 getPeer(String webSocketId) { return peers.get(webSocketId); }

    public void removeConsumer(String webSocketId, String consumerId) {
        Peer2 peer = getPeer(webSocketId);
        if (peer == null) {
            return;
        }

        peer.getConsumerIds().remove(consumerId);
    }

    public void removePeer(String webSocketId) {
        peers.remove(webSocketId);
    }

    public void setDisplayName(String webSocketId, String displayName) {
        Peer2 peer = peers.get(webSocketId);
        if (peer == null) {
            TelemetryHub.logErrorComponent("no webSocket found", EventCategory.PARTICIPANT);
            return;
        }

        peer.setDisplayName(displayName);
    }

    public Map<String, Peer2> peers;
}
