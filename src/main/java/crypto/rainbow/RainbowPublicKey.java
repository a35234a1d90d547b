package crypto.rainbow;

import asn1.AsnNull;

import java.security.PublicKey;

import keyspec.RainbowPublicKeySpec;
import util.ArrayUtils;
import x509.AlgorithmIdentifier;
import rainbowparams.RainbowObjectIds;
import rainbowparams.RainbowPublicKeyParams;
import rainbowutil.ArrayEquality;
import keyutil.RainbowKeyEncoder;

/**
 * Implementation of the Rainbow Public Key.
 * This public key contains the quadratic, the linear and the scalar coefficients of the Rainbow public map.
 *
 */
public class RainbowPublicKey
    implements PublicKey
{
    /**
     * Fixed version id for Java serialization of this key.
     */
    private static final long serialVersionUID = 1L;
    public int docLength;
    public short[][] coeffQuadratic;
    public short[][] coeffLinear;
    public short[] coeffScalar;

    /**
     * Constructor using RainbowPublicKeySpec.
     *
     * @param key the PublicKeySpec (neither copied nor defensive copied!)
     */
    public RainbowPublicKey(RainbowPublicKeySpec key)
    {
        this(key.getDocLength(), key.getCoeffQuadratic(), key.getCoeffLinear(), key.getCoeffScalar());
    }

    /**
     * Create Rainbow PublicKey using the coefficients of polynimal equations
     *
     * @param docLength the document length
     * @param coeffQuadratic The quadratic coefficents of polynomials (neither copied nor defensive copied)
     * @param coeffLinear The linear coefficents of polynomials (neither copied nor defensive copied)
     * @param coeffScalar The scalar coefficents of polynomials (neither copied nor defensive copied)
     */
    public RainbowPublicKey(int docLength, short[][] coeffQuadratic, short[][] coeffLinear, short[] coeffScalar) {
        // References are stored directly; later edits by the caller change this key.
        this.docLength = docLength;
        this.coeffQuadratic = coeffQuadratic;
        this.coeffLinear = coeffLinear;
        this.coeffScalar = coeffScalar;

    }

    /**
     * Return coefficients of Quadratic equations.
     * This method only returns the direct instance, no copy!
     *
     * @return Array of coefficients
     */
    public short[][] getCoeffQuadratic() {
        // Returns the live array; writes through it alter equals and hashCode.
        return coeffQuadratic;
    }

    /**
     * Return coefficients of Scalar equations.
     * The array is defensive copied.
     *
     * @return Array of coefficients
     */
    public short[] getCoeffScalar() {
        return ArrayUtils.copy1D(coeffScalar);
    }

    /**
     * Return coefficients of Linear equations.
     * The array is defensive copied.
     *
     * @return Array of coefficients
     */
    public short[][] getCoeffLinear() {
        // Copies row by row, so inner arrays are not shared with the caller either.
        short[][] copy = new short[coeffLinear.length][] ;
        // Each row is copied on its own, so rows may differ in length.
        for (int i = 0; i != coeffLinear.length; i++)
        {
            copy[i] = ArrayUtils.copy1D(coeffLinear[i]);
        }
        return copy;
    }

    /**
     * Return doc length of public key.
     *
     * @return The document length
     */
    public int getDocLength(){ return docLength; }

    /**
     * Test if the given object combine equality with this public key.
     * Two keys are considered equal if all of its coefficients are equal.
     * Returns false if the given object is null or not a RainbowPublicKey.
     *
     * @param other the object to compare with this key
     */
    @Override
    public boolean equals(Object other) {
        if (other == null)
        {
            return false;
        }

        if (!(other instanceof RainbowPublicKey))
        {
            return false;
        }

        RainbowPublicKey otherKey = (RainbowPublicKey)other;

        boolean eq = true;
        // equals goes through the getters, so the linear and scalar comparisons allocate copies on
        // every call.
        eq = eq && (docLength == otherKey.getDocLength());
        // Short-circuit &&: after the first mismatch no further arrays are compared or copied.
        eq = eq && ArrayEquality.equals(coeffQuadratic, otherKey.getCoeffQuadratic());
        eq = eq && ArrayEquality.equals(coeffLinear,  otherKey.getCoeffLinear());
        eq = eq && ArrayEquality.equals(coeffScalar,  otherKey.getCoeffScalar());

        return eq;
    }

    /**
     * The standard algorithm to announce the algorithm being using Rainbow.
     *
     * @return the algorithm name as string
     */
    @Override
    public final String getAlgorithm() {
        return "Rainbow";
    }

    /**
     * Use internal method to encode the public key.
     *
     * @return The PublicKey encoded as byte[]
     */
    @Override
    public byte[] getEncoded() {
        RainbowPublicKeyParams rbParams = new RainbowPublicKeyParams(
                docLength,
                coeffQuadratic,
                coeffLinear,
                coeffScalar
        );
        // Encoding is delegated to RainbowKeyEncoder with the Rainbow identifier and NULL
        // parameters.
        return RainbowKeyEncoder.encode(new AlgorithmIdentifier(RainbowObjectIds.rainbow, AsnNull.INSTANCE), rbParams);
    }

    @Override
    public String getFormat() {
        // Format name returned to callers of the standard Key interface.
        return "X.509";
    }

    /**
     * Return the hashcode calculated using the doc length and the coefficients
     *
     * @return hash code of public key
     */
    @Override
    public int hashCode() {
        // Seeded with docLength, then each array folds in by multiply-by-37 with wrapping
        // overflow; e.g. docLength 2 and hashes 5, 7, 9 give ((2*37+5)*37+7)*37+9 = 108419.
        int hash = docLength;
        hash = hash * 37 + ArrayUtils.hash2D(coeffQuadratic);
        hash = hash * 37 + ArrayUtils.hash2D(coeffLinear);
        hash = hash * 37 + ArrayUtils.hash1D(coeffScalar);

        return hash;
    }
}
