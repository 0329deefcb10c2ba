/*
 * Turns each signalling request into one framed message. Most methods pass a type name and
 * alternating key/value pairs to send. send builds the frame with the shared MessageBuilder and
 * writes it through a new ConnectionHelper, whose socket and output stream are static and so
 * shared by every instance. Requests made after login go through sendLoggedIn, which refuses them
 * without touching the socket while AppConfig.notificationsEnabled is set. signUp, activate,
 * resendActivationCode and login call send directly, so they can open the connection themselves.
 * The chat helper stores and announces an outgoing message before sending it, so the local copy
 * exists whatever the send returns.
 */
package com.calbelia.response;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.common.AppConfig;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.model.ApiModels;
import com.calbelia.model.ChannelEnums;
import com.calbelia.protocol.MessageBuilder;
import com.calbelia.services.CACommonService;
import com.calbelia.storage.ConnectionHelper;
import com.calbelia.types.CallTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The requests of the signalling protocol (see MessageBuilder). Each method sends one message and
 * returns whether it went out; the server's answer comes back through ResponseHandler as a local
 * broadcast. Requests that need a login are refused while AppConfig.notificationsEnabled (no
 * connection) is set.
 */
public class SignalingClient {
    /**
     * One builder per client instance. Every request of this instance builds its frame through it,
     * so callers never deal with the wire format.
     */
    private final MessageBuilder builder = new MessageBuilder();

    /**
     * Package-private entry for all requests. keyValues alternate key and value; for example,
     * send("deletecontact", "number", n) carries one pair. ConnectionHelper.send connects first
     * when there is no open socket. False means the connect or the write failed.
     */
    boolean send(String type, Object... keyValues) {
        return new ConnectionHelper().send(builder.build(type, keyValues));
    }

    private boolean sendLoggedIn(String type, Object... keyValues) {
        // Short-circuits while notificationsEnabled is true, which ConnectionHelper sets on a
        // failed connect and whenever it closes the socket. In that case the frame is neither
        // built nor sent and false comes back, so these requests never trigger a reconnect the way
        // plain send can.
        return !AppConfig.notificationsEnabled && send(type, keyValues);
    }

    // ---- registration and login

    public boolean signUp(String number, String password, String brandPin, boolean generateOtp) {
        // The number, username and password are stored before the request goes out. activate and
        // resendActivationCode later read setings_phoneNumber, and they find it even if this send
        // fails. The number is stored as the username as well.
        IAmLiveDao.updateSettingValue("setings_phoneNumber", number);
        IAmLiveDao.updateSettingValue("setings_username", number);
        IAmLiveDao.updateSettingValue("setings_password", password);
        // No login is needed to sign up, so this uses plain send and may open the connection.
        // generateOtp travels as the boolean value of "otp".
        return send("signup", "number", number, "password", password, "brandpin", brandPin, "otp", generateOtp);
    }

    public boolean activate(String code, String passcode, String brandPin) {
        // The number is not a parameter but the one signUp stored, so signUp must have stored it
        // on this device before activation makes sense.
        return send("activate", "number", IAmLiveDao.getSettingString("setings_phoneNumber"), "code", code,
                "passcode", passcode, "brandpin", brandPin);
    }

    public boolean resendActivationCode(boolean voiceCall) {
        // Reuses the number that signUp stored; voiceCall goes out as the "voice" flag.
        return send("resendcode", "number", IAmLiveDao.getSettingString("setings_phoneNumber"), "voice", voiceCall);
    }

    /** The first value is the login id, or the stored session id when the SDK logs in again by itself. */
    public boolean login(String loginId, String password, String brandPin) {
        // Uses plain send rather than the guard. ConnectionHelper.connect calls this right after
        // opening the socket when the device is signed up and a random id is stored, passing that
        // id.
        return send("login", "loginid", loginId, "password", password, "brandpin", brandPin);
    }

    public boolean registerForPSTN(String loginId, String password, String a, String b, String brandPin, long sequence) {
        // Needs a live connection; sequence is sent under "seq".
        return sendLoggedIn("registerpstn", "loginid", loginId, "password", password, "brandpin", brandPin, "seq", sequence);
    }

    public boolean updatePassword(String oldPassword, String newPassword) {
        // Sends both passwords and stores nothing locally, unlike signUp, which writes the
        // password setting.
        return sendLoggedIn("updatepassword", "oldpassword", oldPassword, "newpassword", newPassword);
    }

    // ---- contacts, presence and profile

    public boolean addContacts(ArrayList<String> numbers, int type) {
        // The whole list is passed as one value for MessageBuilder to encode, and type goes under
        // "contacttype".
        return sendLoggedIn("addcontacts", "numbers", numbers, "contacttype", type);
    }

    public boolean syncContacts(ArrayList<String> numbers) {
        // Sends the same "querycontacts" type as queryContacts, only without a "start" field.
        return sendLoggedIn("querycontacts", "numbers", numbers);
    }

    public boolean queryContacts(ArrayList<String> numbers, int start) {
        // start adds a paging offset to the same request type that syncContacts sends.
        return sendLoggedIn("querycontacts", "numbers", numbers, "start", start);
    }

    public boolean subscribeContacts(ArrayList<String> numbers) {
        return sendLoggedIn("subscribe", "numbers", numbers);
    }

    public boolean deleteContact(String number) {
        return sendLoggedIn("deletecontact", "number", number);
    }

    public boolean blockUser(String number) {
        return sendLoggedIn("blockuser", "number", number);
    }

    public boolean unblockUser(String number) {
        return sendLoggedIn("unblockuser", "number", number);
    }

    public boolean checkPresence(List<String> numbers) {
        // Accepts any List, whereas the contact requests above require an ArrayList.
        return sendLoggedIn("checkpresence", "numbers", numbers);
    }

    public boolean getProfile(String userId) {
        // The user id goes in the "number" field, the key the user-level requests here use for a
        // person.
        return sendLoggedIn("getprofile", "number", userId);
    }

    public boolean updateProfile(String name, String description, String picId) {
        // Writes the sendLoggedIn guard inline because buildProfileUpdate makes the frame itself
        // rather than taking key/value pairs. The && keeps that frame from being built while
        // offline.
        return !AppConfig.notificationsEnabled && new ConnectionHelper().send(builder.buildProfileUpdate(name, description, picId));
    }

    public boolean updatePresence(ApiModels.PresenceInfo.Builder presence, String picUrl, String imageId) {
        // Builds the PresenceInfo from the caller's builder, then sends "updateprofile" with its
        // name, status message and picture id plus picUrl as an extra field.
        ApiModels.PresenceInfo info = presence.build();
        return sendLoggedIn("updateprofile", "name", info.userName, "description", info.statusMessage,
                "picid", info.profilePicId, "picurl", picUrl);
    }

    public boolean updateCameraResolution(String cameraType, int width, int height) {
        return sendLoggedIn("cameraresolution", "camera", cameraType, "width", width, "height", height);
    }

    // ---- chat

    private boolean chat(String type, String destination, String groupId, String message, int messageType) {
        // One fresh random id keys the stored row, the CSCHAT_CHATUPDATED broadcast and the
        // outgoing request, tying all three to the same message.
        String chatId = UUID.randomUUID().toString();
        // Saved before the send, so the message is in the local history even when the request is
        // refused. An empty groupId gives flag 0 (direct) and any other gives 1 (group). For
        // example, sendDirectMessage passes "", so the flag is 0, while sendGroupMessage passes
        // the group id, so it is 1. groupId must not be null, since isEmpty is called on it.
        IAmLiveDao.saveChatMessage(chatId, message, AppConfig.timeSync.getCurrentTime(), 0, 1, groupId.isEmpty() ? 0 : 1,
                destination, groupId, messageType, "", "", "", "", 0, false);
        // Tells listeners in this process that the conversation with destination changed, before
        // the network result is known.
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(
                new Intent(CSEvents.CSCHAT_CHATUPDATED).putExtra("chatid", chatId).putExtra("destination", destination));
        // getCurrentTime is read a second time here, so the sent time can differ slightly from the
        // stored one.
        return sendLoggedIn(type, "to", destination, "groupid", groupId, "chatid", chatId, "message", message,
                "msgtype", messageType, "time", AppConfig.timeSync.getCurrentTime());
    }

    public boolean sendDirectMessage(String destination, String message, int messageType) {
        // The empty group id makes chat store it with the direct flag and send an empty "groupid".
        return chat("chat", destination, "", message, messageType);
    }

    public boolean sendGroupMessage(String groupId, String message, int messageType) {
        // The group id is used both as destination and as groupid, so the message is stored as a
        // group message addressed to the group.
        return chat("groupchat", groupId, groupId, message, messageType);
    }

    public boolean sendContactMessage(String chatId, String destination, String message, int messageType, String filePath,
                                      String thumbKey, String contentType, String fileName) {
        // Unlike chat, this takes chatId from the caller and neither stores nor broadcasts
        // anything, so keeping the local copy is left to the caller. The empty "groupid" marks the
        // message as direct.
        return sendLoggedIn("chat", "to", destination, "groupid", "", "chatid", chatId, "message", message,
                "msgtype", messageType, "thumbkey", thumbKey, "contenttype", contentType, "filename", fileName,
                "time", AppConfig.timeSync.getCurrentTime());
    }

    /**
     * Same addressing as the short sendGroupMessage (group id as both "to" and "groupid"), with
     * the file fields added. The caller supplies chatId, and nothing is stored or broadcast.
     */
    public boolean sendGroupMessage(String chatId, String groupId, String message, int messageType, String filePath,
                                    String thumbKey, String contentType, String fileName) {
        return sendLoggedIn("groupchat", "to", groupId, "groupid", groupId, "chatid", chatId, "message", message,
                "msgtype", messageType, "thumbkey", thumbKey, "contenttype", contentType, "filename", fileName,
                "time", AppConfig.timeSync.getCurrentTime());
    }

    public boolean sendContactFileMessage(String chatId, String destination, String fileKey, int messageType,
                                          String filePath, String thumbKey, String contentType, String fileName) {
        // The file key travels in the "message" field of an ordinary direct chat request.
        return sendContactMessage(chatId, destination, fileKey, messageType, filePath, thumbKey, contentType, fileName);
    }

    public boolean sendGroupFileMessage(String chatId, String groupId, String fileKey, int messageType,
                                        String filePath, String thumbKey, String contentType, String fileName) {
        // As for contacts, the file key is sent as the message text of a group chat request.
        return sendGroupMessage(chatId, groupId, fileKey, messageType, filePath, thumbKey, contentType, fileName);
    }

    public boolean sendDirectReadReceipt(String destination, String chatId) {
        // A direct receipt carries no "groupid" field at all.
        return sendLoggedIn("readreceipt", "to", destination, "chatid", chatId);
    }

    public boolean sendGroupReadReceipt(String groupId, String chatId) {
        // Addresses the group the way group chats do, with its id as both "to" and "groupid".
        return sendLoggedIn("readreceipt", "to", groupId, "groupid", groupId, "chatid", chatId);
    }

    public boolean sendTyping(String destination, String groupId, boolean typing) {
        // groupId is sent exactly as given; chat uses an empty value for a direct conversation.
        return sendLoggedIn("typing", "to", destination, "groupid", groupId, "typing", typing);
    }

    // ---- calls (media type 1 audio, 2 video or screen share)

    public boolean sendCallStart(String destination, int mediaType, String callId, String sdp, boolean direct,
                                 long time, boolean recording) {
        // Carries the caller's SDP offer and timestamp under the given call id.
        return sendLoggedIn("callstart", "to", destination, "mediatype", mediaType, "callid", callId, "sdp", sdp,
                "time", time, "recording", recording);
    }

    public boolean sendCallStartRequest(String destination, int mediaType, String callId, String sdp, boolean direct,
                                        long time, boolean recording) {
        // Sends the very same "callstart" message.
        return sendCallStart(destination, mediaType, callId, sdp, direct, time, recording);
    }

    public boolean sendCallStart(String destination, int mediaType, String callId, String sdp, String token) {
        // Stamps the current synced time and sends with direct set to true and recording set to
        // false.
        return sendCallStart(destination, mediaType, callId, sdp, true, AppConfig.timeSync.getCurrentTime(), false);
    }

    public boolean sendCallAnswer(String destination, int mediaType, String callId, String sdp, long time, boolean recording) {
        // Carries the answering SDP under the caller's call id, so the other side can pair it with
        // its callstart.
        return sendLoggedIn("callanswer", "to", destination, "mediatype", mediaType, "callid", callId, "sdp", sdp,
                "time", time, "recording", recording);
    }

    public boolean sendCallAnswerRequest(String destination, int mediaType, String callId, String sdp, long time, boolean recording) {
        // Sends the same "callanswer" message.
        return sendCallAnswer(destination, mediaType, callId, sdp, time, recording);
    }

    public boolean sendCallEnd(String destination, int mediaType, String callId, long time, int status, String reason) {
        return sendLoggedIn("callend", "to", destination, "mediatype", mediaType, "callid", callId, "time", time,
                "status", status, "reason", reason);
    }

    public boolean sendCallEndRequest(String destination, int mediaType, String callId, long time, int status, String reason) {
        // Sends the same "callend" message.
        return sendCallEnd(destination, mediaType, callId, time, status, reason);
    }

    public boolean sendCallEnd(String destination, String callId, String token) {
        // Ends the call as media type 1 (audio) with status 0 and an empty reason, at the current
        // synced time.
        return sendCallEnd(destination, 1, callId, AppConfig.timeSync.getCurrentTime(), 0, "");
    }

    public boolean sendIceCandidates(String destination, List<String> candidates, int mediaType, String callId, List<String> candidateJsons) {
        // candidateJsons must already be encoded strings; they are sent as they are under the
        // caller's call id.
        return sendLoggedIn("ice", "to", destination, "callid", callId, "candidates", candidateJsons);
    }

    public boolean sendIceCandidates(String destination, List<String> candidates, int mediaType) {
        List<String> jsons = new ArrayList<>();
        // Wraps each raw candidate in a small JSON object. JSONObject.quote adds the surrounding
        // quotes and escapes quotes and backslashes. For example, the candidate a"b becomes
        // {"ice":{"candidate":"a\"b"}}.
        for (String candidate : candidates) jsons.add("{\"ice\":{\"candidate\":" + org.json.JSONObject.quote(candidate) + "}}");
        // The call id is not a parameter but ResponseHandler.currentCallId, so the candidates go
        // to whatever call is current when this runs.
        return sendLoggedIn("ice", "to", destination, "callid", ResponseHandler.currentCallId, "candidates", jsons);
    }

    public boolean sendIceCandidates(String streamId, List<String> candidates, ApiModels.Direction direction) {
        // The live-stream form is addressed by stream id rather than by contact and is tagged with
        // the direction.
        return sendLoggedIn("streamice", "streamid", streamId, "candidates", candidates, "direction", direction);
    }

    public boolean sendPendingIceCandidates(String streamId) {
        return sendLoggedIn("streampendingice", "streamid", streamId);
    }

    public boolean sendRinging(String destination, int mediaType, String callId, boolean display) {
        return sendLoggedIn("ringing", "to", destination, "mediatype", mediaType, "callid", callId, "display", display);
    }

    public boolean sendHoldState(String destination, CallTypes.CallType type, String callId, boolean hold) {
        // mediatype here is a CallType object, whereas holdack uses a CallMediaType. Either is
        // handed to MessageBuilder as is.
        return sendLoggedIn("hold", "to", destination, "mediatype", type, "callid", callId, "hold", hold);
    }

    public boolean sendHoldUnholdAck(String destination, CallTypes.CallMediaType type, String callId, boolean hold) {
        return sendLoggedIn("holdack", "to", destination, "mediatype", type, "callid", callId, "hold", hold);
    }

    public boolean sendHoldUnholdResponse(String destination, CallTypes.CallMediaType type, String callId, boolean hold) {
        // Sends the same "holdack" message.
        return sendHoldUnholdAck(destination, type, callId, hold);
    }

    public boolean sendMuteStatus(String destination, String callId, boolean muted) {
        return sendLoggedIn("mute", "to", destination, "callid", callId, "muted", muted);
    }

    public boolean sendInCallMessage(String destination, String callId, String message) {
        return sendLoggedIn("incall", "to", destination, "callid", callId, "message", message);
    }

    public boolean sendRecordingKey(String callId, String key) {
        return sendLoggedIn("recordingkey", "callid", callId, "key", key);
    }

    // ---- groups

    public boolean createGroup(String name, String description, String picId) {
        // Group creation uses a dedicated builder method, so the login guard is written inline as
        // in updateProfile.
        return !AppConfig.notificationsEnabled && new ConnectionHelper().send(builder.buildCreateGroup(name, description, picId));
    }

    public boolean updateGroupProfile(String groupId, String name, String description, String picId) {
        // Same inline guard; the builder also receives the group id of the group being edited.
        return !AppConfig.notificationsEnabled && new ConnectionHelper().send(builder.buildEditGroup(groupId, name, description, picId));
    }

    public boolean addGroupMembers(String groupId, List<String> members) {
        return sendLoggedIn("groupaddmembers", "groupid", groupId, "numbers", members);
    }

    public boolean removeGroupMember(String groupId, String member) {
        return sendLoggedIn("groupremovemember", "groupid", groupId, "number", member);
    }

    public boolean addGroupAdmins(String groupId, List<String> admins) {
        return sendLoggedIn("groupaddadmins", "groupid", groupId, "numbers", admins);
    }

    public boolean removeGroupAdmin(String groupId, String admin) {
        return sendLoggedIn("groupremoveadmin", "groupid", groupId, "number", admin);
    }

    public boolean deleteGroup(String groupId) {
        return sendLoggedIn("deletegroup", "groupid", groupId);
    }

    public boolean exitGroup(String groupId) {
        return sendLoggedIn("exitgroup", "groupid", groupId);
    }

    public boolean blockGroup(String groupId) {
        return sendLoggedIn("blockgroup", "groupid", groupId);
    }

    public boolean unblockGroup(String groupId) {
        return sendLoggedIn("unblockgroup", "groupid", groupId);
    }

    public boolean pullGroupsList() {
        // No fields: the request consists of its type alone.
        return sendLoggedIn("pullgroups");
    }

    public boolean pullGroupDetails(String groupId) {
        return sendLoggedIn("pullgroupdetails", "groupid", groupId);
    }

    // ---- channels

    public boolean createChannel(String name, String description, String picId, ChannelEnums.ChannelType type, String tags) {
        // Same inline guard as createGroup, with the channel type and tags passed to the builder.
        return !AppConfig.notificationsEnabled && new ConnectionHelper().send(builder.buildCreateChannel(name, description, picId, type, tags));
    }

    public boolean updateChannel(String channelId, String description, String picId, ChannelEnums.ChannelType type, String tags) {
        return !AppConfig.notificationsEnabled && new ConnectionHelper().send(builder.buildEditChannel(channelId, description, picId, type, tags));
    }

    public boolean deleteChannel(String channelId) {
        return sendLoggedIn("deletechannel", "channelid", channelId);
    }

    public boolean checkChannelName(String name) {
        return sendLoggedIn("checkchannelname", "name", name);
    }

    public boolean subscribeChannel(String channelId) {
        return sendLoggedIn("subscribechannel", "channelid", channelId);
    }

    public boolean unsubscribeChannel(String channelId) {
        return sendLoggedIn("unsubscribechannel", "channelid", channelId);
    }

    public boolean likeChannel(String channelId) {
        return sendLoggedIn("likechannel", "channelid", channelId);
    }

    public boolean giveRating(String channelId, int rating, String comment, long time) {
        // time is the caller's timestamp, not one read from timeSync.
        return sendLoggedIn("ratechannel", "channelid", channelId, "rating", rating, "comment", comment, "time", time);
    }

    public boolean getRatingDetails(String channelId) {
        return sendLoggedIn("ratingdetails", "channelid", channelId);
    }

    public boolean getRatingComments(String channelId, int rating, int from, int count) {
        // from and count are sent as given, together with the rating value.
        return sendLoggedIn("ratingcomments", "channelid", channelId, "rating", rating, "from", from, "count", count);
    }

    public boolean getChannelInfo(String channelId) {
        return sendLoggedIn("channelinfo", "channelid", channelId);
    }

    public boolean getSubscribers(String channelId, int from, int count) {
        return sendLoggedIn("subscribers", "channelid", channelId, "from", from, "count", count);
    }

    public boolean getSubscriberCount(String channelId) {
        return sendLoggedIn("subscribercount", "channelid", channelId);
    }

    public boolean reportSpam(String channelId, String text, long time) {
        return sendLoggedIn("reportspam", "channelid", channelId, "text", text, "time", time);
    }

    public boolean reportIllegal(String channelId, String text, long time) {
        return sendLoggedIn("reportillegal", "channelid", channelId, "text", text, "time", time);
    }

    public boolean addAdmins(String channelId, String adminId, List<String> users, Object unused) {
        // users is a List here but a single String in removeAdmins; either goes out under
        // "numbers".
        return sendLoggedIn("channeladdadmins", "channelid", channelId, "admin", adminId, "numbers", users);
    }

    public boolean removeAdmins(String channelId, String adminId, String users) {
        return sendLoggedIn("channelremoveadmins", "channelid", channelId, "admin", adminId, "numbers", users);
    }

    public boolean acceptAdmin(String adminId, String channelId, boolean accept) {
        return sendLoggedIn("channelacceptadmin", "channelid", channelId, "admin", adminId, "accept", accept);
    }

    public boolean exitAsAdmin(String channelId) {
        return sendLoggedIn("channelexitadmin", "channelid", channelId);
    }

    public boolean blockUser(String channelId, String user) {
        // Overloads the contact blockUser; the added channel id selects the channel request type.
        return sendLoggedIn("channelblockuser", "channelid", channelId, "number", user);
    }

    public boolean unblockUser(String channelId, String user) {
        return sendLoggedIn("channelunblockuser", "channelid", channelId, "number", user);
    }

    public boolean shareChannelInfo(String channelId, String message, List<String> direct, List<String> groups) {
        // Direct contacts go under "numbers" and groups under "groups", both in one request.
        return sendLoggedIn("sharechannel", "channelid", channelId, "message", message, "numbers", direct, "groups", groups);
    }

    public boolean searchChannels(String text, boolean exactTags, boolean prefixTags, boolean containsTags, boolean namePrefix,
                                  String country, int count, ChannelEnums.ChannelCategory category, ChannelEnums.ChannelType type,
                                  boolean byName, boolean byPopularity, int minRating, int maxRating) {
        // category and type are enum values handed to MessageBuilder as they are, next to the
        // rating bounds.
        return sendLoggedIn("searchchannels", "text", text, "country", country, "count", count, "category", category,
                "channeltype", type, "minrating", minRating, "maxrating", maxRating);
    }

    // ---- live streams

    public boolean createStream(String ownerId, ChannelEnums.StreamType type, ArrayList<String> groups, ArrayList<String> contacts,
                                ArrayList<String> channels, boolean a, boolean b, boolean c, String name, String description, long time) {
        // The audience lists go under "groups", "numbers" and "channels"; time comes from the
        // caller.
        return sendLoggedIn("createstream", "owner", ownerId, "streamtype", type, "groups", groups, "numbers", contacts,
                "channels", channels, "name", name, "description", description, "time", time);
    }

    public boolean setStreamCreated(String streamId) {
        return sendLoggedIn("streamcreated", "streamid", streamId);
    }

    public boolean setStreamOffered(String streamId) {
        return sendLoggedIn("streamoffered", "streamid", streamId);
    }

    public boolean sendLocalSdp(String blockId, String streamId, String sdp) {
        // blockId is sent next to the stream id along with the local SDP.
        return sendLoggedIn("streamsdp", "blockid", blockId, "streamid", streamId, "sdp", sdp);
    }

    public boolean joinStreamAsViewer(String streamId) {
        return sendLoggedIn("joinstream", "streamid", streamId);
    }

    public boolean stopStream(String streamId, String reason) {
        // stopstream carries a reason, whereas stopStreamAsOwner sends the separate "endstream"
        // type with no reason.
        return sendLoggedIn("stopstream", "streamid", streamId, "reason", reason);
    }

    public boolean stopStreamAsOwner(String streamId) {
        return sendLoggedIn("endstream", "streamid", streamId);
    }
}
