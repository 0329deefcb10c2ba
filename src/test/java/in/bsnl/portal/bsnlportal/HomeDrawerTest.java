package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.HomeFragment;
import in.bsnl.portal.fragments.HomeFragmentNew;
import in.bsnl.portal.fragments.ProfileDisplayFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import portal.PortalServer;

/** The home screens: the guest tiles, the drawer as guest and signed in, logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    private static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PortalServer.start(0);
        System.setProperty("portal.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Fragment content(FragmentActivity activity) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String next(Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void guestTilesOpenTheirScreens() {
        NavigationDrawerMainActivity1 home = Robolectric.buildActivity(NavigationDrawerMainActivity1.class).setup().get();
        assertTrue(content(home) instanceof HomeFragment);
        GridView tiles = home.findViewById(R.id.gridViewHomeScreen);
        tiles.performItemClick(null, 3, 3);
        assertEquals(BillPayActivity.class.getName(), next(home));

        home = Robolectric.buildActivity(NavigationDrawerMainActivity1.class).setup().get();
        content(home);
        ((GridView) home.findViewById(R.id.gridViewHomeScreen)).performItemClick(null, 7, 7);
        assertEquals(AccountsActivity.class.getName(), next(home));
    }

    @Test
    public void drawerShowsHelpAndProfileAndOpensScreens() {
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        ListView drawer = home.findViewById(R.id.listview_drawer);
        drawer.performItemClick(null, 12, 12);
        assertTrue(content(home) instanceof HelpFragment);
        drawer.performItemClick(null, 11, 11);
        assertTrue(content(home) instanceof ProfileDisplayFragment);
        drawer.performItemClick(null, 6, 6);
        assertEquals(HistoryActivity.class.getName(), next(home));
    }

    @Test
    public void signedInHomeShowsTheTabsAndExitLogsOut() {
        RuntimeEnvironment.getApplication().getSharedPreferences("BSNL_PREFERENCE", 0).edit()
                .putString("userid", "1").putString("customername", "Demo User").putString("emailid", "user@example.com").commit();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        assertTrue(content(home) instanceof HomeFragmentNew);
        ListView drawer = home.findViewById(R.id.listview_drawer);
        drawer.performItemClick(null, 16, 16);
        assertEquals(BSNLLoginActivity.class.getName(), next(home));
        assertNull(home.getSharedPreferences("BSNL_PREFERENCE", 0).getString("userid", null));
    }
}
