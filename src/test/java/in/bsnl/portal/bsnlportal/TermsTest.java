/*
 * Runs the terms screen twice on fresh activities: accept must start BSNLLoginActivity and save
 * "y" under tandc, and decline must start splash with the "Exit me" flag and finish.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import in.bsnl.portal.abhi.BSNLLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The first-run terms: accept goes on to login, decline closes the app through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Test
    public void acceptGoesToLoginAndDeclineClosesTheApp() {
        TermsandConditions terms = Robolectric.buildActivity(TermsandConditions.class).setup().get();
        terms.findViewById(R.id.btn_accept).performClick();
        Intent next = Shadows.shadowOf(terms).getNextStartedActivity();
        assertEquals(BSNLLoginActivity.class.getName(), next.getComponent().getClassName());
        // Reads tandc from contactPreferences with "" as the default, so the assertion fails if
        // accept saved nothing.
        assertEquals("y", terms.getSharedPreferences("contactPreferences", 0).getString("tandc", ""));

        // A second, fresh activity keeps the decline path apart from the accept path above.
        TermsandConditions again = Robolectric.buildActivity(TermsandConditions.class).setup().get();
        again.findViewById(R.id.btn_decline).performClick();
        Intent exit = Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals(splash.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("Exit me", false));
        // isFinishing is expected to be true because decline also finishes the terms screen after
        // starting splash.
        assertTrue(again.isFinishing());
    }
}
