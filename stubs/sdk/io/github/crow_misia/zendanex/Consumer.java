// Stand-in for the renamed mediasoup-style client's Consumer (io.github.crow_misia.zendanex).
// It holds what the server sent for the remote producer; the track is whatever the receiving
// transport was given (none without native WebRTC).
package io.github.crow_misia.zendanex;

import org.webrtc.MediaStreamTrack;

public class Consumer {

    public interface Listener {
        void onTransportClose(Consumer consumer);
    }

    private final String id;
    private final String localId;
    private final String producerId;
    private final String kind;
    private final MediaStreamTrack track;
    private final String rtpParameters;
    private final String appData;
    private final Listener listener;
    private boolean closed;
    private boolean paused;

    Consumer(String id, String localId, String producerId, String kind, MediaStreamTrack track,
            String rtpParameters, String appData, Listener listener) {
        this.id = id;
        this.localId = localId;
        this.producerId = producerId;
        this.kind = kind;
        this.track = track;
        this.rtpParameters = rtpParameters;
        this.appData = appData;
        this.listener = listener;
    }

    public String getId() { return id; }

    public String getLocalId() { return localId; }

    public String getProducerId() { return producerId; }

    public boolean isClosed() { return closed; }

    public boolean isPaused() { return paused; }

    public String getKind() { return kind; }

    public MediaStreamTrack getTrack() { return track; }

    public String getRtpParameters() { return rtpParameters; }

    /** No native receiver exists here. */
    public org.webrtc.RtpReceiver getRtpReceiver() { return null; }

    public String getAppData() { return appData; }

    /** Receiver stats as a JSON array text; empty without RTP. */
    public String getStats() { return "[]"; }

    public void pause() { paused = true; }

    public void resume() { paused = false; }

    public void close() { closed = true; }

    void transportClosed() {
        if (closed) return;
        closed = true;
        if (listener != null) listener.onTransportClose(this);
    }
}
