package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

/** Feedback after a request: a booked complaint, once resolved, brings its home banner, which opens the ratings; a sad rating needs remarks. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServicesTestSupport {

    @Test
    public void resolvedComplaintBannerThenFeedback() throws Exception {
        Store.User user = server.store().findUser("user@example.com");
        app.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit().putString("userid", user.userid).commit();
        saveAccount("LANDLINE1", "22221111", "22221111", "44");
        ComplaintsActivity complaints = open(ComplaintsActivity.class, new Intent(app, ComplaintsActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) complaints.findViewById(android.R.id.list)).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.serviceIssue).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        waitFor(() -> !server.store().complaints.isEmpty());
        // the back office resolves it
        Store.Complaint done = server.store().close(server.store().complaints.get(0).docket);

        NavigationDrawerMainActivity home = open(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class));
        home.onHomeFragmentInteraction("HomeFragment");
        shadowOf(Looper.getMainLooper()).idle();
        TextView banner = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.comprslvd);
        waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getText().toString().startsWith("Your Complaint Resolved for phone number=0" + done.phone));
        banner.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SelfcareRecharge2.class.getName(), started.getComponent().getClassName());

        SelfcareRecharge2 feedback = Robolectric.buildActivity(SelfcareRecharge2.class, started).setup().get();
        feedback.findViewById(R.id.ratingView2).performClick();
        feedback.findViewById(R.id.btn_feedback).performClick();
        assertEquals("Please Write Your Remarks", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.editText1)).setText("Took two days");
        feedback.findViewById(R.id.btn_feedback).performClick();
        waitFor(() -> done.feedback != null);
        // the stand-in stores the feedback before it answers; the app moves on once the answer is in
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertTrue(done.feedback.endsWith("1:Took two days"));
        assertEquals(NavigationDrawerMainActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }
}
