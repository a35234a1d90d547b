package crypto.rainbow;

import org.bouncycastle.asn1.DERNull;

import java.security.PublicKey;

import org.bouncycastle.pqc.jcajce.spec.RainbowPublicKeySpec;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.pqc.asn1.PQCObjectIdentifiers;
import org.bouncycastle.pqc.crypto.rainbow.util.RainbowUtil;
import org.bouncycastle.pqc.jcajce.provider.util.KeyUtil;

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
        this(key.getDocLength(), key.getCoeffQuadratic(), key.getCoeffSingular(), key.getCoeffScalar());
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
        return Arrays.clone(coeffScalar);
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
            copy[i] = Arrays.clone(coeffLinear[i]);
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
        eq = eq && RainbowUtil.equals(coeffQuadratic, otherKey.getCoeffQuadratic());
        eq = eq && RainbowUtil.equals(coeffLinear,  otherKey.getCoeffLinear());
        eq = eq && RainbowUtil.equals(coeffScalar,  otherKey.getCoeffScalar());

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
        org.bouncycastle.pqc.asn1.RainbowPublicKey rbParams = new org.bouncycastle.pqc.asn1.RainbowPublicKey(
                docLength,
                coeffQuadratic,
                coeffLinear,
                coeffScalar
        );
        // Encoding is delegated to KeyUtil (a SubjectPublicKeyInfo) with the Rainbow identifier and NULL
        // parameters.
        return KeyUtil.getEncodedSubjectPublicKeyInfo(new AlgorithmIdentifier(PQCObjectIdentifiers.rainbow, DERNull.INSTANCE), rbParams);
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
        hash = hash * 37 + Arrays.hashCode(coeffQuadratic);
        hash = hash * 37 + Arrays.hashCode(coeffLinear);
        hash = hash * 37 + Arrays.hashCode(coeffScalar);

        return hash;
    }
}
