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
import in.bsnl.portal.fragments.BBUsageDisplayFragment;
import in.bsnl.portal.fragments.BroadbandUsageListFragment;
import in.bsnl.portal.fragments.LLUsageDisplayFragment;
import in.bsnl.portal.fragments.LandlineUsageListFragment;
import in.bsnl.portal.fragments.MobileUsageDisplayFragment;
import in.bsnl.portal.fragments.MobileUsageListFragment;
import portal.PortalServer;

/** Usage (drawer USAGE): the unbilled usage of a saved landline, broadband and mobile number. */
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
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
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

    @Test
    public void broadbandUsageBetweenTwoDates() throws Exception {
        AccountsTestSupport.signIn(server);
        // The broadband usage list reads the same LANDLINE1 row as the landline one.
        android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("USER_ACCOUNTS_DB", 0, null);
        db.execSQL("INSERT INTO USER_ACCOUNTS VALUES('LANDLINE1','','',?,'','','',?,?,'')", new Object[] {"2223344", "484", "2223344"});
        db.close();
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UsageActivity.class)).setup().get();

        clickRow(activity, 1);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof BroadbandUsageListFragment));
        clickFirstRow(activity);
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dates.findViewById(R.id.fromdate1)).setText("01/12/2026");
        ((EditText) dates.findViewById(R.id.todate1)).setText("15/12/2026");
        dates.findViewById(R.id.button_submit_dialog).performClick();

        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof BBUsageDisplayFragment));
        int mb = 0;
        for (String[] rec : server.store().usageOf("0484-2223344")) {
            mb += rec[0].equals("DATA") ? Integer.parseInt(rec[1]) : 0;
        }
        assertEquals(mb + " MB", ((TextView) activity.findViewById(R.id.textViewTotalUsedVolume)).getText().toString());
    }

    @Test
    public void mobileUsageOfASavedPostpaidNumber() throws Exception {
        AccountsTestSupport.signIn(server);
        AccountsTestSupport.saveAccount("GSM", "", "9446012345", "9001112223", "My postpaid");
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UsageActivity.class)).setup().get();

        clickRow(activity, 2);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof MobileUsageListFragment));
        clickFirstRow(activity);
        // No circle saved with the number: the user picks it from the circle list.
        ListView circles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewCircles);
        circles.performItemClick(circles.getAdapter().getView(0, null, circles), 0, 0);

        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof MobileUsageDisplayFragment));
        int mb = 0;
        for (String[] rec : server.store().usageOf("9446012345")) {
            mb += rec[0].equals("DATA") ? Integer.parseInt(rec[1]) : 0;
        }
        assertEquals(String.valueOf(mb), ((TextView) activity.findViewById(R.id.textViewDataDownload)).getText().toString());
    }

    @Test
    public void mobileUsageOfASavedCdmaNumber() throws Exception {
        AccountsTestSupport.signIn(server);
        AccountsTestSupport.saveAccount("CDMA", "", "9446054321", "9001114445", "My CDMA phone");
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UsageActivity.class)).setup().get();

        clickRow(activity, 2);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof MobileUsageListFragment));
        clickFirstRow(activity);
        ListView circles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewCircles);
        circles.performItemClick(circles.getAdapter().getView(0, null, circles), 0, 0);

        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof MobileUsageDisplayFragment));
        int mb = 0;
        for (String[] rec : server.store().usageOf("9446054321")) {
            mb += rec[0].equals("DATA") ? Integer.parseInt(rec[1]) : 0;
        }
        assertEquals(String.valueOf(mb), ((TextView) activity.findViewById(R.id.textViewDataDownload)).getText().toString());
    }

    private static Fragment current(UsageActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void clickFirstRow(UsageActivity a) {
        clickRow(a, 0);
    }

    private static void clickRow(UsageActivity a, int position) {
        ListView list = ((ListFragment) current(a)).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
