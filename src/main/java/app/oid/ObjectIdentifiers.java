/*
 * Holds two ASN.1 object identifiers as shared constants, built with Bouncy Castle when the
 * interface initializes.
 */
package app.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIdentifiers {
    ASN1ObjectIdentifier bitrateOid = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.13.0");
    ASN1ObjectIdentifier framerateOid = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.14.0");
}
