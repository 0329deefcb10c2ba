/*
 * Adds a lead to the server store and a matching saved lead row to the local database, opens the
 * track fragment from the home screen, taps the saved lead, and waits for a dialog whose message
 * includes the lead's remarks from the server.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.bsnl.portal.others.SqlDbHelper;
import portal.Store;

/** Track FTTH from the home screen: a saved lead is tapped and its status comes from the lead service. */
@RunWith(RobolectricTestRunner.class)
public class FtthLeadStatusTest extends ServicesTestSupport {

    @Test
    public void savedLeadShowsItsStatus() throws Exception {
        Store.Lead lead = new Store.Lead();
        lead.id = "L77";
        lead.mobile = "9876543210";
        lead.status = "OPEN";
        lead.remarks = "Lead registered";
        // The remarks set here are the text the status dialog must later show.
        server.store().leads.add(lead);
        SQLiteDatabase db = new SqlDbHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("SVC_TYPE", "DID");
        row.put("PHONE_NO", "9876543210");
        // The saved row's account number holds the lead id, which ties the local row to the server
        // lead.
        row.put("ACCOUNT_NO", "L77");
        db.insert(SqlDbHelper.TABLE_USER_ACCOUNTS, null, row);
        db.close();

        NavigationDrawerMainActivity home = open(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class));
        home.onHomeFragmentInteraction("TrackFtthFragment");
        shadowOf(Looper.getMainLooper()).idle();
        ListView leads = home.findViewById(R.id.listViewstatus);
        // Taps the first and only saved lead; the status request then runs asynchronously.
        shadowOf(leads).performItemClick(0);
        // Polls until a dialog exists, has a message view and that message contains the remarks.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Lead registered"));
    }
}
