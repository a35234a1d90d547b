package encryption;

import org.webrtc.FrameCryptorFactory;
import org.webrtc.FrameCryptorKeyProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys for end-to-end frame encryption: one key for every stream, or a key per peer. The WebRTC
 * key provider is made on first use.
 */
public class FrameKeyStore {

    /** When set, every stream uses this key. */
    public byte[] key;
    /** Otherwise each peer's key, by peer id. */
    public final Map<String, String> keysByPeer = new HashMap<>();
    private FrameCryptorKeyProvider keyProvider;

    public FrameKeyStore() {
    }

    public FrameKeyStore(byte[] key) {
        this.key = key;
    }

    public FrameCryptorKeyProvider getKeyProvider() {
        if (keyProvider == null) {
            keyProvider = FrameCryptorFactory.createFrameCryptorKeyProvider(false, "salt".getBytes(), 16,
                    new byte[0], 10, 16, false);
        }
        return keyProvider;
    }
}
