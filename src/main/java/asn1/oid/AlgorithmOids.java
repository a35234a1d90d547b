/*
 * Holds fixed ASN.1 object identifiers as BouncyCastle ASN1ObjectIdentifier constants, all under
 * 1.3.14. Interface fields are implicitly public static final, so each one is created once when
 * the interface initialises.
 */
package asn1.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Algorithm object identifiers from the 1.3.14 arc.
 */
public interface AlgorithmOids {

    /**
     * Field names mirror the trailing arcs, so oidArc2_3 is 1.3.14.3.2.3.
     */
    ASN1ObjectIdentifier oidArc2_2 = new ASN1ObjectIdentifier("1.3.14.3.2.2");
    ASN1ObjectIdentifier oidArc2_3 = new ASN1ObjectIdentifier("1.3.14.3.2.3");

    ASN1ObjectIdentifier oidArc2_4 = new ASN1ObjectIdentifier("1.3.14.3.2.4");
    ASN1ObjectIdentifier oidArc2_6 = new ASN1ObjectIdentifier("1.3.14.3.2.6");
    ASN1ObjectIdentifier oidArc2_7 = new ASN1ObjectIdentifier("1.3.14.3.2.7");
    ASN1ObjectIdentifier oidArc2_8 = new ASN1ObjectIdentifier("1.3.14.3.2.8");
    ASN1ObjectIdentifier oidArc2_9 = new ASN1ObjectIdentifier("1.3.14.3.2.9");

    ASN1ObjectIdentifier oidArc2_17 = new ASN1ObjectIdentifier("1.3.14.3.2.17");

    ASN1ObjectIdentifier oidArc2_26 = new ASN1ObjectIdentifier("1.3.14.3.2.26");

    ASN1ObjectIdentifier oidArc2_27 = new ASN1ObjectIdentifier("1.3.14.3.2.27");
    ASN1ObjectIdentifier oidArc2_29 = new ASN1ObjectIdentifier("1.3.14.3.2.29");

    /**
     * This is the only constant outside the 1.3.14.3.2 branch.
     */
    ASN1ObjectIdentifier oidArc7_2_1_1 = new ASN1ObjectIdentifier("1.3.14.7.2.1.1");

}
