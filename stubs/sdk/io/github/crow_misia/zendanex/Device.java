// Stand-in for the renamed mediasoup-style client's Device (io.github.crow_misia.zendanex): it
// loads the router's RTP capabilities and can produce a kind when the router has a codec of it.
package io.github.crow_misia.zendanex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device {

    private String routerRtpCapabilities;
    private boolean loaded;

    private final Object peerConnectionFactory;

    public Device() {
        this(null);
    }

    /** The factory the real client makes its peer connections with; unused here. */
    public Device(Object peerConnectionFactory) {
        this.peerConnectionFactory = peerConnectionFactory;
    }

    public void load(String routerRtpCapabilities) {
        load(routerRtpCapabilities, null);
    }

    public void load(String routerRtpCapabilities, Object peerConnectionOptions) {
        this.routerRtpCapabilities = routerRtpCapabilities;
        this.loaded = true;
    }

    public boolean isLoaded() { return loaded; }

    public String getRtpCapabilities() {
        return routerRtpCapabilities != null ? routerRtpCapabilities : "{}";
    }

    public String getSctpCapabilities() {
        return "{\"numStreams\":{\"OS\":1024,\"MIS\":1024}}";
    }

    public boolean canProduce(String kind) {
        if (!loaded) throw new IllegalStateException("not loaded");
        try {
            JSONArray codecs = new JSONObject(routerRtpCapabilities).optJSONArray("codecs");
            if (codecs == null) return false;
            for (int i = 0; i < codecs.length(); i++) {
                if (kind.equals(codecs.getJSONObject(i).optString("kind"))) return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    public SendTransport createSendTransport(SendTransport.Listener listener, String id,
            String iceParameters, String iceCandidates, String dtlsParameters, String sctpParameters,
            Object options, String appData) {
        return new SendTransport(id, appData, listener);
    }

    public SendTransport createSendTransport(SendTransport.Listener listener, String id,
            String iceParameters, String iceCandidates, String dtlsParameters, String sctpParameters,
            Object options) {
        return createSendTransport(listener, id, iceParameters, iceCandidates, dtlsParameters, sctpParameters,
                options, null);
    }

    public RecvTransport createRecvTransport(Transport.Listener listener, String id,
            String iceParameters, String iceCandidates, String dtlsParameters, String sctpParameters,
            Object options, String appData) {
        return new RecvTransport(id, appData, listener);
    }

    public RecvTransport createRecvTransport(Transport.Listener listener, String id,
            String iceParameters, String iceCandidates, String dtlsParameters, String sctpParameters,
            Object options) {
        return createRecvTransport(listener, id, iceParameters, iceCandidates, dtlsParameters, sctpParameters,
                options, null);
    }

    public void dispose() {
        loaded = false;
    }
}
