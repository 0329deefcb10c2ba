package com.calbelia.response;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSChatLocation;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.ca.wrapper.CSDataProvider;
import com.calbelia.call.CallManager;
import com.calbelia.call.CallManager2;
import com.calbelia.call.PstnCallManager;
import com.calbelia.call.StreamCallManager;
import com.calbelia.call.VideoCallController;
import com.calbelia.common.AppConfig;
import com.calbelia.common.CommonUtils;
import com.calbelia.common.EventNames;
import com.calbelia.db.IAmLiveDataProvider;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.model.ApiModels;
import com.calbelia.model.ChannelEnums;
import com.calbelia.receivers.ContactsObserver;
import com.calbelia.receivers.NWMonitor;
import com.calbelia.services.CACommonService;
import com.calbelia.storage.ConnectionHelper;
import com.calbelia.storage.MediaTransferManager;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;
import org.webrtc.app.PeerConnectionClient;

/**
 * Entry point for client actions. Call sessions are kept in AppConfig maps keyed by call id:
 * "audio" in audioCalls, "video" in videoCalls, "pstn" in pstnCalls, "screenshare" in
 * screenShareCalls and "stream" in streamSessions. Every method that takes a call type name dispatches
 * on these strings.
 */
public class CallController {
    /**
     * Holds the receiver for init's login and network broadcasts. registerReceivers replaces it
     * with a new instance, and broadcastEvent and handleLoginFailure unregister whichever instance
     * the field holds at that moment.
     */
    private ResponseReceiver receiver;
    /**
     * Uploads a chosen profile, group or channel picture in updateProfilePic; updates without a
     * picture go straight to serverClient instead.
     */
    private MediaTransferManager messageSender = new MediaTransferManager();
    private ConnectionHelper statusUpdater = new ConnectionHelper();
    /**
     * The logcat process started by startLogcat. It is static and shared between the timer thread
     * in startLogcat and stopLogcat, and it is null whenever no process is tracked.
     */
    public static Process recordingProcess;
    /**
     * Kept from the last init call, saved to setings_brandpin and passed to login. reconnect reads
     * the saved setting rather than this field.
     */
    private static String brandPin = "";
    /**
     * Instance-level signaling client used for login, contact queries and subscriptions, profile,
     * group and channel updates, file messages and recording keys. The static reconnect cannot
     * reach it and builds its own.
     */
    SignalingClient serverClient = new SignalingClient();
    /**
     * Rebuilt from scratch by each updateMyProfile call, so values from an earlier call never
     * carry over.
     */
    private ApiModels.PresenceInfo.Builder presenceInfo;
    /**
     * Fixes the three contacts-provider column names used by syncContacts and getRemovedContacts.
     * The receiver built here is replaced by registerReceivers before any registration takes
     * place.
     */
    public CallController() {
        phoneNumberColumn = ContactsContract.CommonDataKinds.Phone.NUMBER;
        contactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        displayNameColumn = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

        phoneNumberUtil = PhoneNumberUtil.getInstance();
        presenceInfo = ApiModels.PresenceInfo.newBuilder();
        receiver = new ResponseReceiver();
    }
    /**
     * Registered for three actions by registerReceivers. Each branch ends in broadcastEvent or
     * handleLoginFailure, both of which unregister this receiver, so after the first response it
     * handles it receives nothing more until it is registered again.
     */
    private class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // A null action throws here, and the empty catch below drops the intent without
                // any broadcast.
                AppConfig.logger.info("receieved:" + intent.getAction().toString());
                // The literal "initialinitilizationdone" action is reported by broadcastEvent as
                // CSCLIENT_INITILIZATION_RESPONSE with RESULT "success" and RESULTCODE 1.
                if (intent.getAction().equals("initialinitilizationdone")) {
                    broadcastEvent(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
                } else if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    // broadcastEvent unregisters this receiver before re-sending
                    // CSCLIENT_NETWORKERROR, so the receiver does not pick up its own re-sent
                    // broadcast.
                    broadcastEvent(CSEvents.CSCLIENT_NETWORKERROR);

                } else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {

                    // Only the exact string "success" counts. Any other value goes to the failure
                    // branch, while a missing RESULT extra makes equals throw on null and the
                    // catch drops the intent.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        // broadcastEvent sends nothing further for CSCLIENT_LOGIN_RESPONSE; it
                        // only resets the AppConfig flags and unregisters this receiver.
                        broadcastEvent(CSEvents.CSCLIENT_LOGIN_RESPONSE);

                    } else {
                        // The new intent carries only RESULT "failure" and the incoming
                        // RESULTCODE, which defaults to 0 when that extra is absent; other extras
                        // of the incoming intent are not copied.
                        Intent intent1 = new Intent(CSEvents.CSCLIENT_LOGIN_RESPONSE);
                        intent1.putExtra("RESULT", "failure");
                        intent1.putExtra("RESULTCODE", intent.getIntExtra("RESULTCODE", 0));

                        handleLoginFailure(intent1);
                    }
                }
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Resets isLoggedIn, isRecording and isVideoEnabled like broadcastEvent, then re-sends the
     * given failure intent. The unregister must come first: the receiver listens for
     * CSCLIENT_LOGIN_RESPONSE, and while still registered it would catch this failure intent and
     * send it again in a loop.
     */
    private void handleLoginFailure(Intent i) {
        try {
            AppConfig.logger.info("Event:" + "onpauseoninitdone2_" + "loginfailure");
            AppConfig.isLoggedIn = false;
            AppConfig.isRecording = false;
            AppConfig.isVideoEnabled = false;
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(receiver);
            // The Intent copy constructor keeps both the action and the extras of i.
            Intent intent = new Intent(i);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

        } catch (Exception ex) {

        }
    }

    /**
     * Registers one receiver under three filters. LocalBroadcastManager.unregisterReceiver removes
     * every filter of a receiver, so the single unregister call in broadcastEvent or
     * handleLoginFailure detaches all three.
     */
    private void registerReceivers() {
        try {
            receiver = new ResponseReceiver();
            IntentFilter intentFilterloginresponse = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter intentFilterinitsempleted = new IntentFilter("initialinitilizationdone");
            IntentFilter intentFilterlogin = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, intentFilterloginresponse);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, intentFilterinitsempleted);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, intentFilterlogin);
        } catch (Exception ex) {

        }
    }


    public String getMimeType(Uri uri) {
        String mimeType = null;
        try {
            // A URI without a scheme makes getScheme return null and equals throw; the catch logs
            // it and the default below applies.
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver cr = CACommonService.context.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                        .toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension.toLowerCase());
            }
        } catch (Exception ex) {
            logException(ex);
        }
        // A null type from the resolver, an unknown extension and any exception all end here as
        // "application/octet-stream", so callers never receive null.
        if (mimeType == null)
            mimeType = "application/octet-stream";


        return mimeType;
    }


    /**
     * Returns the current reading of AppConfig.timeSync, or 0 if that throws, for example while
     * timeSync is still null. Two calls that read the same time get the same id.
     */
    public static long generateId() {
        long id = 0;
        try {
            id = AppConfig.timeSync.getCurrentTime();
        } catch (Exception ex) {

        }
        return id;
    }

    // Refreshes all media folder paths from the app name and creates the given folder on external storage.
    public static boolean createAppDirectory(String folder) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state skips directory
        // creation and returns false, though the paths below are still refreshed.
        boolean mounted = Environment.getExternalStorageState().equals("mounted");
        // Every call recomputes all AppConfig media paths from the app label, so they are relative
        // paths such as "<label>/Images/Sent" that callers join to the external storage root.
        AppConfig.rootDirectory = getAppName();
        AppConfig.imagesDir = AppConfig.rootDirectory + "/Images";
        AppConfig.sentImagesDir = AppConfig.rootDirectory + "/Images/Sent";
        AppConfig.receivedImagesDir = AppConfig.rootDirectory + "/Images/Received";
        AppConfig.videosDir = AppConfig.rootDirectory + "/Videos";
        AppConfig.sentVideosDir = AppConfig.rootDirectory + "/Videos/Sent";
        AppConfig.receivedVideosDir = AppConfig.rootDirectory + "/Videos/Received";
        AppConfig.audiosDir = AppConfig.rootDirectory + "/Audios";
        AppConfig.sentAudiosDir = AppConfig.rootDirectory + "/Audios/Sent";
        AppConfig.receivedAudiosDir = AppConfig.rootDirectory + "/Audios/Received";
        AppConfig.documentsDir = AppConfig.rootDirectory + "/Documents";
        AppConfig.sentDocumentsDir = AppConfig.rootDirectory + "/Documents/Sent";
        AppConfig.receivedDocumentsDir = AppConfig.rootDirectory + "/Documents/Received";
        AppConfig.profilePhotosDir = AppConfig.rootDirectory + "/Profile Photos";
        AppConfig.thumbnailsDir = AppConfig.rootDirectory + "/Thumbnails";
        AppConfig.recordingsDir = AppConfig.rootDirectory + "/Recordings";
        if (mounted) {
            // The folder is resolved under the external storage root; with label "Chat" and folder
            // "Chat/Images" the directory is <external>/Chat/Images.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + folder);
            // mkdirs also creates missing parents. The result is true when the directory already
            // existed or was just created, and false when creation fails.
            return dir.exists() || dir.mkdirs();
        }
        return false;
    }

    /**
     * Creates the media tree from the root down, making each Sent and Received folder only after
     * its parent folder succeeds, then places an empty .nomedia file in Recordings. Nothing below
     * the root is created when the root call returns false.
     */
    public static void createFolderStructure() {
        try {
            if (CallController.createAppDirectory(AppConfig.rootDirectory)) {
                AppConfig.logger.info("creating folder structure");

                if (CallController.createAppDirectory(AppConfig.imagesDir)) {
                    CallController.createAppDirectory(AppConfig.sentImagesDir);
                    CallController.createAppDirectory(AppConfig.receivedImagesDir);
                }

                if (CallController.createAppDirectory(AppConfig.videosDir)) {
                    CallController.createAppDirectory(AppConfig.sentVideosDir);
                    CallController.createAppDirectory(AppConfig.receivedVideosDir);
                }

                if (CallController.createAppDirectory(AppConfig.audiosDir)) {
                    CallController.createAppDirectory(AppConfig.sentAudiosDir);
                    CallController.createAppDirectory(AppConfig.receivedAudiosDir);
                }

                if (CallController.createAppDirectory(AppConfig.documentsDir)) {
                    CallController.createAppDirectory(AppConfig.sentDocumentsDir);
                    CallController.createAppDirectory(AppConfig.receivedDocumentsDir);
                }

                CallController.createAppDirectory(AppConfig.profilePhotosDir);
                CallController.createAppDirectory(AppConfig.thumbnailsDir);
                CallController.createAppDirectory(AppConfig.recordingsDir);
                // Android's media scanner skips folders holding a .nomedia file, which keeps
                // recordings out of media listings. createNewFile leaves an existing file
                // untouched.
                String filePath = Environment.getExternalStorageDirectory() + "" + File.separator + AppConfig.recordingsDir + File.separator + ".nomedia";
                AppConfig.logger.info("nomedifilepath:" + filePath);
                new File(filePath).createNewFile();
            }
        } catch (Exception e) {
            // Failures such as an IOException from createNewFile are only printed to stderr, not
            // passed to logException.
            e.printStackTrace();
        }

    }

    /**
     * Reads every phone-book number, stores those not yet known, hands them to the server, then
     * removes rows of contacts that left the phone book. synchronized keeps two syncs on the same
     * instance from interleaving their reads and inserts.
     */
    public synchronized void syncContacts() {
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(CACommonService.context,
                    "android.permission.READ_CONTACTS");
            // Without READ_CONTACTS, a
            // CSCLIENT_PERMISSION_NEEDED broadcast names the permission instead.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // The native_contacts_auto_read setting must equal 1; any other value, including
                // 0, skips the whole sync with a log line.
                if (IAmLiveDao.getIntSetting("native_contacts_auto_read") == 1) {
                    AppConfig.logger.info("sync start");
                    // Marked unread at the start; it is set back to "1" only in the
                    // !notificationsEnabled branch near the end.
                    IAmLiveDao.setSetting("setings_contactsread", "0");
                    // isAppContact queries this static handle, so it is refreshed here before any
                    // lookup in the loop.
                    database = IAmLiveDataProvider.database;
                    // Read from settings before any number is formatted in the loop below.
                    AppConfig.defaultRegion = IAmLiveDao.getSetting("setings_region");
                    // contacts collects the rows to insert; numbers holds the same numbers for the
                    // server and also serves as the in-run duplicate check, searched linearly for
                    // each phone-book row.
                    final List<ContentValues> contacts = new ArrayList<ContentValues>();
                    final ArrayList<String> numbers = new ArrayList<String>();
                    // No selection and no sort order: every phone row is returned, so a contact
                    // with three numbers yields three rows sharing one contact id.
                    Cursor contactListCursor = CACommonService.context.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{phoneNumberColumn, contactIdColumn, displayNameColumn},
                            null,
                            null,
                            null
                    );


                    if (contactListCursor != null) {

                        try {

                            String contact_id;
                            String contactName;
                            String rawnumber;
                            ContentValues contentValues;
                            String number;

                            if (contactListCursor.getCount() > 0) {
                                while (contactListCursor.moveToNext()) {
                                    // Column indexes are looked up again on each row; name and id
                                    // may be null, and only the number is checked for that below.
                                    contact_id = contactListCursor.getString(contactListCursor.getColumnIndex(contactIdColumn));

                                    rawnumber = contactListCursor.getString(contactListCursor.getColumnIndex(phoneNumberColumn));
                                    contactName = contactListCursor.getString(contactListCursor.getColumnIndex(displayNameColumn));

                                    // Null and empty raw numbers are skipped before any
                                    // formatting.
                                    if (rawnumber != null) {
                                        if (!rawnumber.equals("")) {
                                            // A null result from formatPhoneNumber skips the row.
                                            number = CommonUtils.formatPhoneNumber(rawnumber);
                                            if (number != null) {
                                                // Keeps only digits and '+', so a formatted "+1
                                                // 555-010-2030" is stored and compared as
                                                // "+15550102030".
                                                number = number.replaceAll("[^0-9+]", "");
                                                // Numbers already stored, the number in
                                                // AppConfig.ownNumber, and duplicates within this
                                                // run are skipped. Each number is therefore inserted
                                                // and queried once.
                                                if (!isAppContact(number)) {
                                                    // Skips a number seen earlier in this run; two
                                                    // contacts both holding "+15550102030" produce one
                                                    // row, under the first contact's id and name.
                                                    if (!numbers.contains(number)) {
                                                        numbers.add(number);

                                                        // contacttype 0 marks the row as coming from the
                                                        // phone book, and getRemovedContacts deletes only
                                                        // such rows. rawnumber keeps the unformatted text
                                                        // because that method compares against raw
                                                        // phone-book values.
                                                        contentValues = new ContentValues();
                                                        contentValues.put("contact_id", contact_id);
                                                        contentValues.put("contact_name", contactName);

                                                        contentValues.put("contact_number", number);
                                                        contentValues.put("isAppContact", 0);
                                                        contentValues.put("rawnumber", rawnumber);
                                                        contentValues.put("isdirectcontact", 0);
                                                        contentValues.put("contacttype", 0);
                                                        contentValues.put("isacinquired", 1);
                                                        contacts.add(contentValues);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            contactListCursor.close();
                        } catch (Exception ex) {
                            logException(ex);
                        }


                    }

                    AppConfig.logger.info("contacts.size():" + contacts.size());
                    AppConfig.logger.info("numbers.size():" + numbers.size());
                    // saveContacts inserts the rows, sends the numbers in batches of 100 and
                    // empties both lists it is given before returning.
                    saveContacts(contacts, numbers);
                    // Runs after the insert, so numbers added in this run are already stored when
                    // the removal check compares local rows with the phone book.
                    List<String> deletednumbers = getRemovedContacts();

                    contacts.clear();
                    numbers.clear();
                    // With notifications enabled none of the follow-up below runs:
                    // setings_contactsread stays "0", no update broadcast is sent and names of
                    // removed numbers are kept.
                    if (!AppConfig.notificationsEnabled) {

                        IAmLiveDao.setSetting("setings_contactsread", "1");
                        Intent Intent2 = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(Intent2);

                        //delete name in all tables
                        for (String deletednumber : deletednumbers) {
                            // Blanks the stored name for each removed number in the call log and
                            // in chats, matched by the formatted number.
                            AppConfig.logger.info("deleting name in all tables:" + deletednumber);
                            IAmLiveDao.updateCallLogByNumber(deletednumber, "calllog_name", "");
                            IAmLiveDao.updateChatsWhere("destination_number", deletednumber, "destination_name", "");

                        }

                        deletednumbers.clear();
                        // Runs after the names are blanked and the update broadcast has gone out.
                        ContactsObserver.onContactsSynced();

                    }
                    // nativeContactCount receives the row count of ContactsContract.Contacts.
                    Cursor cursor = CACommonService.context.getContentResolver().query(
                            ContactsContract.Contacts.CONTENT_URI, null,
                            null, null, null);
                    // Counts ContactsContract.Contacts rows, that is contacts rather than phone
                    // numbers, so a contact with three numbers adds one. A null cursor makes this
                    // throw into the outer catch.
                    AppConfig.nativeContactCount = cursor.getCount();
                    cursor.close();
                    AppConfig.logger.info("sync done");
                } else AppConfig.logger.info("native contacts syncing skipped as per settings");

            } else {
                // Sent instead of syncing, naming READ_CONTACTS in the "neededpermission" extra.
                Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "READ_CONTACTS");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
            }

        } catch (Exception ex) {
            logException(ex);
        }

    }

    /**
     * A number equal to AppConfig.ownNumber counts as present and is never inserted. Any
     * exception, including a database not yet opened, gives false.
     */
    public static boolean isAppContact(String number) {
        try {
            if (number.equals(AppConfig.ownNumber)) {
                return true;
            }
            // A bound parameter carries the number; moveToFirst is true as soon as one matching
            // row exists, so duplicate rows in the table still give true.
            Cursor cursor = database.rawQuery("Select 1 from iamlive_contacts where contact_number =?", new String[]{number});
            boolean ret = cursor.moveToFirst();
            cursor.close();
            return ret;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Resolves server and port, saves settings, then either reports that init is already running
     * or has no network, or starts a connection or login; results come back asynchronously through
     * ResponseReceiver and broadcastEvent. Example: init(null, 5000, ...) and init("", 5000, ...)
     * both use loadBalancerHost and loadBalancerPort, while init("h", 0, ...) keeps "h" but takes
     * loadBalancerPort.
     */
    public void init(String server, int port, String brandPin, CSAppDetails appdetails) {
        try {

            AppConfig.logger.info("CALLING INTIT");

            CallController.brandPin = brandPin;
            CommonUtils.doNothing();
            if (server == null) {
                server = AppConfig.loadBalancerHost;
                port = AppConfig.loadBalancerPort;
            } else if (server.equals("")) {
                server = AppConfig.loadBalancerHost;
                port = AppConfig.loadBalancerPort;
            }
            if (port == 0) {
                port = AppConfig.loadBalancerPort;
            }

            // A null appdetails becomes an empty name and id, so saveAppDetails below never
            // receives null.
            if (appdetails == null) {
                appdetails = new CSAppDetails("", "");
            }

            // Saved before the guards below, so app details are stored even when init then reports
            // a failure.
            IAmLiveDao.saveAppDetails(appdetails.getAppName(), "", appdetails.getAppID(), "");


            // isVideoEnabled serves as the init-in-progress flag here. A second init while it is
            // set reports RESULTCODE 14 through broadcastEvent, which also clears the flag.
            if (AppConfig.isVideoEnabled) {
                broadcastEvent(EventNames.ALREADY_RUNNING_EVENT);
                return;
            }
            AppConfig.isVideoEnabled = true;
            // Receivers are registered only with a connection and while not logged in, so an init
            // during a session adds no new receiver.
            NWMonitor monitor = new NWMonitor();
            if (monitor.isConnected()) {
                if (!AppConfig.isLoggedIn) {
                    AppConfig.logger.info("registering callbacks");
                    registerReceivers();
                }
            } else {
                // Reported as RESULTCODE 13; broadcastEvent already clears isVideoEnabled, and the
                // next line clears it again.
                broadcastEvent(EventNames.NO_NETWORK_EVENT);
                AppConfig.isVideoEnabled = false;
                return;
            }

            // An empty settings table means first start, so defaults are written and isTimeSynced
            // keeps whatever value it had; otherwise isTimeSynced is true only when
            // setings_isalreadysignedup is exactly "1".
            Cursor c = IAmLiveDao.getSettingsCursor();
            if (c.getCount() <= 0) {
                IAmLiveDao.insertDefaultSettings(0, "", "", 0, "", "",
                        "", "", "", "",
                        "", "", "", "",
                        1, "", "", "",
                        "", "0", ""
                );
            } else {
                String isalreadysignedup = IAmLiveDao.getSetting("setings_isalreadysignedup");
                if (isalreadysignedup.equals("1")) {
                    AppConfig.isTimeSynced = true;
                } else AppConfig.isTimeSynced = false;
            }
            c.close();


            String oldserver = IAmLiveDao.getSetting("setings_server");
            // The port is written on every init, and the server only when it differs from the
            // saved one.
            IAmLiveDao.setSetting("setings_serverport", String.valueOf(port));


            if (!oldserver.equals(server)) {
                AppConfig.logger.info("Server updated..");

                IAmLiveDao.setSetting("setings_server", server);
                IAmLiveDao.setSetting("setings_serverport", String.valueOf(port));
            }


            IAmLiveDao.setSetting("setings_brandpin", CallController.brandPin);
            AppConfig.logger.info("mybrandpin" + CallController.brandPin);
            // Chooses one of two ways to bring the session up, each only while not logged in.
            // isLoggedIn is set before connecting or logging in, so a repeated call before any
            // response skips both branches.
            if (AppConfig.notificationsEnabled && !AppConfig.isLoggedIn) {
                AppConfig.isLoggedIn = true;
                // With notifications enabled, compression is switched off and
                // AppConfig.connectionHelper opens the connection.
                AppConfig.isCompressionEnabled = false;
                AppConfig.connectionHelper.connect();
            } else if (!AppConfig.notificationsEnabled && !AppConfig.isLoggedIn) {
                AppConfig.isLoggedIn = true;
                String randomid = IAmLiveDao.getSetting("setings_randomid");
                String password = IAmLiveDao.getSetting("setings_phoneNumber");
                AppConfig.logger.info("password before sending4");
                // Login is sent only after a sign-up has been recorded; otherwise init reports
                // success at once with RESULTCODE 1 and no login is attempted.
                if (AppConfig.isTimeSynced) {
                    // Passes the stored random id first and the stored phone number second, the
                    // same order reconnect uses.
                    serverClient.login(randomid, password, CallController.brandPin);
                } else {
                    Intent intent = new Intent(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
                    intent.putExtra("RESULT", "success");
                    intent.putExtra("RESULTCODE", 1);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
            }

            // Codec and camera probing runs only when no media settings are stored;
            // configureCodecs returns at once and saves its result later from a background thread.
            Cursor c_media = IAmLiveDao.getMediaSettings();
            if (c_media.getCount() <= 0) {
                configureCodecs();
            }
            c_media.close();
            AppConfig.logger.info("Init ok");


        } catch (Exception ex) {
            // Exceptions are only printed, so a failure here sends no broadcast and can leave
            // isVideoEnabled set.
            ex.printStackTrace();
        }
    }

    ;

    /**
     * Stores a thumbnail under imageid, either as a file copy or as PNG bytes in the database
     * depending on setings_profile_save_in_sdcard, then sets the chat's thumbainalstatus to 1 and
     * deletes the source file. Callers pass temporary downloaded or generated files as the source.
     */
    public void saveThumbnail(String imageid, String imagepathfromserver, String messageid) {
        try {
            AppConfig.logger.info("filepath here:" + imagepathfromserver);
            int savetosdcard = IAmLiveDao.getIntSetting("setings_profile_save_in_sdcard");
            // In file mode a missing source skips storage but still reaches the status update and
            // delete below.
            if (savetosdcard == 1) {
                AppConfig.logger.info("using sdcard to save thumbainail pics");
                if (imagepathfromserver != null) {
                    File file = new File(imagepathfromserver);
                    if (file.exists()) {

                        CallController.createAppDirectory(AppConfig.thumbnailsDir);
                        // The copy target is <external>/<thumbnailsDir>/<imageid> with no
                        // extension; both path arguments of insertImage get this same path and the
                        // byte array is empty.
                        String filepath1 = Environment.getExternalStorageDirectory() + "" + File.separator + AppConfig.thumbnailsDir + "" + File.separator + imageid;
                        AppConfig.logger.info("thumbainal testing: filepath1:" + filepath1);
                        CommonUtils.copyFile(new File(imagepathfromserver), new File(filepath1));
                        IAmLiveDao.insertImage(imageid, new byte[0], true, filepath1, filepath1);
                    }
                }
            } else {
                AppConfig.logger.info("using db to save thumbainail pics");
                // A file that does not decode gives a null bitmap, so getByteCount throws; the
                // catch logs it and the status update and delete are skipped.
                Bitmap bitmap = BitmapFactory.decodeFile(imagepathfromserver);

                AppConfig.logger.info("filepath here1:" + bitmap.getByteCount());

                // data is null when PNG conversion fails; nothing is written then, but the status
                // update below still runs.
                byte[] data = CommonUtils.bitmapToPngBytes(bitmap);
                if (data != null) {
                    AppConfig.logger.info("also here:");
                    Cursor dbCursor = IAmLiveDao.getImageCursor("imageid", imageid);
                    AppConfig.logger.info("also here1:");
                    // Inserts when no row has this imageid and updates the imagedata column
                    // otherwise, so repeated calls keep one row per image.
                    if (dbCursor.getCount() <= 0) {
                        AppConfig.logger.info("db inserting:" + imageid);
                        byte[] d = CommonUtils.bitmapToPngBytes(bitmap);
                        if (d == null) {
                            AppConfig.logger.info("data null");
                        } else {
                            AppConfig.logger.info("data size:" + d.length);
                        }
                        IAmLiveDao.insertImage(imageid, data, false, "", "");
                    } else {
                        AppConfig.logger.info("db updating:" + imageid);
                        byte[] d = CommonUtils.bitmapToPngBytes(bitmap);
                        if (d == null) {
                            AppConfig.logger.info("data null");
                        } else {
                            AppConfig.logger.info("data size:" + d.length);
                        }
                        IAmLiveDao.updateImage(imageid, "imagedata", CommonUtils.bitmapToPngBytes(bitmap));
                    }
                    dbCursor.close();
                    AppConfig.logger.info("db successfully updated");
                } else {
                    AppConfig.logger.info("Not updating the db");
                }

            }
            AppConfig.logger.info("thumbainal: updating db");
            // Set for both storage modes, including the cases above where nothing was stored.
            IAmLiveDao.updateChatInt(messageid, "thumbainalstatus", 1);
            // Removes the source file; in file mode the copy under thumbnailsDir remains.
            if (new File(imagepathfromserver).exists())
                new File(imagepathfromserver).delete();
        } catch (Exception ex) {
            logException(ex);
        }

    }

    /**
     * Downloads key from the bucket to <external>/<receivedImagesDir>/<key>.jpg, blocking the
     * calling thread until done, then hands the file to saveThumbnail. saveThumbnail gets key as
     * its image id and this method's imageid as the message id, and deletes the .jpg afterwards.
     * Returns false when the download throws; errors inside saveThumbnail are logged there and
     * still give true.
     */
    public boolean downloadProfileImage(String accesskey, String secretkey,
                                        String bucketname, String key, String imageid) {
        try {
            CallController.createAppDirectory(AppConfig.receivedImagesDir);
            String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.receivedImagesDir + File.separator + key + ".jpg";
            try {
                // An old file at the path is removed first, so the download starts from an empty
                // target.
                if (new File(filepath).exists()) {
                    new File(filepath).delete();
                }
            } catch (Exception ex) {

            }
            File file = new File(filepath);
            // A fresh client is built for this one call from the given keys and
            // AppConfig.awsRegion.
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    accesskey, secretkey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Region region = Region.getRegion(AppConfig.awsRegion);
            s3Client.setRegion(region);

            TransferManager tm = new TransferManager(s3Client);
            try {
                tm.download(bucketname, key, file).waitForCompletion();
            } finally {
                // Runs in finally, so the manager's threads are released whether or not the
                // download succeeded.
                tm.shutdownNow();
            }

            AppConfig.logger.info("TEST yes updating db");
            saveThumbnail(key, filepath, imageid);
            return true;

        } catch (Exception ex) {
            AppConfig.logger.info("TEST EXCEPTION FROM HERE");
            logException(ex);
            return false;
        }
    }

    ;

    /**
     * Builds a thumbnail in app-private storage, uploads it synchronously under imageid, then
     * stores it locally through saveThumbnail. Message type 4 decodes the image to 96 by 96 and
     * type 5 takes a frame of the video with kind 3; any other type, or a failed decode, only sets
     * thumbainalstatus to 1. Returns true in all those cases and false only when an exception
     * escapes.
     */
    public boolean uploadThumbnail(String accesskey, String secretkey, String bucketname, String imageid, String filepath, String messageid, int messagetype) {
        try {
            // A leftover file from an earlier attempt is deleted first; the new File object refers
            // to the same path.
            File file = new File(CACommonService.context.getFilesDir().getPath() + "/" + imageid);
            if (file.exists()) {
                file.delete();
                file = new File(CACommonService.context.getFilesDir().getPath() + "/" + imageid);
            }

            Bitmap thumbainalmap;
            if (messagetype == 4) {
                thumbainalmap = IAmLiveDao.decodeThumbnail(filepath, 96, 96);
            } else if (messagetype == 5) {
                thumbainalmap = ThumbnailUtils.createVideoThumbnail(filepath, 3);
            } else {
                thumbainalmap = null;
            }
            if (thumbainalmap == null) {
                AppConfig.logger.info("ERROR ERROR ERROR in creating Thumbnail");
                IAmLiveDao.setMessageInt(messageid, "thumbainalstatus", 1);
            } else {
                OutputStream fOut = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // Quality 100 is the highest JPEG setting.
                    thumbainalmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                } finally {
                    fOut.close();
                }
                AppConfig.logger.info("Thumbnail size:" + file.length());
                BasicAWSCredentials credentials = new BasicAWSCredentials(
                        accesskey, secretkey);
                AmazonS3 s3Client = new AmazonS3Client(credentials);
                Region region = Region.getRegion(AppConfig.awsRegion);
                s3Client.setRegion(region);
                TransferManager tm = new TransferManager(s3Client);
                try {
                    // Blocks until the upload completes or throws; a failure skips saveThumbnail
                    // and the method returns false.
                    tm.upload(bucketname, imageid, file).waitForCompletion();
                } finally {
                    tm.shutdownNow();
                }
                // saveThumbnail deletes the temporary JPEG once it is stored.
                saveThumbnail(imageid, file.getAbsolutePath(), messageid);
            }
            return true;
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
    }

    /**
     * Starts a background download of key $image_id from bucket $file into app-private storage and
     * returns at once. On completion saveThumbnail stores the image and deletes the file; on error
     * the partial file is deleted. $messageid is the chat whose thumbnail status saveThumbnail
     * sets.
     */
    public void downloadAndSave(final String accesskey, final String secretkey,
                                final String $file, final String $image_id,
                                final String $messageid) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    BasicAWSCredentials credentials = new BasicAWSCredentials(
                            accesskey, secretkey);
                    AmazonS3 s3Client = new AmazonS3Client(credentials);
                    Region region = Region.getRegion(AppConfig.awsRegion);
                    s3Client.setRegion(region);

                    TransferUtility transferUtility = new TransferUtility(
                            s3Client, CACommonService.context);

                    final File file = new File(CACommonService.context
                            .getFilesDir().getPath()
                            + "/"
                            + $image_id
                    );
                    final TransferObserver observer = transferUtility.download(
                            $file, $image_id, file);
                    observer.setTransferListener(new TransferListener() {

                        // Only COMPLETED triggers storage; other state changes are ignored by this
                        // listener.
                        @Override
                        public void onStateChanged(int id, TransferState newState) {
                            if (newState == TransferState.COMPLETED) {
                                AppConfig.logger.info("Status completed with id:"
                                        + $image_id);
                                // Detaches this listener from the transfer so it gets no further
                                // callbacks once the result is handled.
                                observer.cleanTransferListener();

                                String path = file.getAbsolutePath();
                                saveThumbnail($image_id, path, $messageid);

                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent,
                                                      long bytesTotal) {
                        }

                        // The listener is detached and any partial file deleted; no broadcast or
                        // status update is made.
                        @Override
                        public void onError(int id, Exception ex) {
                            AppConfig.logger.info("Status completed with erorr TEST:"
                                    + file.getAbsolutePath());
                            observer.cleanTransferListener();
                            if (file.exists())
                                file.delete();

                        }

                    });

                } catch (Exception ex) {
                    logException(ex);
                }
            }
        }).start();
    }

    ;

    /**
     * Asynchronous form of uploadThumbnail with the same thumbnail rules for message types 4 and
     * 5, but the upload goes through TransferUtility and saveThumbnail runs from the completion
     * callback. The method returns before any of this happens.
     */
    public void uploadThumbnailAsync(final String accesskey, final String secretkey, final String bucketname, final String imageid, final String filepath, final String messageid, final int messagetype) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    BasicAWSCredentials credentials = new BasicAWSCredentials(
                            accesskey, secretkey);
                    AmazonS3 s3Client = new AmazonS3Client(credentials);
                    Region region = Region.getRegion(AppConfig.awsRegion);
                    s3Client.setRegion(region);

                    TransferUtility transferUtility = new TransferUtility(
                            s3Client, CACommonService.context);

                    final File file = new File(CACommonService.context
                            .getFilesDir().getPath()
                            + "/"
                            + imageid);

                    Bitmap thumbainalmap = null;

                    if (messagetype == 4) {
                        thumbainalmap = IAmLiveDao.decodeThumbnail(filepath, 96, 96);
                    } else if (messagetype == 5) {
                        thumbainalmap = ThumbnailUtils.createVideoThumbnail(
                                filepath, 3);
                    }
                    // Covers other message types and failed decodes: the status is set to 1 and
                    // nothing is uploaded.
                    if (thumbainalmap == null) {

                        AppConfig.logger.info("ERROR ERROR ERROR in creating Thumbnail");
                        IAmLiveDao.setMessageInt(messageid, "thumbainalstatus", 1);
                    } else {
                        OutputStream fOut = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            thumbainalmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        } finally {
                            fOut.close();
                        }
                        AppConfig.logger.info("Thumbnail size:" + file.length());
                        final TransferObserver observer = transferUtility.upload(
                                bucketname, imageid, file);

                        observer.setTransferListener(new TransferListener() {

                            // On COMPLETED the listener is detached and saveThumbnail stores the
                            // file and deletes the temporary copy.
                            @Override
                            public void onStateChanged(int id, TransferState newState) {
                                if (newState == TransferState.COMPLETED) {

                                    AppConfig.logger.info("Status thumbainal upload completed with id:"
                                            + imageid);

                                    observer.cleanTransferListener();
                                    saveThumbnail(imageid, file.getAbsolutePath(), messageid);

                                }
                            }

                            // A failed upload deletes the temporary thumbnail and leaves
                            // thumbainalstatus unchanged.
                            @Override
                            public void onError(int id, Exception ex) {
                                AppConfig.logger.info("Status upload completed with error id:"
                                        + imageid);

                                observer.cleanTransferListener();
                                if (file.exists())
                                    file.delete();
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent,
                                                          long bytesTotal) {

                            }

                        });
                    }

                } catch (Exception ex) {
                    logException(ex);
                }
            }
        }).start();

    }

    ;

    /**
     * Ends the session named by callname and callid. When the AppConfig map holds no session for
     * callid, a new manager instance is created and asked to end the call anyway, so the manager's
     * own terminate logic still runs for an unknown id. Returns true when no exception occurs,
     * including for an unmatched callname, which does nothing.
     */
    public boolean terminateCall(String callname, String destination, String callid, int callterminateflag, String calltype) {
        boolean ret = true;
        try {
            if (callname.equals("audio")) {
                CallManager currentcall = AppConfig.audioCalls.get(callid);
                if (currentcall == null) {
                    currentcall = new CallManager();
                }
                currentcall.terminateCall(destination, callid, callterminateflag, calltype);
            } else if (callname.equals("video")) {
                VideoCallController currentcall = AppConfig.videoCalls.get(callid);
                if (currentcall == null) {
                    currentcall = new VideoCallController();
                }
                currentcall.terminateCall(destination, callid, callterminateflag, calltype);
            } else if (callname.equals("pstn")) {
                PstnCallManager currentcall = AppConfig.pstnCalls.get(callid);
                if (currentcall == null) {
                    currentcall = new PstnCallManager();
                }
                // PSTN sessions end through hangUp, which takes neither the terminate flag nor the
                // call type.
                currentcall.hangUp(destination, callid);
            }
            else if (callname.equals("screenshare")) {
                CallManager2 currentcall = AppConfig.screenShareCalls.get(callid);
                if (currentcall == null) {
                    currentcall = new CallManager2();
                }
                currentcall.terminateCall(destination, callid, callterminateflag, calltype);
            }else if (callname.equals("stream")) {
                StreamCallManager currentcall = AppConfig.streamSessions.get(callid);
                if (currentcall == null) {
                    currentcall = new StreamCallManager();
                }
                // hangUpStream takes only the call id; destination, flag and calltype are not used
                // for streams.
                currentcall.hangUpStream(callid);
            }

        } catch (Exception ex) {
            ret = false;
            logException(ex);
        }
        return ret;
    }

    ;

    /**
     * Inserts all rows in one call, then sends the numbers to the server in slices of 100, each
     * slice queried and subscribed. Example: 250 numbers make slices of 100, 100 and 50. Both
     * argument lists are cleared at the end, which the caller sees because they are the same
     * objects.
     */
    public void saveContacts(final List<ContentValues> contacts, ArrayList<String> numbers) {
        try {

            IAmLiveDao.insertContacts(contacts);

            ArrayList<String> numbers1 = new ArrayList<String>();

            for (String number : numbers) {

                numbers1.add(number);

                // == 100 fires once per full slice because the slice is cleared right after it is
                // sent.
                if (numbers1.size() == 100) {
                    serverClient.queryContacts(numbers1, 0);
                    serverClient.subscribeContacts(numbers1);
                    numbers1.clear();
                }
            }

            // Sends the last partial slice; when the count is an exact multiple of 100 the slice
            // is empty and nothing more is sent.
            if (numbers1.size() > 0) {
                serverClient.queryContacts(numbers1, 0);
                serverClient.subscribeContacts(numbers1);
                numbers1.clear();
            }
            contacts.clear();
            numbers.clear();
        } catch (Exception ex) {
            logException(ex);
        }
    }

    ;

    /**
     * Finds stored contacts whose raw number no longer appears among phone-book numbers, deletes
     * each such row locally and on the server, and returns their formatted numbers. Only
     * contacttype 0 rows are removed. The match is exact text, so a stored rawnumber "555 0102"
     * counts as removed if no phone-book row holds exactly "555 0102". On an exception the list
     * found so far is returned.
     */
    public List<String> getRemovedContacts() {
        List<String> self_removed_numbers = new ArrayList<String>();
        try {

            List<String> self_numbers = new ArrayList<String>();
            ContentResolver contentResolver = CACommonService.context.getContentResolver();

            String number = "";

            //first insert the non deleted contacts into self_numbers list
            Cursor phones = contentResolver.query(IAmLiveDataProvider.contactsUri, null, null, null, null);

            //then get all contacts using loop
            Cursor phones1 = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{phoneNumberColumn},
                    null,
                    null,
                    null
            );

            if (phones1 != null && phones1.getCount() > 0) {
                while ((phones1.moveToNext())) {
                    number = phones1.getString(phones1.getColumnIndex(phoneNumberColumn));
                    if (number != null && !number.equals("")) {
                        // Raw numbers are kept unformatted, matching the rawnumber column they are
                        // compared with.
                        self_numbers.add(number);
                    }
                }
            }
            phones1.close();


            //now in self numbers we have the current contacts, time to check for removal.
            while ((phones.moveToNext())) {
                number = phones.getString(phones.getColumnIndex("rawnumber"));

                // List.contains is an exact string match over the whole list, repeated for each
                // stored row.
                if (!self_numbers.contains(number)) {//if this iamlive contact is not found on the contacts list originally
                    if (phones.getInt(phones.getColumnIndex("contacttype")) == 0) {//its contacttype 0. this means its from native contacts
                        // Returns and deletes by contact_number, the formatted form, which
                        // syncContacts uses to blank names in call logs and chats.
                        number = phones.getString(phones.getColumnIndex("contact_number"));
                        self_removed_numbers.add(number);

                        IAmLiveDao.deleteContact(number);
                        serverClient.deleteContact(number);
                    }
                }
            }

            phones.close();

            self_numbers.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return self_removed_numbers;
    }


    /**
     * Sends name, description and picture for the profile, a group or a channel, selected by type.
     * In the edit cases the effective rule is: no picture means an empty picture id and a direct
     * serverClient update; a new picture reuses the stored picture id when one exists, else a new
     * one of prefix plus current time, and is uploaded through messageSender. Example: stored id
     * "profileimage100" with a new picture uploads under "profileimage100".
     */
    public void updateProfilePic(String name, String description, String profilepic, String type, String entrynumber, int channeltype) {
        try {

            String messageid = "";
            // A null picture is treated like an empty one, meaning no picture.
            if (profilepic == null) {
                profilepic = "";
            }

            String lastmessageid = "";
            if (type.equals("contact")) {
                messageid = "profileimage" + String.valueOf(AppConfig.timeSync.getCurrentTime());
                Cursor dbCursor = IAmLiveDao.getProfileCursor();
                if (dbCursor.getCount() > 0) {
                    dbCursor.moveToNext();
                    lastmessageid = dbCursor.getString(dbCursor.getColumnIndexOrThrow("sProfilePicId"));
                    AppConfig.logger.info("profile test Previous profile id:" + lastmessageid);
                    if (lastmessageid.equals(""))
                    {
                        if (profilepic.equals("")) {
                            messageid = "";
                        }
                    }
                    else
                    {
                        messageid= lastmessageid;
                    }

                }
                dbCursor.close();
                // Overrides any id chosen above whenever no picture is given.
                if (profilepic.equals("")) {
                    messageid = "";
                }
                AppConfig.logger.info("profile test New profile id:" + messageid);

                if (profilepic.equals("")) {
                    serverClient.updateProfile(name, description, messageid);
                } else {
                    messageSender.uploadFile(messageid, profilepic, name, description, "contact", "", 0);

                }
            } else if (type.equals("editgroup")) {
                AppConfig.logger.info("coming here into update group");
                messageid = "groupimage" + String.valueOf(AppConfig.timeSync.getCurrentTime());
                // The group row is read by group_id, and its group_profile_pic column holds the
                // stored picture id.
                Cursor c1 = CSDataProvider.getGroupsCursorByFilter("group_id", entrynumber);
                if (c1.getCount() > 0) {
                    c1.moveToNext();
                    lastmessageid = c1.getString(c1.getColumnIndexOrThrow("group_profile_pic"));

                    if (lastmessageid.equals(""))
                    {
                        if (profilepic.equals("")) {
                            messageid = "";
                        }
                    }
                    else
                    {
                        messageid= lastmessageid;
                    }

                }
                c1.close();
                if (profilepic.equals("")) {
                    messageid = "";
                }
                if (profilepic.equals("")) {
                    serverClient.updateGroupProfile(entrynumber, name, description, messageid);

                } else {
                    messageSender.uploadFile(messageid, profilepic, name, description, "editgroup", entrynumber, 0);

                }
            } else if (type.equals("creategroup")) {

                AppConfig.logger.info("coming here into create group");
                // Create cases have no stored id to reuse, so a picture always gets a fresh
                // time-based id.
                messageid = "groupimage" + String.valueOf(AppConfig.timeSync.getCurrentTime());
                if (profilepic.equals("")) {
                    messageid = "";
                }
                if (profilepic.equals("")) {
                    serverClient.createGroup(name, description, messageid);

                } else {
                    messageSender.uploadFile(messageid, profilepic, name, description, "creategroup", "", 0);

                }
            } else if (type.equals("createchannel")) {

                AppConfig.logger.info("coming here into create channel");
                messageid = "channelimage" + String.valueOf(AppConfig.timeSync.getCurrentTime());
                if (profilepic.equals("")) {
                    messageid = "";
                }
                if (profilepic.equals("")) {
                    // toChannelType maps the integer; values outside 1 to 17 become
                    // E_ALL_CHANNEL_TYPES.
                    serverClient.createChannel(name, description, messageid, CallController.toChannelType(channeltype), "");

                } else {
                    messageSender.uploadFile(messageid, profilepic, name, description, "createchannel", "", channeltype);

                }
            } else if (type.equals("editchannel")) {
                AppConfig.logger.info("coming here into update channel");
                messageid = "channelimage" + String.valueOf(AppConfig.timeSync.getCurrentTime());
                Cursor c1 = IAmLiveDao.getChannelCursor(entrynumber);
                if (c1.getCount() > 0) {
                    c1.moveToNext();
                    lastmessageid= c1.getString(c1.getColumnIndexOrThrow("ChannelPicURL"));

                    if (lastmessageid.equals(""))
                    {
                        if (profilepic.equals("")) {
                            messageid = "";
                        }
                    }
                    else
                    {
                        messageid= lastmessageid;
                    }
                    // The stored channel type replaces the channeltype argument whenever the
                    // channel row exists.
                    channeltype = c1.getInt(c1.getColumnIndexOrThrow("ChannelType"));
                }
                c1.close();
                if (profilepic.equals("")) {
                    messageid = "";
                }
                if (profilepic.equals("")) {
                    // For channels the name is not passed: updateChannel gets the channel id and
                    // description, and the upload passes "" as the name.
                    serverClient.updateChannel(entrynumber, description, messageid, CallController.toChannelType(channeltype), "");

                } else {
                    messageSender.uploadFile(messageid, profilepic, "", description, "editchannel", entrynumber, channeltype);

                }
            }

        } catch (Exception ex) {

        }
    }

    ;

    /**
     * Rebuilds the presence from the four stored profile fields and sends it with the given URL
     * and image id.
     */
    public void updateMyProfile(String urlfromserver, String imageid) {
        try {
            presenceInfo = ApiModels.PresenceInfo.newBuilder();
            presenceInfo.setUserName(IAmLiveDao.getProfileValue("sUserName"));
            presenceInfo.setStatusMessage(IAmLiveDao.getProfileValue("sPresenceStatusMsg"));
            presenceInfo.setProfilePicId(IAmLiveDao.getProfileValue("sProfilePicId"));
            presenceInfo.setUserId(IAmLiveDao.getProfileValue("sUserId"));
            serverClient.updatePresence(presenceInfo, urlfromserver, imageid);

        } catch (Exception ex) {
            logException(ex);
        }
    }

    ;

    /**
     * Returns serverClient.updateCameraResolution's result, or false when it throws.
     */
    public boolean hasCameraResolution(String cameratype, int cameraresolutionwidth, int cameraresolutionheight) {
        boolean ret1 = false;
        try {
            return serverClient.updateCameraResolution(cameratype, cameraresolutionwidth, cameraresolutionheight);
        } catch (Exception ex) {
            logException(ex);
            ret1 = false;
        }
        return ret1;
    }

    ;

    /**
     * Ends every existing session of all five types with CSCALL_NOMEDIA, empties the five maps,
     * then creates and starts one new session of calltypename under callid. After a successful
     * cleanup only the new session is tracked, and activeCalls is set to 1 rather than increased.
     * Returns false if starting the new session throws.
     */
    public boolean init(boolean isreceiver, String remotenumber, String calltypename, String sdp, String callid, CSSurfaceViewRenderer localrenderer, CSSurfaceViewRenderer remoterenderer, CSPercentFrameLayout localentry, CSPercentFrameLayout remoteentry, String pstnnumber, ArrayList<String> videvices, ArrayList<String> audiodevices, ArrayList<String> mediaservers, String streamname, boolean issharingintent, Intent sharingintent) {
        boolean rettest = true;

        try {
            ArrayList<String> deletedcalls = new ArrayList<String>();
            // Keys are copied to arrays first, so the loops do not iterate the live key sets while
            // endCall runs.
            Object[] audiocalls = AppConfig.audioCalls.keySet().toArray();
            Object[] videocalls = AppConfig.videoCalls.keySet().toArray();
            Object[] screensharecalls = AppConfig.screenShareCalls.keySet().toArray();
            Object[] streamcalls = AppConfig.streamSessions.keySet().toArray();
            Object[] pstncalls = AppConfig.pstnCalls.keySet().toArray();

            for (int i = 0; i < audiocalls.length; i++) {
                AppConfig.logger.info("Test audiocallskeys[" + i + "]:" + audiocalls[i]);
                CallManager audiocall = AppConfig.audioCalls.get(audiocalls[i]);
                if (audiocall != null) {
                    audiocall.endCall(CSEvents.CSCALL_NOMEDIA, deletedcalls);
                }
            }
            for (int i = 0; i < videocalls.length; i++) {
                AppConfig.logger.info("Test videocalls[" + i + "]:" + videocalls[i]);
                VideoCallController videocall = AppConfig.videoCalls.get(videocalls[i]);
                if (videocall != null) {
                    videocall.endCall(CSEvents.CSCALL_NOMEDIA, deletedcalls);
                }
            }

            for (int i = 0; i < screensharecalls.length; i++) {
                AppConfig.logger.info("Test screensharecallskeys[" + i + "]:" + screensharecalls[i]);
                CallManager2 screenshare = AppConfig.screenShareCalls.get(screensharecalls[i]);
                if (screenshare != null) {
                    screenshare.endCall(CSEvents.CSCALL_NOMEDIA, deletedcalls);
                }
            }
            for (int i = 0; i < streamcalls.length; i++) {
                AppConfig.logger.info("Test streamcallskeys[" + i + "]:" + streamcalls[i]);
                StreamCallManager stream = AppConfig.streamSessions.get(streamcalls[i]);
                if (stream != null) {
                    stream.endCall(CSEvents.CSCALL_NOMEDIA, deletedcalls);
                }
            }

            for (int i = 0; i < pstncalls.length; i++) {
                AppConfig.logger.info("Test audiocallskeys[" + i + "]:" + pstncalls[i]);
                PstnCallManager pstncall = AppConfig.pstnCalls.get(pstncalls[i]);
                if (pstncall != null) {
                    pstncall.endCall(CSEvents.CSCALL_NOMEDIA, deletedcalls);
                }
            }

            // Cleared after all endCall calls, so any session still left in a map is dropped here
            // too.
            AppConfig.audioCalls.clear();
            AppConfig.videoCalls.clear();
            AppConfig.screenShareCalls.clear();
            AppConfig.streamSessions.clear();
            AppConfig.pstnCalls.clear();

        } catch (Exception ex) {
            // The nested catch is reached only if printing the stack trace itself fails; otherwise
            // a cleanup error is printed and the new session still starts below.
            try {
                ex.printStackTrace();
            } catch (Exception ex1) {
                logException(ex1);
                return false;
            }
        }

        try {
            AppConfig.activeCalls = 1;
            // An unmatched calltypename starts nothing but still returns true, with activeCalls
            // already set to 1.
            if (calltypename.equals("audio")) {
                CallManager audiocall = new CallManager();
                AppConfig.audioCalls.put(callid, audiocall);
                AppConfig.logger.info("Total concurrent call count:" + AppConfig.audioCalls.size());
                // A receiver passes AppConfig.ownNumber first and the remote number second. A
                // caller swaps the two and passes the sdp it was given.
                if (isreceiver) {
                    // The receiver passes the literal "sdp" rather than the sdp argument.
                    audiocall.startCall(isreceiver, AppConfig.ownNumber, remotenumber, "sdp", callid);
                } else {
                    audiocall.startCall(isreceiver, remotenumber, AppConfig.ownNumber, sdp, callid);
                }
            } else if (calltypename.equals("video")) {
                VideoCallController videocall = new VideoCallController();
                AppConfig.videoCalls.put(callid, videocall);
                if (isreceiver) {
                    videocall.initVideoCall(isreceiver, AppConfig.ownNumber, remotenumber, "sdp", callid, localrenderer, remoterenderer, localentry, remoteentry);
                } else {
                    videocall.initVideoCall(isreceiver, remotenumber, AppConfig.ownNumber, sdp, callid, localrenderer, remoterenderer, localentry, remoteentry);
                }
            } else if (calltypename.equals("pstn")) {
                // For an outgoing pstn call the manager is stored but startCall is not called
                // here.
                PstnCallManager pstncall = new PstnCallManager();
                AppConfig.pstnCalls.put(callid, pstncall);
                if (isreceiver) {
                    pstncall.startCall(isreceiver, AppConfig.ownNumber, remotenumber, "sdp", callid, pstnnumber);
                }
            }
            else if (calltypename.equals("screenshare")) {
                CallManager2 screensharecall = new CallManager2();
                AppConfig.screenShareCalls.put(callid, screensharecall);
                if (isreceiver) {
                    screensharecall.startCall(isreceiver, AppConfig.ownNumber, remotenumber, "sdp", callid, localrenderer, remoterenderer, localentry, remoteentry);
                } else {
                    screensharecall.startCall(isreceiver, remotenumber, AppConfig.ownNumber, sdp, callid, localrenderer, remoterenderer, localentry, remoteentry);
                }
            }else if (calltypename.equals("stream")) {
                StreamCallManager streamcall = new StreamCallManager();
                AppConfig.streamSessions.put(callid, streamcall);
                if (isreceiver) {
                    // issharingintent decides whether sharingintent is forwarded; when it is
                    // false, null is passed whatever the argument holds.
                    if (issharingintent) {
                        streamcall.startCall(isreceiver, "", localrenderer, remoterenderer, localentry, remoteentry, videvices, audiodevices, mediaservers, streamname, true, sharingintent);
                    } else {
                        streamcall.startCall(isreceiver, "", localrenderer, remoterenderer, localentry, remoteentry, videvices, audiodevices, mediaservers, streamname, false, null);
                    }
                } else {
                    // The non-receiver side passes callid as the second argument and empty device,
                    // server and name lists.
                    streamcall.startCall(isreceiver, callid, localrenderer, remoterenderer, localentry, remoteentry, new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), "", false, null);
                }
            }
        } catch (Exception ex) {
            logException(ex);
            rettest = false;
        }
        return rettest;
    }

    ;

    /**
     * Forwards both flags to the session's audio-enable setter for any of the five types. A
     * missing session or unmatched name does nothing and still returns true; false comes only from
     * an exception.
     */
    public boolean setCallMediaState(String callname, boolean videoenabled, String callid, boolean micenabled) {
        boolean rettest = false;
        try {
            if (callname.equals("audio")) {
                CallManager audiocall = AppConfig.audioCalls.get(callid);
                if (audiocall != null) {
                    audiocall.setAudioEnabledState(videoenabled, micenabled);
                }
            } else if (callname.equals("video")) {
                VideoCallController videocall = AppConfig.videoCalls.get(callid);
                if (videocall != null) {
                    videocall.setAudioEnabled(videoenabled, micenabled);
                }
            } else if (callname.equals("pstn")) {
                PstnCallManager pstncall = AppConfig.pstnCalls.get(callid);
                if (pstncall != null) {
                    pstncall.setAudioEnabled(videoenabled, micenabled);
                }
            }
            else if (callname.equals("screenshare")) {
                CallManager2 screensharecall = AppConfig.screenShareCalls.get(callid);
                if (screensharecall != null) {
                    screensharecall.setAudioEnabled(videoenabled, micenabled);
                }
            }else if (callname.equals("stream")) {
                StreamCallManager streamcall = AppConfig.streamSessions.get(callid);
                if (streamcall != null) {
                    streamcall.setAudioEnabled(videoenabled, micenabled);
                }
            }
            rettest = true;
        } catch (Exception ex) {
            logException(ex);
            rettest = false;

        }
        return rettest;
    }

    ;

    /**
     * Forwards the flags to setVideoEnabled for video, screenshare and stream sessions; audio and
     * pstn names do nothing and return true.
     */
    public boolean setCallRemoteState(String callname, boolean videoenabled, String callid, boolean micenabled) {
        boolean rettest = false;
        try {
            if (callname.equals("video")) {
                VideoCallController videocall = AppConfig.videoCalls.get(callid);
                if (videocall != null) {
                    videocall.setVideoEnabled(videoenabled, micenabled);
                }
            }

            else if (callname.equals("screenshare")) {
                CallManager2 screensharecall = AppConfig.screenShareCalls.get(callid);
                if (screensharecall != null) {
                    screensharecall.setVideoEnabled(videoenabled, micenabled);
                }
            }else if (callname.equals("stream")) {
                StreamCallManager streamcall = AppConfig.streamSessions.get(callid);
                if (streamcall != null) {
                    streamcall.setVideoEnabled(videoenabled, micenabled);
                }
            }
            rettest = true;
        } catch (Exception ex) {
            logException(ex);
            rettest = false;

        }
        return rettest;
    }

    ;

    /**
     * Only pstn sessions receive digits; every other name, and a missing session, returns true
     * without effect.
     */
    public boolean sendCallDigits(String callname, String digits, String callid) {
        try {
            if (!callname.equals("audio") && !callname.equals("video")) {
                if (callname.equals("pstn")) {
                    PstnCallManager pstncall = AppConfig.pstnCalls.get(callid);
                    if (pstncall != null) {
                        pstncall.sendDigits(digits);
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
    }

    /**
     * Same dispatch as sendCallDigits: only pstn sessions are put on or off hold.
     */
    public boolean setCallHold(String callname, boolean hold, String callid) {
        try {
            if (!callname.equals("audio") && !callname.equals("video")) {
                if (callname.equals("pstn")) {
                    PstnCallManager pstncall = AppConfig.pstnCalls.get(callid);
                    if (pstncall != null) {
                        pstncall.setHold(hold);
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
    }


    /**
     * Finds the session's type from its id alone, then calls startRecording(callactionid) on an
     * audio, video or pstn session and returns its result. Unknown ids, screenshare and stream
     * return false. Unlike the other dispatchers it has no catch, so exceptions reach the caller.
     */
    public boolean performCallAction(String callid, int callactionid) {
        String calltype = getCallType(callid);
        if (calltype.equals("unknown")) return false;
        else if (calltype.equals("audio")) {
            CallManager audiocall = AppConfig.audioCalls.get(callid);
            if (audiocall != null) {
                return audiocall.startRecording(callactionid);
            } else return false;
        } else if (calltype.equals("video")) {
            VideoCallController videocall = AppConfig.videoCalls.get(callid);
            if (videocall != null) {
                return videocall.startRecording(callactionid);
            } else return false;
        }
        else if (calltype.equals("pstn")) {
            PstnCallManager pstncall = AppConfig.pstnCalls.get(callid);
            if (pstncall != null) {
                return pstncall.startRecording(callactionid);
            } else return false;
        }

        return false;
    }

    ;

    /**
     * Passes videoenabled to the session's speaker setter: toggleSpeaker for audio, setSpeakerOn
     * for video and setSpeakerphone for the rest. Missing sessions and unknown names return true.
     */
    public boolean setCallMuted(String callname, boolean videoenabled, String callid) {
        boolean rettest = false;
        try {
            if (callname.equals("audio")) {
                CallManager audiocall = AppConfig.audioCalls.get(callid);
                if (audiocall != null) {
                    audiocall.toggleSpeaker(videoenabled);
                }
            } else if (callname.equals("video")) {
                VideoCallController videocall = AppConfig.videoCalls.get(callid);
                if (videocall != null) {
                    videocall.setSpeakerOn(videoenabled);
                }
            } else if (callname.equals("pstn")) {
                PstnCallManager pstncall = AppConfig.pstnCalls.get(callid);
                if (pstncall != null) {
                    pstncall.setSpeakerphone(videoenabled);
                }
            }
            else if (callname.equals("screenshare")) {
                CallManager2 screensharecall = AppConfig.screenShareCalls.get(callid);
                if (screensharecall != null) {
                    screensharecall.setSpeakerphone(videoenabled);
                }
            }else if (callname.equals("stream")) {
                StreamCallManager streamcall = AppConfig.streamSessions.get(callid);
                if (streamcall != null) {
                    streamcall.setSpeakerphone(videoenabled);
                }
            }
            rettest = true;
        } catch (Exception ex) {
            logException(ex);
            rettest = false;

        }
        return rettest;
    }

    ;

    /**
     * Switches the camera of a video or stream session; other names do nothing. Returns true
     * unless switchCamera throws.
     */
    public boolean stopCall(String callname, String callid) {
        boolean rettest = false;
        try {

            if (callname.equals("video")) {
                VideoCallController videocall = AppConfig.videoCalls.get(callid);
                if (videocall != null) {
                    videocall.switchCamera();
                }
            } else if (callname.equals("stream")) {
                StreamCallManager streamcall = AppConfig.streamSessions.get(callid);
                if (streamcall != null) {
                    streamcall.switchCamera();
                }
            }
            rettest = true;
        } catch (Exception ex) {
            logException(ex);
            rettest = false;

        }
        return rettest;
    }

    ;

    /**
     * Looks the id up in all five maps in order, and a later hit overwrites an earlier one, so an
     * id present in several maps reports the last: stream over screenshare over pstn over video
     * over audio. Returns "unknown" when no map holds it.
     */
    public static String getCallType(String callid) {
        String ret = "unknown";
        try {
            CallManager audiotest = AppConfig.audioCalls.get(callid);
            if (audiotest != null) {
                ret = "audio";
            }
            VideoCallController videotest = AppConfig.videoCalls.get(callid);
            if (videotest != null) {
                ret = "video";
            }
            PstnCallManager testpstn = AppConfig.pstnCalls.get(callid);
            if (testpstn != null) {
                ret = "pstn";
            }
            CallManager2 screensharetest = AppConfig.screenShareCalls.get(callid);
            if (screensharetest != null) {
                ret = "screenshare";
            }
            StreamCallManager streamtest = AppConfig.streamSessions.get(callid);
            if (streamtest != null) {
                ret = "stream";
            }
        } catch (Exception ex) {
            logException(ex);
        }
        return ret;
    }

    /**
     * Downloads a chat file from S3 into filepath on a background thread and reports through
     * CSCHAT_DOWNLOADPROGRESS, CSCHAT_DOWNLOADFILEDONE and CSCHAT_DOWNLOADFILEFAILED broadcasts.
     * transferpercentage is used as a TransferUtility transfer id: controlFileTransfer passes the
     * stored chatfiletransferid, a nonzero value is resumed, and 0 starts a new download.
     */
    public void downloadFile(final String s3downloadurl, final String filepath, final String messageid, final int transferpercentage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (filepath != null) {
                        // Saved first so a later resume in controlFileTransfer can read
                        // download_file_path from the chat row.
                        IAmLiveDao.updateChatString(messageid, "download_file_path", filepath);
                    }
                    // Credentials and bucket come from AppConfig.deviceId, deviceModel and
                    // osVersion, not from parameters.
                    String accesskey = AppConfig.deviceId;
                    String secretkey = AppConfig.deviceModel;
                    String bucketname = AppConfig.osVersion;
                    BasicAWSCredentials credentials = new BasicAWSCredentials(
                            accesskey, secretkey);
                    AmazonS3 s3Client = new AmazonS3Client(credentials);
                    Region region = Region.getRegion(AppConfig.awsRegion);
                    s3Client.setRegion(region);

                    TransferUtility transferUtility = new TransferUtility(
                            s3Client, CACommonService.context);

                    final File file = new File(filepath);

                    TransferObserver observer = null;
                    if (transferpercentage != 0) {
                        observer = transferUtility.resume(transferpercentage);
                        AppConfig.logger.info("File ctrls test: download with old attempted");
                    }
                    // Falls back to a new download when resume finds nothing for that id and
                    // returns null.
                    if (transferpercentage == 0 || (transferpercentage != 0 && observer == null)) {
                        observer = transferUtility.download(
                                bucketname, s3downloadurl, file);
                        AppConfig.logger.info("File ctrls test: download with old attempted but continued as new");
                    }

                    // The transfer id is stored so controlFileTransfer and
                    // cancelTransfersBeforeDelete can pause or cancel this transfer by id.
                    IAmLiveDao.updateChatInt(messageid, "chatfiletransferid", observer.getId());
                    final TransferObserver observer1 = observer;
                    observer.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            if (state == TransferState.COMPLETED) {
                                AppConfig.logger.info("Status completed with id:"
                                        + s3downloadurl);
                                observer1.cleanTransferListener();

                                final Intent Intent2 = new Intent(CSEvents.CSCHAT_DOWNLOADFILEDONE);
                                Intent2.putExtra("filekey", s3downloadurl);
                                Intent2.putExtra("filepath", filepath);
                                Intent2.putExtra("chatid", messageid);
                                LocalBroadcastManager.getInstance(CACommonService.context)
                                        .sendBroadcast(Intent2);

                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent,
                                                      long bytesTotal) {
                            // Integer percent from the byte counts; 512 of 2048 bytes gives 25.
                            // With both counts 0 the float division gives NaN, which the int cast
                            // turns into 0.
                            int percent = (int) ((float) bytesCurrent / (float) bytesTotal * 100);
                            try {
                                // A failed row update is logged and the progress broadcast still
                                // goes out.
                                IAmLiveDao.updateChatInt(messageid, "transfer_percentage", percent);
                            } catch (Exception ex) {
                                logException(ex);
                            }

                            AppConfig.logger.info("Download Progress:" + percent);

                            Intent Intent2 = new Intent(CSEvents.CSCHAT_DOWNLOADPROGRESS);
                            Intent2.putExtra("filekey", s3downloadurl);
                            Intent2.putExtra("filepath", filepath);
                            Intent2.putExtra("chatid", messageid);
                            Intent2.putExtra("transferpercentage", percent);
                            LocalBroadcastManager.getInstance(CACommonService.context)
                                    .sendBroadcast(Intent2);
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            AppConfig.logger.info("Status completed with erorr:"
                                    + s3downloadurl);
                            observer1.cleanTransferListener();
                            // The stored id is reset to 0, so a later resume starts a fresh
                            // download instead of resuming the failed one.
                            IAmLiveDao.updateChatInt(messageid, "chatfiletransferid", 0);

                            Intent Intent2 = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                            Intent2.putExtra("filekey", s3downloadurl);
                            Intent2.putExtra("filepath", filepath);
                            Intent2.putExtra("chatid", messageid);
                            LocalBroadcastManager.getInstance(CACommonService.context)
                                    .sendBroadcast(Intent2);

                        }

                    });

                } catch (Exception ex) {
                    // Setup errors, such as a null filepath, are reported the same way as transfer
                    // errors.
                    logException(ex);
                    IAmLiveDao.updateChatInt(messageid, "chatfiletransferid", 0);

                    Intent Intent2 = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                    Intent2.putExtra("filekey", s3downloadurl);
                    Intent2.putExtra("filepath", filepath);
                    Intent2.putExtra("chatid", messageid);
                    LocalBroadcastManager.getInstance(CACommonService.context)
                            .sendBroadcast(Intent2);

                }

            }
        }).start();
    }

    ;

    /**
     * Uploads a chat file under fileKey on a background thread and, once done, sends the file
     * message to a contact or group. As in downloadFile, transferpercentage is a transfer id to
     * resume, 0 meaning a new upload, and progress and results go out as CSCHAT_UPLOADPROGRESS,
     * CSCHAT_UPLOADFILEDONE and CSCHAT_UPLOADFILEFAILED broadcasts.
     */
    public void uploadFile(final String fileKey, final String filePath,
                           final String chatId, final String destination,
                           final int messageType, final String sourceType, final String thumbnailKey,
                           final String contentType, final String fileName, final int transferpercentage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String accesskey = AppConfig.deviceId;
                    String secretkey = AppConfig.deviceModel;

                    String bucketname = AppConfig.osVersion;

                    File file = new File(filePath);
                    AppConfig.logger.info("File size:" + file.length());
                    // When the file does not exist the thread ends without any row update or
                    // broadcast.
                    if (file.exists()) {
                        BasicAWSCredentials credentials = new BasicAWSCredentials(
                                accesskey, secretkey);
                        AmazonS3 s3Client = new AmazonS3Client(credentials);
                        Region region = Region.getRegion(AppConfig.awsRegion);
                        s3Client.setRegion(region);

                        TransferUtility transferUtility = new TransferUtility(
                                s3Client, CACommonService.context);

                        TransferObserver observer = null;
                        if (transferpercentage != 0) {
                            observer = transferUtility.resume(transferpercentage);
                            AppConfig.logger.info("File ctrls test: upload with old attempted");
                        }
                        if (transferpercentage == 0 || (transferpercentage != 0 && observer == null)) {
                            observer = transferUtility.upload(
                                    bucketname, fileKey, file);
                            AppConfig.logger.info("File ctrls test: upload with old attempted but continued as new");
                        }

                        // When the upload is done, the file message is sent to the contact or group.
                        if (observer != null) {
                            // Stored so controlFileTransfer can pause, cancel or resume this
                            // upload.
                            IAmLiveDao.updateChatInt(chatId, "chatfiletransferid", observer.getId());
                            final TransferObserver observer1 = observer;
                            observer.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    if (state == TransferState.COMPLETED) {
                                        AppConfig.logger.info("Status upload completed with id:"
                                                + fileKey);
                                        observer1.cleanTransferListener();

                                        // With notifications enabled no message is sent and the
                                        // transfer id is reset instead; CSCHAT_UPLOADFILEDONE is
                                        // broadcast in both cases.
                                        if (!AppConfig.notificationsEnabled) {
                                            // Exact, case-sensitive names; controlFileTransfer
                                            // passes "Contact" or "Group", and any other value
                                            // sends no message.
                                            if (sourceType.equals("Contact")) {
                                                serverClient.sendContactFileMessage(chatId, destination, fileKey, messageType, filePath, thumbnailKey, contentType, fileName);

                                            } else if (sourceType.equals("Group")) {
                                                serverClient.sendGroupFileMessage(chatId, destination, fileKey, messageType, filePath, thumbnailKey, contentType, fileName);

                                            }
                                        }
                                        else
                                        {
                                            IAmLiveDao.updateChatInt(chatId, "chatfiletransferid", 0);
                                        }

                                        final Intent Intent2 = new Intent(CSEvents.CSCHAT_UPLOADFILEDONE);
                                        Intent2.putExtra("chatid", chatId);
                                        Intent2.putExtra("filekey", fileKey);
                                        Intent2.putExtra("filepath", filePath);
                                        LocalBroadcastManager.getInstance(CACommonService.context)
                                                .sendBroadcast(Intent2);

                                    }
                                }

                                @Override
                                public void onProgressChanged(int id, long bytesCurrent,
                                                              long bytesTotal) {
                                    // Same arithmetic as the download progress, so 3 of 12 bytes
                                    // gives 25; failures to store the percentage are ignored
                                    // silently here.
                                    int percent = (int) ((float) bytesCurrent / (float) bytesTotal * 100);
                                    try {
                                        IAmLiveDao.updateChatInt(chatId, "transfer_percentage", percent);
                                    } catch (Exception ex) {

                                    }

                                    AppConfig.logger.info("Upload file Progress:" + percent);

                                    final Intent Intent2 = new Intent(CSEvents.CSCHAT_UPLOADPROGRESS);
                                    Intent2.putExtra("chatid", chatId);
                                    Intent2.putExtra("filekey", fileKey);
                                    Intent2.putExtra("filepath", filePath);
                                    Intent2.putExtra("transferpercentage", percent);
                                    LocalBroadcastManager.getInstance(CACommonService.context)
                                            .sendBroadcast(Intent2);
                                }

                                @Override
                                public void onError(int id, Exception ex) {
                                    AppConfig.logger.info("Status upload file completed with error id:"
                                            + fileKey);
                                    ex.printStackTrace();
                                    observer1.cleanTransferListener();

                                    // Reset to 0 so a retry starts a new upload.
                                    IAmLiveDao.updateChatInt(chatId, "chatfiletransferid", 0);

                                    final Intent Intent2 = new Intent(CSEvents.CSCHAT_UPLOADFILEFAILED);
                                    Intent2.putExtra("chatid", chatId);
                                    Intent2.putExtra("filekey", fileKey);
                                    Intent2.putExtra("filepath", filePath);
                                    LocalBroadcastManager.getInstance(CACommonService.context)
                                            .sendBroadcast(Intent2);

                                }
                            });
                        }


                    }
                } catch (Exception ex) {
                    logException(ex);
                    IAmLiveDao.updateChatInt(chatId, "chatfiletransferid", 0);

                    final Intent Intent2 = new Intent(CSEvents.CSCHAT_UPLOADFILEFAILED);
                    Intent2.putExtra("chatid", chatId);
                    Intent2.putExtra("filekey", fileKey);
                    Intent2.putExtra("filepath", filePath);
                    LocalBroadcastManager.getInstance(CACommonService.context)
                            .sendBroadcast(Intent2);

                }
            }
        }).start();

    }

    ;

    // action: 0 pause, 1 resume, 2 cancel
    public boolean controlRecordingTransfer(String callid, int action) {
        // Acts on a call recording upload found by call id. Pause and cancel use the stored
        // recordingfiletransferid and clear is_rec_upload_pending, and cancel also clears the id;
        // resume runs uploadCallRecording. With notifications enabled only the pending flag is
        // set, 1 on resume and 0 on pause or cancel, and false is returned. A null or empty id, a
        // missing row or any other action gives false.
        boolean ret = false;
        try {
            if (callid != null && !callid.equals("") && !AppConfig.notificationsEnabled) {
                Cursor cursor = IAmLiveDao.getCallLogCursor("calllog_callid", callid);
                boolean result;
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    // The id saved by uploadRecordingFile; 0 means no transfer was recorded.
                    int filetransferid = cursor.getInt(cursor.getColumnIndexOrThrow("recordingfiletransferid"));
                    if (action == 0 || action == 2) {
                        BasicAWSCredentials credentials = new BasicAWSCredentials(AppConfig.deviceId, AppConfig.deviceModel);
                        AmazonS3 s3Client = new AmazonS3Client(credentials);
                        s3Client.setRegion(Region.getRegion(AppConfig.awsRegion));
                        TransferUtility transferUtility = new TransferUtility(s3Client, CACommonService.context);
                        AppConfig.logger.info("File ctrls test: pausing from sdk");
                        if (action == 0) {
                            // TransferUtility's boolean result becomes the return value.
                            result = transferUtility.pause(filetransferid);
                        } else {
                            result = transferUtility.cancel(filetransferid);
                            IAmLiveDao.setCallLogInt(callid, "recordingfiletransferid", 0);
                        }
                        // Cleared after either pause or cancel, so the recording is no longer
                        // flagged as pending.
                        IAmLiveDao.setCallLogInt(callid, "is_rec_upload_pending", 0);
                    } else if (action == 1) {
                        AppConfig.logger.info("File ctrls test: resume start");
                        // uploadCallRecording resumes from the stored transfer id and sets the
                        // pending flag again.
                        result = uploadCallRecording(callid);
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                cursor.close();
                ret = result;
            } else if (AppConfig.notificationsEnabled && callid != null && !callid.equals("")) {
                if (action != 0 && action != 2) {
                    if (action == 1) {
                        IAmLiveDao.setCallLogInt(callid, "is_rec_upload_pending", 1);
                    }
                } else {
                    IAmLiveDao.setCallLogInt(callid, "is_rec_upload_pending", 0);
                }
            }
        } catch (Exception ex) {
            AppConfig.logger.info("Exception is from here");
            logException(ex);
        }
        return ret;
    }

    // action: 0 pause, 1 resume, 2 cancel; direction is "upload" or "download"
    public boolean controlFileTransfer(String chatid, int action, String direction) {
        // Pauses, cancels or resumes a chat file transfer found by chat id. The direction must fit
        // the row: a sent message (isSender 1) allows only "upload" and a received one (isSender
        // 0) only "download"; a mismatch returns false. With notifications enabled only
        // chatfileautosendorrecv is set, 1 on resume and 0 on pause or cancel, and false is
        // returned.
        boolean ret = false;
        try {
            if (chatid != null && !chatid.equals("") && !AppConfig.notificationsEnabled) {
                Cursor cursor = IAmLiveDao.getChatsBy("chat_id", chatid);
                boolean result;
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    int filetransferid = cursor.getInt(cursor.getColumnIndexOrThrow("chatfiletransferid"));
                    int issender = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));
                    // && binds tighter than ||, so this reads as (sender and upload) or (receiver
                    // and download).
                    if (issender == 1 && direction.equals("upload") || issender == 0 && direction.equals("download")) {
                        if (action == 0 || action == 2) {
                            BasicAWSCredentials credentials = new BasicAWSCredentials(AppConfig.deviceId, AppConfig.deviceModel);
                            AmazonS3 s3Client = new AmazonS3Client(credentials);
                            s3Client.setRegion(Region.getRegion(AppConfig.awsRegion));
                            TransferUtility transferUtility = new TransferUtility(s3Client, CACommonService.context);
                            // The listener set in uploadFile or downloadFile is detached before
                            // pausing or cancelling, so it gets no further callbacks from this
                            // transfer.
                            transferUtility.getTransferById(filetransferid).cleanTransferListener();
                            AppConfig.logger.info("File ctrls test: pausing from sdk");
                            if (action == 0) {
                                result = transferUtility.pause(filetransferid);
                            } else {
                                result = transferUtility.cancel(filetransferid);
                                IAmLiveDao.updateChatInt(chatid, "chatfiletransferid", 0);
                            }
                            // 0 after pause or cancel, and 1 after a resume below.
                            IAmLiveDao.updateChatInt(chatid, "chatfileautosendorrecv", 0);
                        } else if (action == 1) {
                            if (direction.equals("upload")) {
                                AppConfig.logger.info("File ctrls test: upload init");
                                int isgroupmessage = cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage"));
                                int messagetype = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
                                String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                                String uploadfilepath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));
                                String thumbnailkey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                                String contenttype = cursor.getString(cursor.getColumnIndexOrThrow("content_type"));
                                String filename = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                                String destination;
                                if (isgroupmessage == 0) {
                                    destination = cursor.getString(cursor.getColumnIndexOrThrow("destination_number"));
                                    if (AppConfig.notificationsEnabled) {
                                        result = false;
                                    } else {
                                        AppConfig.logger.info("File ctrls test: upload start");
                                        // The message column holds the file key, and the stored
                                        // transfer id goes in as the resume id, so a nonzero id
                                        // resumes the paused upload.
                                        uploadFile(message, uploadfilepath, chatid, destination, messagetype, "Contact", thumbnailkey, contenttype, filename, filetransferid);
                                        result = true;
                                    }
                                } else {
                                    destination = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
                                    if (AppConfig.notificationsEnabled) {
                                        result = false;
                                    } else {
                                        uploadFile(message, uploadfilepath, chatid, destination, messagetype, "Group", thumbnailkey, contenttype, filename, filetransferid);
                                        result = true;
                                    }
                                }
                            } else {
                                // The row is read again through a second cursor, and the download
                                // starts through AppConfig.callController rather than this
                                // instance.
                                Cursor cursor1 = IAmLiveDao.getChatsBy("chat_id", chatid);
                                if (cursor1.getCount() > 0) {
                                    cursor1.moveToNext();
                                    String message = cursor1.getString(cursor1.getColumnIndexOrThrow("message"));
                                    String downloadfilepath = cursor1.getString(cursor1.getColumnIndexOrThrow("download_file_path"));
                                    AppConfig.callController.downloadFile(message, downloadfilepath, chatid, filetransferid);
                                    result = true;
                                } else {
                                    result = false;
                                }
                                cursor1.close();
                            }
                            // Set after any resume, including when the download branch found no
                            // row.
                            IAmLiveDao.updateChatInt(chatid, "chatfileautosendorrecv", 1);
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                cursor.close();
                ret = result;
            } else if (AppConfig.notificationsEnabled && chatid != null && !chatid.equals("")) {
                if (action != 0 && action != 2) {
                    if (action == 1) {
                        IAmLiveDao.updateChatInt(chatid, "chatfileautosendorrecv", 1);
                    }
                } else {
                    IAmLiveDao.updateChatInt(chatid, "chatfileautosendorrecv", 0);
                }
            }
        } catch (Exception ex) {
            AppConfig.logger.info("Exception is from here1");
            logException(ex);
        }
        return ret;
    }

    /**
     * The argument is used as the call-log call id. When the row says the call was recorded, the
     * file exists and a server key is set, the row is flagged pending and uploadRecordingFile
     * starts, resuming any stored transfer id. Otherwise all four recording columns are cleared
     * and false is returned.
     */
    public boolean uploadCallRecording(String myphonenumbr) {
        try {

            Cursor cursor = IAmLiveDao.getCallLogCursor("calllog_callid", myphonenumbr);
            boolean testrets;
            if (cursor.getCount() > 0) {
                cursor.moveToNext();

                int isrecorded = cursor.getInt(cursor.getColumnIndexOrThrow("is_call_recorded"));
                String recordfilepath = cursor.getString(cursor.getColumnIndexOrThrow("recording_filepath"));
                String callrecordkey = cursor.getString(cursor.getColumnIndexOrThrow("recording_key_for_server"));
                int filetransferid = cursor.getInt(cursor.getColumnIndexOrThrow("recordingfiletransferid"));

                if (isrecorded == 1 && new File(recordfilepath).exists() && !callrecordkey.equals("")) {
                    IAmLiveDao.updateCallLogInt(myphonenumbr, "is_rec_upload_pending", 1);
                    uploadRecordingFile(callrecordkey, recordfilepath, myphonenumbr, filetransferid);
                    testrets = true;
                } else {
                    IAmLiveDao.updateCallLogInt(myphonenumbr, "is_call_recorded", 0);
                    IAmLiveDao.updateCallLogString(myphonenumbr, "recording_filepath", "");
                    IAmLiveDao.updateCallLogInt(myphonenumbr, "is_rec_upload_pending", 0);
                    IAmLiveDao.updateCallLogString(myphonenumbr, "recording_key_for_server", "");
                    testrets = false;
                }

            } else {
                testrets = false;
            }
            cursor.close();
            return testrets;
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
    }

    ;

    /**
     * Uploads a call recording under s3uploadurl on a background thread; transferpercentage is a
     * transfer id to resume, 0 meaning a new upload. On completion the key goes to
     * serverClient.sendRecordingKey, and CSCALL_UPLOADCALLRECORDPROGRESS,
     * CSCALL_UPLOADCALLRECORDFILEDONE and CSCALL_UPLOADCALLRECORDFILEFAILED report progress,
     * success and failure.
     */
    public void uploadRecordingFile(final String s3uploadurl, final String filepath, final String callid, final int transferpercentage) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String accesskey = AppConfig.deviceId;
                    String secretkey = AppConfig.deviceModel;

                    String bucketname = AppConfig.osVersion;
                    BasicAWSCredentials credentials = new BasicAWSCredentials(
                            accesskey, secretkey);
                    AmazonS3 s3Client = new AmazonS3Client(credentials);
                    Region region = Region.getRegion(AppConfig.awsRegion);
                    s3Client.setRegion(region);

                    TransferUtility transferUtility = new TransferUtility(
                            s3Client, CACommonService.context);

                    File file = new File(filepath);
                    AppConfig.logger.info("Recording upload path:" + filepath);
                    AppConfig.logger.info("Recording upload size:" + file.length());
                    AppConfig.logger.info("Recording callid:" + callid);

                    TransferObserver observer = null;
                    if (transferpercentage != 0) {
                        observer = transferUtility.resume(transferpercentage);
                        AppConfig.logger.info("File ctrls test: upload with old attempted");
                    }
                    if (transferpercentage == 0 || (transferpercentage != 0 && observer == null)) {
                        observer = transferUtility.upload(
                                bucketname, s3uploadurl, file);
                        AppConfig.logger.info("File ctrls test: upload with old attempted but continued as new");
                    }

                    // When the upload is done, the recording key is sent to the server.
                    if (observer != null) {
                        // Stored so controlRecordingTransfer can pause or cancel this upload by
                        // id.
                        IAmLiveDao.setCallLogInt(callid, "recordingfiletransferid", observer.getId());
                        final TransferObserver observer1 = observer;
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                if (state == TransferState.COMPLETED) {
                                    AppConfig.logger.info("Status recording upload completed with id:"
                                            + s3uploadurl);
                                    observer1.cleanTransferListener();


                                    // The server receives the key only after S3 reports the upload
                                    // complete.
                                    serverClient.sendRecordingKey(callid, s3uploadurl);



                                    final Intent Intent2 = new Intent(CSEvents.CSCALL_UPLOADCALLRECORDFILEDONE);
                                    Intent2.putExtra("callid", callid);
                                    Intent2.putExtra("filekey", s3uploadurl);
                                    Intent2.putExtra("filepath", filepath);
                                    LocalBroadcastManager.getInstance(CACommonService.context)
                                            .sendBroadcast(Intent2);

                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent,
                                                          long bytesTotal) {
                                // 1,000,000 of 4,000,000 bytes gives 25, stored in
                                // callog_transfer_percentage; a failed row update is ignored.
                                int percent = (int) ((float) bytesCurrent / (float) bytesTotal * 100);
                                try {
                                    IAmLiveDao.setCallLogInt(callid, "callog_transfer_percentage", percent);
                                } catch (Exception ex) {

                                }

                                AppConfig.logger.info("Upload recording file Progress:" + percent);
                                final Intent Intent2 = new Intent(CSEvents.CSCALL_UPLOADCALLRECORDPROGRESS);
                                Intent2.putExtra("callid", callid);
                                Intent2.putExtra("filekey", s3uploadurl);
                                Intent2.putExtra("filepath", filepath);
                                Intent2.putExtra("transferpercentage", percent);
                                LocalBroadcastManager.getInstance(CACommonService.context)
                                        .sendBroadcast(Intent2);
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                AppConfig.logger.info("Status recording completed with error id:"
                                        + s3uploadurl);
                                ex.printStackTrace();
                                observer1.cleanTransferListener();

                                final Intent Intent2 = new Intent(CSEvents.CSCALL_UPLOADCALLRECORDFILEFAILED);
                                Intent2.putExtra("callid", callid);
                                Intent2.putExtra("filekey", s3uploadurl);
                                Intent2.putExtra("filepath", filepath);
                                LocalBroadcastManager.getInstance(CACommonService.context)
                                        .sendBroadcast(Intent2);

                            }
                        });
                    }


                } catch (Exception ex) {
                    logException(ex);
                }
            }
        }).start();

    }

    ;

    /**
     * Cancels pending file transfers of the chat rows where column equals value. A row is pending
     * when sent with status 0, or received with transfer_percentage below 100, and only message
     * types 4, 5, 7 and 8 are considered. Stops at the first failed cancellation and returns
     * false; returns true when nothing failed or nothing was pending, and false on any exception.
     */
    public boolean cancelTransfersBeforeDelete(String column, String value) {
        try {
            Cursor cursor = IAmLiveDao.getChatsBy(column, value);
            boolean ret = true;
            while (cursor.moveToNext()) {
                int messagetype = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int transferpercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                int issender = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));
                // A received row at 40 percent is pending, while a received row at 100 is not,
                // whatever its status.
                boolean pending = issender == 1 ? status == 0 : transferpercentage < 100;
                AppConfig.logger.info("Cancelling transferpercentage before delete:" + transferpercentage);
                if (pending && (messagetype == 4 || messagetype == 5 || messagetype == 7 || messagetype == 8)) {
                    String chatid = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                    int filetransferid = cursor.getInt(cursor.getColumnIndexOrThrow("chatfiletransferid"));
                    AppConfig.logger.info("Cancelling upload/download before delete:" + chatid);
                    // Sent files go through controlFileTransfer, which also detaches the listener;
                    // with notifications enabled this is skipped and ret keeps its last value.
                    if (issender == 1) {
                        if (!AppConfig.notificationsEnabled) {
                            ret = controlFileTransfer(chatid, 2, "upload");
                        }
                    } else if (filetransferid != 0) {
                        BasicAWSCredentials credentials = new BasicAWSCredentials(AppConfig.deviceId, AppConfig.deviceModel);
                        AmazonS3 s3Client = new AmazonS3Client(credentials);
                        s3Client.setRegion(Region.getRegion(AppConfig.awsRegion));
                        TransferUtility transferUtility = new TransferUtility(s3Client, CACommonService.context);
                        transferUtility.getTransferById(filetransferid).cleanTransferListener();
                        ret = transferUtility.cancel(filetransferid);
                        IAmLiveDao.updateChatInt(chatid, "chatfiletransferid", 0);
                        IAmLiveDao.updateChatInt(chatid, "chatfileautosendorrecv", 0);
                    }
                    AppConfig.logger.info("Return value for cancellation of transfer before delete is:" + ret + " for chatid:"
                            + chatid);
                }
                // Checked after every row, so later rows are left untouched once a cancellation
                // fails.
                if (!ret) {
                    break;
                }
            }
            cursor.close();
            return ret;
        } catch (Exception ex) {
            AppConfig.logger.info("Exception is from here");
            logException(ex);
        }
        return false;
    }

    // action: 0 resume, 1 pause, 2 cancel, 3 automatic start, 4 stop, 5 manual start, 6 finish recorded file
    public static boolean manageCallRecording(PeerConnectionClient peerConnection,
                                              int action, String myphonenumbr, String calltype, String destinationnumber) {
        // Every action except 6 needs a peer connection. Both storage permissions are checked
        // before any action, and the first missing one is named in a CSCLIENT_PERMISSION_NEEDED
        // broadcast with false returned. Actions 0 to 2 also require AppConfig.isNetworkAvailable,
        // and action 6 turns the raw file into a WAV and records it in the call log.
        try {
            AppConfig.logger.info("managecallrecording: action" + action);
            AppConfig.logger.info("managecallrecording: mycallid" + myphonenumbr);
            AppConfig.logger.info("managecallrecording: calltype" + calltype);
            AppConfig.logger.info("managecallrecording: destinationnumber" + destinationnumber);
            if (peerConnection == null && action != 6)
                return false;


            int permissionCheck = ContextCompat.checkSelfPermission(CACommonService.context,
                    "android.permission.WRITE_EXTERNAL_STORAGE");

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                return false;
            }


            permissionCheck = ContextCompat.checkSelfPermission(CACommonService.context,
                    "android.permission.READ_EXTERNAL_STORAGE");

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "READ_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                return false;
            }

            switch (action) {
                case 0:
                    // Actions 0, 1 and 2 pass the same code unchanged to
                    // resumePauseCancleRecording.
                    if (AppConfig.isNetworkAvailable) {
                        peerConnection.resumePauseCancleRecording(action, myphonenumbr);
                        return true;
                    } else return false;

                case 1: {
                    if (AppConfig.isNetworkAvailable) {
                        peerConnection.resumePauseCancleRecording(action, myphonenumbr);
                        return true;
                    } else return false;

                }
                case 2: {
                    if (AppConfig.isNetworkAvailable) {
                        peerConnection.resumePauseCancleRecording(action, myphonenumbr);
                        // The file name pattern is calltype + AppConfig.peerNumber + "_" + call
                        // id, as in actions 3 and 5. The path saved here therefore matches the
                        // file a start action wrote, as long as peerNumber has not changed in
                        // between.
                        String filepath = Environment.getExternalStorageDirectory() + "" + File.separator + AppConfig.recordingsDir + "" + File.separator + calltype + AppConfig.peerNumber + "_" + myphonenumbr;
                        // cancelledRecordings maps the call id to the path of the cancelled file.
                        AppConfig.cancelledRecordings.put(myphonenumbr, filepath);
                        return true;
                    }
                    return false;
                }
                // Stopping needs no network and reports true unless stopRecording throws.
                case 4: {
                    peerConnection.stopRecording(myphonenumbr);
                    return true;
                }

                case 3: {
                    // The calltype string is also the file name prefix; "Audio_" and "PSTN_" read
                    // setings_record_all_audio_calls, "Video_" reads
                    // setings_record_all_video_calls, and any other type starts at 0.
                    int recordoperation = 0;
                    if (calltype.equals("Audio_")) {
                        recordoperation = IAmLiveDao.getIntSetting("setings_record_all_audio_calls");
                    } else if (calltype.equals("Video_")) {
                        recordoperation = IAmLiveDao.getIntSetting("setings_record_all_video_calls");
                    }
                    if (calltype.equals("PSTN_")) {
                        recordoperation = IAmLiveDao.getIntSetting("setings_record_all_audio_calls");
                    }

                    // a black- or white-listed number overrides the setting
                    Cursor cursor = IAmLiveDao.getRecordingRules("recording_number", destinationnumber);
                    // A rule for the destination number decides over the setting: a black-list
                    // entry gives 0 and any other value gives 1. Only the first matching row is
                    // read.
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        int blackwhitelist = cursor.getInt(cursor.getColumnIndexOrThrow("recording_white_or_black"));
                        cursor.getInt(cursor.getColumnIndexOrThrow("recording_audio_video_or_both"));
                        if (blackwhitelist == CSConstants.RECORDING_WHITE_LIST_OR_BLACK_LIST.BLACK_LIST.ordinal())//If the number is black listed
                        {
                            recordoperation = 0;
                        } else//If the number is white listed
                        {
                            recordoperation = 1;
                        }
                    }
                    cursor.close();

                    if (recordoperation == 1) {

                        // calltype "Audio_", peerNumber "15550102030" and call id "abc" give
                        // <external>/<recordingsDir>/Audio_15550102030_abc; the same name without
                        // the folder is passed as the third argument.
                        String filepath = Environment.getExternalStorageDirectory() + "" + File.separator + AppConfig.recordingsDir + "" + File.separator + calltype + AppConfig.peerNumber + "_" + myphonenumbr;


                        peerConnection.startRecording(filepath, myphonenumbr, calltype + AppConfig.peerNumber + "_" + myphonenumbr);
                        AppConfig.logger.info("Recording started at: " + filepath);
                    }

                    // True only when a recording was started.
                    return recordoperation == 1;
                }

                // Manual start skips the setting and the rules, so it records even for a
                // black-listed number.
                case 5: {
                    String filepath = Environment.getExternalStorageDirectory() + "" + File.separator + AppConfig.recordingsDir + "" + File.separator + calltype + AppConfig.peerNumber + "_" + myphonenumbr;

                    peerConnection.startRecording(filepath, myphonenumbr, calltype + AppConfig.peerNumber + "_" + myphonenumbr);
                    AppConfig.logger.info("Recording started at: " + filepath);
                    return true;
                }
                case 6: {
                    // recordingFileNames holds the raw recording file name for this call id. The
                    // entry is removed whether or not it is usable, so action 6 acts once per
                    // recording.
                    String filename = AppConfig.recordingFileNames.get(myphonenumbr);
                    String outputfilepath;
                    // No stored name returns false without touching the call log.
                    if (filename == null) {
                        return false;
                    } else {
                        if (filename.equals("")) {
                            AppConfig.recordingFileNames.remove(myphonenumbr);
                            return false;
                        } else {
                            AppConfig.recordingFileNames.remove(myphonenumbr);
                            // The stored name is relative to the recordings folder under external
                            // storage.
                            outputfilepath = Environment.getExternalStorageDirectory() + "" + File.separator + AppConfig.recordingsDir + "" + File.separator + filename;
                            try {

                                String outputfilepathwav = outputfilepath + ".wav";
                                File rawFile = new File(outputfilepath);

                                if (rawFile.exists()) {
                                    // Sample rate for the WAV header: no setting, an empty one or
                                    // "opus" gives 48000; any other codec name gives 8000.
                                    String codecinfo = IAmLiveDao.getSetting("setings_preferred_audio_codec");
                                    int rate = codecinfo != null && !codecinfo.equals("")
                                            && !codecinfo.equals(CSConstants.PreferredAudioCodec.opus.name()) ? 8000 : 48000;
                                    // After conversion the name gains ".wav" and the raw file is
                                    // deleted.
                                    convertToWav(rawFile, new File(outputfilepathwav), rate);
                                    filename = filename + ".wav";
                                    new File(outputfilepath).delete();
                                }

                                // Set even when the raw file is missing, so the check below then
                                // looks for an existing .wav file.
                                outputfilepath = outputfilepathwav;

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    }

                    // The call log gets the recorded flag, the .wav path and the file name as
                    // server key; uploadCallRecording reads these same columns.
                    if (new File(outputfilepath).exists()) {

                        IAmLiveDao.updateCallLogInt(myphonenumbr, "is_call_recorded", 1);
                        IAmLiveDao.updateCallLogString(myphonenumbr, "recording_filepath", outputfilepath);


                        IAmLiveDao.updateCallLogString(myphonenumbr, "recording_key_for_server", filename);


                        Intent Intent2 = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                        LocalBroadcastManager.getInstance(CACommonService.context)
                                .sendBroadcast(Intent2);

                    } else {
                        AppConfig.logger.info("call record file doesn't exist.Check core..");
                    }
                    // A missing file is only logged; the method still returns true.
                    break;
                }
                // Unknown action codes do nothing and return true.
                default:
                    break;
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean startLogcat(String filepath, boolean shouldick) {
        boolean ret = true;
        try {
            AppConfig.logger.info("start logcat");
            if (new File(filepath).exists() && !shouldick) new File(filepath).delete();
            File logFile = new File(filepath);
            logFile.createNewFile();
            final String cmd = "logcat -v time -f " + logFile.getAbsolutePath();
            AppConfig.logger.info("start most recent cmd:" + cmd);


            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        if (recordingProcess != null) {
                            recordingProcess.destroy();
                            recordingProcess = null;
                            AppConfig.logger.info("process destroyed1");
                        }
                        Process process = Runtime.getRuntime().exec(cmd);
                        recordingProcess = process;
                        // 1000 * 60 * 30 ms is 30 minutes. After that, this thread stops its own
                        // process, if still tracked, even if stopLogcat was never called.
                        Thread.sleep(1000 * 60 * 30);

                        // A later startLogcat replaces recordingProcess, so this older thread then
                        // leaves the newer process running.
                        if (recordingProcess == process) {
                            recordingProcess.destroy();
                            recordingProcess = null;
                            AppConfig.logger.info("process destroyed2");
                        }

                    } catch (Exception ex) {
                        logException(ex);
                    }
                }
            }).start();

            AppConfig.logger.info("start logcat done");

        } catch (Exception ex) {
            ret = false;
            logException(ex);
        }
        return ret;
    }

    /**
     * Destroys the tracked process and clears the field; a waiting timer thread from startLogcat
     * then finds a different value and does nothing.
     */
    public static boolean stopLogcat() {
        boolean ret = true;
        try {
            if (recordingProcess != null) {
                recordingProcess.destroy();
                recordingProcess = null;
                AppConfig.logger.info("process destroyed3");
            }

        } catch (Exception ex) {
            ret = false;
        }

        return ret;
    }

    /**
     * Stops the shared appender and puts the logger back to DEBUG. The appender stays attached to
     * the logger but writes nothing until startFileLogging starts it again.
     */
    public static boolean stopFileLogging() {
        boolean ret = true;
        try {
            AppConfig.logger.info("stopFileLogging");
            fileAppender.stop();
            logger.setLevel(Level.DEBUG);
            AppConfig.logger.info("stopFileLogging done");
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }

    /**
     * Cast to logback's LoggerContext, which holds only when SLF4J is bound to logback.
     */
    public static LoggerContext loggerContext = (LoggerContext) LoggerFactory
            .getILoggerFactory();
    /**
     * One encoder and one appender are shared by every file-logging session; startFileLogging
     * reconfigures and restarts them.
     */
    public static PatternLayoutEncoder patternEncoder = new PatternLayoutEncoder();
    public static FileAppender<ILoggingEvent> fileAppender = new FileAppender<ILoggingEvent>();
    /**
     * Counts startFileLogging calls; each timer thread remembers its own value, so only the newest
     * session times out.
     */
    private static volatile int fileLoggingSession = 0;

    /**
     * The "ConnectSdk" logger whose level and file appender the file-logging methods change.
     */
    public static Logger logger = (Logger) LoggerFactory
            .getLogger("ConnectSdk");

    /**
     * Points the shared appender at filepath, sets the level from levelname and schedules an
     * automatic stop. When shouldclear is false an existing file is deleted first; when true new
     * lines follow the existing ones. Level names are case-sensitive: null and "OFF" turn logging
     * off, the other listed names map to their levels, and anything else, such as "info", gives
     * DEBUG.
     */
    public static boolean startFileLogging(String filepath, String levelname, boolean shouldclear) {
        boolean ret = true;
        try {
            if (new File(filepath).exists() && !shouldclear) new File(filepath).delete();
            patternEncoder.setPattern("%d{HH:mm:ss.SSS} %msg%n");
            patternEncoder.setContext(loggerContext);
            patternEncoder.start();

            if (levelname == null) {
                logger.setLevel(Level.OFF);
            } else if (levelname.equals("OFF")) {
                logger.setLevel(Level.OFF);
            } else if (levelname.equals("ERROR")) {
                logger.setLevel(Level.ERROR);
            } else if (levelname.equals("WARN")) {
                logger.setLevel(Level.WARN);
            } else if (levelname.equals("INFO")) {
                logger.setLevel(Level.INFO);
            } else if (levelname.equals("DEBUG")) {
                logger.setLevel(Level.DEBUG);
            } else if (levelname.equals("TRACE")) {
                logger.setLevel(Level.TRACE);
            } else if (levelname.equals("ALL")) {
                logger.setLevel(Level.ALL);
            } else {
                logger.setLevel(Level.DEBUG);
            }


            // Additive logging also passes events on to the appenders of parent loggers.
            logger.setAdditive(true);
            fileAppender.setFile(filepath);
            fileAppender.setEncoder(patternEncoder);
            fileAppender.setContext(loggerContext);
            fileAppender.start();
            logger.addAppender(fileAppender);
            // Read by the timer below; a later call increments the counter, so this session's
            // timer then does nothing.
            final int session = ++fileLoggingSession;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 1800000 ms is 30 minutes. File logging then stops by itself, and the
                        // level returns to DEBUG, unless a newer session has started.
                        Thread.sleep(1800000);
                        if (session == fileLoggingSession) {
                            fileAppender.stop();
                            logger.setLevel(Level.DEBUG);
                            AppConfig.logger.info("stopFileLogging timeout");
                        }
                    } catch (Exception ex) {

                    }
                }
            }).start();

        } catch (Exception ex) {
            logException(ex);
            ret = false;
        }
        return ret;
    }

    /**
     * Writes the full stack trace of ex as one warning through AppConfig.logger; errors while
     * doing so are ignored.
     */
    public static void logException(Exception ex) {
        try {
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            String text = errors.toString();
            AppConfig.logger.warn(text);
        } catch (Exception ex1) {

        }
    }

    /**
     * Starts the camera and codec probe on a background thread and returns true once it is
     * started; the result reaches media settings later. The probe fills the camera size cache if
     * empty, picks H264 when an encoder and a decoder exist and VP8 otherwise, then picks 640x480,
     * 320x240, 352x288 or 388x284 in that order, else findBestPreviewSize. The audio codec is
     * always saved as "OPUS".
     */
    public static boolean configureCodecs() {
        boolean testrets = true;

        try {


            // camera sizes and codec support are probed on a background thread
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {

                        Cursor c = IAmLiveDao.getCameraPreviewSizes();
                        // The cache is filled once; later probes read the sizes already stored.
                        if (c.getCount() <= 0) {
                            cacheCameraSizes();
                        }
                        c.close();
                        boolean containsH264 = hasCodec("H264");
                        String videocodec = "H264";
                        if (containsH264) videocodec = "H264";
                        else videocodec = "VP8";

                        int w = 640;
                        int h = 480;
                        if (checkCameraPreviewSize(640, 480)) {
                            w = 640;
                            h = 480;
                        } else if (checkCameraPreviewSize(320, 240)) {
                            w = 320;
                            h = 240;
                        } else {

                            if (checkCameraPreviewSize(352, 288)) {
                                w = 352;
                                h = 288;
                            } else if (checkCameraPreviewSize(388, 284)) {
                                w = 388;
                                h = 284;
                            } else {
                                HashMap<String, Integer> bestvaluefor1 = findBestPreviewSize();
                                // An empty map leaves the 640x480 default in place.
                                if (bestvaluefor1.size() >= 2) {
                                    w = bestvaluefor1.get("width");
                                    h = bestvaluefor1.get("height");
                                }
                            }

                        }
                        IAmLiveDao.saveMediaSettings("OPUS", videocodec, String.valueOf(w), String.valueOf(h));


                    } catch (Exception ex) {

                    }
                }
            });
            t.start();

        } catch (Exception ex) {
            testrets = false;
        }

        return testrets;
    }

    ;


    /**
     * Opens each camera in turn and stores its supported preview sizes under its index as a
     * string, "0", "1" and so on. Any exception, such as a camera in use, stops the loop and
     * returns false with the sizes stored so far.
     */
    private static boolean cacheCameraSizes() {
        boolean rets = true;
        try {
            int numberofcameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberofcameras; i++) {
                android.hardware.Camera camera;
                camera = Camera.open(i);
                Camera.Parameters params = camera.getParameters();
                List<Camera.Size> cameraSizes = params.getSupportedPreviewSizes();
                for (Camera.Size size1 : cameraSizes) {
                    IAmLiveDao.insertCameraSize(String.valueOf(i), size1.width, size1.height);
                }
                camera.release();
                camera = null;
            }
        } catch (Exception ex) {
            rets = false;
        }

        return rets;
    }

    /**
     * Checks the cache, not the cameras: with two cameras the width must have exactly two rows and
     * both must have this height; with one camera exactly one row with this height. Rows (0, 640,
     * 480) and (1, 640, 480) pass for 640x480, but an extra (0, 640, 360) makes three rows and
     * fails. Other camera counts give false.
     */
    private static boolean checkCameraPreviewSize(int width, int height) {
        boolean defaultreturn = false;
        try {
            //look into cache
            int numberofcameras = Camera.getNumberOfCameras();
            if (numberofcameras == 2) {
                Cursor c = IAmLiveDao.getCameraSizesBy("camerapreviewwidth", width);
                if (c.getCount() == 2) {
                    c.moveToNext();
                    if (c.getInt(c.getColumnIndexOrThrow("camerapreviewheight")) == height) {
                        c.moveToNext();
                        if (c.getInt(c.getColumnIndexOrThrow("camerapreviewheight")) == height) {
                            c.close();
                            return true;
                        }
                    }
                }
                c.close();
            } else if (numberofcameras == 1) {
                Cursor c = IAmLiveDao.getCameraSizesBy("camerapreviewwidth", width);
                if (c.getCount() == 1) {
                    c.moveToNext();
                    if (c.getInt(c.getColumnIndexOrThrow("camerapreviewheight")) == height) {
                        c.close();
                        return true;
                    }
                }
                c.close();
            }

        } catch (Exception ex) {

        }
        return defaultreturn;

    }

    /**
     * With two cameras, walks camera "0" sizes from the last row back and returns the first one
     * also cached for camera "1". Otherwise returns the last cached size of any camera. An empty
     * map means no match or an error; the keys are "width" and "height".
     */
    private static HashMap findBestPreviewSize() {
        HashMap<String, Integer> bestvalues = new HashMap<String, Integer>();
        try {
            //look into cache
            int numberofcameras = Camera.getNumberOfCameras();
            Cursor c;
            if (numberofcameras == 2) {
                c = IAmLiveDao.getCameraSizesForCamera("0");
                if (c.getCount() > 0) {
                    // moveToPrevious returns false once the first row has been checked, which ends
                    // the loop.
                    c.moveToLast();
                    do {

                        int w = c.getInt(c.getColumnIndexOrThrow("camerapreviewwidth"));
                        int h = c.getInt(c.getColumnIndexOrThrow("camerapreviewheight"));
                        AppConfig.logger.info("Checking width:" + w);
                        AppConfig.logger.info("Checking height:" + h);
                        Cursor c1 = IAmLiveDao.getCameraSizes("1", w, h);
                        if (c1.getCount() > 0) {
                            c.close();
                            c1.close();

                            bestvalues.put("width", w);
                            bestvalues.put("height", h);
                            return bestvalues;
                        }
                        c1.close();
                    } while (c.moveToPrevious());
                }
            } else {
                c = IAmLiveDao.getCameraPreviewSizes();
                if (c.getCount() > 0) {
                    c.moveToLast();
                    int w = c.getInt(c.getColumnIndexOrThrow("camerapreviewwidth"));
                    int h = c.getInt(c.getColumnIndexOrThrow("camerapreviewheight"));
                    c.close();
                    bestvalues.put("width", w);
                    bestvalues.put("height", h);
                    return bestvalues;
                }
            }
            c.close();

        } catch (Exception ex) {

        }
        return bestvalues;

    }

    /**
     * Only "H264" can give true, and only when the codec list holds a name containing
     * "h264.encoder" and one containing "h264.decoder", which may be two different entries. Names
     * are matched by substring, so codecs named otherwise are not counted.
     */
    private static boolean hasCodec(String codecName) {
        boolean hash264encoder = false;
        boolean videodecoder = false;
        try {
            int codecscount = MediaCodecList.getCodecCount();

            for (int i = 0; i < codecscount; i++) {
                MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(i);
                if (codecName.equals("H264")) {
                    if (codec.getName().contains("h264.encoder")) hash264encoder = true;
                }
                if (codecName.equals("H264")) {
                    if (codec.getName().contains("h264.decoder")) videodecoder = true;
                }

                if (hash264encoder && videodecoder) return true;

            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Writes a 44-byte header for mono 16-bit PCM at sampleRate, then copies the raw bytes
     * unchanged. One second at 48000 Hz is 96000 bytes, giving byte rate 96000, data size 96000
     * and RIFF chunk size 36 + 96000 = 96036. The raw data must already be 16-bit little-endian
     * mono for the header to describe it.
     */
    private static void convertToWav(final File pcmfile, File wavfile, int sampleRate) {
        DataInputStream input = null;
        DataOutputStream output = null;
        try {

            int mySubChunk1Size = 16;
            int myFormat = 1;
            int myChannels = 1;

            // Two bytes per sample for one channel.
            int myByteRate = sampleRate * 2;
            int myBlockAlign = 2;
            int myBitsPerSample = 16;

            int pcmsize = (int) pcmfile.length();
            final byte[] pcmdata = new byte[pcmsize];

            try {
                input = new DataInputStream(new FileInputStream(pcmfile));
                input.read(pcmdata);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (input != null) {
                    input.close();
                }
            }
            output = new DataOutputStream(new FileOutputStream(wavfile));
            // WAVE header

            // chunkId
            writeString(output, "RIFF");
            // chunkSize
            writeInt(output, 36 + pcmsize);
            // format
            writeString(output, "WAVE");
            // subChunk1Id
            writeString(output, "fmt ");
            // subChunk1Size
            writeInt(output, mySubChunk1Size); // PCM  = 16
            // audioFormat (1 = PCM)
            writeShort(output, (short) myFormat);
            //numChannels (1 = Mono)
            writeShort(output, (short) myChannels);
            // sampleRate
            writeInt(output, sampleRate);
            // byteRate
            writeInt(output, myByteRate);
            // blockAlign
            writeShort(output, (short) myBlockAlign);
            //bitsPerSample
            writeShort(output, (short) myBitsPerSample);
            // subChunk2Id
            writeString(output, "data");
            // subChunk2Size
            writeInt(output, pcmsize);

            short[] audio_data = new short[pcmsize / 2];
            ByteBuffer.wrap(pcmdata).order(
                    ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audio_data);
            ByteBuffer audio_bytes = ByteBuffer.allocate(audio_data.length * 2);
            for (int i = 0; i < audio_data.length; i++) {
                audio_bytes.putShort(audio_data[i]);


            }

            // The file is read again in full and written after the header.
            final byte[] data = readFileBytes(pcmfile);
            output.write(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }

            }
        }
    }

    /**
     * Reads the whole file into one array, looping when a read returns fewer bytes than asked.
     */
    static byte[] readFileBytes(File file) {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        FileInputStream fis = null;
        try {
            byte[] tmpBuff = new byte[size];
            fis = new FileInputStream(file);
            int read = fis.read(bytes, 0, size);
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

        return bytes;
    }

    /**
     * Little-endian, low byte first; DataOutputStream.write(int) keeps only the low 8 bits. 96036
     * is 0x00017724 and is written as 24 77 01 00.
     */
    private static void writeInt(final DataOutputStream output, final int value) {
        try {
            output.write(value >> 0);
            output.write(value >> 8);
            output.write(value >> 16);
            output.write(value >> 24);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two bytes, low first, so 16 becomes 10 00.
     */
    private static void writeShort(final DataOutputStream output, final short value) {
        try {
            output.write(value >> 0);
            output.write(value >> 8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the low byte of each char, one byte per character for ASCII tags such as "RIFF".
     */
    private static void writeString(final DataOutputStream output, final String value) {
        try {
            for (int i = 0; i < value.length(); i++) {
                output.write(value.charAt(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The label shown for the app, which names the root media folder in createAppDirectory.
     */
    public static String getAppName() {
        return CACommonService.context.getApplicationInfo().loadLabel(CACommonService.context.getPackageManager()).toString();
    }

    /**
     * Maps 1 to 17 to channel types; every other value, including 0 and negatives, gives
     * E_ALL_CHANNEL_TYPES. For example, 5 gives E_ENTERTAINMENT.
     */
    public static ChannelEnums.ChannelType toChannelType(int type) {
        ChannelEnums.ChannelType ret = ChannelEnums.ChannelType.E_ALL_CHANNEL_TYPES;
        try {
            switch (type) {
                case 1:
                    ret = ChannelEnums.ChannelType.E_COMEDY;
                    break;
                case 2:
                    ret = ChannelEnums.ChannelType.E_COOKING;
                    break;
                case 3:
                    ret = ChannelEnums.ChannelType.E_DEVOTIONAL;
                    break;
                case 4:
                    ret = ChannelEnums.ChannelType.E_EDUCATION;
                    break;
                case 5:
                    ret = ChannelEnums.ChannelType.E_ENTERTAINMENT;
                    break;
                case 6:
                    ret = ChannelEnums.ChannelType.E_FASHION;
                    break;
                case 7:
                    ret = ChannelEnums.ChannelType.E_GAMING;
                    break;
                case 8:
                    ret = ChannelEnums.ChannelType.E_HEALTH;
                    break;
                case 9:
                    ret = ChannelEnums.ChannelType.E_KIDS;
                    break;
                case 10:
                    ret = ChannelEnums.ChannelType.E_MOVIES;
                    break;
                case 11:
                    ret = ChannelEnums.ChannelType.E_MUSIC;
                    break;
                case 12:
                    ret = ChannelEnums.ChannelType.E_NEWS;
                    break;
                case 13:
                    ret = ChannelEnums.ChannelType.E_POLITICS;
                    break;
                case 14:
                    ret = ChannelEnums.ChannelType.E_SCIENCE;
                    break;
                case 15:
                    ret = ChannelEnums.ChannelType.E_TECHNOLOGY;
                    break;
                case 16:
                    ret = ChannelEnums.ChannelType.E_SPORTS;
                    break;
                case 17:
                    ret = ChannelEnums.ChannelType.E_UNKNOWN_CHANNEL_TYPE;
                    break;
                default:
                    ret = ChannelEnums.ChannelType.E_ALL_CHANNEL_TYPES;
                    break;
            }
        } catch (Exception ex) {
            CallController.logException(ex);
        }
        return ret;
    }

    /**
     * Maps 0 to 3; other values give E_ALL_CHANNEL_CATEGORY.
     */
    public static ChannelEnums.ChannelCategory toChannelCategory(int category) {
        ChannelEnums.ChannelCategory ret = ChannelEnums.ChannelCategory.E_ALL_CHANNEL_CATEGORY;
        try {
            switch (category) {
                case 0:
                    ret = ChannelEnums.ChannelCategory.E_UNKNOWN_CHANNEL_CATEGORY;
                    break;
                case 1:
                    ret = ChannelEnums.ChannelCategory.E_USER_CHANNEL;
                    break;
                case 2:
                    ret = ChannelEnums.ChannelCategory.E_BROADCAST_CHANNEL;
                    break;
                case 3:
                    ret = ChannelEnums.ChannelCategory.E_PUBLIC_CHANNEL;
                    break;
                default:
                    ret = ChannelEnums.ChannelCategory.E_ALL_CHANNEL_CATEGORY;
                    break;
            }
        } catch (Exception ex) {
            CallController.logException(ex);
        }
        return ret;
    }

    //Sync
    final String phoneNumberColumn;
    /**
     * Set in the constructor together with phoneNumberColumn and used as the contacts query
     * projection.
     */
    final String contactIdColumn;
    final String displayNameColumn;

    PhoneNumberUtil phoneNumberUtil;

    /**
     * Taken at class load and refreshed by syncContacts; while it is null, isAppContact's query
     * throws and returns false.
     */
    static SQLiteDatabase database = IAmLiveDataProvider.database;

    /**
     * True when the audio session is remoteOnHold or the video session is remoteHold for this id;
     * false when neither map holds the id.
     */
    public static boolean isMicMuted(String myphonenumbr) {
        boolean testreturns = false;
        try {
            CallManager a_test = AppConfig.audioCalls.get(myphonenumbr);
            if (a_test != null) {
                if (a_test.remoteOnHold) testreturns = true;
            }
            VideoCallController v_test = AppConfig.videoCalls.get(myphonenumbr);
            if (v_test != null) {
                if (v_test.remoteHold) testreturns = true;
            }
        } catch (Exception ex) {
            logException(ex);
        }

        return testreturns;
    }

    ;

    /**
     * Same lookup as isMicMuted but with the local hold flags.
     */
    public static boolean isCameraMuted(String myphonenumbr) {
        boolean testreturns = false;
        try {
            CallManager a_test = AppConfig.audioCalls.get(myphonenumbr);
            if (a_test != null) {
                if (a_test.localOnHold) testreturns = true;
            }
            VideoCallController v_test = AppConfig.videoCalls.get(myphonenumbr);
            if (v_test != null) {
                if (v_test.localHold) testreturns = true;
            }
        } catch (Exception ex) {
            logException(ex);
        }

        return testreturns;
    }

    ;

    // Disconnects when there is no active call, no pending message and nothing keeps the connection alive.
    public static void checkPendingMessages() {
        // Stores the count of chat rows with status 0, which onCallEnded reads later.
        try {
            Cursor cursor = IAmLiveDao.getChatCursor("status", 0);
            AppConfig.pendingMessageCount = cursor.getCount();
            cursor.close();
            if (AppConfig.activeCalls <= 0 && AppConfig.pendingMessageCount <= 0 && !AppConfig.keepAlive) {
                new ConnectionHelper().disconnect();
                AppConfig.isAppInForeground = false;
                IAmLiveDao.setSetting("setings_appforgroundstatus", "0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lowers activeCalls, never below 0, and disconnects under the same rule as
     * checkPendingMessages, using the pending count from the last checkPendingMessages run.
     * activeCalls 1, pendingMessageCount 0 and keepAlive false give 0 and a disconnect.
     */
    public static void onCallEnded() {
        try {
            AppConfig.activeCalls--;
            if (AppConfig.activeCalls < 0) {
                AppConfig.activeCalls = 0;
            }
            if (AppConfig.activeCalls <= 0 && AppConfig.pendingMessageCount <= 0 && !AppConfig.keepAlive) {
                new ConnectionHelper().disconnect();
                AppConfig.isAppInForeground = false;
                IAmLiveDao.setSetting("setings_appforgroundstatus", "0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets isLoggedIn, isRecording and isVideoEnabled, unregisters the receiver and maps
     * intentType to a broadcast: a login response sends nothing, a network error is re-sent, and
     * anything else becomes CSCLIENT_INITILIZATION_RESPONSE with success/1, failure/13 for no
     * network or failure/14 for already running. An unknown intentType gets that intent without
     * extras. Unregistering first keeps the receiver from catching the network error it re-sends.
     */
    private void broadcastEvent(String intentType) {
        try {
            AppConfig.logger.info("Event:" + intentType);
            AppConfig.isLoggedIn = false;
            AppConfig.isRecording = false;
            AppConfig.isVideoEnabled = false;
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(receiver);
            if (intentType.equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                return;
            }
            else if (intentType.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                Intent sendintent = new Intent(CSEvents.CSCLIENT_NETWORKERROR);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(sendintent);
            } else {
                Intent sendintent = new Intent(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);

                if (intentType.equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE)) {
                    sendintent.putExtra("RESULT", "success");
                    sendintent.putExtra("RESULTCODE", 1);

                } else if (intentType.equals(EventNames.NO_NETWORK_EVENT)) {
                    sendintent.putExtra("RESULT", "failure");
                    sendintent.putExtra("RESULTCODE", 13);

                } else if (intentType.equals(EventNames.ALREADY_RUNNING_EVENT)) {
                    sendintent.putExtra("RESULT", "failure");
                    sendintent.putExtra("RESULTCODE", 14);
                }
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(sendintent);
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Logs in again on a background thread from stored settings. The random id and the phone
     * number must both be non-empty; with notifications enabled the connection helper connects,
     * otherwise login is sent only after a recorded sign-up.
     */
    public static void reconnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    String brandpin = IAmLiveDao.getSetting("setings_brandpin");
                    String password = IAmLiveDao.getSetting("setings_randomid");
                    String username = IAmLiveDao.getSetting("setings_phoneNumber");
                    AppConfig.logger.info("reconnect brandpin:" + brandpin);
                    AppConfig.logger.info("reconnect username:" + username);
                    if ((!password.equals("") && !username.equals(""))) {
                        // The method is static, so it cannot use serverClient and creates its own
                        // client.
                        SignalingClient client_to_send_with = new SignalingClient();
                        AppConfig.logger.info("Sending login from reconnect");
                        if (AppConfig.notificationsEnabled) {
                            AppConfig.connectionHelper.connect();
                        } else {
                            boolean isalreadysentsignup = IAmLiveDao.getSetting("setings_isalreadysignedup").equals("1");
                            if (isalreadysentsignup)
                                client_to_send_with.login(password, username, brandpin);
                        }

                    }
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        }).start();
    }

    /**
     * Uniform in 1 to 100000000 inclusive: nextInt(100000000) gives 0 to 99999999, plus 1. Values
     * can repeat between calls.
     */
    public static long randomId() {
        final int min = 1;
        final int max = 100000000;
        final int random = new Random().nextInt((max - min) + 1) + min;
        return random;
    }

    /**
     * Parses the chat's message as JSON with "name", "numbers" and "labels", pairing labels by
     * index. If labels is shorter, get throws and the contact returned keeps the name with empty
     * lists; a missing row or bad JSON gives an empty name and lists. Errors are not logged.
     */
    public CSChatContact getChatContact(String chatid) {
        CSChatContact contact = new CSChatContact("", new ArrayList<>(), new ArrayList<>());
        try {
            Cursor cursor = IAmLiveDao.getChatsBy("chat_id", chatid);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                JSONObject object = new JSONObject(message);
                JSONArray numbersArray = object.getJSONArray("numbers");
                JSONArray labelsArray = object.getJSONArray("labels");
                contact.setName(object.getString("name"));
                ArrayList numbers = new ArrayList<>();
                ArrayList labels = new ArrayList<>();
                for (int i = 0; i < numbersArray.length(); i++) {
                    numbers.add(numbersArray.get(i));
                    labels.add(labelsArray.get(i));
                }
                contact.setNumbers(numbers);
                contact.setLabels(labels);
            }
            cursor.close();
        } catch (Exception ex) {

        }
        return contact;
    }

    /**
     * Parses "lat", "lon" and an optional "address" from the chat's JSON message; without an
     * address it is "". Any error, such as missing coordinates, returns 0.0, 0.0 with an empty
     * address, since the setters run only after both numbers are parsed.
     */
    public CSChatLocation getChatLocation(String chatid) {
        String address = "";
        Double zero = 0.0;
        CSChatLocation location = new CSChatLocation(zero, zero, "");
        try {
            Cursor cursor = IAmLiveDao.getChatsBy("chat_id", chatid);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                JSONObject object = new JSONObject(message);
                try {
                    address = object.getString("address");
                } catch (Exception ex) {

                }
                String lat = object.getString("lat");
                String lon = object.getString("lon");
                Double latitude = Double.valueOf(lat);
                Double longitude = Double.valueOf(lon);
                location.setAddress(address);
                location.setLat(latitude);
                location.setLng(longitude);
            }
            cursor.close();
        } catch (Exception ex) {
            logException(ex);
        }
        return location;
    }


}
