package crypto.gost3411;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class Gost3411DigestTest {

    private static String hash(Gost3411Digest digest, String message) {
        byte[] in = message.getBytes(StandardCharsets.US_ASCII);
        digest.update(in, 0, in.length);
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    /** Published GOST R 34.11-94 test vectors for the CryptoPro parameter set ("D-A"). */
    @Test
    public void matchesPublishedVectors() {
        Gost3411Digest digest = new Gost3411Digest();
        assertEquals("981e5f3ca30c841487830f84fb433e13ac1101569b9c13584ac483234cd656c0", hash(digest, ""));
        assertEquals("b285056dbf18d7392d7677369524dd14747459ed8143997e163b2986f92fd42c", hash(digest, "abc"));
        assertEquals("9004294a361a508c586fe53d1f1b02746765e71b765472786e4770d565830a76",
                hash(digest, "The quick brown fox jumps over the lazy dog"));
    }

    @Test
    public void copyCarriesThePartialState() {
        Gost3411Digest digest = new Gost3411Digest();
        byte[] head = "The quick brown fox jumps ".getBytes(StandardCharsets.US_ASCII);
        digest.update(head, 0, head.length);
        Gost3411Digest copy = (Gost3411Digest) digest.copy();
        assertEquals(hash(digest, "over the lazy dog"), hash(copy, "over the lazy dog"));
    }

    /** GeneralDigest pads with 0x80 and zeros to a word boundary, then hands over the bit length. */
    @Test
    public void generalDigestPadsToAWord() {
        final List<String> words = new ArrayList<>();
        final long[] length = new long[1];
        GeneralDigest digest = new GeneralDigest() {
            public void processWord(byte[] in, int inOff) {
                words.add(Hex.toHexString(in, inOff, 4));
            }

            public void processLength(long bitLength) {
                length[0] = bitLength;
            }

            public void processPadBlock() {
            }

            public String getAlgorithmName() { return null; }
            public int getDigestSize() { return 0; }
            public int doFinal(byte[] out, int outOff) { return 0; }
            public org.bouncycastle.util.Memoable copy() { return null; }
            public void reset(org.bouncycastle.util.Memoable other) { }
        };
        byte[] in = "abcdef".getBytes(StandardCharsets.US_ASCII);
        digest.update(in, 0, in.length);
        digest.finish();
        assertArrayEquals(new Object[] {"61626364", "65668000"}, words.toArray());
        assertEquals(48, length[0]);
    }
}
