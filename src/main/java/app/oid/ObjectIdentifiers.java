package app.oid;

import app.asn1.AsnObjectId;

/**
 * Interface fields are implicitly public static final, so these are shared constants created once.
 */
public interface ObjectIdentifiers {
    AsnObjectId bitrateOid = new AsnObjectId("0.4.0.127.0.15.1.1.13.0");
    AsnObjectId framerateOid = new AsnObjectId("0.4.0.127.0.15.1.1.14.0");
}
