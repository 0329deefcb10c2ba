/*
 * Keeps plan-details rows in a local SQLite table and offers add, single look-up, list, update,
 * delete and count. A single shared instance comes from getInstance, and each method gets the
 * database from the helper and runs one statement; add, look-up, list and delete then close it.
 * Rows are keyed by the pair of phone number and account number, which the table declares unique,
 * so a repeated pair replaces the old row. Every column is text, and rows map to PlanDetails in
 * column order: STD code, phone, account, BB user id, plan info and date inserted.
 */
package in.bsnl.portal.others;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and reused afterwards; the context passed on any later
     * call is ignored.
     */
    private static DatabaseHandler mInstance;
    public static DatabaseHandler getInstance(Context ctx) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new DatabaseHandler(ctx.getApplicationContext());
        }
        return mInstance;
    }
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "USER_ACCOUNTS_DB";
    // Plan Details table name
    private static final String TABLE_PLAN_DETAILS = "PLAN_DETAILS";

    // PlanDetails Table Columns names
    private static final String KEY_STD_CODE = "STD_CODE";
    /**
     * PHONE_NO and ACCOUNT_NO together form the key that look-up, update and delete match on.
     */
    private static final String KEY_PHONE_NO = "PHONE_NO";
    private static final String KEY_ACCOUNT_NO = "ACCOUNT_NO";
    private static final String KEY_BB_USER_ID = "BB_USER_ID";
    private static final String KEY_PLAN_INFO = "PLAN_INFO";
    private static final String KEY_DATE_INSERTED = "DATE_INSERTED";

    /**
     * Private, so getInstance is the only way to get a helper; SQLiteOpenHelper creates the
     * database file on first open, not here.
     */
    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // ON CONFLICT REPLACE makes an insert with an existing phone and account pair remove the
        // old row first; adding phone 2345678 with account 1001 twice leaves one row that holds
        // the second set of values.
        String CREATE_PLAN_DETAILS_TABLE = "CREATE TABLE " + TABLE_PLAN_DETAILS + "("
                + KEY_STD_CODE + " VARCHAR, " + KEY_PHONE_NO + " VARCHAR, "
                + KEY_ACCOUNT_NO + " VARCHAR, " + KEY_BB_USER_ID + " VARCHAR, "
                + KEY_PLAN_INFO + " VARCHAR, " + KEY_DATE_INSERTED + " VARCHAR, UNIQUE("+KEY_PHONE_NO+", "+ KEY_ACCOUNT_NO +") ON CONFLICT REPLACE" + ");";
        db.execSQL(CREATE_PLAN_DETAILS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAN_DETAILS);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new planDetails
    public void addPlanDetails(PlanDetails planDetails) {
        // Closing at the end does not retire the helper; the next getWritableDatabase or
        // getReadableDatabase call opens the database again.
        SQLiteDatabase db = this.getWritableDatabase();

        // Every column is written, including both key columns, and a null getter value is stored
        // as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(KEY_STD_CODE, planDetails.getStdCode());
        values.put(KEY_PHONE_NO, planDetails.getPhoneNo());
        values.put(KEY_ACCOUNT_NO, planDetails.getAccountNo());
        values.put(KEY_BB_USER_ID, planDetails.getBbUserId());
        values.put(KEY_PLAN_INFO, planDetails.getPlanInfo());
        values.put(KEY_DATE_INSERTED, planDetails.getDateInserted());

        // Inserting Row
        db.insert(TABLE_PLAN_DETAILS, null, values);
        db.close(); // Closing database connection
    }

    // Getting single planDetails
    public PlanDetails getPlanDetails(String phoneNo, String accountNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        PlanDetails planDetails=null;
        // The columns are listed in table order, so getString(0) through getString(5) line up with
        // the PlanDetails constructor arguments. String.valueOf turns a null argument into the
        // text "null", so a null phone or account never matches a NULL cell.
        Cursor cursor = db.query(TABLE_PLAN_DETAILS, new String[] { KEY_STD_CODE,
                        KEY_PHONE_NO, KEY_ACCOUNT_NO, KEY_BB_USER_ID, KEY_PLAN_INFO, KEY_DATE_INSERTED}, KEY_PHONE_NO + "=? AND "+KEY_ACCOUNT_NO+"=?",
                new String[] { String.valueOf(phoneNo), String.valueOf(accountNo) }, null, null, null, null);
        // Returns null when no row matches, because planDetails is built only when moveToFirst
        // finds a row.
        if (cursor != null) {
            if(cursor.moveToFirst())
            planDetails = new PlanDetails(cursor.getString(0),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5));
            cursor.close();
        }
        db.close();
        return planDetails;
    }

    // Getting All PlanDetails
    public List<PlanDetails> getAllPlanDetails() {
        List<PlanDetails> contactList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PLAN_DETAILS;

        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * depends on the column order from onCreate, which the indexes 0 to 5 below
        // assume; an empty table gives an empty list.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PlanDetails planDetails = new PlanDetails();
                planDetails.setStdCode(cursor.getString(0));
                planDetails.setPhoneNo(cursor.getString(1));
                planDetails.setAccountNo(cursor.getString(2));
                planDetails.setBbUserId(cursor.getString(3));
                planDetails.setPlanInfo(cursor.getString(4));
                planDetails.setDateInserted(cursor.getString(5));
                // Adding plan details to list
                contactList.add(planDetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // return plan details list
        return contactList;
    }

    // Updating single planDetails
    public int updatePlanDetails(PlanDetails planDetails) {
        // Finds the row by the phone and account held in planDetails itself, so this method cannot
        // move a row to a new key; to do that, delete and then add. It returns the number of rows
        // changed, which is 0 when none matched.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STD_CODE, planDetails.getStdCode());
        values.put(KEY_PHONE_NO, planDetails.getPhoneNo());
        values.put(KEY_ACCOUNT_NO, planDetails.getAccountNo());
        values.put(KEY_BB_USER_ID, planDetails.getBbUserId());
        values.put(KEY_PLAN_INFO, planDetails.getPlanInfo());
        values.put(KEY_DATE_INSERTED, planDetails.getDateInserted());

        // updating row
        return db.update(TABLE_PLAN_DETAILS, values, KEY_PHONE_NO + " = ? AND "+ KEY_ACCOUNT_NO +"=?",
                new String[] { String.valueOf(planDetails.getPhoneNo()), String.valueOf(planDetails.getAccountNo()) });
    }

    // Deleting single planDetails
    public void deletePlanDetails(PlanDetails planDetails) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by the phone and account pair alone and ignores the other fields; nothing is
        // raised when no row matches.
        db.delete(TABLE_PLAN_DETAILS, KEY_PHONE_NO + " = ? AND "+ KEY_ACCOUNT_NO +"=?",
                new String[] { String.valueOf(planDetails.getPhoneNo()), String.valueOf(planDetails.getAccountNo()) });
        db.close();
    }

    // Getting plan  Count
    public int getPlanDetailsCount() {
        // Counts by loading every row and reading the cursor's row count, which is 0 for an empty
        // table.
        String countQuery = "SELECT  * FROM " + TABLE_PLAN_DETAILS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

}
