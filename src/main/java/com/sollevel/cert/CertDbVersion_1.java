package com.sollevel.cert;

import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.sollevel.util.StringUtil;

/*
 * This class provides accessors to the first version of the cert database.
 * The column ordering needs to be in sync with the database schema.
 */

public class CertDbVersion_1 extends CertDbBaseVersion {
    /**
     * This is the class's own constant, so toString() reports VERSION_1 whatever version was
     * passed to the constructor.
     */
    private static final CertDbFactory.CM_DB_VERSION mVersion = CertDbFactory.CM_DB_VERSION.VERSION_1;
    private static final String TAG = "OM.CertDbVersion_1";
    private String mIssuedBy = null;
    private String mIssuedTo = null;
    private String mUname = null;
    private byte[] mCert = null;
    /**
     * Stays -1 unless an id is supplied. bind() never uses it because the insert leaves id to the
     * database.
     */
    private long mId = -1;

    CertDbVersion_1(CertDbFactory.CM_DB_VERSION version, long id, String issuedBy, String issuedTo,
            String uname, byte[] cert) {
        /* call the base class constructor */
        super(version);

        Log.d(TAG, "CertDbVersion_1()");

        mId = id;
        mIssuedBy = issuedBy;
        mIssuedTo = issuedTo;
        mUname = uname;
        mCert = cert;
    }

    @Override
    public String toString() {
        return ("Row: " + mId + " Issued By: " + mIssuedBy
                + " Issued To: " + mIssuedTo + " Uname: " + mUname
                + " Version: " + mVersion);
    }

    /**
     * Binds parameters to the insert statement.
     * Please note that the order of the bindString() or bindBlob() is important
     * The order has to be in tune with the id not being supplied
     */
    @Override
    public void bind(SQLiteStatement stmt) {
        Log.d(TAG, "bind()");
        // SQLiteStatement parameters are 1-based and must follow the "(issued_by, issued_to,
        // uname, cert)" order of the insert command.
        stmt.bindString(1, StringUtil.null2Empty(getIssuedBy()));
        stmt.bindString(2, StringUtil.null2Empty(getIssuedTo()));
        stmt.bindString(3, StringUtil.null2Empty(getUname()));
        // The cert does not go through null2Empty, and a null array makes bindBlob() throw
        // IllegalArgumentException.
        stmt.bindBlob(4, getCert());
    }

    @Override
    public String getIssuedBy() {
        Log.d(TAG, "getIssuedBy()");
        return mIssuedBy;
    }

    @Override
    public String getIssuedTo() {
        Log.d(TAG, "getIssuedTo()");
        return mIssuedTo;
    }

    @Override
    public String getUname() {
        Log.d(TAG, "getUname()");
        return mUname;
    }

    @Override
    public byte[] getCert() {
        Log.d(TAG, "getCert()");
        return mCert;
    }

    @Override
    public long getRow() {
        Log.d(TAG, "getRow()");
        return mId;
    }

}
