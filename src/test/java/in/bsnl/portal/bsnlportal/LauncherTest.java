/*
 * Starts whatever activity the package manager reports as the app's launcher, using the same
 * launch intent the system would use, against a test server started once for the class. The
 * launcher must finish and hand over to the terms screen, which is then built from the intent that
 * was handed over. The print helper walks each visible view tree and writes its non-empty texts to
 * standard output, so a run shows what each screen displays.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import portal.PortalServer;

/**
 * The app's start: the launcher that the manifest names, started as the system starts it. README's start command runs
 * this class; it prints each screen that the start shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Shared by every test in the class; started before the first test and stopped after the last
     * one.
     */
    private static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = in.bsnl.portal.accounts.AccountsTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensTheTermsOnFirstRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved from the launch intent, so the test follows the manifest's
        // launcher entry rather than a fixed class.
        Class<? extends Activity> launcherClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
        print(launcher);
        // Reads the intent the launcher started; it is reused below to build the terms screen, so
        // that screen receives the same extras.
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(TermsandConditions.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        print(Robolectric.buildActivity(TermsandConditions.class, next).setup().get());
    }

    /**
     * Prints a header "== ClassName shows:" and then one indented line per text, prefixed with the
     * view's simple class name in brackets, for example "[TextView]" or "[Button]", since buttons
     * and edit fields are TextViews too.
     */
    static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " shows:");
        texts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so returning here also skips all of
        // its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
