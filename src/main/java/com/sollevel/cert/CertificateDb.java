/*
 * Stores certificates in an SQLite table and reads them back, logging entry and exit for each
 * step. Every SQL string comes from one row of a schema table, and the row is picked by the
 * configured database version; only VERSION_1 maps to a row. The nested helper creates the table
 * when the database file is first opened. insert and delete write through the helper's writable
 * database, and query turns each row into a versioned entry through CertDbFactory. The table name,
 * file name, schema and version are static, so each constructor call replaces them for every
 * instance.
 */
package com.sollevel.cert;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sollevel.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class CertificateDb {
    private static CertificateDb sCertificateDb = null;
    private OpenHelper mOpenHelper = null;
    private Context mContext = null;
    private SQLiteStatement mInsert = null;
    protected static final String SP = " ";
    private static final String TAG = "OM.CertificateDb";
    private static final String queryAll = "issued_by like '%'";
    private  static String mTableName = "om_cert_table";
    private static String CERT_DB = "cert.db";
    private static CertDbFactory.CM_DB_VERSION mDbVersion = CertDbFactory.CM_DB_VERSION.VERSION_INVALID;
    
    /**
     * Logging helpers that prefix each message with the calling function's name and send it under
     * one shared tag.
     */
    protected static void Entry(String func) {
        Log.d(TAG, (String)(func + "Entry"));
    }

    protected static void Entry(String func, String output) {
        Log.d(TAG, (String)(func + "Entry: " + output));
    }
    
    protected static void Exit(String func) {
        Log.d(TAG, (String)(func + "Exit"));
    }
    
    protected static void Exit(String func, String output) {
        Log.d(TAG, (String)(func + "Exit: " + output));
    }
    
    protected static void Error(String func, String output) {
        Log.e(TAG, (String)(func + output));
    }
    
    protected static void Debug(String func, String output) {
        Log.d(TAG, (String)(func + output));
    }
    
    private static final int CREATE = 0;
    private static final int INSERT = 1;
    private static final int SELECT = 2;
    private static final int DELETE = 3;
    private static final int DESTROY = 4;
    
    /**
     * Each row holds the SQL strings for one schema version, indexed by the CREATE..DESTROY
     * constants. The strings are built once, when the class is initialised, from the default table
     * name. Changing mTableName later does not rewrite them, so the protected constructor passes
     * its own schema as well.
     */
    private static String mSchemaTable[][] =
    {
        /* Creation string */
        {
            "create table " + mTableName + " (id integer primary key autoincrement, " +
            "issued_by text, " +
            "issued_to text, " +
            "uname text, " +
            "cert blob)",
        
            /* Insert string */
            "insert into " +
            mTableName + 
            " (issued_by, issued_to, uname, cert) values (?,?,?,?)",
            /* Query string */
            "id,issued_by,issued_to,uname,cert",
            /* Delete string */
            "id=",
            /* Destruct string */
            "drop table " + mTableName
        }
    };
    
    /**
     * Creates the table through the schema string the first time the database file is opened.
     * Upgrades only log the old and new versions and leave the table unchanged.
     */
    private class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            Entry("OpenHelper.onCreate(): ");
            
            // A failed CREATE is logged and swallowed, so later calls find no table and fail when
            // they run their own SQL.
            try {
                db.execSQL(getDbSchemaTableEntry(CREATE));
            } catch(SQLiteException e) {
                /* Log the exception */
                Error("OpenHelper.onCreate(): ", e.getMessage());
                e.printStackTrace();
                Error("OpenHelper.onCreate(): ", "SQLite Exception");
            } finally {
            
                Exit("OpenHelper.onCreate(): ");
            }
            return;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Entry("OpenHelper.onUpgrade(): ", String.format("Entry: from %d to %d", oldVersion,
                            newVersion));
            Exit("OpenHelper.onUpgrade(): ");
            return;
        }
    }

    /**
     * Maps the static version to a schema row: VERSION_1 gives 0, and every other value gives -1.
     */
    private int getSchemaIdx() {
        int schemaIdx = -1;
        /* Get the Index from the version number */
        switch(mDbVersion) {
            case VERSION_1:
                Debug("getSchemaIdx: ", "Version 1 schema");
                schemaIdx = 0;
                break;
            default:
                Debug("getSchemaIdx: ", "Invalid schema version");
                schemaIdx = -1;
        }
        return schemaIdx;
    }
    
    /**
     * Returns the SQL string of the given kind for the current schema row. An unmapped version or
     * a kind outside 0..4 throws RuntimeException, which insert catches and query does not.
     */
    private String getDbSchemaTableEntry(int type) {
        int idx = getSchemaIdx();
        String retVal = null;
        
        Entry("getDbExecStr(): ");
        Debug("getDbExecStr(): ", "Type: " + type);
        Debug("getDbExecStr(): ", "Index: " + idx);
        if(idx < 0) {
            String message = "Index is invalid";
            Exit("getDbExecStr(): ", message);
            throw new RuntimeException(message);
        }
        if(type < CREATE || type > DESTROY) {
            String message = "Type is invalid";
            Exit("getDbExecStr(): ", message);
            throw new RuntimeException(message);
        }
        retVal = mSchemaTable[idx][type];
        Exit("getDbExecStr(): ", "Exec String: " + retVal);
        return retVal;
    }
    
    /**
     * Splits a comma list into column names. For example "id,issued_by,issued_to,uname,cert" gives
     * five names, and query reads them back by position 0 to 4.
     */
    private String [] getColumns(String input) {
        String[] retVal = null;
        List<String> listStr = new ArrayList<String>();
        String temp = null;
        
        Scanner scanInput = new Scanner(input).useDelimiter(",");
        Entry("getColumns(): ");
        while(scanInput.hasNext()) {
            temp = scanInput.next();
            listStr.add(temp);
        }
        scanInput.close();
        retVal = new String[listStr.size()];
        for(int i = 0; i < listStr.size(); i++) {
            retVal[i] = listStr.get(i);
            Debug("getColumns(): ", "Adding column: " + retVal[i]);
        }
        Exit("getColumns(): ");
        return retVal;
    }
    
    public CertificateDb(Context context, CertDbFactory.CM_DB_VERSION version) {
        Entry("CertificateDb(): ");
        mContext = context;
        mDbVersion = version;
        // The enum's ordinal serves as the SQLite schema version, so the file's stored version
        // follows the enum's declaration order.
        mOpenHelper = new OpenHelper(mContext, CERT_DB, null, mDbVersion.ordinal());
        Exit("CertificateDb(): ");
        
    }
    
    protected CertificateDb(Context context, String dbTableName, String dbName, String dbSchema[][], CertDbFactory.CM_DB_VERSION version) {
        Entry("CertificateDb(): ");
        mContext = context;
        // These assignments overwrite static state, so they affect every instance, including ones
        // built earlier with the public constructor.
        mTableName = dbTableName;
        CERT_DB = dbName;
        mSchemaTable = dbSchema;
        mDbVersion = version;
        mOpenHelper = new OpenHelper(mContext, CERT_DB, null, mDbVersion.ordinal());
        Exit("CertificateDb(): ");
    }
    
    private void beginDbTransaction() {
        Entry("beginDbTransaction(): ");
        mOpenHelper.getWritableDatabase().beginTransaction();
        Exit("beginDbTransaction(): ");
    }
    
    private void endDbTransaction() {
        Entry("endDbTransaction(): ");
        mOpenHelper.getWritableDatabase().endTransaction();
        Exit("endDbTransaction(): ");
    }
    
    private void successfulDbTransaction() {
        Entry("successfulDbTransaction(): ");
        mOpenHelper.getWritableDatabase().setTransactionSuccessful();
        Exit("successfulDbTransaction(): ");
    }
    
    /**
     * Runs in a transaction and returns false on any SQLite or runtime failure. The transaction is
     * marked successful only after the row is inserted, so every early return ends it without that
     * mark.
     */
    public synchronized boolean insert(CertDbBaseVersion entry) {
        
        Entry("insert(): ");
        Debug("insert(): ", entry.toString());
        try {
            beginDbTransaction();
            // The insert statement is compiled on first use and reused, and the entry binds its
            // four values into it on each call.
            if(mInsert == null) {
                Debug("insert(): ", "Getting writable db");
                mInsert = mOpenHelper.getWritableDatabase().
                    compileStatement(getDbSchemaTableEntry(INSERT));
            }
            entry.bind(mInsert);
            // executeInsert gives -1 on failure. Returning here skips successfulDbTransaction, so
            // the finally block ends the transaction without committing.
            if(mInsert.executeInsert() < 0 ) {
                Exit("insert(): ", "Insertion failed");
                return false;
            }
            successfulDbTransaction();
        } catch(android.database.sqlite.SQLiteException e) {
            Error("insert(): ", e.getMessage());
            e.printStackTrace();
            Error("insert(): ", "SQLite Exception");
            return false;
        } catch(java.lang.RuntimeException e) {
            Error("insert(): ", e.getMessage());
            e.printStackTrace();
            Error("insert(): ", "Runtime exception");
            return false;
        } finally {
            endDbTransaction();
        }
        Exit("insert(): ");
        return true;
    }
    
    /**
     * Reads every matching row as a distinct set and builds one versioned entry per row. An SQLite
     * error gives an empty list, and a null entry from the factory throws out of the method once
     * the cursor is closed.
     */
    public synchronized CertDbVersionedList query() {
        Cursor cursor = null;
        CertDbVersionedList retVal = new CertDbVersionedList();
        
        Entry("query(): ");
        try {
            // The where clause issued_by LIKE '%' matches any non-null value, so rows whose
            // issued_by is NULL are left out.
            cursor = mOpenHelper.getReadableDatabase().query(
                true,
                mTableName, 
                getColumns(getDbSchemaTableEntry(SELECT)),
                queryAll,
                null,
                null,
                null,
                null,
                null);
            while (cursor.moveToNext())
            {
                // The column positions follow the SELECT string's order: row id, issued_by,
                // issued_to, uname, cert.
                CertDbBaseVersion entry = CertDbFactory.getDb(mDbVersion, 
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getBlob(4));
                if(entry == null) {            
                    throw new RuntimeException("query(): Failed to generate Cert DB, version: " + mDbVersion);
                }
                Debug("query(): ", "Adding: " + entry.toString());
                retVal.add(entry);
            }
        } catch(android.database.sqlite.SQLiteException e) {
            Error("query(): ", e.getMessage());
            e.printStackTrace();
            Exit("query(): ", "SQLite Exception");
            retVal.clear();
            return retVal;
        } finally {
            //close cursor if necessary
            if(cursor != null) {
                Debug("query(): ", "Closing cursor");
                cursor.close();
            }
        }
        Exit("query(): ");
        return retVal;
    }
    
    /**
     * Compares certificate bytes with every stored entry and deletes each row whose bytes match,
     * so duplicates are all removed. query is called from inside this synchronized method, which
     * works because Java monitors are re-entrant.
     */
    public synchronized void delete(CertDbBaseVersion entryToDelete) {
        Entry("delete(): ");
        CertDbVersionedList result = query();
        int deleteCnt = 0;
        for(CertDbBaseVersion dbEntry: result) {
            if(Arrays.equals(entryToDelete.getCert(), dbEntry.getCert())) {
                long dbRow = dbEntry.getRow();
                // The where clause is the DELETE prefix with the row id appended, for example
                // "id=" and 7 give "id=7".
                deleteCnt = mOpenHelper.getWritableDatabase().delete(mTableName,
                        getDbSchemaTableEntry(DELETE) + dbRow, null);
            }
        }
        Exit("delete(): ", "Removed: " + deleteCnt);
    }
    
    /**
     * Drops the table through the schema's DESTROY string.
     */
    public synchronized void destroy() {
        Entry("destroy(): ");
        mOpenHelper.getWritableDatabase().execSQL(getDbSchemaTableEntry(DESTROY));
        Exit("destroy(): ");
    }
}
