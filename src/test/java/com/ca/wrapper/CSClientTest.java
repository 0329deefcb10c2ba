/*
 * Exercises the client account API against the local signalling server: initialization, signup
 * with activation, login with wrong and right passwords, reset, contacts with blocking, profile,
 * password change and file logging. Most tests call signedUp first, which leaves the client logged
 * in. They then register for the response broadcasts they expect, block in await, and check the
 * outcome through CSDataProvider cursors or IAmLiveDao settings. The contacts and profile tests
 * open a Peer first so the other number exists on the server.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.calbelia.db.IAmLiveDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CSClientTest extends CallingTestSupport {

    @Test
    public void initialize() throws Exception {
        listen(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
        // Called without signup, so this checks the initialization response alone: RESULT success
        // with RESULTCODE 1.
        client.initialize("", 0, new CSAppDetails("Portal", "portal"));
        Intent result = await(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
        assertEquals("success", result.getStringExtra("RESULT"));
        assertEquals(1, result.getIntExtra("RESULTCODE", 0));
    }

    @Test
    public void signUpAndActivate() throws Exception {
        signedUp("+919800000001", "secret");
        assertTrue(CSClient.getLoginstatus());
        // The signup flag is stored as a string and reads back as 1.
        assertEquals("1", IAmLiveDao.getSettingString("setings_isalreadysignedup"));
    }

    @Test
    public void logIn() throws Exception {
        signedUp("+919800000002", "secret");
        // The LOGIN_RESPONSE receiver was registered by signedUp, so no new listen is needed; the
        // wrong password must yield failure before the right one yields success.
        client.login("wrong", "+919800000002");
        assertEquals("failure", await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
        client.login("secret", "+919800000002");
        assertEquals("success", await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
    }

    @Test
    public void reset() throws Exception {
        signedUp("+919800000003", "secret");
        assertTrue(client.reset());
        // After reset the stored phone number reads back as an empty string.
        assertEquals("", IAmLiveDao.getSettingString("setings_phoneNumber"));
    }

    @Test
    public void contacts() throws Exception {
        // Signs the contact's number up on the server; the Peer object itself is not used further.
        new Peer(server.getPort(), "+919800000020");
        signedUp("+919800000004", "secret");
        listen(CSEvents.CSCONTACTS_CONTACTSUPDATED, CSEvents.CSCLIENT_BLOCK_USER_RESPONSE,
                CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE, CSEvents.CSCLIENT_DELETECONTACT_RESPONSE);
        assertTrue(client.addContact("Asha", "+919800000020", 1));
        // Two contact updates are awaited after the one add before the contacts are counted.
        await(CSEvents.CSCONTACTS_CONTACTSUPDATED);
        await(CSEvents.CSCONTACTS_CONTACTSUPDATED);
        Cursor c = CSDataProvider.getAppContactsCursor();
        assertEquals(1, c.getCount());
        c.close();

        assertTrue(client.blockUser("+919800000020"));
        await(CSEvents.CSCLIENT_BLOCK_USER_RESPONSE);
        // count closes each cursor after reading its size; the block list goes to one row and back
        // to zero after unblocking.
        assertEquals(1, count(CSDataProvider.getBlockedNumbersCursor()));
        assertTrue(client.unBlockUser("+919800000020"));
        await(CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE);
        assertEquals(0, count(CSDataProvider.getBlockedNumbersCursor()));

        assertTrue(client.deleteContact("+919800000020"));
        await(CSEvents.CSCLIENT_DELETECONTACT_RESPONSE);
        assertEquals(0, count(CSDataProvider.getContactCursorByNumber("+919800000020")));

        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CONTACTS);
        // READ_CONTACTS is granted just before; country code 91 must leave the region setting IN.
        assertTrue(client.enableNativeContacts(true, 91));
        assertEquals("IN", IAmLiveDao.getSettingString("setings_region"));
        assertTrue(client.isnativeContactsCanbeRead());
    }

    @Test
    public void profile() throws Exception {
        new Peer(server.getPort(), "+919800000021");
        signedUp("+919800000005", "secret");
        listen(CSEvents.CSCLIENT_SETPROFILE_RESPONSE, CSEvents.CSCLIENT_GETPROFILE_RESPONSE);
        // The name is sent with an empty third argument and then read back from the local profile
        // store under sUserName.
        client.setProfile("Ravi", "Available", "");
        await(CSEvents.CSCLIENT_SETPROFILE_RESPONSE);
        assertEquals("Ravi", IAmLiveDao.getProfileValue("sUserName"));
        assertTrue(client.getProfile("+919800000021"));
        assertEquals("success", await(CSEvents.CSCLIENT_GETPROFILE_RESPONSE).getStringExtra("RESULT"));
    }

    @Test
    public void passwordChange() throws Exception {
        signedUp("+919800000006", "secret");
        listen(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE);
        assertTrue(client.updatePassword("secret", "newsecret"));
        assertEquals("success", await(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE).getStringExtra("RESULT"));
        client.login("newsecret", "+919800000006");
        assertEquals("success", await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
    }

    @Test
    public void fileLogging() throws Exception {
        // The log file sits in the app's files directory; after stopFileLogging its text must
        // contain the line logged through AppConfig.logger in between.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdk.log");
        assertTrue(client.startFileLogging(log.getPath(), "DEBUG", true));
        com.calbelia.common.AppConfig.logger.info("written to the file");
        assertTrue(client.stopFileLogging());
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("written to the file"));
    }

    /**
     * Returns the row count and closes the cursor, so callers can pass a fresh query inline.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }
}
