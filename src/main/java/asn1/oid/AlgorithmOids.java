package asn1.oid;

import asn1.ObjectIdentifier;

/**
 * Algorithm object identifiers from the 1.3.14 arc.
 */
public interface AlgorithmOids {

    /**
     * Interface constants are implicitly public static final; names mirror the last arcs of each
     * identifier.
     */
    ObjectIdentifier oidArc2_2 = new ObjectIdentifier("1.3.14.3.2.2");
    ObjectIdentifier oidArc2_3 = new ObjectIdentifier("1.3.14.3.2.3");

    ObjectIdentifier oidArc2_4 = new ObjectIdentifier("1.3.14.3.2.4");
    ObjectIdentifier oidArc2_6 = new ObjectIdentifier("1.3.14.3.2.6");
    ObjectIdentifier oidArc2_7 = new ObjectIdentifier("1.3.14.3.2.7");
    ObjectIdentifier oidArc2_8 = new ObjectIdentifier("1.3.14.3.2.8");
    ObjectIdentifier oidArc2_9 = new ObjectIdentifier("1.3.14.3.2.9");

    ObjectIdentifier oidArc2_17 = new ObjectIdentifier("1.3.14.3.2.17");

    ObjectIdentifier oidArc2_26 = new ObjectIdentifier("1.3.14.3.2.26");

    ObjectIdentifier oidArc2_27 = new ObjectIdentifier("1.3.14.3.2.27");
    ObjectIdentifier oidArc2_29 = new ObjectIdentifier("1.3.14.3.2.29");

    /**
     * This one sits under arc 7 rather than arc 3.2.
     */
    ObjectIdentifier oidArc7_2_1_1 = new ObjectIdentifier("1.3.14.7.2.1.1");

}
