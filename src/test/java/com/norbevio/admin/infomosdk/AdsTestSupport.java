package com.norbevio.admin.infomosdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.norbevio.admin.infomosdk.apis.InfomoSDK;
import com.norbevio.admin.infomosdk.utils.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ads.AdServer;

/**
 * Starts the ad server stand-in for each test, points the SDK at it through ads.server and clears
 * the SDK's process-wide singletons, which would otherwise keep an earlier test's context.
 */
public abstract class AdsTestSupport {
    protected AdServer server;
    protected Application app;

    static {
        // Android's runtime sets the default user agent, which the SDK's requests send.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    @Before
    public void startServer() throws Exception {
        String[][] singletons = {
                {"apis.InfomoSDK", "single_instance"}, {"apis.AlarmCallEvent", "single_instance"},
                {"network.NetWorkCall", "netWorkCall"}, {"utils.SharedPreference", "mSharedPreference"},
                {"utils.PublisherConfig", "single_instance"}, {"utils.UserInfo", "single_instance"},
                {"utils.DeviceInfo", "single_instance"}, {"provider.DatabaseOperations", "mInstance"},
                {"provider.DatabaseProvider", "mInstance"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName("com.norbevio.admin.infomosdk." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new AdServer(0).start();
        System.setProperty("ads.server", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty("ads.server");
        server.stop();
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Initializes the SDK as a caller does and waits until the publisher config is synced. */
    protected InfomoSDK initializeSdk() throws InterruptedException {
        InfomoSDK sdk = InfomoSDK.getInstance(app).initialize(app);
        waitFor(() -> SharedPreference.getInstance(app).isKeyExists("publisher_info"));
        return sdk;
    }
}
