/*
 * Maps a schema version to the matching record accessor, handing it the row id, issuer, subject,
 * uname and certificate bytes; VERSION_1 yields a CertDbVersion_1.
 */
package com.sollevel.cert;

import android.util.Log;

/*
 * Creates the database accessor that matches a given schema version.
 */
public class CertDbFactory {

    /*
     * Schema versions of the certificate database
     */
    public enum CM_DB_VERSION {
        VERSION_INVALID,
        VERSION_1
    };

    private static final String TAG = "CertDbFactory";

    public static CertDbBaseVersion getDb(CM_DB_VERSION version, long id, String issuedBy, String issuedTo,
            String uname, byte[] cert) {
        CertDbBaseVersion db = null;

        switch (version) {
            case VERSION_1:
                Log.d(TAG, "getDb(): Instantiating version: " + version);
                db = new CertDbVersion_1(version, id, issuedBy, issuedTo, uname, cert);
                break;

            // Any other version, including VERSION_INVALID, falls through and the method returns
            // null, so callers must handle a missing accessor.
            default:
                Log.d(TAG, "getDb(): Unable to instantiate version: " + version);
                break;
        }
        return db;
    }
}
