// Stand-in for the renamed mediasoup-style client's Transport (io.github.crow_misia.zendanex).
// The first produce/consume asks the app to connect it (onConnect with local DTLS parameters),
// as the real client does, then reports "connected".
package io.github.crow_misia.zendanex;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Transport {

    public interface Listener {
        void onConnect(Transport transport, String dtlsParameters);

        void onConnectionStateChange(Transport transport, String connectionState);
    }

    private final String id;
    private final String appData;
    private final Listener listener;
    private String connectionState = "new";
    private boolean connectRequested;
    private boolean closed;
    final List<Object> children = new ArrayList<>();

    Transport(String id, String appData, Listener listener) {
        this.id = id;
        this.appData = appData;
        this.listener = listener;
    }

    public String getId() { return id; }

    public String getConnectionState() { return connectionState; }

    public String getAppData() { return appData; }

    public boolean isClosed() { return closed; }

    /** Transport stats as a JSON array text; empty without ICE/DTLS. */
    public String getStats() { return "[]"; }

    public void restartIce(String iceParameters) {
        setConnectionState("connected");
    }

    public void updateIceServers(String iceServers) {
    }

    public void close() {
        if (closed) return;
        closed = true;
        for (Object child : new ArrayList<>(children)) {
            if (child instanceof Producer) ((Producer) child).transportClosed();
            if (child instanceof Consumer) ((Consumer) child).transportClosed();
        }
        setConnectionState("closed");
    }

    public void dispose() {
        close();
    }

    static String newLocalId() {
        return UUID.randomUUID().toString();
    }

    void ensureConnected() {
        if (connectRequested || closed) return;
        connectRequested = true;
        setConnectionState("connecting");
        listener.onConnect(this,
                "{\"role\":\"auto\",\"fingerprints\":[{\"algorithm\":\"sha-256\",\"value\":\"00\"}]}");
        setConnectionState("connected");
    }

    private void setConnectionState(String state) {
        if (state.equals(connectionState)) return;
        connectionState = state;
        listener.onConnectionStateChange(this, state);
    }
}
