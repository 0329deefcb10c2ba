package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbelia.db.IAmLiveDataProvider;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import portal.PortalServer;

/**
 * The app's start: the launcher that the manifest names, started as the system starts it: the terms over the guest
 * home on the first run, then the login screen over it; and the exits, which close every screen of the task.
 * README's start command runs this class; it prints each screen that the start shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = in.bsnl.portal.accounts.AccountsTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test is a new process of the app: the last one's calling database is closed, as that process's end closes it. */
    @Before
    public void endTheLastProcess() {
        if (IAmLiveDataProvider.database != null) IAmLiveDataProvider.database.close();
    }

    @Test
    public void theFirstStartLeavesTheGuestHomeUnderTheTermsAndTheLogin() throws Exception {
        List<Intent> screens = firstStart();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class, screens.get(0)).setup().get();
        TermsandConditions terms = Robolectric.buildActivity(TermsandConditions.class, screens.get(1)).setup().get();
        print(terms);
        terms.findViewById(R.id.btn_accept).performClick();
        Intent login = Shadows.shadowOf(terms).getNextStartedActivity();
        assertEquals(BSNLLoginActivity.class.getName(), login.getComponent().getClassName());
        noThanksLeavesTheGuestHome(Robolectric.buildActivity(BSNLLoginActivity.class, login).setup().get(), home);
    }

    @Test
    public void theNextStartPutsTheLoginOverTheGuestHome() throws Exception {
        List<Intent> screens = startAfterTheTerms();
        assertEquals(NavigationDrawerMainActivity.class.getName(), screens.get(0).getComponent().getClassName());
        assertEquals(BSNLLoginActivity.class.getName(), screens.get(1).getComponent().getClassName());
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class, screens.get(0)).setup().get();
        noThanksLeavesTheGuestHome(Robolectric.buildActivity(BSNLLoginActivity.class, screens.get(1)).setup().get(), home);
    }

    @Test
    public void declineAndTheLoginsExitCloseEveryScreenOfTheTask() throws Exception {
        Intent termsIntent = firstStart().get(1);
        TermsandConditions terms = Robolectric.buildActivity(TermsandConditions.class, termsIntent).setup().get();
        terms.findViewById(R.id.btn_accept).performClick();
        BSNLLoginActivity login = Robolectric.buildActivity(BSNLLoginActivity.class, Shadows.shadowOf(terms).getNextStartedActivity()).setup().get();
        login.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertClosesTheTask(Shadows.shadowOf(login).getNextStartedActivity());

        TermsandConditions again = Robolectric.buildActivity(TermsandConditions.class, termsIntent).setup().get();
        again.findViewById(R.id.btn_decline).performClick();
        assertClosesTheTask(Shadows.shadowOf(again).getNextStartedActivity());
    }

    /** The launcher started with an exit's intent: it finishes, and every screen of its task with it. */
    private static void assertClosesTheTask(Intent exit) {
        assertEquals(splash.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("Exit me", false));
        TaskClosingSplash launcher = Robolectric.buildActivity(TaskClosingSplash.class, exit).setup().get();
        assertTrue(launcher.isFinishing());
        assertTrue(launcher.finishedAffinity);
    }

    /** splash, noting a call of finishAffinity(), which Robolectric records only as finishing. */
    public static class TaskClosingSplash extends splash {
        boolean finishedAffinity;

        @Override
        public void finishAffinity() {
            finishedAffinity = true;
            super.finishAffinity();
        }
    }

    /** "No thanks" finishes the login and leaves the guest home that lies under it. */
    private static void noThanksLeavesTheGuestHome(BSNLLoginActivity login, NavigationDrawerMainActivity home) {
        print(login);
        login.findViewById(R.id.nothanks_textview).performClick();
        assertTrue(login.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_button).getVisibility());
        print(home);
    }

    /**
     * The app started as the system starts it: the manifest's calling provider, which Android creates once as the
     * process starts and Robolectric leaves to its host, then the launcher that the manifest names, with the launch intent.
     */
    private static Activity launch() throws Exception {
        ShadowContentResolver.getProvider(Uri.parse("content://in.bsnl.portal.bsnlportal.calling")); // made on its first call in a process
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
        print(launcher);
        return launcher;
    }

    /** The screens that an activity started, bottom first. */
    private static List<Intent> started(Activity activity) {
        List<Intent> screens = new ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            screens.add(0, next); // the most recent comes first
        }
        return screens;
    }

    /** The first start: the launcher finishes after it starts the guest home and then the terms over it. */
    private static List<Intent> firstStart() throws Exception {
        Activity first = launch();
        List<Intent> screens = started(first);
        assertEquals(2, screens.size());
        assertEquals(NavigationDrawerMainActivity.class.getName(), screens.get(0).getComponent().getClassName());
        assertEquals(TermsandConditions.class.getName(), screens.get(1).getComponent().getClassName());
        assertTrue(first.isFinishing());
        return screens;
    }

    /** The first start shows the terms; once they are accepted, the app is started again: the screens it opens, bottom first. */
    public static List<Intent> startAfterTheTerms() throws Exception {
        TermsandConditions termsScreen = Robolectric.buildActivity(TermsandConditions.class, firstStart().get(1)).setup().get();
        print(termsScreen);
        termsScreen.findViewById(R.id.btn_accept).performClick();
        Shadows.shadowOf(termsScreen).getNextStartedActivity();
        return started(launch());
    }

    static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " shows:");
        texts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
