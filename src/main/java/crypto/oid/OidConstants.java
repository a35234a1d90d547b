package crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * OID constants.
 */
public interface OidConstants {

    /**
     * {1 3 6 1 4 1 11591 1}
     */
    ASN1ObjectIdentifier OID_11591_1 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.1");

    /**
     * {1 3 6 1 4 1 11591 2}
     */
    ASN1ObjectIdentifier OID_11591_2 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.2");

    /**
     * {1 3 6 1 4 1 11591 2 1}
     */
    ASN1ObjectIdentifier OID_11591_2_1 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.2.1");

    /**
     * {1 3 6 1 4 1 11591 2 1 1}
     */
    ASN1ObjectIdentifier OID_11591_2_1_1 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.2.1.1");

    /**
     * {1 3 6 1 4 1 11591 3}
     */
    ASN1ObjectIdentifier OID_11591_3 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.3");

    /**
     * {1 3 6 1 4 1 11591 12}
     */
    ASN1ObjectIdentifier OID_11591_12 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.12");

    /**
     * {1 3 6 1 4 1 11591 12 2}
     */
    ASN1ObjectIdentifier OID_11591_12_2 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.12.2");

    /**
     * {1 3 6 1 4 1 11591 13}
     */
    ASN1ObjectIdentifier OID_11591_13 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13");

    /**
     * {1 3 6 1 4 1 11591 13 2}
     */
    ASN1ObjectIdentifier OID_11591_13_2 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2");

    /**
     * {1 3 6 1 4 1 11591 13 2 1}
     */
    ASN1ObjectIdentifier OID_11591_13_2_1 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.1");

    /**
     * {1 3 6 1 4 1 11591 13 2 2}
     */
    ASN1ObjectIdentifier OID_11591_13_2_2 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.2");

    /**
     * {1 3 6 1 4 1 11591 13 2 3}
     */
    ASN1ObjectIdentifier OID_11591_13_2_3 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.3");

    /**
     * {1 3 6 1 4 1 11591 13 2 4}
     */
    ASN1ObjectIdentifier OID_11591_13_2_4 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.4");

    /**
     * {1 3 6 1 4 1 11591 13 2 21}
     */
    ASN1ObjectIdentifier OID_11591_13_2_21 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.21");

    /**
     * {1 3 6 1 4 1 11591 13 2 22}
     */
    ASN1ObjectIdentifier OID_11591_13_2_22 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.22");

    /**
     * {1 3 6 1 4 1 11591 13 2 23}
     */
    ASN1ObjectIdentifier OID_11591_13_2_23 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.23");

    /**
     * {1 3 6 1 4 1 11591 13 2 24}
     */
    ASN1ObjectIdentifier OID_11591_13_2_24 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.24");

    /**
     * {1 3 6 1 4 1 11591 13 2 41}
     */
    ASN1ObjectIdentifier OID_11591_13_2_41 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.41");

    /**
     * {1 3 6 1 4 1 11591 13 2 42}
     */
    ASN1ObjectIdentifier OID_11591_13_2_42 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.42");

    /**
     * {1 3 6 1 4 1 11591 13 2 43}
     */
    ASN1ObjectIdentifier OID_11591_13_2_43 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.43");

    /**
     * {1 3 6 1 4 1 11591 13 2 44}
     */
    ASN1ObjectIdentifier OID_11591_13_2_44 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.44");

    /**
     * {1 3 6 1 4 1 11591 14}
     */
    ASN1ObjectIdentifier OID_11591_14 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.14");

    /**
     * {1 3 6 1 4 1 11591 14 1}
     */
    ASN1ObjectIdentifier OID_11591_14_1 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.14.1");

    /**
     * {1 3 6 1 4 1 11591 15}
     */
    ASN1ObjectIdentifier OID_11591_15 = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.15");

    /**
     * {1 3 6 1 4 1 11591 15 1}
     */
    ASN1ObjectIdentifier OID_11591_15_1 = OID_11591_15.branch("1");

}
