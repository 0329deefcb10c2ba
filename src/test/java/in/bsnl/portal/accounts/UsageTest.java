package in.bsnl.portal.accounts;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.UsageActivity;
import portal.PortalServer;

/** Usage (drawer USAGE): the usage type, a saved account, its unbilled usage. */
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
    public void landlineBroadbandAndMobileUsage() throws Exception {
        AccountsTestSupport.signIn(server);
        AccountsTestSupport.saveAccount("LANDLINE1", "0471", "2345678", "9001234567", "Home phone");
        AccountsTestSupport.saveAccount("GSM", "", "9446000002", "9446000002", "Office mobile");
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UsageActivity.class)).setup().get();
        Fragment types = current(activity);
        String[] shown = {"LLUsageDisplayFragment", "BBUsageDisplayFragment", "MobileUsageDisplayFragment"};
        for (int type = 0; type < 3; type++) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, types).commitNow();
            clickRow(activity, type);
            AccountsTestSupport.await(() -> current(activity) != types);
            clickRow(activity, 0);
            String name = shown[type];
            assertTrue(name, AccountsTestSupport.await(() -> current(activity).getClass().getSimpleName().equals(name)));
        }
    }

    static Fragment current(androidx.fragment.app.FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void clickRow(androidx.fragment.app.FragmentActivity a, int position) {
        ListView list = ((ListFragment) current(a)).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
