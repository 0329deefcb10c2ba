package com.sollevel.cert;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * The logical identifier for a certificate is its issued-by and issued-to
 * attributes.
 */

public class CertKey {
    private static final String TAG = "OM.CertKey";
    public String mIssuedBy = null;
    public String mIssuedTo = null;
    /*
     * Follows is the delimiter for the cert key.
     */
    private static final String mDelim = "<__iPass_Cert_Key_Delimiter__>";
    private static final String mInvalidArgs = "CertKey(): Invalid args";

    /**
     * Initialize with the constituent strings. This one is convenient from
     * Certificate
     */
    CertKey(String issuedBy, String issuedTo) {
        if (issuedBy == null || issuedTo == null) {
            Log.d(TAG, "CertKey(by, to): Issued by/Issued to is null");
            throw new RuntimeException(mInvalidArgs);
        }
        mIssuedBy = issuedBy;
        mIssuedTo = issuedTo;
    }

    /**
     * Re-initialize the object from a canonical string
     * 
     * @param canon, a canonical string upon which we will re-initialize this object
     */
    public CertKey(String canon) {

        if (canon == null) {
            Log.d(TAG, "CertKey(canonical): String is null");
            throw new RuntimeException(mInvalidArgs);
        }
        Log.d(TAG, "CertKey(canonical): Input: " + canon);
        final String[] parts = canon.split(Pattern.quote(mDelim), -1);

        if (parts.length < 1) {
            Log.d(TAG, "CertKey(canonical): No Issued by");
            throw new RuntimeException(mInvalidArgs);
        }
        mIssuedBy = parts[0];

        if (parts.length < 2) {
            Log.d(TAG, "CertKey(canonical): No Issued to");
            throw new RuntimeException(mInvalidArgs);
        }
        mIssuedTo = parts[1];

        if (parts.length > 2) {
            Log.d(TAG, "CertKey(canonical): Extra arguments");
            throw new RuntimeException(mInvalidArgs);
        }
    }

    /**
     * Please note there has to be a delimiter between concatenated strings.
     * Otherwise different issued-by/issued-to pairs could produce the same
     * string and could not be split apart again.
     */
    public String toCanonicalString() {
        return mIssuedBy + mDelim + mIssuedTo;
    }

    @Override
    public String toString() {
        return ("Issued By: " + mIssuedBy + "Issued To: " + mIssuedTo);
    }

    @Override
    public int hashCode() {
        // Consistent with equals(), because equal fields give equal concatenations. Different
        // pairs may still collide, which only affects hash performance.
        return (mIssuedBy + mIssuedTo).hashCode();
    }

    /**
     * Compare my CertKey against any passed in object
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return (false);
        }
        if (this == obj) {
            return (true);
        }
        if (obj.getClass() == getClass()) {
            final CertKey rhs = (CertKey)obj;
            // rhs is typed CertKey, so this calls the overload below rather than recursing.
            return (equals(rhs));
        }
        return (false);
    }

    /**
     * Compare my CertKey against any passed in CertKey
     */
    public boolean equals(CertKey rhs) {
        if (rhs == null) {
            return false;
        }

        // Relies on mIssuedBy being non-null, which both constructors ensure.
        return (mIssuedBy.equals(rhs.mIssuedBy) && mIssuedTo.equals(rhs.mIssuedTo));
    }
}
