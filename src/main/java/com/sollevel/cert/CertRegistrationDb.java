package com.sollevel.cert;

import android.content.Context;

/*
 * This class is the registration certificate database
 */
public class CertRegistrationDb extends CertificateDb {
    private static CertRegistrationDb sCertRegistrationDb = null;
    private static final String mTableName = "om_registration_table";
    private static final String CERT_DB = "cert_reg.db";
    private static final String TAG = "OM.CertRegistrationDb";


    public CertRegistrationDb(Context context, CertDbFactory.CM_DB_VERSION version) {
        // Only static fields can be passed to super(). mSchemaTable is initialized when the class
        // loads, before any instance is built, even though it is declared below.
        super(context, mTableName, CERT_DB, mSchemaTable, version);
    }

    /*
     * mSchemaTable is the definition of the table schema of the database
     *
     * Please note: The values in CertDbFactory.CM_DB_VERSION need to match the
     * array initialization below.
     */
    private static String[][] mSchemaTable = {
            // Define the outer array
            {
                    // The zeroeth element is the create cmd
                    "create table om_registration_table (id integer primary key autoincrement, " +
                            "issued_by text, issued_to text, uname text, cert blob)",
                    // the first element is the insert cmd
                    "insert into om_registration_table (issued_by, issued_to, uname, cert) values (?,?,?,?)",
                    // the second element is the select cmd
                    "id,issued_by,issued_to,uname,cert",
                    // the third element is the where cmd
                    "id=",
                    // the fourth element is the drop table
                    "drop table om_registration_table"
            }
    };
}
