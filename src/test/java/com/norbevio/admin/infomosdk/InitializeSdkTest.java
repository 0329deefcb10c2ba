package com.norbevio.admin.infomosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.norbevio.admin.infomosdk.apis.InfomoSDK;
import com.norbevio.admin.infomosdk.provider.DatabaseOperations;
import com.norbevio.admin.infomosdk.provider.DatabaseProvider;
import com.norbevio.admin.infomosdk.utils.PublisherConfig;
import com.norbevio.admin.infomosdk.utils.SharedPreference;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InitializeSdkTest extends AdsTestSupport {

    @Test
    public void initializeFetchesEndpointsAndPublisherConfig() throws Exception {
        server.putZone("interstitial", "zone-7");

        InfomoSDK sdk = initializeSdk();

        assertTrue(InfomoSDK.getSDKStatus(app));
        assertEquals(1, server.count("GET /default/allApis"));
        PublisherConfig config = sdk.getPublisherInfo();
        assertEquals(5, config.getDailyPushLimit());
        assertEquals("zone-7", config.getOutsideAppZones().getInterstitial());
    }

    @Test
    public void deleteRemovesTheSdkDatabaseFileAndTheNextWriteMakesANewOne() {
        DatabaseOperations.getInstance(app);
        assertTrue(app.getDatabasePath(DatabaseProvider.DATABASE_NAME).exists());

        DatabaseProvider.getInstance(app).delete();
        assertFalse(app.getDatabasePath(DatabaseProvider.DATABASE_NAME).exists());

        ContentValues row = new ContentValues();
        row.put(DatabaseProvider.EVENT, "display");
        DatabaseProvider.getInstance(app).insertQuery(row, DatabaseProvider.TABLE_DISPLAY_LOG);
        assertTrue(app.getDatabasePath(DatabaseProvider.DATABASE_NAME).exists());
    }

    @Test
    public void aSecondRegistrationDoesNotSendTheApiKeyAsTheAdvertisingId() throws Exception {
        InfomoSDK sdk = initializeSdk();
        SharedPreference pref = SharedPreference.getInstance(app);
        Map<String, Object> user = new HashMap<>();
        user.put(InfomoSDK.viewerName, "Asha");
        sdk.setUserInfo(user);
        waitFor(() -> pref.isKeyExists("puId"));
        String puId = pref.getString("puId", "");
        String apiKey = pref.getString("api_key", "");

        sdk.setUserInfo(user);
        waitFor(() -> !puId.equals(pref.getString("puId", "")));
        JsonElement sent = JsonParser.parseString(server.bodies.get("/default/user")).getAsJsonObject().get("advertisingId");
        assertNotEquals(apiKey, sent == null ? null : sent.getAsString());
    }
}
