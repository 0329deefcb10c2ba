/*
 * Opens and maintains an SQLite database holding a single table of user accounts, with service
 * type, phone, account, bill and nickname columns. SQLiteOpenHelper calls onCreate on first open
 * and onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION.
 */
package in.bsnl.portal.others;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "USER_ACCOUNTS_DB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which here drops
     * and recreates the table and loses all saved rows.
     */
    private static final int DATABASE_VERSION = 3;

    public static final String TABLE_USER_ACCOUNTS = "USER_ACCOUNTS";
    public static final String COLUMN_SVC_TYPE = "SVC_TYPE";
    public static final String COLUMN_STD_CODE = "STD_CODE";
    public static final String COLUMN_PHONE_NO = "PHONE_NO";
    public static final String COLUMN_ACCOUNT_NO = "ACCOUNT_NO";
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_BILL_NO = "BILL_NO";
    public static final String COLUMN_AMOUNT = "AMOUNT";
    public static final String COLUMN_DUE_DATE = "DUE_DATE";
    public static final String COLUMN_TRANS_DATE = "TRANS_DATE";
    public static final String COLUMN_NICKNAME = "NICKNAME";
    /**
     * The UNIQUE(PHONE_NO, ACCOUNT_NO) ON CONFLICT REPLACE clause makes an insert with an existing
     * phone and account pair delete the old row and keep the new one. Dates are declared DATE but
     * SQLite gives that NUMERIC affinity, and text values are stored as given.
     */
    private static final String SCRIPT_CREATE_DATABASE =
            "CREATE TABLE IF NOT EXISTS "+TABLE_USER_ACCOUNTS+"("
                    +COLUMN_SVC_TYPE+" VARCHAR,"+COLUMN_STD_CODE+" VARCHAR,"+COLUMN_PHONE_NO+" VARCHAR,"+COLUMN_ACCOUNT_NO+" VARCHAR,"+COLUMN_NAME+" VARCHAR,"
                    +COLUMN_BILL_NO+" VARCHAR,"+COLUMN_AMOUNT+" VARCHAR,"+COLUMN_DUE_DATE+" DATE,"+COLUMN_TRANS_DATE+" DATE,"+COLUMN_NICKNAME+" VARCHAR, UNIQUE(" +
                    COLUMN_PHONE_NO + "," + COLUMN_ACCOUNT_NO + ") ON CONFLICT REPLACE);";
    private static  String x;
    private static final String TAG = x;



    /**
     * Uses the fixed name and version, so every caller opens the same database file.
     */
    public SqlDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets a caller choose the file name, cursor factory and version.
     */
    public SqlDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SCRIPT_CREATE_DATABASE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards the table and rebuilds it empty through onCreate; no data is
        // carried over.
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_ACCOUNTS);
                this.onCreate(db);
            } catch (Exception e) {
                Log.e(TAG, "Exception running upgrade script:", e);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The exception is thrown and caught here, so a downgrade is only logged and opening
        // continues with the existing table.
        try {
            throw new SQLiteException(
                    "Can't downgrade database from version " + oldVersion + " to " + newVersion);
        } catch (Exception e) {
            Log.e(TAG, "Exception running upgrade script:", e);
        }
    }
}
