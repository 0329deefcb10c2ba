/*
 * Saves one landline account row straight into the app's account database, opens the complaints
 * screen, and checks that the single listed account opens a dialog with the service-issue option
 * when tapped.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import in.bsnl.portal.others.SqlDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Complaints from the drawer: the saved landline is listed and a tap opens its complaint options. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest extends ServicesTestSupport {

    @Test
    public void savedLandlineOpensComplaintOptions() throws Exception {
        // Going through SqlDbHelper means the table is created with the app's own schema before
        // the insert.
        SQLiteDatabase db = new SqlDbHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("SVC_TYPE", "LANDLINE1");
        row.put("PHONE_NO", "22221111");
        row.put("ACCOUNT_NO", "22221111");
        row.put("DUE_DATE", "44");
        row.put("NAME", "Home");
        row.put("NICKNAME", "");
        // Columns not put here are left at their defaults.
        db.insert(SqlDbHelper.TABLE_USER_ACCOUNTS, null, row);
        db.close();

        ComplaintsActivity screen = open(ComplaintsActivity.class, new Intent(app, ComplaintsActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's account list uses the platform's standard list id.
        ListView accounts = screen.findViewById(android.R.id.list);
        assertEquals(1, accounts.getAdapter().getCount());
        // The shadow click goes by position alone and needs no row view built first.
        shadowOf(accounts).performItemClick(0);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.serviceIssue));
    }
}
