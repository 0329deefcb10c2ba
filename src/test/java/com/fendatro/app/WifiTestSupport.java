package com.fendatro.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.WiFiActivity;
import portal.PortalServer;
import server.wifi.WifiServer;

/** The portal's and the Wi-Fi SDK's stand-in servers, and WiFiActivity's first form filled in as a user would. */
public abstract class WifiTestSupport {
    protected static final String MOBILE = "9400000001";
    protected PortalServer portal;
    protected WifiServer wifi;

    @Before
    public void startServers() throws Exception {
        portal = PortalServer.start(0);
        wifi = WifiServer.start(0);
        System.setProperty("portal.server", portal.url());
        System.setProperty("wifi.server", wifi.url());
    }

    @After
    public void stopServers() {
        portal.stop();
        wifi.stop();
    }

    /** Opens WiFiActivity, picks a circle and enters the contact details. */
    protected static WiFiActivity openForm() throws InterruptedException {
        WiFiActivity screen = Robolectric.setupActivity(WiFiActivity.class);
        Spinner circles = screen.findViewById(R.id.spinner_circle);
        waitFor(() -> circles.getCount() > 1);
        circles.setSelection(1);
        ((EditText) screen.findViewById(R.id.et_mobno)).setText(MOBILE);
        ((EditText) screen.findViewById(R.id.et_email)).setText("user@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (20 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
