package com.sollevel.auth.fhis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import com.sollevel.R;
import com.sollevel.WifiTestServer;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.auth.AuthNotification;
import com.sollevel.auth.FhisLoginInfo;
import com.sollevel.auth.IAuthenticator;
import com.sollevel.auth.fhis.data.FHISDBHelper;
import com.sollevel.auth.fhis.data.FhisLoginData;
import com.sollevel.conn.AuthenticatorFactory;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.AppParams;
import com.sollevel.util.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FHISAuthenticatorTest {
    private static final String ACCEPT = "$('input[name=terms]').prop('checked', true); $('form:first').submit();";

    private final List<AuthNotification> got = new CopyOnWriteArrayList<>();
    private final OMEventReceiver<OMAuthenticatorEvent> receiver = new OMEventReceiver<OMAuthenticatorEvent>() {
        @Override
        public void onEvent(OMAuthenticatorEvent event) {
            got.add(event.getAuthNotification());
        }
    };
    private Context ctx;
    private String url;

    @Before
    public void setUp() throws Exception {
        url = WifiTestServer.url();
        ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        EventCenter.getInstance().subscribe(OMAuthenticatorEvent.class, receiver);
        // the footprints database's helper may still hold an earlier test's application in this JVM
        Field helper = FHISDBHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        // the hotel's footprints, as a profile update brings them: its lobby signs in by a script in the
        // web view, its annexes by a plain request
        footprints("Grand Hotel", "{\"id\":\"accept\",\"actionType\":\"js\",\"action\":\"" + ACCEPT + "\",\"response\":"
                + "{\"type\":\"content\",\"regex\":\"You are connected\",\"success\":\"done\",\"failure\":\"accept\"}},"
                + "{\"id\":\"done\",\"actionType\":\"js\",\"action\":\"\"}",
                "Annex", http("GET", "/hotel/accept?terms=yes"),
                "Annex Bar", http("GET", "/hotel/welcome"),
                "Annex Spa", http("POST", "/hotel/accept?terms=yes"));
    }

    @After
    public void tearDown() throws Exception {
        EventCenter.getInstance().unsubscribe(receiver);
        AuthenticatorFactory.closeAuthenticators();
        ((HttpURLConnection) new URL(url + "/portal/logoff").openConnection()).getResponseCode();
    }

    @Test
    public void theFootprintsActionSignsInThroughTheWebView() throws Exception {
        OMAccumulator sqm = login("Grand Hotel", url + "/hotel/generate_204");
        WebView web = webView();
        assertEquals(url + "/hotel/welcome", shadowOf(web).getLastLoadedUrl());
        page(web, url + "/hotel/welcome");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains(ACCEPT));
        post(url + "/hotel/accept", "terms=yes"); // what the script does in the page
        page(web, url + "/hotel/accept");
        assertEquals(FHISAuthNotification.FHIS_LOGIN_SUCCEEDED, await().getResponseCode());
        // what the web view reported, for the connection's SQM record
        String reported = sqm.getAccumulator("FhisLoginInfo").getAccumulator("fhisActionsQueue").getValue("fhisActionsQueueIndex2");
        assertTrue(reported, reported.contains("You are connected"));
    }

    @Test
    public void aRequestFootprintSignsInWithoutTheWebViewAndItsFailuresAreReported() throws Exception {
        login("Annex", url + "/hotel/generate_204");
        assertEquals(FHISAuthNotification.FHIS_LOGIN_SUCCEEDED, await().getResponseCode());
        new URL(url + "/portal/logoff").openStream().close();
        login("Annex Bar", url + "/hotel/generate_204"); // the portal shows its welcome page again
        assertEquals(22500, await().getResponseCode());
        login("Annex Spa", url + "/hotel/generate_204"); // only GET is sent
        assertEquals(22501, await().getResponseCode());
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        login("Grand Hotel", "http://127.0.0.1:" + closed.getLocalPort() + "/generate_204"); // no hotspot answers
        assertEquals(19103, await().getResponseCode());
        HttpServer loop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        loop.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", "/again");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        // a landing page whose meta refresh leads back to itself
        loop.createContext("/landing", ex -> {
            byte[] page = ("<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + ex.getRequestURI().getPath()
                    + "\"></head><body>Loading</body></html>").getBytes();
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        loop.start();
        login("Grand Hotel", "http://127.0.0.1:" + loop.getAddress().getPort() + "/generate_204"); // redirects forever
        assertEquals(17502, await().getResponseCode());
        login("Grand Hotel", "http://127.0.0.1:" + loop.getAddress().getPort() + "/landing"); // refreshes forever
        assertEquals(17502, await().getResponseCode());
        loop.stop(0);
    }

    @Test
    public void whenTheWebViewFailsOrTimesOutTheHotspotIsCheckedAndTheFailureReported() throws Exception {
        login("Corner Cafe", url + "/hotel/generate_204"); // no footprints: the first form is submitted
        WebView web = webView();
        page(web, url + "/hotel/welcome");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("$('form:first').submit();"));
        assertEquals(FHISAuthNotification.FHIS_SSID_DOES_NOT_EXISTS, await().getResponseCode());

        login("Grand Hotel", url + "/hotel/generate_204");
        web = webView();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_RESET", url + "/hotel/welcome");
        assertEquals(22011, await().getResponseCode());

        login("Grand Hotel", url + "/hotel/generate_204");
        webView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the page never loads
        assertEquals(FHISAuthNotification.FHIS_AM_I_ON_FAILED_AFTER_AUTH, await().getResponseCode());
    }

    private String http(String method, String path) {
        return "{\"id\":\"accept\",\"actionType\":\"http\",\"method\":\"" + method + "\",\"action\":\"" + url + path
                + "\",\"respregex\":\"You are connected\"}";
    }

    /** SSIDs and their actions, each starting on the hotel's welcome page; extracted as a profile update does. */
    private void footprints(String... ssidActions) throws Exception {
        File db = new File(ctx.getCacheDir(), FHISDBHelper.DATABASE_NAME);
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("CREATE TABLE fhis_config (ssid TEXT, level INTEGER, config TEXT)");
        for (int i = 0; i < ssidActions.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put("ssid", ssidActions[i]);
            row.put("level", 2);
            row.put("config", "{\"footprints\":[{\"regex\":\"Welcome to the Grand Hotel\",\"actionid\":\"accept\"}],"
                    + "\"actions\":[" + ssidActions[i + 1] + "]}");
            sql.insert("fhis_config", null, row);
        }
        sql.close();
        Config cfg = Config.getInstance(ctx);
        File zip = new File(cfg.makeConfigPath(Config.EnumLocation.Profile, Config.EnumSubStore.None, ""), "fhis.sqlite.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            out.putNextEntry(new ZipEntry(FHISDBHelper.DATABASE_NAME));
            out.write(Files.readAllBytes(db.toPath()));
        }
        FHISDBHelper.extractFhisDB(ctx, cfg);
    }

    /** As the connection manager logs in on an FHIS network, with the hotspot's probe as its AmIOn check. */
    private OMAccumulator login(String ssid, String probe) {
        AuthenticatorFactory.closeAuthenticators();
        got.clear();
        FhisLoginData data = new FhisLoginData();
        data.setSsid(ssid);
        data.setBssid("00:11:22:33:44:77");
        data.setFhisData(FHISDBHelper.getInstance(ctx).getFhisData(ssid));
        ArrayList<AmIOnEntry> amIOn = new ArrayList<>(List.of(new AmIOnEntry(probe, AppParams.getAmIOnResponse(), Constants.USER_AGENT)));
        IAuthenticator fhis = AuthenticatorFactory.getAuthenticator(EnumAuthenticationMethod.FHIS, ctx);
        OMAccumulator sqm = new OMAccumulator("FHIS");
        fhis.setAccumulator(sqm);
        fhis.login(new FhisLoginInfo(data, amIOn));
        return sqm;
    }

    /** The web view the lookup opens. */
    private WebView webView() throws Exception {
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(FHISWebViewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FHISWebViewActivity.class, started).setup().get().findViewById(R.id.webkit);
    }

    /** The page has loaded in the web view. */
    private static void page(WebView web, String pageUrl) {
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
    }

    private static void post(String to, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(to).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes());
        }
        c.getResponseCode();
    }

    /** The authenticator's result; the AmIOn check's retries come 3 s apart. */
    private AuthNotification await() throws Exception {
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return got.get(0);
    }
}
