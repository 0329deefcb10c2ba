/*
 * Loads pre-authentication rules through a profile update and checks which action PreAuthProcessor
 * picks for a landing page fetched from the test server. The rules are written to the
 * Profile_update folder before the configuration instances are created and swapped.
 * doPreAuthProcessing then fetches the page asynchronously, and getPreAuthAction evaluates the
 * conditions for a named network.
 */
package com.sollevel.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sollevel.WifiTestServer;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.util.AppParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PreAuthProcessorTest {

    /**
     * Two regex conditions test the page for a PreLogin tag and a Redirect tag. For the network
     * cafe, actions are tried in order, so display wins whenever captcha holds, and wispr-login
     * needs a redirect without a captcha.
     */
    private static final String PRE_AUTH = "<PreAuth id=\"preauth\" delimiter=\".\" version=\"1\"><Conditions>"
            + "<Condition id=\"captcha\" type=\"regex\" value=\"&lt;PreLogin&gt;\" state=\"exists\"/>"
            + "<Condition id=\"wispr\" type=\"regex\" value=\"&lt;Redirect&gt;\" state=\"exists\"/>"
            + "</Conditions><Network name=\"cafe\" matchType=\"exact\"><Actions>"
            + "<Action><PassCriteria>captcha</PassCriteria><Execute command=\"display\" value=\"\"/></Action>"
            + "<Action><PassCriteria>wispr.AND.NOT.captcha</PassCriteria><Execute command=\"wispr-login\" value=\"\"/></Action>"
            + "</Actions></Network></PreAuth>";

    @Test
    public void theLandingPageOfAConfiguredNetworkChoosesTheFirstActionWhoseConditionsHold() throws Exception {
        WifiTestServer.url();
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        // a profile update that carries the pre-authentication rules becomes the live configuration
        Files.write(new File(ctx.getDir("Profile_update", Context.MODE_PRIVATE), "PreAuthV2.XML").toPath(),
                PRE_AUTH.getBytes(StandardCharsets.UTF_8));
        Config.getInstance(ctx);
        Config.getUpdateInstance(ctx);
        Config.swapInstances(ctx);

        // A one-element array lets the lambda store the response while the variable stays
        // effectively final.
        final HttpResponse[] landing = new HttpResponse[1];
        PreAuthProcessor processor = PreAuthProcessor.getInstance(ctx);
        processor.doPreAuthProcessing(true, null, response -> landing[0] = response);
        // Runs up to 300 rounds of 20 ms, idling the main looper, until the callback has run.
        for (int i = 0; i < 300 && landing[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // wispr-login means the page matched Redirect and not PreLogin. hotel has no Network
        // entry, so it gets no action.
        assertEquals("wispr-login", processor.getPreAuthAction("cafe", "00:11:22:33:44:55", landing[0]).execute.command);
        assertNull(processor.getPreAuthAction("hotel", "00:11:22:33:44:66", landing[0]));
    }
}
