/*
 * Reads and writes the SDK's SQLite tables through a few package-level helpers. db() opens the
 * shared database on first use; all, where, where2 and like build parameterized queries; update
 * writes one typed column by key; first reads one column of the first row and closes its cursor.
 * Most public methods are thin wrappers that pick a table and a key column and pass the caller's
 * field name and value on, so several differently named methods do the same work. Cursors returned
 * by public methods stay open for the caller to close. Media settings, self profile and app
 * details are kept at one row by deleting or updating before inserting.
 */
package com.calbelia.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import java.util.List;

/**
 * The SDK's local database: settings, contacts, chats, groups, call logs, images, channels and
 * the rest, in the tables that IAmLiveDataProvider creates. Column names are those of
 * com.ca.Utils.CSDbFields. Every method is static; values always go in as parameters, field names
 * come from the SDK's own code. A setting that was never written reads as "" or 0.
 */
public class IAmLiveDao {

    /**
     * Each name is also the first entry of its row in TABLES, and resetDatabase walks that list,
     * so a table missing from TABLES is not emptied there.
     */
    static final String SETTINGS = "iamlive_settings", MEDIA = "iamlive_mediasettings",
            UI = "iamlive_uisettings", CONTACTS = "iamlive_contacts", BLOCKED = "iamlive_blocked",
            CALLLOGS = "iamlive_calllogs", CHATS = "iamlive_chats", GROUPCHATINFO = "iamlive_groupchatinfo",
            GROUPS = "iamlive_groups", GROUPCONTACTS = "iamlive_groupcontacts", IMAGES = "iamlive_images",
            PROFILES = "iamlive_profiles", SELFPROFILE = "iamlive_selfprofile", CAMERA = "iamlive_camera",
            RECORDINGS = "iamlive_recordings", CHANNELS = "iamlive_channels", SERVERCHANNELS = "iamlive_serverchannels",
            COMMENTS = "iamlive_comments", SUBSCRIBERS = "iamlive_subscribers", ADMINS = "iamlive_admins",
            VIEWERS = "iamlive_streamviewers", EVENTS = "iamlive_events", NOTIFICATIONS = "iamlive_appnotifications",
            PROMOTIONAL = "iamlive_promotional", APPDETAILS = "iamlive_appdetails", CALLS = "iamlive_calls";

    /** Table name, then its columns; IAmLiveDataProvider creates them from this list. */
    static final String[][] TABLES = {
            {SETTINGS, "name PRIMARY KEY", "value"},
            {MEDIA, "mediasettings_prefaudiocodec", "mediasettings_prefvideocodec", "mediasettings_prefvideowidth", "mediasettings_prefvideolength"},
            {UI, "uisetings_mutechannelnotifications", "uisetings_mutecallnotifications", "uisetings_mutegroupnotifications",
                    "uisetings_mutestreamnotifications", "uisetings_mutepromotionalnotifications", "uisetings_muteothernotifications",
                    "uisetings_mutechatnotifications", "uisetings_muteallnotifications", "uisetings_muteprofilenotifications"},
            {CONTACTS, "_id INTEGER PRIMARY KEY AUTOINCREMENT", "contact_id", "contact_name", "contact_number", "isAppContact",
                    "rawnumber", "isdirectcontact", "contacttype", "isacinquired", "pendingdelete DEFAULT 0"},
            {BLOCKED, "_id INTEGER PRIMARY KEY AUTOINCREMENT", "blocked_numbers"},
            {CALLLOGS, "_id INTEGER PRIMARY KEY AUTOINCREMENT", "calllog_callid", "calllog_name", "calllog_number", "calllog_cost",
                    "calllog_duration", "calllog_dir", "calllog_time", "calllog_grouping_identifier_date",
                    "calllog_missedcall_notified DEFAULT 0", "is_call_recorded DEFAULT 0", "recording_filepath DEFAULT ''",
                    "is_rec_upload_pending DEFAULT 0", "callog_transfer_percentage DEFAULT 0", "recordingfiletransferid DEFAULT 0",
                    "recording_upload_retry_count DEFAULT 0"},
            {CHATS, "_id INTEGER PRIMARY KEY AUTOINCREMENT", "chat_id", "status", "message", "time", "delivered_time DEFAULT 0",
                    "read_time DEFAULT 0", "isSender", "destination_number", "isGroupMessage", "message_type", "content_type",
                    "upload_file_path", "download_file_path DEFAULT ''", "transfer_percentage DEFAULT 0",
                    "chatfileautosendorrecv DEFAULT 0", "file_size", "chatfilename", "retry_count DEFAULT 0",
                    "ismultidevicemessage", "thumbainalstatus DEFAULT 0", "thumbainalkey", "destination_groupid",
                    "destination_name DEFAULT ''", "chatgroupingidentifier", "groupchatsender DEFAULT ''", "chatfiletransferid DEFAULT 0"},
            {GROUPCHATINFO, "group_chat_chatid", "group_chat_destination_number", "group_chat_delivered_time", "group_chat_read_time"},
            {GROUPS, "group_id", "group_name", "GroupAdmin", "group_profile_pic", "group_is_active", "group_dec"},
            {GROUPCONTACTS, "cgroup_id", "groupcontact", "grouprole"},
            {IMAGES, "imageid", "imagedata", "imagefilepath", "imagefilethumbnailpath", "imagependingdownload DEFAULT 0", "imagesavedinsdcard"},
            {PROFILES, "allsmobilenumber", "allstrxnid", "allsUserId", "allsUserName", "allsProfilePicId", "allsPresenceStatusMsg"},
            {SELFPROFILE, "sUserId", "sUserName", "sProfilePicId", "sPresenceStatusMsg"},
            {CAMERA, "cameraid", "camerapreviewwidth", "camerapreviewheight"},
            {RECORDINGS, "recording_number", "recording_white_or_black", "recording_audio_video_or_both"},
            {CHANNELS, "ChannelID", "ChannelName", "ChannelType", "ChannelPicURL", "ChannelDescription", "Location", "LiveChannel",
                    "ChannelCategory", "Time", "Numberoflikes", "AverageRating", "usertype", "subscribercount", "channelstreamid"},
            {SERVERCHANNELS, "sChannelID", "sChannelName", "sChannelType", "sChannelPicURL", "sChannelDescription", "sLocation",
                    "sLiveChannel", "sChannelCategory", "sTime", "sNumberoflikes", "sAverageRating", "susertype", "ssubscribercount"},
            {COMMENTS, "cChannelID", "cUserid", "cUserName", "cRatingComment", "cCommentTime", "cuserpicid", "ccommentrating"},
            {SUBSCRIBERS, "subscriberuserid", "subscriberUserName", "subscriberProfilePicId", "subscriberPresenceStatusMsg",
                    "subscriberChannelID", "subscriberChannelName"},
            {ADMINS, "adminsuserid", "adminsUserName", "adminsProfilePicId", "adminsPresenceStatusMsg", "adminsChannelID", "adminsChannelName"},
            {VIEWERS, "streamviewersuserid", "streamviewersUserName", "streamviewersProfilePicId", "streamviewersPresenceStatusMsg",
                    "streamviewers_streamid"},
            {EVENTS, "eventname PRIMARY KEY", "classname"},
            {NOTIFICATIONS, "notificationtype", "notificationid", "notificationdata", "notificationextra", "notificationstatus"},
            {PROMOTIONAL, "promotionalmessageid", "promotionalmessageapi", "promotionalmessagetype", "promotionalmessagemessage",
                    "promotionalmessageusernotified", "promotionalmessageread DEFAULT 0"},
            {APPDETAILS, "appname", "appversion", "appid", "apppackage"},
            {CALLS, "callid PRIMARY KEY", "sdp", "callstate"},
    };

    /** The settings that insertDefaultSettings seeds, in the order of its arguments. */
    static final String[] DEFAULT_SETTINGS = {"setings_loginstatus", "setings_phoneNumber", "setings_password",
            "setings_isalreadysignedup", "setings_username", "setings_randomid", "setings_server", "setings_serverport",
            "setings_brandpin", "setings_region", "setings_fcmid", "setings_preferred_audio_codec",
            "setings_preferred_video_codec", "setings_ice_transport_type", "setings_profile_save_in_sdcard",
            "setings_contactsread", "setings_appforgroundstatus", "setings_record_all_audio_calls",
            "setings_record_all_video_calls", "setings_record_upload_to_server", "setings_time_delta"};

    /**
     * Opens the database from the service's application context the first time any method runs,
     * then keeps returning the field that IAmLiveDataProvider holds. The null check relies on open
     * having set that field; if it has not, the first query fails with a NullPointerException.
     */
    static SQLiteDatabase db() {
        if (IAmLiveDataProvider.database == null) {
            IAmLiveDataProvider.open(CACommonService.appContext);
        }
        return IAmLiveDataProvider.database;
    }

    /**
     * Every row and column, in whatever order SQLite returns them, since no ORDER BY is given.
     */
    static Cursor all(String table) {
        return db().query(table, null, null, null, null, null, null);
    }

    /**
     * Equality on one column, with the value bound as a parameter. String.valueOf turns 5 into "5"
     * and null into the text "null", so a null value does not select rows whose column is SQL
     * NULL.
     */
    static Cursor where(String table, String field, Object value) {
        return db().query(table, null, field + "=?", new String[]{String.valueOf(value)}, null, null, null);
    }

    /**
     * Like where, but both columns must match, joined by AND.
     */
    static Cursor where2(String table, String f1, Object v1, String f2, Object v2) {
        return db().query(table, null, f1 + "=? AND " + f2 + "=?", new String[]{String.valueOf(v1), String.valueOf(v2)}, null, null, null);
    }

    /**
     * Builds "a LIKE ? OR b LIKE ?" over the given columns, with the text wrapped in % on both
     * sides. For fields contact_name and contact_number with text "ann", a row matches when either
     * column contains "ann", such as the name "Joanna". The first column gets no leading OR.
     */
    static Cursor like(String table, String[] fields, String text) {
        StringBuilder sel = new StringBuilder();
        String[] args = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            sel.append(i == 0 ? "" : " OR ").append(fields[i]).append(" LIKE ?");
            // SQLite's LIKE ignores case for ASCII letters, so "ANN" finds "Joanna" too.
            args[i] = "%" + text + "%";
        }
        return db().query(table, null, sel.toString(), args, null, null, null);
    }

    /**
     * Writes one column in every row whose keyField equals key and returns how many rows changed.
     * The result is 0 when the key is absent, because nothing is inserted.
     */
    static int update(String table, String field, Object value, String keyField, Object key) {
        ContentValues cv = new ContentValues();
        // Integers, longs and byte arrays keep their type. Any other value, such as a Boolean or
        // Double, is stored as its text, and null stores SQL NULL.
        if (value instanceof Integer) cv.put(field, (Integer) value);
        else if (value instanceof Long) cv.put(field, (Long) value);
        else if (value instanceof byte[]) cv.put(field, (byte[]) value);
        else cv.put(field, value == null ? null : String.valueOf(value));
        return db().update(table, cv, keyField + "=?", new String[]{String.valueOf(key)});
    }

    /**
     * Returns the column of the first row as text, or "" when there is no row or the value is
     * NULL. getColumnIndexOrThrow throws for an unknown column name. The finally block closes the
     * cursor on every path, so the cursor cannot be used after this call.
     */
    static String first(Cursor c, String column) {
        try {
            return c.moveToFirst() && !c.isNull(c.getColumnIndexOrThrow(column)) ? c.getString(c.getColumnIndexOrThrow(column)) : "";
        } finally {
            c.close();
        }
    }

    /**
     * Whitespace is trimmed first, so " 12 " gives 12. Null, "", "abc" or a number beyond int
     * range all end in the catch and give 0.
     */
    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    // ---- settings

    public static String getSettingString(String name) {
        return first(where(SETTINGS, "name", name), "value");
    }

    /**
     * Same result as getSettingString.
     */
    public static String getSetting(String name) {
        return getSettingString(name);
    }

    public static int getSettingInt(String name) {
        return toInt(getSettingString(name));
    }

    public static int getIntSetting(String name) {
        return getSettingInt(name);
    }

    /**
     * Parses to long, so "9000000000" gives 9000000000 here, while getSettingInt returns 0 for it.
     * Missing or unparsable values give 0.
     */
    public static long getSettingLong(String name) {
        try {
            return Long.parseLong(getSettingString(name).trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * name is the table's primary key, so CONFLICT_REPLACE makes this an upsert: writing "a" and
     * then "b" under one name leaves a single row holding "b".
     */
    public static void updateSettingValue(String name, String value) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("value", value);
        db().insertWithOnConflict(SETTINGS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void setSetting(String name, String value) {
        updateSettingValue(name, value);
    }

    /**
     * Integer settings are stored as text and parsed back by getSettingInt.
     */
    public static void updateSettingInt(String name, int value) {
        updateSettingValue(name, String.valueOf(value));
    }

    public static void updateSettingLong(String name, long value) {
        updateSettingValue(name, String.valueOf(value));
    }

    public static Cursor getSettingsCursor() {
        return all(SETTINGS);
    }

    public static Cursor getSettings() {
        return all(SETTINGS);
    }

    /**
     * Removes every stored setting. Later reads give "" or 0 until insertDefaultSettings or
     * updateSettingValue writes them again.
     */
    public static void deleteSettings() {
        db().delete(SETTINGS, null, null);
    }

    /**
     * Pairs each argument with the name at the same index in DEFAULT_SETTINGS and upserts it as
     * text. Arguments past the 21 names are ignored, and names past the last argument keep their
     * stored value. Boolean true is stored as "true" and null as "null". Each write is a separate
     * statement, with no transaction around the loop.
     */
    public static void insertDefaultSettings(Object... values) {
        for (int i = 0; i < values.length && i < DEFAULT_SETTINGS.length; i++) {
            updateSettingValue(DEFAULT_SETTINGS[i], String.valueOf(values[i]));
        }
    }

    public static Cursor getMediaSettings() {
        return all(MEDIA);
    }

    /**
     * Reads the named column from the first row of the media table, which saveMediaSettings keeps
     * at one row.
     */
    public static String getMediaSettingString(String name) {
        return first(all(MEDIA), name);
    }

    /**
     * Deleting first leaves only the latest preferences. The height argument goes to the
     * mediasettings_prefvideolength column.
     */
    public static void saveMediaSettings(String audioCodec, String videoCodec, String width, String height) {
        db().delete(MEDIA, null, null);
        ContentValues cv = new ContentValues();
        cv.put("mediasettings_prefaudiocodec", audioCodec);
        cv.put("mediasettings_prefvideocodec", videoCodec);
        cv.put("mediasettings_prefvideowidth", width);
        cv.put("mediasettings_prefvideolength", height);
        db().insert(MEDIA, null, cv);
    }

    /**
     * Parses the named column of the first UI row; no row or a non-numeric value gives 0.
     */
    public static int getUiSettingInt(String name) {
        return toInt(first(all(UI), name));
    }

    public static void deleteUiSettings() {
        db().delete(UI, null, null);
    }

    /**
     * Inserts one row whose columns are filled in the order of TABLES[2], the UI table's entry.
     * Index 0 is skipped because it holds the table name, so the first value goes to
     * uisetings_mutechannelnotifications and the ninth to uisetings_muteprofilenotifications. A
     * tenth value would index past the array and throw, and fewer values leave the remaining
     * columns NULL. Older rows are not removed here; deleteUiSettings does that.
     */
    public static void saveUiSettings(int... values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < values.length; i++) cv.put(TABLES[2][i + 1], values[i]);
        db().insert(UI, null, cv);
    }

    /**
     * Deleting first means the update in updateAppDetails finds no row and falls through to an
     * insert.
     */
    public static void saveAppDetails(String appName, String version, String appId, String pkg) {
        db().delete(APPDETAILS, null, null);
        updateAppDetails(appName, version, appId, pkg);
    }

    public static void updateAppDetails(String appName, String version, String appId, String pkg) {
        ContentValues cv = new ContentValues();
        cv.put("appname", appName);
        cv.put("appversion", version);
        cv.put("appid", appId);
        cv.put("apppackage", pkg);
        // An update with no WHERE changes every row. A row is inserted only when none exists,
        // which keeps the table at one row.
        if (db().update(APPDETAILS, cv, null, null) == 0) db().insert(APPDETAILS, null, cv);
    }

    /**
     * eventname is the primary key, so saving an event again replaces its class name instead of
     * adding a row.
     */
    public static void saveEventClass(String event, String className) {
        ContentValues cv = new ContentValues();
        cv.put("eventname", event);
        cv.put("classname", className);
        db().insertWithOnConflict(EVENTS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns "" when no receiver is stored for the event, the same empty name
     * CSExplicitEventReceivers uses for none.
     */
    public static String getExplicitEventReceiver(String event) {
        return first(where(EVENTS, "eventname", event), "classname");
    }

    public static String resolveClassName(String event) {
        return getExplicitEventReceiver(event);
    }

    /** Empties every table; the settings are seeded again by the next initialize. */
    public static boolean resetDatabase() {
        try {
            // The deletes are not wrapped in a transaction. If one throws part way, the tables
            // before it are already empty and the method returns false.
            for (String[] table : TABLES) db().delete(table[0], null, null);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // ---- contacts

    public static Cursor getContactByNumber(String number) {
        return where(CONTACTS, "contact_number", number);
    }

    public static Cursor getContactsByField(String field, String value) {
        return where(CONTACTS, field, value);
    }

    public static Cursor getAllContacts() {
        // Sorted by name with ASCII case ignored, so "alice" comes before "Bob".
        return db().query(CONTACTS, null, null, null, null, null, "contact_name COLLATE NOCASE");
    }

    public static Cursor getAppContacts() {
        // Only rows whose isAppContact holds the integer 1, as updateContactsAppUser writes it,
        // are returned.
        return db().query(CONTACTS, null, "isAppContact=1", null, null, null, "contact_name COLLATE NOCASE");
    }

    public static Cursor searchContacts(String text) {
        return like(CONTACTS, new String[]{"contact_name", "contact_number"}, text);
    }

    public static Cursor searchAppContacts(String text) {
        // The parentheses make the isAppContact filter apply to both LIKE alternatives. Without
        // them, the OR would also return contacts that are not app users but match by number.
        return db().query(CONTACTS, null, "isAppContact=1 AND (contact_name LIKE ? OR contact_number LIKE ?)",
                new String[]{"%" + text + "%", "%" + text + "%"}, null, null, null);
    }

    public static void insertContact(ContentValues values) {
        db().insert(CONTACTS, null, values);
    }

    public static void insertContacts(List<ContentValues> contacts) {
        // One transaction and one commit for the whole list. If anything in the loop throws,
        // endTransaction runs without the success mark and the batch is rolled back.
        // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so such
        // a row is simply missing from the commit.
        db().beginTransaction();
        try {
            for (ContentValues cv : contacts) db().insert(CONTACTS, null, cv);
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }

    /**
     * Removes every row with that number, since contact_number is not unique in the table.
     */
    public static void deleteContact(String number) {
        db().delete(CONTACTS, "contact_number=?", new String[]{number});
    }

    /**
     * Adds a row rather than changing one: the number, contacttype 1, the given pendingdelete flag
     * and isAppContact 0. The other columns are NULL or their defaults. Calling it again for the
     * same number adds another row.
     */
    public static void updateContactPendingDelete(String number, int flag) {
        ContentValues cv = new ContentValues();
        cv.put("contact_number", number);
        cv.put("contacttype", 1);
        cv.put("pendingdelete", flag);
        cv.put("isAppContact", 0);
        db().insert(CONTACTS, null, cv);
    }

    public static void updateContactsAppUser(String number) {
        // Marks every row with this number as an app user. No row is created when the number is
        // absent.
        update(CONTACTS, "isAppContact", 1, "contact_number", number);
    }

    public static Cursor getBlockedNumbers() {
        return all(BLOCKED);
    }

    public static Cursor getBlockedNumberByKey(String field, String value) {
        return where(BLOCKED, field, value);
    }

    /**
     * Deleting first keeps at most one row per number; unblocking is just that delete.
     */
    public static void setBlocked(String number, boolean blocked) {
        db().delete(BLOCKED, "blocked_numbers=?", new String[]{number});
        if (blocked) {
            ContentValues cv = new ContentValues();
            cv.put("blocked_numbers", number);
            db().insert(BLOCKED, null, cv);
        }
    }

    /** Contacts and groups in one list: congroupid, contactorgroup_name, iscontactorgroup (0 contact, 1 group). */
    public static Cursor getContactGroups() {
        // Both halves of the union are sorted together on the shared alias, so groups and contacts
        // interleave by name.
        return db().rawQuery(CONTACT_GROUPS + " ORDER BY contactorgroup_name COLLATE NOCASE", null);
    }

    public static Cursor searchContactGroups(String text) {
        // The union is wrapped as a subquery so the WHERE can use the alias contactorgroup_name,
        // which holds contact names and group names alike.
        return db().rawQuery("SELECT * FROM (" + CONTACT_GROUPS + ") WHERE contactorgroup_name LIKE ?", new String[]{"%" + text + "%"});
    }

    /**
     * Column names come from the first SELECT, and the group half fills them by position, so its
     * five columns must stay in this order. Contacts get empty picture and description values, and
     * only app contacts are included. The methods above read this constant when they are called,
     * after class initialisation, so its later place in the file does not matter.
     */
    static final String CONTACT_GROUPS = "SELECT contact_number AS congroupid, contact_name AS contactorgroup_name, 0 AS iscontactorgroup,"
            + " '' AS contactorgroup_picid, '' AS contactorgroup_desc FROM " + CONTACTS + " WHERE isAppContact=1 UNION ALL"
            + " SELECT group_id, group_name, 1, group_profile_pic, group_dec FROM " + GROUPS;

    // ---- profiles

    public static Cursor getUserProfiles() {
        return all(SELFPROFILE);
    }

    public static Cursor getProfileCursor() {
        return all(SELFPROFILE);
    }

    /**
     * Reads the first row only, which saveSelfProfile keeps as the table's sole row.
     */
    public static String getProfileValue(String column) {
        return first(all(SELFPROFILE), column);
    }

    /**
     * Replaces the whole table, which keeps the device user's own profile at one row.
     */
    public static void saveSelfProfile(String userId, String name, String picId, String status) {
        db().delete(SELFPROFILE, null, null);
        ContentValues cv = new ContentValues();
        cv.put("sUserId", userId);
        cv.put("sUserName", name);
        cv.put("sProfilePicId", picId);
        cv.put("sPresenceStatusMsg", status);
        db().insert(SELFPROFILE, null, cv);
    }

    /**
     * One row per number: the old row is deleted before the insert. allstrxnid is written as "" on
     * every save.
     */
    public static void saveProfile(String number, String userId, String name, String picId, String status) {
        db().delete(PROFILES, "allsmobilenumber=?", new String[]{number});
        ContentValues cv = new ContentValues();
        cv.put("allsmobilenumber", number);
        cv.put("allstrxnid", "");
        cv.put("allsUserId", userId);
        cv.put("allsUserName", name);
        cv.put("allsProfilePicId", picId);
        cv.put("allsPresenceStatusMsg", status);
        db().insert(PROFILES, null, cv);
    }

    public static Cursor getAllProfileByField(String field, String value) {
        return where(PROFILES, field, value);
    }

    /**
     * Returns "" when no profile is stored for the number.
     */
    public static String getProfilePicId(String number) {
        return first(where(PROFILES, "allsmobilenumber", number), "allsProfilePicId");
    }

    // ---- call logs

    public static void saveCallLog(String name, String number, String direction, long time, String duration, String cost, String callId) {
        ContentValues cv = new ContentValues();
        cv.put("calllog_callid", callId);
        cv.put("calllog_name", name);
        cv.put("calllog_number", number);
        cv.put("calllog_cost", cost);
        cv.put("calllog_duration", duration);
        cv.put("calllog_dir", direction);
        cv.put("calllog_time", time);
        // time is in epoch milliseconds. The grouping key is that instant as year-month-day in the
        // device's default time zone, and Locale.US keeps the digits ASCII, so all calls from one
        // local day share a key.
        cv.put("calllog_grouping_identifier_date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(time)));
        db().insert(CALLLOGS, null, cv);
    }

    /**
     * Keyed by calllog_time, so it changes every log whose time equals the given value; the long
     * is bound as its decimal text.
     */
    public static void updateCallLogField(long time, String field, String value) {
        update(CALLLOGS, field, value, "calllog_time", time);
    }

    /**
     * Changes every log row that carries this call id.
     */
    public static void updateCallLogString(String callId, String field, String value) {
        update(CALLLOGS, field, value, "calllog_callid", callId);
    }

    public static void updateCallLogStringField(String callId, String field, String value) {
        updateCallLogString(callId, field, value);
    }

    public static void updateCallLogInt(String callId, String field, int value) {
        update(CALLLOGS, field, value, "calllog_callid", callId);
    }

    public static void setCallLogInt(String callId, String field, int value) {
        updateCallLogInt(callId, field, value);
    }

    public static void updateCallLogIntByCallId(String callId, String field, int value) {
        updateCallLogInt(callId, field, value);
    }

    public static void updateCallLogByNumber(String number, String field, String value) {
        update(CALLLOGS, field, value, "calllog_number", number);
    }

    public static Cursor getCallLogs() {
        // Newest first by calllog_time.
        return db().query(CALLLOGS, null, null, null, null, null, "calllog_time DESC");
    }

    public static Cursor getCallLogCursor(String field, String value) {
        return where(CALLLOGS, field, value);
    }

    public static Cursor getCallLogsByField(String field, String value) {
        // Unlike getCallLogCursor, this sorts the matches newest first.
        return db().query(CALLLOGS, null, field + "=?", new String[]{value}, null, null, "calllog_time DESC");
    }

    public static Cursor getCallLogsByIntField(String field, int value) {
        return getCallLogsByField(field, String.valueOf(value));
    }

    public static Cursor getCallLogsByTwoFields(String f1, String v1, String f2, String v2) {
        return db().query(CALLLOGS, null, f1 + "=? AND " + f2 + "=?", new String[]{v1, v2}, null, null, "calllog_time DESC");
    }

    public static Cursor getCallLogsByEitherField(String f1, String v1, String f2, String v2) {
        // Uses OR instead of AND: a row is returned when either column matches its value.
        return db().query(CALLLOGS, null, f1 + "=? OR " + f2 + "=?", new String[]{v1, v2}, null, null, "calllog_time DESC");
    }

    public static Cursor getCallLogsByThreeFields(String f1, String v1, String f2, String v2, String f3, String v3) {
        return db().query(CALLLOGS, null, f1 + "=? AND " + f2 + "=? AND " + f3 + "=?", new String[]{v1, v2, v3}, null, null, "calllog_time DESC");
    }

    public static Cursor getCallLogsByThreeFieldsWithInt(String f1, String v1, String f2, String v2, String f3, int v3) {
        return getCallLogsByThreeFields(f1, v1, f2, v2, f3, String.valueOf(v3));
    }

    public static Cursor getDistinctCallLogs() {
        // One row per number, with the groups ordered by their latest call time, newest first.
        // SQLite picks which row of a group supplies the other columns.
        return db().rawQuery("SELECT * FROM " + CALLLOGS + " GROUP BY calllog_number ORDER BY MAX(calllog_time) DESC", null);
    }

    public static Cursor getDistinctCallLogsByName() {
        // Groups by calllog_name instead, so two numbers saved under one name collapse into one
        // row.
        return db().rawQuery("SELECT * FROM " + CALLLOGS + " GROUP BY calllog_name ORDER BY MAX(calllog_time) DESC", null);
    }

    public static Cursor getDistinctCallLogsByNumber() {
        return getDistinctCallLogs();
    }

    public static void deleteAllCallLogs() {
        db().delete(CALLLOGS, null, null);
    }

    public static void deleteCallLogByField(String field, String value) {
        db().delete(CALLLOGS, field + "=?", new String[]{value});
    }

    /**
     * _id is the autoincrement key, so this removes exactly one row.
     */
    public static void deleteCallLogById(int id) {
        db().delete(CALLLOGS, "_id=?", new String[]{String.valueOf(id)});
    }

    /** Recording rules: a number is white or black listed for audio, video or both. */
    public static void saveRecordingSettings(String number, CSConstants.RECORDING_WHITE_LIST_OR_BLACK_LIST list,
                                             CSConstants.RECORDING_CALL_TYPE type) {
        // Removing the number's old rule first keeps one rule per number.
        deleteRecordingByKey("recording_number", number);
        ContentValues cv = new ContentValues();
        cv.put("recording_number", number);
        // Enums are stored by ordinal. Reordering the constants of
        // RECORDING_WHITE_LIST_OR_BLACK_LIST or RECORDING_CALL_TYPE changes the meaning of rows
        // already saved.
        cv.put("recording_white_or_black", list.ordinal());
        cv.put("recording_audio_video_or_both", type.ordinal());
        db().insert(RECORDINGS, null, cv);
    }

    public static Cursor getRecordingRules(String field, String value) {
        return where(RECORDINGS, field, value);
    }

    public static Cursor getAllRecordings() {
        return all(RECORDINGS);
    }

    public static void deleteRecordingByKey(String field, String value) {
        db().delete(RECORDINGS, field + "=?", new String[]{value});
    }

    // ---- incoming calls (offer SDP kept until the call is answered)

    public static void saveIncomingCall(String callId, String sdp) {
        ContentValues cv = new ContentValues();
        cv.put("callid", callId);
        cv.put("sdp", sdp);
        cv.put("callstate", 1);
        // callid is the primary key, so a repeated offer for the same call replaces the earlier
        // SDP and sets callstate back to 1.
        db().insertWithOnConflict(CALLS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void endIncomingCall(String callId) {
        // Keeps the row and its SDP but sets callstate to 0, which consumeSdpForCall reports as
        // "CallEnded".
        update(CALLS, "callstate", 0, "callid", callId);
    }

    /** The offer of an incoming call: "" while it has not arrived, "CallEnded" once the caller hung up. */
    public static String consumeSdpForCall(String callId) {
        // Only reads; the row stays, so repeated calls give the same answer.
        Cursor c = where(CALLS, "callid", callId);
        try {
            if (!c.moveToFirst()) return "";
            // The ended state is checked before the SDP, so an ended call does not return its
            // stored offer.
            if (c.getInt(c.getColumnIndexOrThrow("callstate")) == 0) return "CallEnded";
            return c.getString(c.getColumnIndexOrThrow("sdp"));
        } finally {
            c.close();
        }
    }

    public static boolean isCallActive(String callId) {
        // Reads the row twice. The result is true only when an offer is stored and the call has
        // not been ended.
        return consumeSdpForCall(callId).length() > 0 && !consumeSdpForCall(callId).equals("CallEnded");
    }

    // ---- chats

    public static void saveChatMessage(String chatId, String message, long time, int status, int isSender, int isGroup,
                                       String destination, String groupId, int messageType, String uploadPath,
                                       String thumbKey, String contentType, String fileName, long fileSize, boolean multiDevice) {
        // Columns not set here take the table defaults: delivered_time, read_time,
        // transfer_percentage and retry_count start at 0, and download_file_path and
        // destination_name at ''.
        ContentValues cv = new ContentValues();
        cv.put("chat_id", chatId);
        cv.put("message", message);
        cv.put("time", time);
        cv.put("status", status);
        cv.put("isSender", isSender);
        cv.put("isGroupMessage", isGroup);
        cv.put("destination_number", destination);
        cv.put("destination_groupid", groupId);
        cv.put("message_type", messageType);
        cv.put("upload_file_path", uploadPath);
        cv.put("thumbainalkey", thumbKey);
        cv.put("content_type", contentType);
        cv.put("chatfilename", fileName);
        cv.put("file_size", fileSize);
        cv.put("ismultidevicemessage", multiDevice ? 1 : 0);
        // The conversation key is the group id when isGroup is 1, otherwise the destination
        // number. getDistinctChats groups on it and searchChatsInGroup filters by it, so a
        // one-to-one chat with "+100" and a group "g1" each form a single conversation.
        cv.put("chatgroupingidentifier", isGroup == 1 ? groupId : destination);
        db().insert(CHATS, null, cv);
    }

    public static Cursor getChatsBy(String field, String value) {
        return where(CHATS, field, value);
    }

    public static Cursor getChatsByFieldSorted(String field, String value) {
        // Ascending by time, oldest first.
        return db().query(CHATS, null, field + "=?", new String[]{value}, null, null, "time");
    }

    public static Cursor getChatsByTwoFields(String f1, String v1, String f2, String v2) {
        return db().query(CHATS, null, f1 + "=? AND " + f2 + "=?", new String[]{v1, v2}, null, null, "time");
    }

    public static Cursor getChatsWhereInt(String field, int value) {
        return getChatsByFieldSorted(field, String.valueOf(value));
    }

    public static Cursor getChatCursor(String field, int value) {
        return where(CHATS, field, value);
    }

    public static Cursor getAllChatsByTime() {
        return db().query(CHATS, null, null, null, null, null, "time DESC");
    }

    public static Cursor getDistinctChats() {
        // One row per conversation key, with conversations ordered by their latest message time,
        // newest first. SQLite picks which message supplies the other columns.
        return db().rawQuery("SELECT * FROM " + CHATS + " GROUP BY chatgroupingidentifier ORDER BY MAX(time) DESC", null);
    }

    public static Cursor getPendingChats() {
        // Returns messages this device sent (isSender 1) that are still at status 0, oldest first.
        return db().query(CHATS, null, "status=0 AND isSender=1", null, null, null, "time");
    }

    public static Cursor getPendingChatsForGroup(String groupId) {
        return db().query(CHATS, null, "status=0 AND isSender=1 AND destination_groupid=?", new String[]{groupId}, null, null, "time");
    }

    public static Cursor searchChats(String text) {
        return like(CHATS, new String[]{"message"}, text);
    }

    public static Cursor searchConversationByMessage(String text) {
        // One row per conversation with a match, so a chat with ten matching messages appears
        // once.
        return db().rawQuery("SELECT * FROM " + CHATS + " WHERE message LIKE ? GROUP BY chatgroupingidentifier", new String[]{"%" + text + "%"});
    }

    public static Cursor searchChatsByNameOrNumber(String text) {
        return like(CHATS, new String[]{"destination_name", "destination_number"}, text);
    }

    public static Cursor searchChatsInGroup(String groupId, String text) {
        // Limited to one conversation key; for a group that key is its id, as saveChatMessage
        // stores it.
        return db().query(CHATS, null, "chatgroupingidentifier=? AND message LIKE ?", new String[]{groupId, "%" + text + "%"}, null, null, "time");
    }

    public static void updateChatInt(String chatId, String field, int value) {
        update(CHATS, field, value, "chat_id", chatId);
    }

    public static void setMessageInt(String chatId, String field, int value) {
        updateChatInt(chatId, field, value);
    }

    public static void updateChatField(String chatId, String field, String value) {
        update(CHATS, field, value, "chat_id", chatId);
    }

    public static void updateChatString(String chatId, String field, String value) {
        updateChatField(chatId, field, value);
    }

    public static void updateChatsWhere(String keyField, String key, String field, String value) {
        update(CHATS, field, value, keyField, key);
    }

    public static void updateChatStatusIfGreater(String chatId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        db().update(CHATS, cv, "chat_id=? AND status<?", new String[]{chatId, String.valueOf(status)});
    }

    /**
     * Arguments come in the order value, then field. It deletes the matching rows, broadcasts
     * CSCHAT_CHATDELETED on the local broadcast manager, and returns true whether or not any row
     * matched.
     */
    public static boolean deleteChatAndNotify(String value, String field) {
        db().delete(CHATS, field + "=?", new String[]{value});
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(new Intent(CSEvents.CSCHAT_CHATDELETED));
        return true;
    }

    public static Cursor getAllGroupChatInfo() {
        return all(GROUPCHATINFO);
    }

    public static Cursor getGroupChatInfoByField(String field, String value) {
        return where(GROUPCHATINFO, field, value);
    }

    // ---- groups

    public static Cursor getAllGroups() {
        return all(GROUPS);
    }

    public static Cursor getGroupByField(String field, String value) {
        return where(GROUPS, field, value);
    }

    public static Cursor searchGroups(String text) {
        return like(GROUPS, new String[]{"group_name"}, text);
    }

    public static void updateGroupField(String groupId, String field, String value) {
        update(GROUPS, field, value, "group_id", groupId);
    }

    public static void deleteGroup(String groupId) {
        // Removes only the group row. Its members in the group contacts table are removed
        // separately by deleteContactGroupsByGroupId.
        db().delete(GROUPS, "group_id=?", new String[]{groupId});
    }

    public static Cursor getGroupContactsByField(String field, String value) {
        return where(GROUPCONTACTS, field, value);
    }

    public static Cursor getGroupContact(String groupId, String number) {
        // Returns a row only when that number is listed as a member of that group.
        return where2(GROUPCONTACTS, "cgroup_id", groupId, "groupcontact", number);
    }

    public static void deleteContactGroupsByGroupId(String groupId) {
        db().delete(GROUPCONTACTS, "cgroup_id=?", new String[]{groupId});
    }

    // ---- images

    public static void insertImage(String imageId, byte[] data, boolean savedInSdcard, String filePath, String thumbPath) {
        // A plain insert, so calling it twice for one id leaves two rows; saveImage deletes first
        // and so keeps one.
        ContentValues cv = new ContentValues();
        cv.put("imageid", imageId);
        cv.put("imagedata", data);
        cv.put("imagesavedinsdcard", savedInSdcard ? 1 : 0);
        cv.put("imagefilepath", filePath);
        cv.put("imagefilethumbnailpath", thumbPath);
        db().insert(IMAGES, null, cv);
    }

    public static void saveImage(String imageId, byte[] data, boolean savedInSdcard, String filePath, String thumbPath) {
        db().delete(IMAGES, "imageid=?", new String[]{imageId});
        insertImage(imageId, data, savedInSdcard, filePath, thumbPath);
    }

    public static void updateImageField(String imageId, String field, String value) {
        update(IMAGES, field, value, "imageid", imageId);
    }

    public static void updateImageData(String imageId, String field, byte[] value) {
        // The byte[] goes through update's blob branch, so the data keeps its binary type instead
        // of becoming text.
        update(IMAGES, field, value, "imageid", imageId);
    }

    public static void updateImage(String imageId, String field, byte[] value) {
        updateImageData(imageId, field, value);
    }

    public static Cursor getImageCursor(String field, String value) {
        return where(IMAGES, field, value);
    }

    public static Cursor getImagesByField(String field, String value) {
        return where(IMAGES, field, value);
    }

    public static void deleteImagesByField(String field, String value) {
        db().delete(IMAGES, field + "=?", new String[]{value});
    }

    /**
     * Returns "" when no image with that id is stored.
     */
    public static String getImageFilePath(String imageId) {
        return first(where(IMAGES, "imageid", imageId), "imagefilepath");
    }

    public static String getImageThumbnailPath(String imageId) {
        return first(where(IMAGES, "imageid", imageId), "imagefilethumbnailpath");
    }

    /** The stored image: its bytes, or else the file it was saved to; null when there is none. */
    public static Bitmap loadImageBitmap(String imageId) {
        Cursor c = where(IMAGES, "imageid", imageId);
        try {
            if (!c.moveToFirst()) return null;
            byte[] data = c.getBlob(c.getColumnIndexOrThrow("imagedata"));
            // Stored bytes take priority over the file path. decodeByteArray returns null when the
            // bytes are not an image, and that null is returned without trying the file.
            if (data != null && data.length > 0) return BitmapFactory.decodeByteArray(data, 0, data.length);
            String path = c.getString(c.getColumnIndexOrThrow("imagefilepath"));
            // An empty or NULL path gives null; decodeFile also returns null when the file is
            // missing or cannot be decoded.
            return path == null || path.equals("") ? null : BitmapFactory.decodeFile(path);
        } finally {
            c.close();
        }
    }

    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The loop doubles the sample while halving once more would still meet both targets. A
        // 4000x3000 file with a 1000x750 target goes 1, 2, 4 and stops there, since 4000/8 = 500
        // is below 1000, so it decodes at 1000x750. A file smaller than the target keeps sample 1.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels at that power-of-two reduction.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeThumbnail(String path, int width, int height) {
        Bitmap bitmap = decodeSampledBitmap(path, width, height);
        // extractThumbnail scales and centre-crops the bitmap to exactly width by height; a file
        // that cannot be decoded gives null.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    // ---- camera sizes

    public static void insertCameraSize(String cameraId, int width, int height) {
        // Nothing here checks for a size that is already stored, so inserting the same size twice
        // adds two rows.
        ContentValues cv = new ContentValues();
        cv.put("cameraid", cameraId);
        cv.put("camerapreviewwidth", width);
        cv.put("camerapreviewheight", height);
        db().insert(CAMERA, null, cv);
    }

    public static Cursor getCameraPreviewSizes() {
        return all(CAMERA);
    }

    public static Cursor getCameraSizesForCamera(String cameraId) {
        return where(CAMERA, "cameraid", cameraId);
    }

    public static Cursor getCameraSizesBy(String field, int value) {
        return where(CAMERA, field, value);
    }

    public static Cursor getCameraSizes(String cameraId, int width, int height) {
        return db().query(CAMERA, null, "cameraid=? AND camerapreviewwidth=? AND camerapreviewheight=?",
                new String[]{cameraId, String.valueOf(width), String.valueOf(height)}, null, null, null);
    }

    // ---- channels and streams

    public static Cursor getChannelCursor(String channelId) {
        return where(CHANNELS, "ChannelID", channelId);
    }

    public static Cursor getUserChannelById(String channelId) {
        return getChannelCursor(channelId);
    }

    public static void updateUserChannel(String channelId, ContentValues values) {
        // Only the keys present in values are changed; other columns keep their values.
        db().update(CHANNELS, values, "ChannelID=?", new String[]{channelId});
    }

    public static void updateUserChannelField(String channelId, String field, String value) {
        update(CHANNELS, field, value, "ChannelID", channelId);
    }

    public static Cursor getAllServerChannels() {
        return all(SERVERCHANNELS);
    }

    public static Cursor getServerChannelById(String channelId) {
        return where(SERVERCHANNELS, "sChannelID", channelId);
    }

    public static Cursor getCommentsByChannel(String channelId) {
        return where(COMMENTS, "cChannelID", channelId);
    }

    public static void deleteCommentsByChannel(String channelId) {
        // Removes every comment stored for the channel.
        db().delete(COMMENTS, "cChannelID=?", new String[]{channelId});
    }

    public static Cursor getSubscribersByChannel(String channelId) {
        return where(SUBSCRIBERS, "subscriberChannelID", channelId);
    }

    public static void deleteSubscribersByChannel(String channelId) {
        db().delete(SUBSCRIBERS, "subscriberChannelID=?", new String[]{channelId});
    }

    public static Cursor getChannelAdminsByUser(String channelId, String userId) {
        return where2(ADMINS, "adminsChannelID", channelId, "adminsuserid", userId);
    }

    public static Cursor getStreamViewersByStreamId(String streamId) {
        return where(VIEWERS, "streamviewers_streamid", streamId);
    }

    public static void deleteStreamViewersByStreamId(String streamId) {
        // Removes every viewer row stored for the stream.
        db().delete(VIEWERS, "streamviewers_streamid=?", new String[]{streamId});
    }

    // ---- notifications kept from pushes

    public static void saveAppNotification(String type, String id, String data, String extra, int status) {
        // Each call adds a row; nothing here deduplicates by notificationid.
        ContentValues cv = new ContentValues();
        cv.put("notificationtype", type);
        cv.put("notificationid", id);
        cv.put("notificationdata", data);
        cv.put("notificationextra", extra);
        cv.put("notificationstatus", status);
        db().insert(NOTIFICATIONS, null, cv);
    }

    public static void savePromotionalMessage(String id, String api, String type, String message, String notified) {
        // promotionalmessageread is left at its default of 0, and notified is stored as the text
        // given.
        ContentValues cv = new ContentValues();
        cv.put("promotionalmessageid", id);
        cv.put("promotionalmessageapi", api);
        cv.put("promotionalmessagetype", type);
        cv.put("promotionalmessagemessage", message);
        cv.put("promotionalmessageusernotified", notified);
        db().insert(PROMOTIONAL, null, cv);
    }
}
