package in.bsnl.portal.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.fragments.LLUsageDisplayFragment;
import in.bsnl.portal.fragments.LandlineUsageListFragment;
import portal.PortalServer;

/** Usage (drawer USAGE): the unbilled usage of a saved landline between two dates. */
@RunWith(RobolectricTestRunner.class)
public class UsageTest {
    private static PortalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = AccountsTestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void landlineUsageBetweenTwoDates() throws Exception {
        AccountsTestSupport.signIn(server);
        AccountsTestSupport.saveAccount("CDR", "471", "2345678", "9001234567", "Home phone");
        // The usage list's row, which the add-account form writes beside the CDR row.
        android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("USER_ACCOUNTS_DB", 0, null);
        db.execSQL("INSERT INTO USER_ACCOUNTS VALUES('LANDLINE1','','',?,'','','',?,?,'')", new Object[] {"2345678", "471", "2345678"});
        db.close();
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UsageActivity.class)).setup().get();

        clickFirstRow(activity);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof LandlineUsageListFragment));
        clickFirstRow(activity);
        AlertDialog dates = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dates.findViewById(R.id.fromdate1)).setText("12/01/2026");
        ((EditText) dates.findViewById(R.id.todate1)).setText("12/15/2026");
        dates.findViewById(R.id.button_submit_dialog).performClick();

        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof LLUsageDisplayFragment));
        int units = 0;
        for (String[] call : server.store().usageOf("0471-2345678")) {
            units += call[0].equals("DATA") ? 0 : Integer.parseInt(call[2]);
        }
        assertEquals(String.valueOf(units), ((TextView) activity.findViewById(R.id.textViewAsOnDate1)).getText().toString());
    }

    private static Fragment current(UsageActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void clickFirstRow(UsageActivity a) {
        ListView list = ((ListFragment) current(a)).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }
}
