/*
 * Fills every extra named in the activation screen's EXTRAS array with a distinct value and checks
 * that each matching view in VIEWS shows it.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activation screen shows the booked connection that the home screen hands it. */
@RunWith(RobolectricTestRunner.class)
public class FtthActivationTest extends ServicesTestSupport {

    @Test
    public void showsTheEightActivationValues() {
        Intent intent = new Intent(app, FtthActivationNew.class);
        // EXTRAS and VIEWS are paired by index: extra i is given "value" + i, and view i must show
        // that same string, for example "value2" for index 2.
        for (int i = 0; i < FtthActivationNew.EXTRAS.length; i++) {
            intent.putExtra(FtthActivationNew.EXTRAS[i], "value" + i);
        }
        FtthActivationNew screen = open(FtthActivationNew.class, intent);
        for (int i = 0; i < FtthActivationNew.VIEWS.length; i++) {
            assertEquals("value" + i, ((TextView) screen.findViewById(FtthActivationNew.VIEWS[i])).getText().toString());
        }
    }
}
