package com.norbevio.admin.infomosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.norbevio.admin.infomosdk.apis.InfomoSDK;
import com.norbevio.admin.infomosdk.provider.DatabaseOperations;
import com.norbevio.admin.infomosdk.provider.DatabaseProvider;
import com.norbevio.admin.infomosdk.utils.PublisherConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
