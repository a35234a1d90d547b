// Stand-in for the renamed mediasoup-style client's SendTransport (io.github.crow_misia.zendanex):
// produce() asks the app's listener for the server-side producer id (onProduce), as the real
// client does, and wraps the local track in a Producer.
package io.github.crow_misia.zendanex;

import org.webrtc.MediaStreamTrack;

public class SendTransport extends Transport {

    public interface Listener extends Transport.Listener {
        String onProduce(Transport transport, String kind, String rtpParameters, String appData);

        String onProduceData(Transport transport, String sctpStreamParameters, String label,
                String protocol, String appData);
    }

    private final Listener listener;

    SendTransport(String id, String appData, Listener listener) {
        super(id, appData, listener);
        this.listener = listener;
    }

    public Producer produce(Producer.Listener producerListener, MediaStreamTrack track,
            java.util.List<org.webrtc.RtpParameters.Encoding> encodings, String codecOptions) {
        return produce(producerListener, track, encodings, codecOptions, null, null);
    }

    public Producer produce(Producer.Listener producerListener, MediaStreamTrack track,
            java.util.List<org.webrtc.RtpParameters.Encoding> encodings, String codecOptions, String codec,
            String appData) {
        ensureConnected();
        // No track here means WebRTC's native library is missing: only the microphone goes on to
        // produce then (the camera and screen stop when their track can't be made).
        String kind = track != null ? track.kind() : "audio";
        // The real client hands on an absent app data as an empty JSON object.
        if (appData == null) appData = "{}";
        String rtpParameters = "{\"codecs\":[],\"encodings\":[],\"mid\":\"" + children.size() + "\"}";
        String id = listener.onProduce(this, kind, rtpParameters, appData);
        Producer producer = new Producer(id, newLocalId(), kind, track, rtpParameters, appData,
                producerListener);
        children.add(producer);
        return producer;
    }
}
