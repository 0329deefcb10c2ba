package com.sollevel.auth.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sollevel.WifiTestServer;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.auth.AuthNotification;
import com.sollevel.auth.GisLoginInfo;
import com.sollevel.auth.gis.util.GISMessageParser;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.AppParams;
import com.sollevel.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GISAuthenticatorTest {

    /** The AmIOn reply the connection manager hands to the authenticator, and the notifications that follow a login. */
    static List<AuthNotification> login(GISAuthenticator gis, String amIOnUrl, String user, String password) throws Exception {
        final HttpResponse[] amIOn = new HttpResponse[1];
        new HttpFactory().getApacheInstance(Constants.USER_AGENT, null).sendHttpRequest(amIOnUrl, 0, null,
                new AsyncHttpHandler() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        amIOn[0] = response;
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        amIOn[0] = response;
                    }
                });
        for (int i = 0; i < 300 && amIOn[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final List<AuthNotification> got = new CopyOnWriteArrayList<>();
        OMEventReceiver<OMAuthenticatorEvent> receiver = new OMEventReceiver<OMAuthenticatorEvent>() {
            @Override
            public void onEvent(OMAuthenticatorEvent event) {
                got.add(event.getAuthNotification());
            }
        };
        EventCenter.getInstance().subscribe(OMAuthenticatorEvent.class, receiver);
        gis.setUserCreds(user, password, false);
        gis.login(new GisLoginInfo(amIOn[0], "online", user, password, null));
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventCenter.getInstance().unsubscribe(receiver);
        return got;
    }

    @Test
    public void signsInAtTheCaptivePortalOverHttpsAndRejectsAWrongPassword() throws Exception {
        String url = WifiTestServer.url();
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        GISAuthenticator gis = new GISAuthenticator(ctx);
        gis.initialize();
        gis.setAccumulator(new OMAccumulator("Authentication"));

        List<AuthNotification> failed = login(gis, AppParams.getAmIOnUrl(), "guest@hotspot", "wrong");
        assertEquals(GisAuthNotification.GIS_LOGIN_FAILED, failed.get(0).getResponseCode());

        List<AuthNotification> ok = login(gis, AppParams.getAmIOnUrl(), "guest@hotspot", "welcome");
        assertEquals(GisAuthNotification.GIS_CONNECTION_SUCCESS, ok.get(0).getResponseCode());
        assertEquals(url + "/portal/logoff", gis.getLogOffURL());

        final List<AuthNotification> off = new CopyOnWriteArrayList<>();
        EventCenter.getInstance().subscribe(OMAuthenticatorEvent.class, new OMEventReceiver<OMAuthenticatorEvent>() {
            @Override
            public void onEvent(OMAuthenticatorEvent event) {
                off.add(event.getAuthNotification());
            }
        });
        gis.logoff(gis.getLogOffURL());
        for (int i = 0; i < 300 && off.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(GisAuthNotification.GIS_LOGOFF_SUCCESS, off.get(0).getResponseCode());
        gis.uninitialize();
    }

    @Test
    public void aHotspotWithoutWisprIsNotSignedInAndAClientOnlineAlreadyNeedsNoSignIn() throws Exception {
        String url = WifiTestServer.url();
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        GISAuthenticator gis = new GISAuthenticator(ctx);
        gis.initialize();
        gis.setAccumulator(new OMAccumulator("Authentication"));

        List<AuthNotification> plain = login(gis, url + "/hotel/generate_204", "guest@hotspot", "welcome");
        assertEquals(GisAuthNotification.GIS_LOCATION_NOT_GIS_CAPABLE, plain.get(0).getResponseCode());

        new URL(url + "/hotel/accept?terms=yes").openStream().close();
        List<AuthNotification> online = login(gis, url + "/hotel/generate_204", "guest@hotspot", "welcome");
        new URL(url + "/portal/logoff").openStream().close();
        assertEquals(GisAuthNotification.GIS_ALREADY_LOGGED_IN, online.get(0).getResponseCode());
        gis.uninitialize();
    }

    @Test
    public void aGatewayReplyWhoseFieldsCarryAttributesIsRead() throws Exception {
        GISMessageParser parser = new GISMessageParser();
        FutureTask<Boolean> parsed = new FutureTask<>(() -> parser.parse("<WISPAccessGatewayParam><Redirect>"
                + "<AccessProcedure>1.0</AccessProcedure><LoginURL type=\"https\">https://portal.example/login</LoginURL>"
                + "<MessageType>100</MessageType><ResponseCode>0</ResponseCode></Redirect></WISPAccessGatewayParam>"));
        Thread parsing = new Thread(parsed);
        parsing.setDaemon(true);
        parsing.start();
        assertTrue(parsed.get(10, TimeUnit.SECONDS));
        assertEquals("https://portal.example/login", parser.getGISMessage().getLoginURL());
        assertEquals(100, parser.getGISMessage().getMessageType());
    }
}
