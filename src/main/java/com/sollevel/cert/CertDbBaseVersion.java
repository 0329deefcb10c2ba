package com.sollevel.cert;

import android.database.sqlite.SQLiteStatement;

/*
 * This is the certificate database base class. Every version of the database class will be an
 * inheritor of this class. The only mandatory functions are those in this class. Additional
 * ones can be added by the derived class.
 */
public abstract class CertDbBaseVersion {
    private static CertDbFactory.CM_DB_VERSION mVersion = CertDbFactory.CM_DB_VERSION.VERSION_INVALID;

    /**
     * Package-private, so instances are created inside this package, in practice through
     * CertDbFactory.getDb().
     */
    CertDbBaseVersion(CertDbFactory.CM_DB_VERSION version) {
        mVersion = version;
    }

    public abstract String getIssuedBy();

    public abstract String getIssuedTo();

    public abstract String getUname();

    public abstract byte[] getCert();

    public abstract long getRow();

    /**
     * Binds this row's values to a prepared insert statement, in the parameter order of the
     * schema's insert command.
     */
    public abstract void bind(SQLiteStatement stmt);
}
