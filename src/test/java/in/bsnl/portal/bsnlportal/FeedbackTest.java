/*
 * Covers feedback on a closed complaint. The test signs in by putting the user's id into
 * preferences and adds a closed complaint for that user to the server store. It then waits for the
 * home fragment's resolved-complaint banner and follows it to the feedback screen. There,
 * submitting a rating without remarks is refused with a toast, while submitting with remarks
 * stores the feedback on the complaint and returns to the home screen.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

/** Feedback after a request: the home banner of a resolved complaint opens the ratings; a sad rating needs remarks. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServicesTestSupport {

    @Test
    public void resolvedComplaintBannerThenFeedback() throws Exception {
        Store.User user = server.store().findUser("user@example.com");
        // The stored userid is what marks the user as signed in for the home screen; it must match
        // the complaint's userid for the banner to show.
        app.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit().putString("userid", user.userid).commit();
        Store.Complaint done = new Store.Complaint();
        done.docket = "CMP42";
        done.userid = user.userid;
        done.phone = "4422221111";
        done.subtype = "Dead";
        done.status = "CLOSED";
        done.booked = "01-Dec-2026 10:00";
        done.cleared = "02-Dec-2026 10:00";
        // Added directly to the server store so the home screen's next complaint lookup returns
        // it.
        server.store().complaints.add(done);

        NavigationDrawerMainActivity home = open(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class));
        home.onHomeFragmentInteraction("HomeFragment");
        shadowOf(Looper.getMainLooper()).idle();
        View banner = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.comprslvd);
        // The banner is shown only after the complaint data arrives, so visibility is polled.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SelfcareRecharge2.class.getName(), started.getComponent().getClassName());

        // The feedback screen is built from the exact intent the banner started, so it receives
        // the same extras.
        SelfcareRecharge2 feedback = Robolectric.buildActivity(SelfcareRecharge2.class, started).setup().get();
        feedback.findViewById(R.id.ratingView2).performClick();
        feedback.findViewById(R.id.btn_feedback).performClick();
        // A rating with empty remarks is refused with this toast and nothing reaches the server.
        assertEquals("Please Write Your Remarks", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.editText1)).setText("Took two days");
        feedback.findViewById(R.id.btn_feedback).performClick();
        // feedback stays null until the server receives the submission, so it is polled from the
        // test thread.
        waitFor(() -> done.feedback != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored feedback ends with the rating value, a colon and the remarks, so the chosen
        // rating here is 1.
        assertTrue(done.feedback.endsWith("1:Took two days"));
        // After a successful submit the screen starts the signed-in home activity.
        assertEquals(NavigationDrawerMainActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }
}
