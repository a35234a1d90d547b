package crypto.rainbow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.SecureRandom;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pqc.crypto.rainbow.Layer;
import org.junit.Test;

/** Decodes the encodings with the ASN.1 parsers; 1.3.6.1.4.1.8301.3.1.3.5.3.2 is Rainbow's published OID. */
public class RainbowKeyEncodingTest {

    @Test
    public void publicKeyEncodesAsSubjectPublicKeyInfo() throws Exception {
        RainbowPublicKey key = new RainbowPublicKey(2, new short[][] {{1, 2}, {3, 4}},
                new short[][] {{5}, {6}}, new short[] {7, 8});

        SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(key.getEncoded());
        assertEquals("1.3.6.1.4.1.8301.3.1.3.5.3.2", info.getAlgorithm().getAlgorithm().getId());
        assertEquals(DERNull.INSTANCE, info.getAlgorithm().getParameters());
        org.bouncycastle.pqc.asn1.RainbowPublicKey decoded =
                org.bouncycastle.pqc.asn1.RainbowPublicKey.getInstance(info.parsePublicKey());
        assertEquals(key, new RainbowPublicKey(decoded.getDocLength(), decoded.getCoeffQuadratic(),
                decoded.getCoeffSingular(), decoded.getCoeffScalar()));
        assertEquals("X.509", key.getFormat());
    }

    @Test
    public void privateKeyEncodesAsPkcs8() throws Exception {
        Layer layer = new Layer(2, 4, new SecureRandom(new byte[] {1}));
        RainbowPrivateKey key = new RainbowPrivateKey(new short[][] {{1, 0}, {0, 1}}, new short[] {2, 3},
                new short[][] {{4, 5}, {6, 7}}, new short[] {8, 9}, new int[] {2, 4}, new Layer[] {layer});

        PrivateKeyInfo info = PrivateKeyInfo.getInstance(key.getEncoded());
        assertEquals("1.3.6.1.4.1.8301.3.1.3.5.3.2", info.getPrivateKeyAlgorithm().getAlgorithm().getId());
        org.bouncycastle.pqc.asn1.RainbowPrivateKey decoded =
                org.bouncycastle.pqc.asn1.RainbowPrivateKey.getInstance(info.parsePrivateKey());
        RainbowPrivateKey back = new RainbowPrivateKey(decoded.getInvA1(), decoded.getB1(), decoded.getInvA2(),
                decoded.getB2(), decoded.getVi(), decoded.getLayers());
        assertEquals(key, back);
        assertEquals(key.hashCode(), back.hashCode());
        assertArrayEquals(new int[] {2, 4}, back.getVinegarIndices());
    }
}
