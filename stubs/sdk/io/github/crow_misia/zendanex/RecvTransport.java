// Stand-in for the renamed mediasoup-style client's RecvTransport (io.github.crow_misia.zendanex):
// consume() wraps what the server sent in a Consumer; there is no native receiver, so its track is
// null.
package io.github.crow_misia.zendanex;

public class RecvTransport extends Transport {

    public interface Listener extends Transport.Listener {
    }

    RecvTransport(String id, String appData, Transport.Listener listener) {
        super(id, appData, listener);
    }

    public Consumer consume(Consumer.Listener consumerListener, String id, String producerId,
            String kind, String rtpParameters, String appData) {
        ensureConnected();
        Consumer consumer = new Consumer(id, newLocalId(), producerId, kind, null, rtpParameters,
                appData, consumerListener);
        children.add(consumer);
        return consumer;
    }
}
