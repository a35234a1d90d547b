package options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class CacheOptionsTest {
    private static String key(CacheOptions options) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        options.updateDiskCacheKey(sha);
        return Hex.toHexString(sha.digest());
    }

    /** Keyed options feed key bytes and value to the digest; no-op options leave it unchanged. */
    @Test
    public void diskCacheKeyFollowsKeyedValues() throws Exception {
        CacheOption width = CacheOption.of("width", 100, (CacheOption.CacheKeyUpdater<Integer>)
                (keyBytes, value, digest) -> {
                    digest.update(keyBytes);
                    digest.update(ByteBuffer.allocate(4).putInt(value).array());
                });
        CacheOption tag = CacheOption.ofKeyValue("tag", "a");
        CacheOptions options = new CacheOptions().setOption(width, 300).setOption(tag, "b");

        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update("width".getBytes(CacheKey.CHARSET));
        sha.update(new byte[] {0, 0, 1, 44});
        assertEquals(Hex.toHexString(sha.digest()), key(options));
        assertEquals(100, new CacheOptions().getOptionValue(width));
        assertNotEquals(options, new CacheOptions().setOption(width, 301).setOption(tag, "b"));
    }
}
