package com.calbelia.response;

import android.content.ComponentName;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.common.AppConfig;
import com.calbelia.common.CallEvents;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.model.IceCandidateRecord;
import com.calbelia.services.CACommonService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns each message from the signalling server into database updates and the local broadcasts
 * that the SDK's classes and the app listen to. Also keeps the last values the stream and transfer
 * code pass between them.
 */
public class ResponseHandler {
    public static String lastInfoText = "";
    public static String currentCallId = "";
    public static String currentDestination = "";
    public static String currentSource = "";
    public static String currentGroupId = "";
    public static String lastMessage = "";
    public static String lastStatus = "";
    public static String lastError = "";
    public static String streamOwnerId = "";

    public static void handle(JSONObject m) {
        try {
            String type = m.getString("type");
            boolean ok = "success".equals(m.optString("result"));
            String callId = m.optString("callid");
            String from = m.optString("from");
            switch (type) {
                case "signupres":
                    send(result(CSEvents.CSCLIENT_SIGNUP_RESPONSE, m));
                    if (ok && m.has("randomid")) activated(m);
                    break;
                case "activateres":
                    if (ok) activated(m);
                    else send(result(CSEvents.CSCLIENT_ACTIVATION_RESPONSE, m));
                    break;
                case "resendcoderes":
                    send(result(CSEvents.CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE, m));
                    break;
                case "loginres":
                    if (ok) {
                        IAmLiveDao.updateSettingValue("setings_phoneNumber", m.getString("number"));
                        IAmLiveDao.updateSettingValue("setings_randomid", m.getString("randomid"));
                        IAmLiveDao.updateSettingValue("setings_isalreadysignedup", "1");
                        IAmLiveDao.updateSettingValue("setings_loginstatus", "1");
                        AppConfig.ownNumber = m.getString("number");
                    } else {
                        IAmLiveDao.updateSettingValue("setings_loginstatus", "0");
                    }
                    send(result(CSEvents.CSCLIENT_LOGIN_RESPONSE, m));
                    break;
                case "registerpstnres":
                    send(result(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE, m));
                    break;
                case "updatepasswordres":
                    if (ok) IAmLiveDao.updateSettingValue("setings_password", m.getString("password"));
                    send(result(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE, m));
                    break;
                case "addcontactsres":
                case "querycontactsres":
                    JSONArray users = m.optJSONArray("appusers");
                    for (int i = 0; users != null && i < users.length(); i++) {
                        IAmLiveDao.updateContactsAppUser(users.getString(i));
                    }
                    if (type.equals("addcontactsres")) send(result(CSEvents.CSCLIENT_ADDCONTACT_RESPONSE, m));
                    send(new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED));
                    break;
                case "deletecontactres":
                    send(result(CSEvents.CSCLIENT_DELETECONTACT_RESPONSE, m).putExtra("number", m.optString("number")));
                    break;
                case "blockuserres":
                case "unblockuserres":
                    boolean block = type.equals("blockuserres");
                    if (ok) IAmLiveDao.setBlocked(m.getString("number"), block);
                    send(result(block ? CSEvents.CSCLIENT_BLOCK_USER_RESPONSE : CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE, m)
                            .putExtra("number", m.optString("number")));
                    break;
                case "presence":
                    presence(m);
                    break;
                case "checkpresenceres":
                    JSONArray list = m.getJSONArray("presence");
                    for (int i = 0; i < list.length(); i++) presence(list.getJSONObject(i));
                    break;
                case "updateprofileres":
                    if (ok) IAmLiveDao.saveSelfProfile(m.getString("number"), m.getString("name"),
                            m.getString("picid"), m.getString("description"));
                    send(result(CSEvents.CSCLIENT_SETPROFILE_RESPONSE, m));
                    break;
                case "getprofileres":
                    if (ok) IAmLiveDao.saveProfile(m.getString("number"), m.getString("number"), m.getString("name"),
                            m.getString("picid"), m.getString("description"));
                    send(result(CSEvents.CSCLIENT_GETPROFILE_RESPONSE, m).putExtra("number", m.optString("number"))
                            .putExtra("name", m.optString("name")).putExtra("description", m.optString("description")));
                    break;
                case "chat":
                case "groupchat":
                    String chatId = m.getString("chatid");
                    boolean group = type.equals("groupchat");
                    IAmLiveDao.saveChatMessage(chatId, m.getString("message"), m.getLong("time"), 2, 0, group ? 1 : 0, from,
                            m.optString("groupid"), m.getInt("msgtype"), "", m.optString("thumbkey"),
                            m.optString("contenttype"), m.optString("filename"), 0, false);
                    Intent chat = new Intent(CSEvents.CSCHAT_CHATUPDATED).putExtra("chatid", chatId)
                            .putExtra("destination", from).putExtra("isgroup", group);
                    send(chat);
                    explicit(CSExplicitEvents.CSChatReceiver, new Intent(chat));
                    break;
                case "chatres":
                    IAmLiveDao.updateChatStatusIfGreater(m.getString("chatid"), ok ? 1 : 0);
                    send(new Intent(CSEvents.CSCHAT_CHATUPDATED).putExtra("chatid", m.getString("chatid")));
                    break;
                case "delivered":
                case "readreceipt":
                    IAmLiveDao.updateChatStatusIfGreater(m.getString("chatid"), type.equals("delivered") ? 2 : 5);
                    IAmLiveDao.updateChatInt(m.getString("chatid"), type.equals("delivered") ? "delivered_time" : "read_time", 1);
                    send(new Intent(CSEvents.CSCHAT_CHATUPDATED).putExtra("chatid", m.getString("chatid")));
                    break;
                case "typing":
                    send(new Intent(CSEvents.CSCHAT_ISTYPING).putExtra("destination", from)
                            .putExtra("istyping", m.optBoolean("typing")));
                    break;
                case "callstartres":
                    send(new Intent("directAudioVideoCallStartRes" + (ok ? "success" : "failure")).putExtra("callid", callId));
                    break;
                case "callstart":
                    currentCallId = callId;
                    currentSource = from;
                    IAmLiveDao.saveIncomingCall(callId, m.getString("sdp"));
                    explicit(CSExplicitEvents.CSCallReceiver, new Intent()
                            .putExtra("callType", m.getInt("mediatype") == 2 ? "video" : "audio").putExtra("callactive", 1)
                            .putExtra("callid", callId).putExtra("sDstMobNu", AppConfig.ownNumber)
                            .putExtra("srcnumber", from).putExtra("callstarttime", m.optLong("time")));
                    break;
                case "callanswer":
                    send(new Intent("directAudioVideoCallAnswerReq").putExtra("dstnumber", m.getString("to"))
                            .putExtra("srcnumber", from).putExtra("callid", callId).putExtra("sdp", m.getString("sdp")));
                    break;
                case "callanswerres":
                    send(new Intent("directAudioVideoCallAnswerRes" + (ok ? "success" : "failure")).putExtra("callid", callId));
                    break;
                case "ice":
                    JSONArray candidates = m.getJSONArray("candidates");
                    for (int i = 0; i < candidates.length(); i++) {
                        AppConfig.pendingItems.add(new IceCandidateRecord(callId, candidates.getString(i)));
                    }
                    send(new Intent("sendIceCandidatesInDirectAVCallReqsuccess").putExtra("callid", callId));
                    break;
                case "callend":
                    IAmLiveDao.endIncomingCall(callId);
                    send(new Intent("directAudioVideoCallEndReq").putExtra("callid", callId).putExtra("srcnumber", from)
                            .putExtra("endStatus", m.optInt("status")).putExtra("endReason", m.optString("reason")));
                    send(new Intent(CSEvents.CSCALL_CALLENDED).putExtra("dstmumber", AppConfig.ownNumber)
                            .putExtra("srcnumber", from).putExtra("callid", callId)
                            .putExtra("endStatus", m.optInt("status")).putExtra("endReason", m.optString("reason")));
                    break;
                case "ringing":
                    send(new Intent(CSEvents.CSCALL_RINGING).putExtra("callid", callId).putExtra("srcnumber", from));
                    break;
                case "hold":
                case "holdack":
                    send(new Intent(type.equals("hold") ? CallEvents.directAVCallHoldUnHoldReq : CallEvents.directAVCallHoldUnHoldAckReq)
                            .putExtra("callid", callId).putExtra("hold", m.optBoolean("hold")));
                    break;
                default:
                    // Anything else (groups, channels, streams) is not served by this server.
                    send(new Intent(CSEvents.CSCLIENT_INACTIVE_OPCODE).putExtra("opcode", type));
                    break;
            }
        } catch (Exception ex) {
            CallController.logException(ex);
        }
    }

    /** After activation: keep the session id, tell the app, and log in with it. */
    private static void activated(JSONObject m) throws Exception {
        IAmLiveDao.updateSettingValue("setings_randomid", m.getString("randomid"));
        IAmLiveDao.updateSettingValue("setings_isalreadysignedup", "1");
        send(result(CSEvents.CSCLIENT_ACTIVATION_RESPONSE, m));
        new SignalingClient().login(m.getString("randomid"), IAmLiveDao.getSettingString("setings_phoneNumber"),
                IAmLiveDao.getSettingString("setings_brandpin"));
    }

    private static void presence(JSONObject p) throws Exception {
        IAmLiveDao.saveProfile(p.getString("number"), p.getString("number"), p.optString("name"), p.optString("picid"),
                p.optString("description"));
        send(new Intent(CSEvents.CSCHAT_GETPRESENCE_RESPONSE).putExtra("number", p.getString("number"))
                .putExtra("presencestatus", p.optBoolean("online") ? "ONLINE" : "OFFLINE"));
    }

    private static Intent result(String action, JSONObject m) {
        return new Intent(action).putExtra("RESULT", m.optString("result"))
                .putExtra("RESULTCODE", m.optInt("code", "success".equals(m.optString("result")) ? 0 : 1));
    }

    private static void send(Intent intent) {
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    /** Sends the event to the app's receiver class registered for it, if any. */
    private static void explicit(String event, Intent intent) {
        String receiver = IAmLiveDao.resolveClassName(event);
        if (receiver.isEmpty()) return;
        intent.setAction(event).setComponent(new ComponentName(CACommonService.appContext, receiver));
        CACommonService.appContext.sendBroadcast(intent);
    }
}
