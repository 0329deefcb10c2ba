/*
 * Static facade over IAmLiveDao in which every public method forwards its arguments unchanged to
 * one DAO call, so query shape, column names and ordering are decided by the DAO. The methods
 * cover call-log, chat, contact, group, image and profile reads and deletes, plus readers of
 * stored settings such as brand pin, FCM id and login id. Returned cursors belong to the caller,
 * who must close them, as CSClient does with getSelfProfileCursor. getLoginstatus carries the same
 * write side effect as the copy in CSClient.
 */
package com.ca.wrapper;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.calbelia.common.AppConfig;
import com.calbelia.db.IAmLiveDao;

public class CSDataProvider {

    /**
     * Overloaded on the value type: an int value goes to the DAO's int update and a String value
     * to its string-field update. sKey names the column set on the rows for that call id.
     */
    public static void UpdateCallLogbyCallidAndFilter(String currentCallId, String sKey, int sValue) {
        IAmLiveDao.updateCallLogIntByCallId(currentCallId, sKey, sValue);
    }

    public static void UpdateCallLogbyCallidAndFilter(String currentCallId, String sKey, String sValue) {
        IAmLiveDao.updateCallLogStringField(currentCallId, sKey, sValue);
    }

    /**
     * Removes call-log rows without any filter.
     */
    public static void deleteAllCallLog() {
        IAmLiveDao.deleteAllCallLogs();
    }

    @SuppressWarnings("unused")
    private static void deleteAllStreamViewersOfAStream(String streamId) {
        IAmLiveDao.deleteStreamViewersByStreamId(streamId);
    }

    /**
     * Deletes call-log rows whose column sKey equals value; deleteCallLogByRowId instead targets a
     * single numeric row id.
     */
    public static void deleteCallLogByFilter(String sKey, String value) {
        IAmLiveDao.deleteCallLogByField(sKey, value);
    }

    public static void deleteCallLogByRowId(int id) {
        IAmLiveDao.deleteCallLogById(id);
    }

    @SuppressWarnings("unused")
    private static void deleteChannelComments(String sChannelId) {
        IAmLiveDao.deleteCommentsByChannel(sChannelId);
    }

    @SuppressWarnings("unused")
    private static void deleteChannelSubscribers(String sChannelId) {
        IAmLiveDao.deleteSubscribersByChannel(sChannelId);
    }

    /**
     * deleteGroup and deleteGroupContacts call different DAO methods for the same group id, and
     * neither calls the other, so a caller wanting both effects must call both.
     */
    public static void deleteGroup(String groupId) {
        IAmLiveDao.deleteGroup(groupId);
    }

    public static void deleteGroupContacts(String groupId) {
        IAmLiveDao.deleteContactGroupsByGroupId(groupId);
    }

    @SuppressWarnings("unused")
    private static void deletesettings(){
        IAmLiveDao.deleteSettings();
    }

    @SuppressWarnings("unused")
    private static Cursor getAllComments(String sChannelId) {
        return IAmLiveDao.getCommentsByChannel(sChannelId);
    }

    @SuppressWarnings("unused")
    private static Cursor getAllSearchChannels() {
        return IAmLiveDao.getAllServerChannels();
    }

    @SuppressWarnings("unused")
    private static Cursor getAllStreamViewersOfAStream(String streamId) {
        return IAmLiveDao.getStreamViewersByStreamId(streamId);
    }

    @SuppressWarnings("unused")
    private static Cursor getAllSubscribers(String sChannelId) {
        return IAmLiveDao.getSubscribersByChannel(sChannelId);
    }

    public static Cursor getAppContactsCursor() {
        return IAmLiveDao.getAppContacts();
    }

    public static Cursor getBlockedNumbersCursor() {
        return IAmLiveDao.getBlockedNumbers();
    }

    public static Cursor getBlockedNumbersCursorByFilter(String sField, String sData) {
        return IAmLiveDao.getBlockedNumberByKey(sField, sData);
    }

    /**
     * Reads the same "setings_brandpin" key that CSClient copies into AppConfig.clientCode before
     * activate, login, sign-up and PSTN registration.
     */
    public static String getBrandPin() {
        return IAmLiveDao.getSettingString("setings_brandpin");
    }

    public static Cursor getCallLogCursor() {
        return IAmLiveDao.getCallLogs();
    }

    /**
     * As with the update overloads, the Java type of sData picks the int query or the string
     * query.
     */
    public static Cursor getCallLogCursorByFilter(String sField, int sData) {
        return IAmLiveDao.getCallLogsByIntField(sField, sData);
    }

    public static Cursor getCallLogCursorByFilter(String sField, String sData) {
        return IAmLiveDao.getCallLogsByField(sField, sData);
    }

    /**
     * The two three-filter overloads differ only in the type of the third value; the first two
     * values are strings in both.
     */
    public static Cursor getCallLogCursorByThreeFilters(String sfield1, String sData1, String sfield2, String sData2, String sfield3, int Idata3) {
        return IAmLiveDao.getCallLogsByThreeFieldsWithInt(sfield1, sData1, sfield2, sData2, sfield3, Idata3);
    }

    public static Cursor getCallLogCursorByThreeFilters(String sfield1, String sData1, String sfield2, String sData2, String sfield3, String sData3) {
        return IAmLiveDao.getCallLogsByThreeFields(sfield1, sData1, sfield2, sData2, sfield3, sData3);
    }

    public static Cursor getCallLogCursorByTwoFilters(String sfield1, String sData1, String sfield2, String sData2) {
        return IAmLiveDao.getCallLogsByTwoFields(sfield1, sData1, sfield2, sData2);
    }

    /**
     * Delegates to the DAO's either-field query, not to the two-field query used by
     * getCallLogCursorByTwoFilters.
     */
    public static Cursor getCallLogCursorEitherByTwofilters(String sfield1, String sData1, String sfield2, String sData2) {
        return IAmLiveDao.getCallLogsByEitherField(sfield1, sData1, sfield2, sData2);
    }

    /**
     * The three grouped call-log methods map to DAO methods with different names: this one calls
     * getDistinctCallLogsByName, the next getDistinctCallLogsByNumber, and the third
     * getDistinctCallLogs. The grouping is whatever those queries apply.
     */
    public static Cursor getCallLogCursorGroupedByNumber() {
        return IAmLiveDao.getDistinctCallLogsByName();
    }

    public static Cursor getCallLogCursorGroupedByNumberAndDate() {
        return IAmLiveDao.getDistinctCallLogsByNumber();
    }

    public static Cursor getCallLogCursorGroupedByNumberAndDirection() {
        return IAmLiveDao.getDistinctCallLogs();
    }

    @SuppressWarnings("unused")
    private static Cursor getChannelAdminsCursorFilteredbyChannelidAndUserid(String sChannelId, String sUserId) {
        return IAmLiveDao.getChannelAdminsByUser(sChannelId, sUserId);
    }

    @SuppressWarnings("unused")
    private static Cursor getChannelByChannelId(String sChannelId) {
        return IAmLiveDao.getUserChannelById(sChannelId);
    }

    public static Cursor getChatCursor() {
        return IAmLiveDao.getAllChatsByTime();
    }

    /**
     * The int and String overloads call different DAO queries; only the String one goes to a
     * method named as sorted.
     */
    public static Cursor getChatCursorByFilter(String sKey, int sValue) {
        return IAmLiveDao.getChatsWhereInt(sKey, sValue);
    }

    public static Cursor getChatCursorByFilter(String sKey, String sValue) {
        return IAmLiveDao.getChatsByFieldSorted(sKey, sValue);
    }

    public static Cursor getChatCursorByTwoFilters(String sKey, String sValue, String sKey1, String sValue1) {
        return IAmLiveDao.getChatsByTwoFields(sKey, sValue, sKey1, sValue1);
    }

    /**
     * The number is passed to the DAO's per-group pending-chat query.
     */
    public static Cursor getChatCursorFilteredByNumberAndUnreadMessages(String number) {
        return IAmLiveDao.getPendingChatsForGroup(number);
    }

    public static Cursor getChatCursorForUnreadMessages() {
        return IAmLiveDao.getPendingChats();
    }

    public static Cursor getChatCursorGroupedByRemoteId() {
        return IAmLiveDao.getDistinctChats();
    }

    public static Cursor getContactCursorByNumber(String Number) {
        return IAmLiveDao.getContactByNumber(Number);
    }

    public static Cursor getContactsAndGroupsCursor() {
        return IAmLiveDao.getContactGroups();
    }

    public static Cursor getContactsCursor() {
        return IAmLiveDao.getAllContacts();
    }

    public static Cursor getContactsCursorByFilter(String sKey, String sValue) {
        return IAmLiveDao.getContactsByField(sKey, sValue);
    }

    /**
     * Setting readers return the raw stored strings; no parsing or defaulting happens here.
     */
    public static String getFcmID() {
        return IAmLiveDao.getSettingString("setings_fcmid");
    }

    public static Cursor getGroupChatMessageInfoCursor() {
        return IAmLiveDao.getAllGroupChatInfo();
    }

    public static Cursor getGroupChatMessageInfoCursorByFilter(String sKey, String sValue) {
        return IAmLiveDao.getGroupChatInfoByField(sKey, sValue);
    }

    public static Cursor getGroupContactsCursorByFilter(String sKey, String sValue) {
        return IAmLiveDao.getGroupContactsByField(sKey, sValue);
    }

    public static Cursor getGroupContactsCursorFilteredByGroupIdandNumber(String groupId, String groupNUmber) {
        return IAmLiveDao.getGroupContact(groupId,groupNUmber);
    }

    public static Cursor getGroupsCursor() {
        return IAmLiveDao.getAllGroups();
    }

    public static Cursor getGroupsCursorByFilter(String sKey, String sValue) {
        return IAmLiveDao.getGroupByField(sKey, sValue);
    }

    /**
     * Image lookups take an image id, such as the sProfilePicId value read from the self-profile
     * row.
     */
    public static Bitmap getImageBitmap(String sImageId)
    {
        return IAmLiveDao.loadImageBitmap(sImageId);
    }

    public static String getImageFilePath(String sImageId)
    {
        return IAmLiveDao.getImageFilePath(sImageId);
    }

    public static String getImageThumbnailFilePath(String sImageId)
    {
        return IAmLiveDao.getImageThumbnailPath(sImageId);
    }

    public static Cursor getImagesCursorByFilter(String sKey, String sValue) {
        return IAmLiveDao.getImagesByField(sKey, sValue);
    }

    /**
     * Reads "setings_phoneNumber", the same value addContact compares against to refuse adding the
     * user's own number.
     */
    public static String getLoginID() {
        return IAmLiveDao.getSettingString("setings_phoneNumber");
    }

    /**
     * Same logic as CSClient.getLoginstatus: true only if the stored status is "1" and
     * AppConfig.notificationsEnabled is false. While that flag is set, the stored status is
     * rewritten to "0".
     */
    public static boolean getLoginstatus() {
        boolean isLoggedIn = (IAmLiveDao.getSettingString("setings_loginstatus").equals("1")) ? true : false;
        if (AppConfig.notificationsEnabled) {
            IAmLiveDao.updateSettingValue("setings_loginstatus", "0");
            isLoggedIn = false;
        }
        return isLoggedIn;
    }

    /**
     * Returns whatever is stored under "setings_randomid"; the key, not the method name, decides
     * the value.
     */
    public static String getPassword() {
        return IAmLiveDao.getSettingString("setings_randomid");
    }

    public static Cursor getProfileCursorByFilter(String sKey, String sValue) {
        return IAmLiveDao.getAllProfileByField(sKey, sValue);
    }

    public static Cursor getSearchAppContactsCursor(String sInputString) {
        return IAmLiveDao.searchAppContacts(sInputString);
    }

    @SuppressWarnings("unused")
    private static Cursor getSearchChannelByChannelId(String sChannelId) {
        return IAmLiveDao.getServerChannelById(sChannelId);
    }

    public static Cursor getSearchContactsAndGroupsCursor(String sInputString) {
        return IAmLiveDao.searchContactGroups(sInputString);
    }

    public static Cursor getSearchContactsCursor(String sInputString) {
        return IAmLiveDao.searchContacts(sInputString);
    }

    public static Cursor getSearchGroupsCursor(String sInputString) {
        return IAmLiveDao.searchGroups(sInputString);
    }

    public static Cursor getSearchInAllChatsCursor(String sInput) {
        return IAmLiveDao.searchChats(sInput);
    }

    public static Cursor getSearchInChatMessagesCursor(String sInput) {
        return IAmLiveDao.searchConversationByMessage(sInput);
    }

    public static Cursor getSearchInChatNamesCursor(String sInput) {
        return IAmLiveDao.searchChatsByNameOrNumber(sInput);
    }

    public static Cursor getSearchInSingleChatCursor(String remoteId, String sInput) {
        return IAmLiveDao.searchChatsInGroup(remoteId, sInput);
    }

    /**
     * CSClient reads the sUserName, sPresenceStatusMsg, sProfilePicId and sUserId columns from the
     * first row of this cursor.
     */
    public static Cursor getSelfProfileCursor() {
        return IAmLiveDao.getUserProfiles();
    }

    @SuppressWarnings("unused")
    private static String getSetting(String key){
        return IAmLiveDao.getSettingString(key);
    }

    /**
     * True only for a stored value of exactly "1"; any other stored string gives false.
     */
    public static boolean getSignUpstatus() {
        return (IAmLiveDao.getSettingString("setings_isalreadysignedup").equals("1")) ? true : false;
    }

    /**
     * True only when the stored UI setting equals 1.
     */
    private static boolean getUINotificationsMuteStatus(){
        return (IAmLiveDao.getUiSettingInt("uisetings_muteallnotifications") == 1);
    }

    /**
     * Clears the UI settings, then saves nine values: all 1 when action is true and all 0
     * otherwise.
     */
    @SuppressWarnings("unused")
    private static void muteAllUINotifications(boolean action){
        IAmLiveDao.deleteUiSettings();
        if(action) IAmLiveDao.saveUiSettings(1, 1, 1, 1,1, 1, 1, 1, 1);
        else IAmLiveDao.saveUiSettings(0, 0, 0, 0, 0,0,0, 0, 0);
    }

    /**
     * Deletes image rows whose column sKey equals sValue; no cursor is returned.
     */
    public static void removeImagesCursorByFilter(String sKey, String sValue) {
        IAmLiveDao.deleteImagesByField(sKey, sValue);
    }

    /**
     * Sets column sKey to sValue on the group with this id.
     */
    public static void updateGroupByFilter(String groupId,String sKey,String sValue){
        IAmLiveDao.updateGroupField(groupId,sKey,sValue);
    }

    @SuppressWarnings("unused")
    private static void updateSetting(String key,String value){
        IAmLiveDao.updateSettingValue(key, value);
    }
}
