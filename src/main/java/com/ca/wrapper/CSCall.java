/*
 * Exposes one call-control object that turns app requests into actions on a CallController (media
 * state, hold, teardown, call setup) and a SignalingClient (ringing and hold-state messages), plus
 * stored recording, codec and ICE settings in IAmLiveDao. Outgoing calls get a fresh UUID, pass
 * permission and cellular-idle checks, record the per-call recording choice in
 * AppConfig.callRecordOptions, then start through CallController.init. Incoming calls are answered
 * on a background thread that polls the database for the offer SDP, then hop to the main looper to
 * start the call. Failures are never thrown; they come back as false, as a call id with no call
 * behind it, or as local broadcasts such as CSCLIENT_PERMISSION_NEEDED,
 * CSCLIENT_GSM_CALL_INPROGRESS and CSCALL_CALLENDED.
 */
package com.ca.wrapper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.common.AppConfig;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.types.CallTypes;
import com.calbelia.response.CallController;
import com.calbelia.response.SignalingClient;
import com.calbelia.services.CACommonService;

import java.util.UUID;

public class CSCall {
    private static Intent mediaProjectionPermissionResultData;
    private static int mediaProjectionPermissionResultCode;
    /**
     * Signaling sender used for ringing and hold-state messages; instance-scoped, so each CSCall
     * object has its own.
     */
    private SignalingClient IAmLiveCoreSendObj = new SignalingClient();
    /**
     * Controller used for media state, hold, DTMF, teardown and call start; the recording methods
     * below build their own CallController instead of using this one.
     */
    private CallController IAmLiveCoreObj = new CallController();

    /**
     * Reads the call's active flag straight from the database, so the answer reflects stored state
     * rather than anything held in this object.
     */
    public static boolean isCallAnswerable(String callid) {
        return IAmLiveDao.isCallActive(callid);
    }

    /**
     * Internal variant used by holdAVCall; the ishold flag is forwarded so the controller can tell
     * a hold-driven change from a plain mute, which the public overload always sends as false.
     */
    private boolean muteAudio(String callid, boolean hold, boolean ishold) {

        try {
            String calltype = CallController.getCallType(callid);
            if (calltype.equals("unknown")) {
                return false;
            }
            // The controller takes an "enabled" state, so hold is inverted: hold=true sends false
            // (media off), hold=false sends true.
            IAmLiveCoreObj.setCallMediaState(calltype, hold ? false : true, callid, ishold);
            return true;
        }catch (Exception ex){
            CallController.logException(ex);
            return false;
        }
    }


    /**
     * Same pattern as the audio variant but drives setCallRemoteState; returns false for an
     * "unknown" call type or on any exception.
     */
    private boolean muteVideo(String callid, boolean hold, boolean ishold){
        try {
            String calltype= CallController.getCallType(callid);
            if (calltype.equals("unknown")){
                return false;
            }
            // Inverted like the audio case: hold=true becomes state false, and ishold is passed
            // through unchanged.
            IAmLiveCoreObj.setCallRemoteState(calltype, hold ? false : true, callid, ishold);
            return true;
        } catch (Exception ex){
            CallController.logException(ex);
            return false;
        }
    }

    /**
     * The four recording-control methods differ only in the action code handed to
     * performCallAction (0 here, 1 for resume, 2 for cancel, 5 for record); the result is whatever
     * the controller returns.
     */
    public boolean pauseCallRecording(final String callId) {
        CallController callController=new CallController();
        boolean rc=callController.performCallAction(callId, 0);

        return rc;
    }

    public boolean resumeCallRecording(final String callId) {
        CallController callController=new CallController();
        boolean rc=callController.performCallAction(callId, 1);
        return rc;
    }

    public boolean cancelCallRecording(final String callId) {
        CallController callController=new CallController();
        boolean rc=callController.performCallAction(callId, 2);
        return rc;
    }

    public boolean recordCall(final String callId) {
        CallController callController=new CallController();
        boolean rc=callController.performCallAction(callId, 5);
        return rc;
    }

    /**
     * Pause and resume of the transfer differ only in the code passed to controlRecordingTransfer:
     * 0 here, 1 for resume.
     */
    public boolean pauseUploadRecordingToServer(final String callId) {
        CallController callController=new CallController();
        boolean rc=callController.controlRecordingTransfer(callId, 0);
        return rc;
    }

    public boolean resumeUploadRecordingToServer(final String callId) {
        CallController callController=new CallController();
        boolean rc=callController.controlRecordingTransfer(callId, 1);
        return rc;
    }

    /**
     * Returns false without contacting the controller whenever AppConfig.notificationsEnabled is
     * true; otherwise the upload result comes from uploadCallRecording.
     */
    public boolean uploadRecordingToServer(final String callId) {
        if(AppConfig.notificationsEnabled){
            return false;
        }
        CallController callController=new CallController();
        return callController.uploadCallRecording(callId);
    }

    /**
     * Video ringing sends type 2 and voice ringing type 1 through the same sendRinging call; on an
     * exception the result stays false and the error is only logged.
     */
    public boolean sendVideoCallRinging(final String phonenumber, final String callid, final boolean display) {
        boolean rc=false;
        try{
            rc= IAmLiveCoreSendObj.sendRinging(phonenumber, 2, callid, display);
        }catch (Exception ex){
            CallController.logException(ex);
        }
        return rc;
    }

    public boolean sendVoiceCallRinging(final String phonenumber, final String callid, final boolean display) {
        boolean rc=false;
        try{
            rc= IAmLiveCoreSendObj.sendRinging(phonenumber, 1, callid, display);
        }catch (Exception ex){
            CallController.logException(ex);
        }

        return rc;
    }

    /**
     * Tears down a PSTN call with end status 0 and an empty reason; exceptions, including a null
     * number, are logged and swallowed.
     */
    public void endPstnCall(final String dstmumber, final String callid) {
        try {
            // String.replace removes every "+" in the number, not just a leading one, so "+123"
            // becomes "123" before it is passed on.
            String number = dstmumber.contains("+") ? dstmumber.replace("+", "") : dstmumber;
            IAmLiveCoreObj.terminateCall("pstn", number, callid, 0, "");
        } catch (Exception ex) {
            CallController.logException(ex);
        }
    }

    /**
     * Voice and video teardown differ only in the type string ("audio" or "video"); the caller's
     * end status and reason go to the controller as given, and nothing is returned.
     */
    public void endVoiceCall(final String srcnumber, final String callid, final int endStatus, final String endReason) {
        try {
            IAmLiveCoreObj.terminateCall("audio", srcnumber, callid, endStatus, endReason);
        } catch (Exception ex) {
            CallController.logException(ex);
        }
    }

    public void endVideoCall(final String srcnumber, final String callid, final int endStatus, final String endReason) {
        try {
            IAmLiveCoreObj.terminateCall("video", srcnumber, callid, endStatus, endReason);
        } catch (Exception ex){
            CallController.logException(ex);
        }
    }

    /**
     * Unlike the mute methods, the hold flag goes to setCallMuted as is, with no inversion; the
     * result is true only when the call type is known and the call did not throw.
     */
    public boolean enableSpeaker(String callid, boolean hold){
        boolean rc=false;
        try{
            String stype= CallController.getCallType(callid);
            if (stype.equals("unknown")) {
                return rc;
            }
            IAmLiveCoreObj.setCallMuted(stype, hold, callid);
            rc = true;

        } catch (Exception ex){
            CallController.logException(ex);
        }
        return rc;
    }

    /**
     * Returns false without touching the call if CAMERA permission is missing or the call type is
     * "unknown"; otherwise forwards the type and id to the controller's stopCall and reports true.
     */
    public boolean toggleCamera(String callid) {
        boolean rc=false;
        try{
            int resultcode= ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.CAMERA);
            if(resultcode!= PackageManager.PERMISSION_GRANTED){
                return rc;
            }
            String stype= CallController.getCallType(callid);
            if (stype.equals("unknown")) {
                return rc;
            }
            IAmLiveCoreObj.stopCall(stype, callid);
            rc = true;

        } catch (Exception ex){
            CallController.logException(ex);
        }
        return rc;
    }
    /**
     * Reads an integer setting where only exactly 1 means enabled; any other stored value (0, 2,
     * -1) gives false.
     */
    public boolean isAllAudioCallRecordingEnabled() {
        boolean rc=false;
        int value=0;
        try {
            // If the read throws, value stays 0 and the method reports false rather than failing.
            value=IAmLiveDao.getSettingInt("setings_record_all_audio_calls");
        } catch (Exception ex){
            CallController.logException(ex);
        }
        // The three setting readers share this rule: the key is read, a failure is logged, and
        // only the value 1 yields true.
        if(value==1){
            rc=true;
        }
        return rc;
    }
    /**
     * Same 0/1 reading rule as the other flags, applied to the auto-upload key.
     */
    public boolean isautoUploadOfRecordingsToServerEnabled() {
        boolean rc=false;
        int value=0;
        try {
            value=IAmLiveDao.getSettingInt("setings_record_upload_to_server");
        } catch (Exception ex){
            CallController.logException(ex);
        }
        if(value==1){
            rc=true;
        }
        return rc;
    }

    /**
     * Same 0/1 reading rule, applied to the video-recording key.
     */
    public boolean isAllVideoCallRecordingEnabled() {
        boolean rc=false;
        int value=0;
        try {
            value=IAmLiveDao.getSettingInt("setings_record_all_video_calls");
        } catch (Exception ex){
            CallController.logException(ex);
        }
        if(value==1){
            rc=true;
        }
        return rc;
    }

    /**
     * Stores the flag as 1 or 0 so the matching reader, which only accepts 1, sees it; returns
     * false only when the database update throws.
     */
    public boolean autoUploadAllRecordingsToServer(boolean value) {
        try {
            if (value) {
                IAmLiveDao.updateSettingInt("setings_record_upload_to_server", 1);
            } else {
                IAmLiveDao.updateSettingInt("setings_record_upload_to_server", 0);
            }
            return true;
        } catch (Exception ex) {
            CallController.logException(ex);
            return false;
        }
    }

    /**
     * Writes 1 or 0 under the audio-recording key read by isAllAudioCallRecordingEnabled.
     */
    public boolean recordAllAudioCalls(boolean value) {
        try {
            if (value) {
                IAmLiveDao.updateSettingInt("setings_record_all_audio_calls", 1);
            } else {
                IAmLiveDao.updateSettingInt("setings_record_all_audio_calls", 0);
            }
            return true;
        } catch (Exception ex) {
            CallController.logException(ex);
            return false;
        }
    }

    /**
     * Writes 1 or 0 under the video-recording key read by isAllVideoCallRecordingEnabled.
     */
    public boolean recordAllVideoCalls(boolean value) {
        try {
            if (value) {
                IAmLiveDao.updateSettingInt("setings_record_all_video_calls", 1);
            } else {
                IAmLiveDao.updateSettingInt("setings_record_all_video_calls", 0);
            }
            return true;
        } catch (Exception ex) {
            CallController.logException(ex);
            return false;
        }
    }

    /**
     * Changes the hold state of an audio or video call by combining two stored flags with the
     * requested direction; the result is true only when the requested change was allowed and every
     * step it needed succeeded.
     */
    public boolean holdAVCall(final String srcnumber, final String callid, boolean hold) {
        boolean rc = false;
        // when both ends or only the local end are held only an unhold is allowed; when only the remote end is held only a hold is allowed
        try {
            String stype = CallController.getCallType(callid);
            // Only audio/video style calls can be held here; "unknown", stream, screenshare and
            // PSTN calls return false at once, and PSTN calls use holdPstnCall instead.
            if (stype.equals("unknown") || stype.equals("stream") || stype.equals("screenshare") || stype.equals("pstn")) {
                return rc;
            }
            // The "remote held" flag is read from CallController.isMicMuted and the "local held"
            // flag from isCameraMuted; both are fetched by call id from shared controller state.
            boolean isremoteholded= CallController.isMicMuted(callid);
            boolean islocalholded=CallController.isCameraMuted(callid);
            boolean isbothendholded=false;
            if(isremoteholded==true && islocalholded==true){
                isbothendholded=true;
            }

            AppConfig.logger.info("isremoteholded:"+isremoteholded);
            AppConfig.logger.info("islocalholded:"+islocalholded);
            AppConfig.logger.info("isbothendholded:"+isbothendholded);

            // When both flags are set an unhold only sends the signaling message; local media is
            // left as it is, unlike the local-only and neither-held branches.
            if(isbothendholded==true){
                if(hold==true){
                    return rc;
                }else{
                    if (stype.equals("video")) {
                        // Any type other than "video" is signaled as a voice call.
                        IAmLiveCoreSendObj.sendHoldState(srcnumber, CallTypes.CallType.E_VIDEOCALL, callid, hold);
                    } else {
                        IAmLiveCoreSendObj.sendHoldState(srcnumber, CallTypes.CallType.E_VOICECALL, callid, hold);
                    }
                    rc = true;
                }
            }else if(isremoteholded==true){
                if(hold==false){
                    return rc;
                }else{
                    if (stype.equals("video")) {
                        IAmLiveCoreSendObj.sendHoldState(srcnumber, CallTypes.CallType.E_VIDEOCALL, callid, hold);
                    } else {
                        IAmLiveCoreSendObj.sendHoldState(srcnumber, CallTypes.CallType.E_VOICECALL, callid, hold);
                    }
                    rc = true;

                }
            }else if(islocalholded==true){
                if(hold==true){
                    return rc;
                }else{
                    if (stype.equals("video")) {
                        // For video both tracks must switch: the && short-circuits, so if audio
                        // fails the video call is skipped, rc stays false and no message is sent.
                        rc=this.muteAudio(callid, hold, true);
                        rc=rc && this.muteVideo(callid, hold, true);
                        if (rc == false) {
                            return rc;
                        }
                        IAmLiveCoreSendObj.sendHoldState(srcnumber, CallTypes.CallType.E_VIDEOCALL, callid, hold);
                    } else {
                        rc=this.muteAudio(callid, hold, true);
                        if (rc == false) {
                            return rc;
                        }
                        IAmLiveCoreSendObj.sendHoldState(srcnumber, CallTypes.CallType.E_VOICECALL, callid, hold);
                    }
                    rc = true;
                }
            }else{
                if (stype.equals("video")) {
                    rc=this.muteAudio(callid, hold, true);
                    rc=rc && this.muteVideo(callid, hold, true);
                    if (rc == false) {
                        return rc;
                    }
                    IAmLiveCoreSendObj.sendHoldState(srcnumber, CallTypes.CallType.E_VIDEOCALL, callid, hold);
                } else {
                    // Non-video calls only switch audio before signaling; a failed switch returns
                    // false and sends nothing.
                    rc=this.muteAudio(callid, hold, true);
                    if (rc == false) {
                        return rc;
                    }
                    IAmLiveCoreSendObj.sendHoldState(srcnumber, CallTypes.CallType.E_VOICECALL, callid, hold);
                }
                rc = true;
            }
        } catch (Exception ex) {
            CallController.logException(ex);
        }
        return rc;
    }

    /**
     * Public mute differs from the private overload only by always passing ishold=false, so the
     * controller treats it as a plain mute; hold=true turns audio off.
     */
    public boolean muteAudio(String callid, boolean hold) {
        boolean rc=false;
        try {
            String stype = CallController.getCallType(callid);
            if (stype.equals("unknown")) {
                return rc;
            }
            IAmLiveCoreObj.setCallMediaState(stype, hold ? false : true, callid, false);
            rc = true;
        } catch (Exception ex) {
            CallController.logException(ex);
        }
        return rc;
    }

    /**
     * Public video mute: same inversion as the audio case and the same "unknown" type check, with
     * ishold always false.
     */
    public boolean muteVideo(String callid, boolean hold) {
        boolean rc=false;
        try{
            String stype= CallController.getCallType(callid);
            if (stype.equals("unknown")) {
                return rc;
            }
            IAmLiveCoreObj.setCallRemoteState(stype, hold ? false : true, callid, false);
            rc = true;

        } catch (Exception ex){
            CallController.logException(ex);
        }
        return rc;
    }

    /**
     * Does not look up the call type; the call is always treated as "pstn", and the result is
     * false only if the controller throws.
     */
    public boolean holdPstnCall(final String callid, boolean hold) {
        boolean rc=false;
        try{
            IAmLiveCoreObj.setCallHold("pstn", hold, callid);
            rc = true;
        } catch (Exception ex){
            CallController.logException(ex);
        }

        return rc;
    }

    /**
     * Digits are handed to the controller as one string for the PSTN call; there is no validation
     * of the digits or the call type here.
     */
    public boolean sendDtmfInPstnCall(String digits, String callid) {
        boolean rc=false;
        try {
            IAmLiveCoreObj.sendCallDigits("pstn", digits, callid);
            return true;
        } catch (Exception ex){
            CallController.logException(ex);
        }
        return rc;
    }

    /**
     * Stores the codec's enum name as a string setting; a null argument falls back to opus, so
     * this only fails if the database write throws.
     */
    public boolean setPreferredAudioCodec(CSConstants.PreferredAudioCodec vidcodecpref) {
        try {
            String opusorpcmu=CSConstants.PreferredAudioCodec.opus.name();
            if (vidcodecpref != null) {
                opusorpcmu = vidcodecpref.name();
            }
            IAmLiveDao.updateSettingValue("setings_preferred_audio_codec", opusorpcmu);
            AppConfig.logger.info("set audio codec:"+opusorpcmu);
            return true;
        } catch (Exception ex) {
            CallController.logException(ex);
            return false;
        }
    }

    /**
     * Stores the preferred video codec name, refusing H264 when the media settings already prefer
     * VP8; a null argument adopts the media-setting codec.
     */
    public boolean setPreferredVideoCodec(CSConstants.PreferredVideoCodec preferredvideocodec) {
        try {
            // default is the media setting's preferred codec, or VP8 when none is stored
            String vp8orh264="VP8";
            // The media-setting value is read before any branch, so a failure to read it ends in
            // the catch and returns false.
            String castedfromAPThighestprioritycodec=IAmLiveDao.getMediaSettingString("mediasettings_prefvideocodec");
            if(preferredvideocodec!=null){
                // Example: media setting "VP8" and a request for H264 return false and store
                // nothing; a request for VP8, or any request when the setting is not "VP8", goes
                // on to be stored.
                if(castedfromAPThighestprioritycodec.equals(CSConstants.PreferredVideoCodec.VP8.name())){
                    if(preferredvideocodec.name().equals(CSConstants.PreferredVideoCodec.H264.name())){
                        return false;
                    }
                }
            }
            if (preferredvideocodec == null) {
                castedfromAPThighestprioritycodec=IAmLiveDao.getMediaSettingString("mediasettings_prefvideocodec");
                // An empty stored media setting is replaced by the VP8 name, so a null request
                // never stores an empty codec.
                if(castedfromAPThighestprioritycodec.equals("")){
                    castedfromAPThighestprioritycodec=CSConstants.PreferredVideoCodec.VP8.name();
                }
                vp8orh264=castedfromAPThighestprioritycodec;
            } else {
                vp8orh264=preferredvideocodec.name();
            }
            IAmLiveDao.updateSettingValue("setings_preferred_video_codec", vp8orh264);
            // Logs the value read back from the database, not the local variable, so the log shows
            // what was actually persisted.
            AppConfig.logger.info("set video codec:"+ IAmLiveDao.getSettingString("setings_preferred_video_codec"));
            return true;
        } catch (Exception ex) {
            CallController.logException(ex);
            return false;
        }
    }

    /**
     * A null argument throws on ordinal(), which is caught and reported as false.
     */
    public boolean setIceTransportsType(CSConstants.IceTransportsType icetransportsType) {
        try {
            // The enum position is what gets stored, so reordering the IceTransportsType constants
            // would change the meaning of values already saved.
            IAmLiveDao.updateSettingInt("setings_ice_transport_type", icetransportsType.ordinal());
            return true;
        } catch (Exception ex) {
            CallController.logException(ex);
            return false;
        }
    }

    /**
     * The returned call id is created first and returned on every path, including permission
     * failure and a busy cellular line, so it does not prove a call started; outcomes arrive as
     * broadcasts.
     */
    public String startVoiceCall(final String dstmumber, CSConstants.CALLRECORD callrecord) {
        String callid = UUID.randomUUID().toString();
        try {
            Intent intent = null;
            // RECORD_AUDIO is checked before READ_PHONE_STATE, and each failure sends a single
            // CSCLIENT_PERMISSION_NEEDED broadcast naming the missing permission, then returns
            // without starting anything.
            if (ContextCompat.checkSelfPermission(CACommonService.appContext,
                    Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(CACommonService.appContext,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    intent.putExtra("neededpermission", "READ_PHONE_STATE");
                    LocalBroadcastManager.getInstance(CACommonService.appContext).
                            sendBroadcast(intent);
                    return callid;
                }
            } else {
                intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "RECORD_AUDIO");
                LocalBroadcastManager.getInstance(CACommonService.appContext).
                        sendBroadcast(intent);
                return callid;
            }
            // READ_PHONE_STATE was confirmed above, before getCallState is used to detect a
            // cellular call.
            TelephonyManager phoneManager = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            int state = phoneManager.getCallState();
            boolean isgsmcallactive = false;
            // Any state other than idle, ringing or off-hook alike, counts as a cellular call in
            // progress and blocks the outgoing call.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                isgsmcallactive = true;
            }
            if (isgsmcallactive == false) {
                // Only RECORD and DONTRECORD create an entry keyed by the new call id; any other
                // value, null included, leaves no entry for this call.
                if (callrecord == CSConstants.CALLRECORD.RECORD) {
                    AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.RECORD.toString());//set if the call has to be recorded or not
                } else if (callrecord == CSConstants.CALLRECORD.DONTRECORD) {
                    AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                }

                // true marks an outgoing call; the literal "sdp" takes the slot that the answer
                // path fills with the received offer, and the renderer and layout slots are null
                // because this is audio only.
                IAmLiveCoreObj.init(true, dstmumber, "audio", "sdp", callid, null, null, null, null, null, null, null, null, null, false,null);
            } else {
                // The call is not started; the app is told a cellular call is active, and the
                // generated id is still returned.
                intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                LocalBroadcastManager.getInstance(CACommonService.appContext).
                        sendBroadcast(intent);
            }
        } catch (Exception ex) {
            CallController.logException(ex);
        }
        return callid;
    }

    /**
     * Follows the same permission, cellular-idle and recording-option steps as startVoiceCall, and
     * also passes a stored client code to the controller.
     */
    public String startPstnCall(final String dstmumber, CSConstants.CALLRECORD callrecord) {
        String callid = UUID.randomUUID().toString();
        try {
            Intent intent = null;
            if (ContextCompat.checkSelfPermission(CACommonService.appContext,
                    Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(CACommonService.appContext,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    intent.putExtra("neededpermission", "READ_PHONE_STATE");
                    LocalBroadcastManager.getInstance(CACommonService.appContext).
                            sendBroadcast(intent);
                    return callid;
                }
            } else {
                intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "RECORD_AUDIO");
                LocalBroadcastManager.getInstance(CACommonService.appContext).
                        sendBroadcast(intent);
                return callid;
            }
            TelephonyManager phoneManager = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            int state = phoneManager.getCallState();
            boolean isgsmcallactive = false;
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                isgsmcallactive = true;
            }
            if (isgsmcallactive == false) {
                dstmumber.contains("+");
                // The brand pin is read from settings into the shared AppConfig.clientCode,
                // overwriting it for the whole process, before being handed to init.
                AppConfig.clientCode = IAmLiveDao.getSettingString("setings_brandpin");

                if (callrecord == CSConstants.CALLRECORD.RECORD) {
                    AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.RECORD.toString());//set if the call has to be recorded or not
                } else if (callrecord == CSConstants.CALLRECORD.DONTRECORD) {
                    AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                }

                // Same as the voice start but with type "pstn" and the client code in the tenth
                // argument slot.
                IAmLiveCoreObj.init(true, dstmumber, "pstn", "sdp", callid, null, null, null, null, AppConfig.clientCode, null, null, null, null,false,null);
            } else {
                intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                LocalBroadcastManager.getInstance(CACommonService.appContext).
                        sendBroadcast(intent);
            }
        } catch (Exception ex) {
            CallController.logException(ex);
        }
        return callid;
    }


    /**
     * Needs CAMERA, RECORD_AUDIO and READ_PHONE_STATE; the two renderers and two layouts are
     * passed straight to the controller for the local and remote video.
     */
    public String startVideoCall(final String dstmumber, final CSSurfaceViewRenderer me, final CSSurfaceViewRenderer him,
                                 final CSPercentFrameLayout mlayout, final CSPercentFrameLayout hlayout, CSConstants.CALLRECORD callrecord) {
        String callid = UUID.randomUUID().toString();
        try{
            Intent intent = null;
            boolean cameraGranted = ContextCompat.checkSelfPermission(CACommonService.appContext,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
            boolean audioGranted = ContextCompat.checkSelfPermission(CACommonService.appContext,
                    Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            // Camera and audio are both checked before returning, so up to two permission
            // broadcasts go out in one attempt: RECORD_AUDIO first, then CAMERA.
            if (!cameraGranted || !audioGranted) {
                if (!audioGranted) {
                    intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    intent.putExtra("neededpermission", "RECORD_AUDIO");
                    LocalBroadcastManager.getInstance(CACommonService.appContext).
                            sendBroadcast(intent);
                }
                if (!cameraGranted) {
                    intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    intent.putExtra("neededpermission", "CAMERA");
                    LocalBroadcastManager.getInstance(CACommonService.appContext).
                            sendBroadcast(intent);
                }
                return callid;
            }
            // READ_PHONE_STATE is checked only after camera and audio pass, so at most one
            // permission group is reported per attempt.
            if (ContextCompat.checkSelfPermission(CACommonService.appContext,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "READ_PHONE_STATE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).
                        sendBroadcast(intent);
                return callid;
            }
            TelephonyManager phoneManager = (TelephonyManager)CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            int state = phoneManager.getCallState();
            boolean isgsmcallactive=false;
            if(state !=TelephonyManager.CALL_STATE_IDLE){
                isgsmcallactive=true;
            }

            if(isgsmcallactive==false){
                // The recording choice is stored only for RECORD or DONTRECORD, as in the voice
                // path.
                if(callrecord==CSConstants.CALLRECORD.RECORD){
                    AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.RECORD.toString());//set if the call has to be recorded or not
                }else{
                    if(callrecord==CSConstants.CALLRECORD.DONTRECORD){
                        AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());//set if the call has to be recorded or not
                    }
                }
                // Starts an outgoing video call (first argument true) with the local and remote
                // renderers and layouts in slots six to nine; exceptions in this method go to
                // printStackTrace rather than the shared logger.
                IAmLiveCoreObj.init(true, dstmumber, "video", "sdp", callid, me, him, mlayout, hlayout, null, null, null, null, null,false,null);
            }else{
                intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                LocalBroadcastManager.getInstance(CACommonService.appContext).
                        sendBroadcast(intent);
            }
        }catch (Exception ex){ex.printStackTrace();}
        return callid;
    }

    /**
     * Returns at once and does the work on a new thread, so the caller only learns the outcome
     * through broadcasts or the controller's own events.
     */
    public void answerVoiceCall(final String srcnumber, final String callid, CSConstants.CALLRECORD callrecord) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = null;
                    // Only RECORD_AUDIO is required to answer a voice call; READ_PHONE_STATE is
                    // not checked before the later getCallState.
                    if (ContextCompat.checkSelfPermission(CACommonService.appContext,
                            Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        intent.putExtra("neededpermission", "RECORD_AUDIO");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).
                                sendBroadcast(intent);
                        return;
                    }
                    // Polls for the offer SDP up to 50 times with a one-second sleep after each
                    // empty read, so an SDP that never arrives gives up after about 50 seconds.
                    int counter = 0;
                    String offerrespsdp = "";
                    while (counter < 50) {
                        AppConfig.logger.info("get sdp attempt:" + counter);
                        //get sdp from the invite
                        offerrespsdp = IAmLiveDao.consumeSdpForCall(callid);
                        // An empty string means the offer is not stored yet; the loop sleeps and
                        // retries.
                        if (offerrespsdp.equals("")) {
                            Thread.sleep(1000);
                            counter = counter + 1;
                            continue;
                        }
                        // The "CallEnded" value means the caller hung up first; the app gets
                        // CSCALL_CALLENDED with status 500 and the answer is abandoned.
                        if (offerrespsdp.equals("CallEnded")) {//call ended before you answered the call
                            intent = new Intent(CSEvents.CSCALL_CALLENDED);
                            intent.putExtra("dstmumber", AppConfig.ownNumber);
                            intent.putExtra("srcnumber", srcnumber);
                            intent.putExtra("callid", callid);
                            intent.putExtra("endStatus", 500);
                            intent.putExtra("endReason", "useralreadyendedthecall");
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                            AppConfig.logger.info("Call not answered1");
                            return;
                        }
                        // Any other non-empty value is taken as the offer SDP; if all 50 attempts
                        // come back empty the loop ends with an empty string, which the next check
                        // turns into an "unknownsdpornumber" end.
                        break;
                    }

                    //if sdp is empty or number is not set, dont answer the call
                    if(srcnumber.equals("") || offerrespsdp.equals("") ){
                        intent = new Intent(CSEvents.CSCALL_CALLENDED);
                        intent.putExtra("dstmumber", AppConfig.ownNumber);
                        intent.putExtra("srcnumber", srcnumber);
                        intent.putExtra("callid", callid);
                        intent.putExtra("endStatus", 500);
                        intent.putExtra("endReason", "unknownsdpornumber");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                        return;
                    }

                    // Copied into a final local so the main-thread runnable can capture it.
                    final String mysdp = offerrespsdp;//get sdp from the invite

                    // The call is started from the main looper while the polling and sleeping stay
                    // on the worker thread; if the sleep is interrupted the exception is only
                    // logged and no end broadcast is sent.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            TelephonyManager telephonyManager = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                            // The cellular state is checked again at the moment of answering, so a
                            // phone call that began during the SDP wait still blocks the answer.
                            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {

                                if (callrecord == CSConstants.CALLRECORD.RECORD) {
                                    AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.RECORD.toString());//set if the call has to be recorded or not
                                } else if (callrecord == CSConstants.CALLRECORD.DONTRECORD) {
                                    AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                                }
                                // false marks the incoming side, and the polled offer SDP replaces
                                // the "sdp" literal used when starting a call.
                                IAmLiveCoreObj.init(false, srcnumber, "audio", mysdp, callid, null, null, null, null, null, null, null, null, null,false,null);
                            } else {
                                Intent intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                LocalBroadcastManager.getInstance(CACommonService.appContext).
                                        sendBroadcast(intent);
                            }
                        }
                    };
                    mainHandler.post(myRunnable);
                } catch (Exception ex) {
                    CallController.logException(ex);
                }
            }
        }).start();
    }

    /**
     * Same answer flow as answerVoiceCall, but it needs both CAMERA and RECORD_AUDIO and passes
     * the renderers and layouts to the controller.
     */
    public void answerVideoCall(final String srcnumber, final String callid, final CSSurfaceViewRenderer me, final CSSurfaceViewRenderer him,
                                final CSPercentFrameLayout mlayout, final CSPercentFrameLayout hlayout, CSConstants.CALLRECORD callrecord) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Intent intent = null;
                    boolean cameraGranted = ContextCompat.checkSelfPermission(CACommonService.appContext,
                            Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED;
                    boolean audioGranted = ContextCompat.checkSelfPermission(CACommonService.appContext,
                            Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED;
                    // Up to two permission broadcasts are sent, audio first and then camera,
                    // before the thread returns without answering.
                    if (!cameraGranted || !audioGranted) {
                        if (!audioGranted) {
                            intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                            intent.putExtra("neededpermission", "RECORD_AUDIO");
                            LocalBroadcastManager.getInstance(CACommonService.appContext).
                                    sendBroadcast(intent);
                        }
                        if (!cameraGranted) {
                            intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                            intent.putExtra("neededpermission", "CAMERA");
                            LocalBroadcastManager.getInstance(CACommonService.appContext).
                                    sendBroadcast(intent);
                        }
                        return;
                    }
                    int counter=0;
                    String offerrespsdp="";
                    // Same 50-attempt, one-second SDP poll as the voice answer path.
                    while(counter<50){
                        AppConfig.logger.info("get sdp attempt:"+counter);
                        //get sdp from the invite
                        offerrespsdp=IAmLiveDao.consumeSdpForCall(callid);
                        if(offerrespsdp.equals("")){
                            Thread.sleep(1000);
                            counter=counter+1;
                            continue;
                        } if (offerrespsdp.equals("CallEnded")) {//call ended before you answered the call
                            intent = new Intent(CSEvents.CSCALL_CALLENDED);
                            intent.putExtra("dstmumber", AppConfig.ownNumber);
                            intent.putExtra("srcnumber", srcnumber);
                            intent.putExtra("callid", callid);
                            intent.putExtra("endStatus", 500);
                            intent.putExtra("endReason", "useralreadyendedthecall");
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                            AppConfig.logger.info("Call not answered1");
                            return;
                        }
                        break;
                    }

                    //if sdp is empty or number is not set, dont answer the call
                    if(srcnumber.equals("") || offerrespsdp.equals("") ){
                        // Reached when the number is empty or no SDP arrived within the polling
                        // window; the end broadcast reports status 500 with "unknownsdpornumber".
                        AppConfig.logger.info("Call not answered");//send call ended to the client so that they know
                        intent = new Intent(CSEvents.CSCALL_CALLENDED);
                        intent.putExtra("dstmumber", AppConfig.ownNumber);
                        intent.putExtra("srcnumber", srcnumber);
                        intent.putExtra("callid", callid);
                        intent.putExtra("endStatus", 500);
                        intent.putExtra("endReason", "unknownsdpornumber");
                        AppConfig.logger.info("Call not answered1");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                        return;
                    }

                    final String mysdp=offerrespsdp;//get sdp from the invite

                    // Posts the start to the main looper, which runs it after this worker thread
                    // has returned.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            TelephonyManager telephonyManager = (TelephonyManager)CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                            // Rechecks for a cellular call at answer time; when one is active only
                            // CSCLIENT_GSM_CALL_INPROGRESS is sent and no recording option is
                            // stored.
                            if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE){

                                if(callrecord==CSConstants.CALLRECORD.RECORD){
                                    AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.RECORD.toString());//set if the call has to be recorded or not
                                }else{
                                    if(callrecord==CSConstants.CALLRECORD.DONTRECORD){
                                        AppConfig.callRecordOptions.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                                    }
                                }
                                // Incoming video start: false for the answering side, the received
                                // SDP, and the local and remote renderers and layouts.
                                IAmLiveCoreObj.init(false, srcnumber, "video", mysdp, callid, me, him, mlayout, hlayout, null, null, null, null, null,false,null);
                            } else{
                                Intent intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                LocalBroadcastManager.getInstance(CACommonService.appContext).
                                        sendBroadcast(intent);
                            }
                        }
                    };
                    mainHandler.post(myRunnable);
                }catch (Exception ex){
                    CallController.logException(ex);
                }
            }
        }).start();
    }

    /**
     * Saves one per-user recording rule (the user id, whether it is a white or black list entry,
     * and the call type); the result is false only if the save throws.
     */
    public boolean customRecordAnUser(String userIdTobeRecorded, CSConstants.RECORDING_WHITE_LIST_OR_BLACK_LIST recordingWhiteOrBlackList, CSConstants.RECORDING_CALL_TYPE recordingCallType) {
        try {
            IAmLiveDao.saveRecordingSettings(userIdTobeRecorded, recordingWhiteOrBlackList, recordingCallType);
            return true;
        } catch (Exception ex) {
            CallController.logException(ex);
            return false;
        }
    }

    /**
     * The cursor is returned open and unwrapped, so the caller must close it, and any database
     * exception reaches the caller instead of being logged here.
     */
    public Cursor getCustomRecordingUsersCursor() {
        Cursor c=null;
        c = IAmLiveDao.getAllRecordings();
        return c;
    }

    /**
     * Removes rules by matching the "recording_number" column against the given user id; true
     * means the delete call did not throw, not that a row existed.
     */
    public boolean deleteUserFromCustomRecording(String userIdTobeRecorded) {
        boolean rc=false;
        try {
            IAmLiveDao.deleteRecordingByKey("recording_number", userIdTobeRecorded);
            rc=true;
        } catch (Exception ex){CallController.logException(ex);}
        return rc;
    }
}
