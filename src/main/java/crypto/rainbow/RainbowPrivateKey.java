package crypto.rainbow;

import org.bouncycastle.asn1.DERNull;

import java.io.IOException;
import java.security.PrivateKey;
import java.util.Arrays;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.pqc.jcajce.spec.RainbowPrivateKeySpec;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.pqc.asn1.PQCObjectIdentifiers;
import org.bouncycastle.pqc.crypto.rainbow.Layer;
import org.bouncycastle.pqc.crypto.rainbow.util.RainbowUtil;

/**
 * Implementation of the Rainbow Private Key.
 * This class holds all needed elements of the Rainbow private key.
 */
public class RainbowPrivateKey
    implements PrivateKey {

    /**
     * Fixed so serialized forms stay compatible while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;
    public short[][] matrixA1;
    public short[] vectorB1;
    public short[][] matrixA2;
    public short[] vectorB2;
    // the indices for vinegar
    public int[] vinegarIndices;
    // the layers of the central map
    public Layer[] layers;

    /**
     * Use the PrivateKeySpec to create the PrivateKey object.
     * The values of the spec are taken over without copying.
     *
     * @param key  the PrivateKeySpec
     */
    public RainbowPrivateKey(RainbowPrivateKeySpec key) {
        // Arrays from the spec are shared, so later changes to the spec show through this key.
        this(key.getInvA1(), key.getB1(), key.getInvA2(), key.getB2(), key.getVi(), key.getLayers());
    }

    /**
     * Return the vector of the second affine transformation S.
     *
     * @return vector b1 of S as short[]
     */
    public short[] getVectorB1() {
        return vectorB1;
    }

    /**
     * Return the vector of the first affine transformation T.
     *
     * @return vector b2 of T as short[]
     */
    public short[] getVectorB2() {
        return vectorB2;
    }

    /**
     * Return the matrix of the second affine transformation S.
     * Returns the direct instance, no copy!
     *
     * @return matrixA1 of S as short[][]
     */
    public short[][] getMatrixA1() {
        // Callers mutating the returned array change this key's state.
        return matrixA1;
    }

    /**
     * Return the matrix of the first affine transformation T.
     * Returns the direct instance, no copy!
     *
     * @return matrixA2 of T as short[][]
     */
    public short[][] getMatrixA2() {
        return matrixA2;
    }

    /**
     * Return the layers of the private key as array.
     * Returns the direct instance, no copy!
     *
     * @return layers as Layer[]
     */
    public Layer[] getLayers() {
        return layers;
    }

    /**
     * Test if the given object combine equality with this private key.
     * Two private keys are considered equal if all of their coefficients are equal.
     * Returns false if the given object is null or not a RainbowPrivateKey.
     *
     * @param other the object to compare with this key
     */
    @Override
    public boolean equals(Object other) {
        if (other == null)
        {
            return false;
        }
        if (!(other instanceof RainbowPrivateKey))
        {
            return false;
        }
        RainbowPrivateKey otherKey = (RainbowPrivateKey)other;
        boolean eq = true;
        // Once one comparison fails, the && chain skips the remaining array checks.
        eq = eq && RainbowUtil.equals(matrixA1, otherKey.getMatrixA1());
        eq = eq && RainbowUtil.equals(matrixA2, otherKey.getMatrixA2());
        eq = eq && RainbowUtil.equals(vectorB1, otherKey.getVectorB1());
        eq = eq && RainbowUtil.equals(vectorB2, otherKey.getVectorB2());
        eq = eq && (Arrays.equals(vinegarIndices, otherKey.getVinegarIndices()));
        // check, if both keys contains the same number of layers
        if (layers.length != otherKey.getLayers().length)
        {
            // Returning here keeps the loop below from indexing past the shorter array.
            return false;
        }
        // check the layers from last to first
        for (int i = layers.length-1; i >= 0; i--)
        {
            // Uses &= so every layer is compared even after a mismatch; the result is the AND of
            // all.
            eq &= layers[i].equals(otherKey.getLayers()[i]);
        }
        return eq;
    }

    /**
     * Return hold vinegar indices of the private key
     */
    public int[] getVinegarIndices() {
        // The shared array itself; mutating it alters equals and hashCode results.
        return vinegarIndices;
    }

    /**
     * The standard algorithm to announce the algorithm being using Rainbow.
     *
     * @return the algorithm name as string
     */
    @Override
    public final String getAlgorithm() { return "Rainbow"; }

    /**
     * Use internal method to encode the private key.
     *
     * @return The PrivateKey encoded as byte[]
     */
    @Override
    public byte[] getEncoded() {
        org.bouncycastle.pqc.asn1.RainbowPrivateKey rbParams = new org.bouncycastle.pqc.asn1.RainbowPrivateKey(
                matrixA1,
                vectorB1,
                matrixA2,
                vectorB2,
                vinegarIndices,
                layers
        );
        byte[] enc;
        try {
            // Wraps the key parameters in a PKCS#8 PrivateKeyInfo under the Rainbow identifier
            // with NULL parameters.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(PQCObjectIdentifiers.rainbow, DERNull.INSTANCE);
            enc = new PrivateKeyInfo(algId, rbParams).getEncoded();
        }
        catch (IOException ex) {
            // Callers get null, not an exception, when encoding fails.
            enc = null;
        }
        return enc;
    }

    @Override
    public String getFormat() {
        // Must match the structure getEncoded produces.
        return "PKCS#8";
    }

    /**
     * Return private key values hash code value.
     * The hash code is calculated using all values of the key.
     *
     * @return hash code of key
     */
    @Override
    public int hashCode() {
        // Seeded with the layer count, then each part folds in by multiply-by-37; int overflow
        // simply wraps.
        int hash = layers.length;
        hash = hash * 37 + org.bouncycastle.util.Arrays.hashCode(matrixA1);
        hash = hash * 37 + org.bouncycastle.util.Arrays.hashCode(vectorB1);
        hash = hash * 37 + org.bouncycastle.util.Arrays.hashCode(matrixA2);
        hash = hash * 37 + org.bouncycastle.util.Arrays.hashCode(vectorB2);
        hash = hash * 37 + org.bouncycastle.util.Arrays.hashCode(vinegarIndices);
        // check all layers
        for (int i  = layers.length - 1; i >= 0; i--) {
            // Layers are folded last to first, so their order affects the result.
            hash = hash * 37 + layers[i].hashCode();
        }
        return hash;
    }

    /**
     * Create new instance of private key
     *
     * @param matrixA1 coefficents elements of the second affine transformation S.
     * @param vectorB1 vector elements of the second affine transformation S.
     * @param matrixA2 coefficents elements of the first affine transformation T.
     * @param vectorB2 vector elements of the first affine transformation T.
     * @param vinegarIndices the array holding the vinegar indices
     * @param layers the layers of the central map
     */
    public RainbowPrivateKey(
            short[][] matrixA1, short[] vectorB1,
            short[][] matrixA2, short[] vectorB2,
            int[] vinegarIndices,
            Layer[] layers)
    {
        // Stores references as given, with no copies and no null checks, so callers must leave the
        // arrays unmodified.
        this.matrixA1 = matrixA1;
        this.vectorB1 = vectorB1;

        this.matrixA2 = matrixA2;
        this.vectorB2 = vectorB2;

        this.vinegarIndices = vinegarIndices;
        this.layers = layers;
    }
}
