// Stand-in for the renamed mediasoup-style client's Producer (io.github.crow_misia.zendanex, not
// served by Maven Central). It holds the id the server gave, the local track and the app data;
// there is no native RTP sender behind it.
package io.github.crow_misia.zendanex;

import org.webrtc.MediaStreamTrack;

public class Producer {

    public interface Listener {
        void onTransportClose(Producer producer);
    }

    private final String id;
    private final String localId;
    private final String kind;
    private final MediaStreamTrack track;
    private final String appData;
    private final String rtpParameters;
    private final Listener listener;
    private boolean closed;
    private boolean paused;
    private int maxSpatialLayer = 2;

    Producer(String id, String localId, String kind, MediaStreamTrack track, String rtpParameters,
            String appData, Listener listener) {
        this.id = id;
        this.localId = localId;
        this.kind = kind;
        this.track = track;
        this.rtpParameters = rtpParameters;
        this.appData = appData;
        this.listener = listener;
    }

    public String getId() { return id; }

    public String getLocalId() { return localId; }

    public boolean isClosed() { return closed; }

    public String getKind() { return kind; }

    public MediaStreamTrack getTrack() { return track; }

    public String getRtpParameters() { return rtpParameters; }

    /** No native sender exists here. */
    public org.webrtc.RtpSender getRtpSender() { return null; }

    public boolean isPaused() { return paused; }

    public int getMaxSpatialLayer() { return maxSpatialLayer; }

    public String getAppData() { return appData; }

    /** Sender stats as a JSON array text; no RTP flows here, so it is empty. */
    public String getStats() { return "[]"; }

    public void pause() { paused = true; }

    public void resume() { paused = false; }

    public void setMaxSpatialLayer(int layer) { maxSpatialLayer = layer; }

    public void close() { closed = true; }

    void transportClosed() {
        if (closed) return;
        closed = true;
        if (listener != null) listener.onTransportClose(this);
    }
}
