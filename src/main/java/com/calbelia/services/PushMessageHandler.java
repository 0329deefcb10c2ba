/*
 * Handles one incoming Firebase push message by branching on its "text" data field and turning it
 * into database writes and broadcasts. handlePush stores the context in the static
 * CACommonService.appContext before processing, because the worker thread reads that field for
 * permission checks and broadcasts. Each message runs on its own new thread. The thread connects a
 * ConnectionHelper and refreshes AppConfig.isTimeSynced and AppConfig.ownNumber from stored
 * settings. It then saves promotional or chat messages, logs missed calls or forwards live calls,
 * ends calls, or announces joined users. Exceptions inside the thread go to
 * CallController.logException, and CallController.reconnect() runs after the try block whether or
 * not it threw.
 */
package com.calbelia.services;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.types.CallTypes;
import com.calbelia.common.AppConfig;
import com.calbelia.common.CommonUtils;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.response.CallController;
import com.calbelia.storage.ConnectionHelper;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Keeps no fields of its own; all shared state lives in static fields of CACommonService and
 * AppConfig, so separate instances behave the same.
 */
public class PushMessageHandler {

    /**
     * Sets the shared application context, then hands the message to processMessage.
     * processMessage returns as soon as the thread starts, so this catch sees only failures in
     * setting the field or starting the thread, not errors from the message work.
     */
    public void handlePush(Context context, RemoteMessage message){
        try {
            CACommonService.appContext = context;
            processMessage(message);

        }catch (Exception ex) {}
    }

    /**
     * Starts a fresh thread per message and returns at once, so two pushes can be processed at the
     * same time against the same static AppConfig fields and database helpers.
     */
    public void processMessage(final RemoteMessage message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this thread a Looper so code it calls that needs one can create it without
                // throwing; Looper.loop() is never called here.
                Looper.prepare();
                try {


                    AppConfig.logger.info("From: " + message.getFrom());
                    // A new helper is prepared and then connected before any IAmLiveDao call in
                    // this run.
                    ConnectionHelper helper = new ConnectionHelper();
                    helper.prepare();
                    helper.connect();
                    // The cursor is used only for its row count and is closed right after.
                    Cursor c = IAmLiveDao.getSettings();
                    // Settings are read only when rows exist. Otherwise isTimeSynced and
                    // ownNumber keep whatever this process held before.
                    if (c.getCount() > 0) {
                        // If getSettingString returns null, equals throws and the outer catch ends
                        // this run before any message is handled.
                        if (IAmLiveDao.getSettingString("setings_isalreadysignedup").equals("1"))
                            AppConfig.isTimeSynced = true;
                        else
                            AppConfig.isTimeSynced = false;
                        AppConfig.ownNumber = IAmLiveDao.getSettingString("setings_phoneNumber");
                    }

                    c.close();

                    CommonUtils.doNothing();
                    String messageid = message.getMessageId();

                    String text = message.getData().get("text");
                    String promotionaltype = message.getData().get("promotionaltype");
                    String promotionalmessage = message.getData().get("promotionalmessage");

                    // When the "text" field is missing, nothing below is saved or broadcast, but
                    // reconnect still runs. Unmatched text values also fall through silently.
                    AppConfig.logger.info("MESSAGE SIZE:" + message.getData().size());
                    AppConfig.logger.info("MESSAGE TYPE:" + text);
                    if (text != null) {
                        if (text.equals("253")) {
                            // Missing fields are replaced by empty strings so
                            // savePromotionalMessage never receives null; the final "0" is the
                            // notified flag logged just above.
                            messageid = messageid != null?messageid:"";
                            text = text != null?text:"";
                            promotionaltype = promotionaltype != null?promotionaltype:"";
                            promotionalmessage = promotionalmessage != null?promotionalmessage:"";
                            AppConfig.logger.info("promotionalmessageid" + messageid);
                            AppConfig.logger.info("promotionalmessageapi" + text);
                            AppConfig.logger.info("promotionalmessagetype" + promotionaltype);
                            AppConfig.logger.info("promotionalmessagemessage" + promotionalmessage);
                            AppConfig.logger.info("promotionalmessageusernotified0");
                            IAmLiveDao.savePromotionalMessage(messageid, text, promotionaltype, promotionalmessage, "0");
                        } else if ((text.equals("9"))||(text.equals("319"))) {
                            // The "9" and "319" payloads share this parsing; they differ only in
                            // the arguments passed to saveChatMessage below.
                            String destinationnumber = message.getData().get("smobnu");
                            String uchatid = message.getData().get("uchatid");
                            String filename = message.getData().get("sfilename");
                            int stchattype = 1;
                            try {
                                // A missing or non-numeric stchattype leaves the default of 1.
                                stchattype =  Integer.parseInt(message.getData().get("stchattype"));
                            }catch(Exception ex){
                            }

                            String messageBody = message.getData().get("data");
                            // Unlike stchattype, usendtime and ufilesize are parsed without a
                            // local catch. A missing or non-numeric value throws
                            // NumberFormatException, so the outer catch skips saving this message.
                            long unsendtime = Long.parseLong(message.getData().get("usendtime"));
                            String sthumbnailurl=message.getData().get("sthumbnailurl");
                            String scontenttype=message.getData().get("scontenttype");
                            long filelength = Long.parseLong(message.getData().get("ufilesize"));


                            AppConfig.logger.info("destinationnumber:" + destinationnumber);
                            AppConfig.logger.info("uchatid:" + uchatid);
                            AppConfig.logger.info("filename:" + filename);
                            AppConfig.logger.info("filelength:" + filelength);
                            AppConfig.logger.info("message:" + messageBody);

                            AppConfig.logger.info("destinationnumber:" + destinationnumber);
                            AppConfig.logger.info("uchatid:" + uchatid);
                            AppConfig.logger.info("message:" + messageBody);

                            // short messages are padded with spaces
                            if (messageBody.length() < 24 && stchattype<=2) {
                                // The loop runs while the length is at most 24, so it always ends
                                // at 25 characters. For example, a 10-character body gets 15
                                // spaces. A body of 24 or more characters, or one with stchattype
                                // above 2, is left as is. A null body throws at the length check.
                                int messageLength = messageBody.length();
                                while (messageLength <= 24) {
                                    messageBody += " ";
                                    messageLength++;
                                }
                            }
                            // Only the direction-like ints (2,0 versus 1,1) and the last boolean
                            // differ between the two calls. The group id and the second empty
                            // field are passed as "" for both.
                            if (text.equals("9")) {
                                IAmLiveDao.saveChatMessage(uchatid, messageBody, unsendtime, 2, 0, 0, destinationnumber, "",stchattype,"",sthumbnailurl,scontenttype,filename,filelength,false);
                            } else {
                                IAmLiveDao.saveChatMessage(uchatid, messageBody, unsendtime, 1, 1, 0, destinationnumber, "",stchattype,"",sthumbnailurl,scontenttype,filename,filelength,true);
                            }
                        } else if (text.equals("55")) {
                            // Same field parsing and failure rules as the "9"/"319" branch, plus
                            // sgroupid.
                            long filelength = 0;
                            String destinationnumber = message.getData().get("smobnu");
                            String uchatid = message.getData().get("uchatid");
                            String filename = message.getData().get("sfilename");
                            String groupid = message.getData().get("sgroupid");
                            int stchattype = 1;
                            try {
                                stchattype =  Integer.parseInt(message.getData().get("stchattype"));
                            }catch(Exception ex){
                            }
                            String messageBody = message.getData().get("data");
                            long unsendtime = Long.parseLong(message.getData().get("usendtime"));
                            String sthumbnailurl=message.getData().get("sthumbnailurl");
                            String scontenttype=message.getData().get("scontenttype");
                            filelength = Long.parseLong(message.getData().get("ufilesize"));
                            AppConfig.logger.info("destinationnumber:" + destinationnumber);
                            AppConfig.logger.info("uchatid:" + uchatid);
                            AppConfig.logger.info("message:" + messageBody);
                            AppConfig.logger.info("filename:" + filename);
                            AppConfig.logger.info("filelength:" + filelength);

                            AppConfig.logger.info("destinationnumber:" + destinationnumber);
                            AppConfig.logger.info("uchatid:" + uchatid);
                            AppConfig.logger.info("message:" + messageBody);
                            // Same padding rule as above: a body shorter than 24 characters with
                            // stchattype at most 2 is padded to 25.
                            if (messageBody.length() < 24 && stchattype<=2) {
                                int messageLength = messageBody.length();
                                while (messageLength <= 24) {
                                    messageBody += " ";
                                    messageLength++;
                                }
                            }
                            // The third int is 1 here and sgroupid is passed, unlike the two calls
                            // above that pass 0 and "".
                            IAmLiveDao.saveChatMessage(uchatid, messageBody, unsendtime, 2, 0, 1, destinationnumber, groupid,stchattype,"",sthumbnailurl,scontenttype,filename,filelength,false);
                        } else if (text.equals("195")) {//here im ecieving audio video call

                            // The notification is keyed by the raw call id. The end-call branch
                            // uses the id plus "1", so both events for one call get separate
                            // entries; call id "abc" becomes "abc1".
                            IAmLiveDao.saveAppNotification("avcalls",message.getData().get("scallid"),"","",0);
                            // These log lines report the raw scallactive and sstarttime values,
                            // so a missing or non-numeric value is logged as it is.
                            AppConfig.logger.info("TEST CALL FROM PUSH call active:" + message.getData().get("scallactive"));
                            AppConfig.logger.info("TEST CALL FROM PUSH call start time:" + message.getData().get("sstarttime"));

                            // Stays 0 if scallactive is missing or non-numeric, because parseInt
                            // throws before any assignment. That sends the push to the missed-call
                            // path.
                            int callactive = 0;

                            long starttime = 0;
                                try {
                                    // After parsing, the value can only be lowered to 0, never
                                    // raised.
                                    callactive = Integer.parseInt(message.getData().get("scallactive"));
                                    // a call already running on the phone, or no permission to check, makes the pushed call inactive
                                    if (ContextCompat.checkSelfPermission(CACommonService.appContext, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                                        // getSystemService("phone") returns the TelephonyManager.
                                        // A call state other than idle means the
                                        // phone is already ringing or in a call.
                                        if (((TelephonyManager) CACommonService.appContext.getSystemService("phone")).getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                                            callactive = 0;
                                        }
                                    } else {
                                        // Without READ_PHONE_STATE the phone state cannot be
                                        // checked. The call is then treated as inactive, and a
                                        // local broadcast names the permission so a listener can
                                        // request it.
                                        callactive = 0;
                                        Intent permissionIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                                        permissionIntent.putExtra("neededpermission", "READ_PHONE_STATE");
                                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(permissionIntent);
                                    }
                                }catch (Exception ex){
                                    // Only this block's errors are absorbed here; processing goes
                                    // on with whatever callactive holds.
                                    ex.printStackTrace();
                                }

                                if (callactive == 1) {
                                    // The difference is divided by 1000. For example, a current
                                    // time of 1,060,000 and an sstarttime of 1,000,000 give 60,
                                    // which is over 50, so the call is logged as missed. A missing
                                    // sstarttime throws here and the outer catch skips all
                                    // logging.
                                    starttime = (AppConfig.timeSync.getCurrentTime() - Long.parseLong(message.getData().get("sstarttime"))) / 1000;
                                }

                                // calls that started more than 50 seconds ago count as missed
                                if (callactive != 1 || starttime > 50)
                                {
                                    AppConfig.logger.info( "No call is not active");
                                    // The contact name comes from the first matching row; no row
                                    // or an empty name yields "Unknown".
                                    Cursor cursor = IAmLiveDao.getContactByNumber(message.getData().get("smobnu"));
                                    String contactName = "";
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToNext();
                                        contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                                    }
                                    cursor.close();

                                    if (contactName.equals(""))
                                        contactName = "Unknown";
                                    long calltime = AppConfig.timeSync.getCurrentTime();
                                    // Any stcalltype other than the E_VIDEOCALL ordinal is logged
                                    // as an audio call; a non-numeric value throws before the log
                                    // is saved.
                                    if (Integer.parseInt(message.getData().get("stcalltype")) == CallTypes.CallMediaType.E_VIDEOCALL.ordinal())
                                        IAmLiveDao.saveCallLog(contactName, message.getData().get("smobnu"), "MISSED VIDEO CALL", calltime, "0", "",message.getData().get("scallid"));
                                    else
                                        IAmLiveDao.saveCallLog(contactName, message.getData().get("smobnu"), "MISSED AUDIO CALL", calltime, "0", "",message.getData().get("scallid"));
                                    // Tells local listeners the call log table changed so they can
                                    // reload it.
                                    Intent callLogIntent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callLogIntent);
                                } else {
                                    AppConfig.logger.info("TEST CALL FROM PUSH1");
                                    // The receiver class is found by name at run time; if
                                    // resolveClassName gives a name that cannot be loaded,
                                    // Class.forName throws and the outer catch ends the run
                                    // without a broadcast.
                                    Intent intent = new Intent(CACommonService.appContext,
                                            Class.forName(IAmLiveDao.resolveClassName(CSExplicitEvents.CSCallReceiver))).setAction(CSExplicitEvents.CSCallReceiver);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("callType", Integer.parseInt(message.getData().get("stcalltype")) == CallTypes.CallMediaType.E_VIDEOCALL.ordinal() ? "video" : "audio");
                                    // This branch is reached only when callactive is 1, so this
                                    // extra is always 1 here.
                                    intent.putExtra("callactive", callactive == 1 ? 1 : 0);
                                    intent.putExtra("callid", message.getData().get("scallid"));
                                    intent.putExtra("sDstMobNu", message.getData().get("sdstmobnu"));
                                    intent.putExtra("srcnumber", message.getData().get("smobnu"));
                                    // sstarttime is passed on as the raw parsed value, not the
                                    // elapsed seconds computed above.
                                    intent.putExtra("callstarttime", Long.parseLong(message.getData().get("sstarttime")));
                                    AppConfig.logger.info("TEST CALL FROM PUSH2");
                                    // Sent through the context rather than LocalBroadcastManager,
                                    // because the intent targets an explicit component class.
                                    CACommonService.appContext.sendBroadcast(intent);
                                }

                        } else if (text.equals("199")) {//here im ending the audio video call
                            AppConfig.logger.info("TEST END CALL FROM PUSH");
                            IAmLiveDao.saveAppNotification("avcalls",message.getData().get("scallid")+"1","","",0);
                            // The end request is broadcast twice under two actions with mostly the
                            // same extras. The first intent's reason key has a trailing space
                            // ("endReason "), so its listeners must read that exact key.
                            Intent endCallIntent = new Intent("directAudioVideoCallEndReq");
                            // dstmumber comes from AppConfig.ownNumber, which was loaded from
                            // the stored phone number at the top of this run. It keeps its
                            // previous value if the settings table was empty.
                            endCallIntent.putExtra("dstmumber", AppConfig.ownNumber);
                            endCallIntent.putExtra("srcnumber", message.getData().get("smobnu"));
                            endCallIntent.putExtra("callid", message.getData().get("scallid"));
                            // uendstatus must be numeric. A failure here stops the run before
                            // either broadcast or the call-log check.
                            endCallIntent.putExtra("endStatus", Integer.parseInt(message.getData().get("uendstatus")));
                            endCallIntent.putExtra("endReason ", message.getData().get("sendreason"));
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(endCallIntent);
                            AppConfig.logger.info("TEST END CALL FROM PUSH1");

                            // A second intent carries the same data under the CSCALL_CALLENDED
                            // action, with the key "endReason" written without the space.
                            endCallIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                            endCallIntent.putExtra("dstmumber", AppConfig.ownNumber);
                            endCallIntent.putExtra("srcnumber", message.getData().get("smobnu"));
                            endCallIntent.putExtra("callid", message.getData().get("scallid"));
                            endCallIntent.putExtra("endStatus", Integer.parseInt(message.getData().get("uendstatus")));
                            endCallIntent.putExtra("endReason", message.getData().get("sendreason"));
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(endCallIntent);
                            AppConfig.logger.info("TEST END CALL FROM PUSH2");
                            // A missed-call entry is written only when no log row already has this
                            // call id. An incoming push that already logged the call as missed
                            // does not produce a duplicate.
                            Cursor cursor = IAmLiveDao.getCallLogsByField("calllog_callid", message.getData().get("scallid"));
                                {
                                // A missing stcalltype does not affect the broadcasts above. It
                                // only makes the missed-call write below throw.
                                if(cursor.getCount()<=0) {

                                        long calltime = AppConfig.timeSync.getCurrentTime();
                                        Cursor contactCursor = IAmLiveDao.getContactByNumber(message.getData().get("smobnu"));
                                        String contactName = "";
                                        if (contactCursor.getCount() > 0) {
                                            contactCursor.moveToNext();
                                            contactName = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contact_name"));
                                        }
                                        contactCursor.close();

                                        // Same naming rule as the incoming-call branch: an unknown
                                        // or blank contact is stored as "Unknown".
                                        if (contactName.equals(""))
                                            contactName = "Unknown";
                                        AppConfig.logger.info("TEST END CALL FROM PUSH3");
                                        if (Integer.parseInt(message.getData().get("stcalltype")) == CallTypes.CallMediaType.E_VIDEOCALL.ordinal())
                                            IAmLiveDao.saveCallLog(contactName, message.getData().get("smobnu"), "MISSED VIDEO CALL", calltime, "0", "",message.getData().get("scallid"));
                                        else
                                            IAmLiveDao.saveCallLog(contactName, message.getData().get("smobnu"), "MISSED AUDIO CALL", calltime, "0", "",message.getData().get("scallid"));

                                        // Sent only when a log entry was just written; an existing
                                        // entry causes no refresh broadcast.
                                        Intent callLogIntent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callLogIntent);
                                        AppConfig.logger.info("TEST END CALL FROM PUSH4");

                                    }
                                // Closed on both paths, whether or not a new log entry was
                                // written.
                                cursor.close();

                            }

                        } else if (text.equals("5")) {
                            AppConfig.logger.info("TEST USER JOINED PUSH");
                            // The notification is keyed by the joined user's number.
                            IAmLiveDao.saveAppNotification("userjoined",message.getData().get("sjoinedusermobnu"),"","",0);

                            Intent intent = new Intent(CACommonService.appContext,
                                    Class.forName(IAmLiveDao.resolveClassName(CSExplicitEvents.CSUserJoined))).setAction(CSExplicitEvents.CSUserJoined);
                            intent.putExtra("number", message.getData().get("sjoinedusermobnu"));
                            Cursor cursor = IAmLiveDao.getContactByNumber(message.getData().get("sjoinedusermobnu"));
                            // Unlike the call branches, a number with no stored contact sends an
                            // empty name, not "Unknown".
                            String name = "";
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                            }
                            cursor.close();
                            intent.putExtra("name", name);
                            // Explicit broadcast to the class resolved for CSUserJoined, carrying
                            // the number and the possibly empty name.
                            CACommonService.appContext.sendBroadcast(intent);
                        }
                    }
                } catch (Exception ex) {
                    // Catches parse failures, class lookup failures and DAO errors from every
                    // branch, so one bad payload never stops the thread before reconnect.
                    CallController.logException(ex);
                }
                // Runs after both success and handled failure, so each processed push ends with a
                // reconnect attempt.
                CallController.reconnect();
            }
        }).start();
    }
}
