/*
 * Checks that choosing the internet issue for the saved landline runs a line test and reports its
 * result. The account row opens a dialog, and that dialog's internet-issue option opens another
 * one whose radio button starts the test. The test then waits until the newest dialog is a
 * SweetAlertDialog carrying the exact excellent-condition message.
 */
package in.bsnl.portal.bsnlportal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Line test from the complaints screen: the internet issue option tests the saved landline and shows its condition. */
@RunWith(RobolectricTestRunner.class)
public class LineTestTest extends ServicesTestSupport {

    @Test
    public void internetIssueRunsTheLineTest() throws Exception {
        saveAccount("LANDLINE1", "22221111", "22221111", "44");
        ComplaintsActivity screen = open(ComplaintsActivity.class, new Intent(app, ComplaintsActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        ListView accounts = screen.findViewById(android.R.id.list);
        shadowOf(accounts).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.internetissue).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radiobutton).performClick();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The instanceof check must come first: until the result arrives, the latest dialog is
            // a plain alert dialog, and looking up the SweetAlert content view on it would give
            // null and throw on getText.
            return d instanceof SweetAlertDialog && ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText()
                    .toString().equals("Dear Customer,Our Line Testing system is showing your Line Condition Is Excellent.");
        });
    }
}
