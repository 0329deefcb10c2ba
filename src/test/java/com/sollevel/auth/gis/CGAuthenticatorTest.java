package com.sollevel.auth.gis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sollevel.WifiTestServer;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.auth.AuthNotification;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.AppParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CGAuthenticatorTest {

    @Test
    public void showsTheCaptchaPollsUntilItIsSolvedThenSignsIn() throws Exception {
        WifiTestServer.url();
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        CGAuthenticator cg = new CGAuthenticator(ctx);
        cg.initialize();
        cg.setAccumulator(new OMAccumulator("Authentication"));

        // the same authenticator on one connection after another, each with a captcha
        for (int connection = 0; connection < 4; connection++) {
            List<AuthNotification> shown = GISAuthenticatorTest.login(cg, AppParams.getAmIOnUrl() + "?captcha=1", "guest@hotspot", "welcome");
            CaptchaNotification display = (CaptchaNotification) shown.get(0);
            assertEquals(CaptchaNotification.CaptchaState.DisplayCaptcha, display.getCaptchaState());

            final List<AuthNotification> after = new CopyOnWriteArrayList<>();
            OMEventReceiver<OMAuthenticatorEvent> receiver = new OMEventReceiver<OMAuthenticatorEvent>() {
                @Override
                public void onEvent(OMAuthenticatorEvent event) {
                    after.add(event.getAuthNotification());
                }
            };
            EventCenter.getInstance().subscribe(OMAuthenticatorEvent.class, receiver);
            // the user answers the captcha page the app shows
            HttpURLConnection page = (HttpURLConnection) new URL(display.getCaptchaUrl()).openConnection();
            page.setDoOutput(true);
            try (OutputStream out = page.getOutputStream()) {
                out.write("answer=7".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, page.getResponseCode());
            for (int i = 0; i < 1000 && !(!after.isEmpty() && after.get(after.size() - 1) instanceof GisAuthNotification); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(CaptchaNotification.CaptchaState.CaptchaSuccess, ((CaptchaNotification) after.get(0)).getCaptchaState());
            assertEquals(GisAuthNotification.GIS_CONNECTION_SUCCESS, after.get(after.size() - 1).getResponseCode());
            int signedIn = after.size();
            cg.logoff(cg.getLogOffURL());
            for (int i = 0; i < 300 && after.size() == signedIn; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(GisAuthNotification.GIS_LOGOFF_SUCCESS, after.get(signedIn).getResponseCode());
            EventCenter.getInstance().unsubscribe(receiver);
        }
        cg.uninitialize();
    }
}
