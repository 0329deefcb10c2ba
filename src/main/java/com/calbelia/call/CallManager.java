/*
 * Runs one direct audio call over WebRTC. startCall builds a PeerConnectionClient on a worker
 * thread, then either creates an offer (outgoing) or applies the caller's offer and creates an
 * answer (incoming); onLocalDescription sends the resulting SDP through SignalingClient. Local ICE
 * candidates are queued in two parallel lists and sent once the stored login status is "1" or a
 * successful login response arrives, while remote candidates are taken from the shared
 * AppConfig.pendingItems by addRemoteCandidates. Signaling events reach the instance as local
 * broadcasts handled by the inner CallReceiver, which startCall registers and endCall unregisters.
 * Three Handlers drive timers for an unanswered call, for lost media and for a delayed flush of
 * remote candidates; endCall tears everything down and writes the outcome into the call log.
 */
package com.calbelia.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.response.CallController;
import com.calbelia.response.SignalingClient;
import com.calbelia.model.IceCandidateRecord;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.types.CallTypes;
import com.calbelia.common.AppConfig;
import com.calbelia.common.CallEvents;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

/**
 * Implements PeerConnectionEvents so the PeerConnectionClient built in startCall reports
 * candidates, descriptions, ICE state and errors back to this object. audioEnabled, recordingCall,
 * iceServers, remoteNumber, sessionCounter and mediaType are static, so every CallManager instance
 * shares them.
 */
public class CallManager implements PeerConnectionClient.PeerConnectionEvents {
    /**
     * Created only on the incoming path of startCall; endCall removes it from iceHandler together
     * with the other timers.
     */
    Runnable iceTimerTask;
    PeerConnectionClient.PeerConnectionParameters peerConnectionParams ;
    EglBase eglBase = null;
    PeerConnectionClient peerConnectionClient;
    /**
     * The user's own microphone choice, kept across hold and unhold by setAudioEnabledState so
     * that unholding does not undo a mute.
     */
    public static boolean audioEnabled = true;
    /**
     * Set from the recording decision in startCall, sent with the call start or answer in
     * onLocalDescription, and cleared in endCall.
     */
    public static boolean recordingCall;
    /**
     * Set from the "hold" extra of a hold/unhold request that comes from the peer.
     */
    public boolean remoteOnHold = false;
    /**
     * Set from a hold/unhold acknowledgement broadcast; while true, a remote hold change leaves
     * the audio state alone.
     */
    public boolean localOnHold = false;
    /**
     * True between onIceDisconnected and onIceConnected. onPeerConnectionError reads it so it does
     * not arm the no-media timer and broadcast a disconnect a second time.
     */
    boolean iceDisconnected = false;
    /**
     * Lets onIceCandidate call CallController.reconnect once per logged-out stretch; a successful
     * login response sets it back to true.
     */
    boolean loginPending = true;
    /**
     * Guards the one-time flush of remote candidates on an incoming call. Whichever of the ICE
     * timer or the first local candidate callback gets the instance lock first sets it and
     * flushes.
     */
    boolean candidatesFlushed = false;
    boolean mediaReady = false;
    /**
     * A Handler built with no Looper argument binds to the current thread's Looper, so these field
     * initializers require the CallManager to be constructed on a thread that has one.
     */
    final Handler iceHandler = new Handler();

    int retryCount = 0;
    int attemptCount = 0;
    /**
     * Besides timing the call, this value is the key passed to IAmLiveDao.updateCallLogField in
     * endCall, so it has to equal the time that was saved with the call-log row.
     */
    long callStartTime = 0;
    /**
     * Start of the billed duration. handleAnswer resets it for outgoing calls; incoming calls keep
     * the value set in startCall.
     */
    long answerTime = 0;

    final Handler mainHandler = new Handler();
    final Handler noAnswerHandler = new Handler();
    final Handler noMediaHandler = new Handler();
    SignalingClient callApi = new SignalingClient();
    Random random = new Random();


    public static List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    List<IceCandidate> pendingIceCandidates = new ArrayList<IceCandidate>();
    List<IceCandidate> remoteIceCandidates = new ArrayList<IceCandidate>();

    /**
     * Static; startCall sets it from processid, and it is the signaling target for incoming calls.
     */
    public static String remoteNumber = "";

    List<String> messages = new ArrayList<String>();
    AppRTCAudioManager audioManager = null;
    Runnable noAnswerTask;
    Runnable noMediaTask;
    String callId = "";
    boolean audioAllowedDefault = true;
    String localSdp = "";
    /**
     * candidateSdps and candidateJsons are filled together, one entry each per local candidate,
     * and drained together, so entries at the same position describe the same candidate.
     */
    LinkedList<String> candidateSdps = new LinkedList();
    LinkedList<String> candidateJsons = new LinkedList();
    RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    boolean videoAllowedDefault = true;
    CallReceiver receiver = new CallReceiver();
    /**
     * Tick of noAnswerTask. With its 50-tick limit, 1000 ms gives roughly 50 seconds before an
     * unanswered call is ended.
     */
    int noAnswerIntervalMs = 1000;
    boolean audioAllowed = true;
    boolean speakerOn = false;
    /**
     * True once the peer's answer is applied (outgoing) or from the start (incoming); endCall uses
     * it to choose between a real duration and "0".
     */
    boolean connected = false;
    public boolean outgoing = false;
    public static int sessionCounter = 0;
    public static String mediaType = "audio";


    /**
     * Replaces the receiver field with a new CallReceiver and registers it with
     * LocalBroadcastManager for ten actions. endCall unregisters whatever object the field holds
     * at that time, and any exception during registration is swallowed.
     */
    public void registerReceivers() {
        try
        {
        receiver = new CallReceiver();
        IntentFilter iceCandidateStatusIntentFilter1 = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
        // These literal action strings must match the broadcast action text exactly;
        // CallReceiver.onReceive compares against the same literals.
        IntentFilter iceCandidateStatusIntentFilter2 = new IntentFilter("directAudioVideoCallStartRessuccess");
        IntentFilter iceCandidateStatusIntentFilter5 = new IntentFilter("directAudioVideoCallAnswerReq");
        IntentFilter iceCandidateStatusIntentFilter6 = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
        IntentFilter iceCandidateStatusIntentFilter11 = new IntentFilter("directAudioVideoCallAnswerRessuccess");
        IntentFilter iceCandidateStatusIntentFilter14 = new IntentFilter("directAudioVideoCallEndReq");
        IntentFilter iceCandidateStatusIntentFilter21 = new IntentFilter("directAudioVideoCallStartResfailure");
        IntentFilter iceCandidateStatusIntentFilter22 = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
        IntentFilter iceCandidateStatusIntentFilter23 = new IntentFilter(CallEvents.directAVCallHoldUnHoldReq);
        IntentFilter iceCandidateStatusIntentFilter24 = new IntentFilter(CallEvents.directAVCallHoldUnHoldAckReq);

        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter1);
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter2);
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter5);
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter6);
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter14);
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter21);
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter11);
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter22);
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter23);
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iceCandidateStatusIntentFilter24);
        }
        catch (Exception k){}

    }



    /**
     * Only logs, and only for the network-error action. The call with the start-success action
     * from CallReceiver matches nothing and does nothing.
     */
    public void onNetworkError(String action) {
        try {
            if (action.equals(CSEvents.CSCLIENT_NETWORKERROR)){
                AppConfig.logger.info("CSCLIENT_NETWORKERROR receieved");
            }
        }
        catch (Exception k){}
    }


    /**
     * Tear-down runs in separate try blocks, so a failure stopping audio does not skip closing the
     * peer connection, releasing EGL, unregistering the receiver or cancelling the timers.
     * Afterwards the call log is updated according to status. details is read only for an incoming
     * "UserTerminated" call that never connected: index 0 is the peer number and index 1 the call
     * id.
     */
    public void endCall(String status, List<String> details) {
        // Captured before outgoing is reset below, so the log branch can still tell the call's
        // direction.
        boolean wasOutgoing = outgoing;
        try {
            try {
                CallController.onCallEnded();
                if (audioManager != null) {
                    audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                    audioManager.stop();
                }
                speakerOn = false;
                outgoing =false;
                CallController.manageCallRecording(peerConnectionClient,4, callId, "","");
            }
            catch (Exception k){
                k.printStackTrace();
            }

            try {
                // "UserTerminated" passes true to close; every other status passes false.
                if (status.equals("UserTerminated")) {
                    peerConnectionClient.close(callId, true);
                } else {
                    peerConnectionClient.close(callId, false);
                }
            } catch (Exception l) {
            }
            try {
                if (eglBase != null) {
                    eglBase.release();
                }
            } catch (Exception e) {
            }
        }
        catch (Exception b){}
        try{
            // Unregistering first stops further signaling broadcasts reaching this instance.
            // Removing the timers stops a pending no-answer, no-media or ICE tick from running
            // after tear-down and calling endCall again.
            LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(receiver);
            noAnswerHandler.removeCallbacks(noAnswerTask);
            noMediaHandler.removeCallbacks(noMediaTask);
            iceHandler.removeCallbacks(iceTimerTask);
        }
        catch (Exception f){};

        try{
        long nowt = AppConfig.timeSync.getCurrentTime();
        // Integer division truncates to whole seconds: 125 400 ms elapsed is logged as "125".
        String difference = String.valueOf((nowt - callStartTime) / 1000);
        AppConfig.logger.info("difference in sec duration:"+difference);
            AppConfig.logger.info("GlobalVariables.destinationnumbettocall:"+ AppConfig.peerNumber);
            // Connected calls get (now − answerTime) / 1000 as duration and unconnected ones "0".
            // For example, answerTime 10 000 and now 73 500 store "63".
            if (status.equals(CSEvents.CSCALL_CALLENDED)) {
                if(!connected) {
                    IAmLiveDao.updateCallLogField(callStartTime ,"calllog_duration",  "0");
                }
                else{
                    String duration = String.valueOf((nowt - answerTime) / 1000);
                    IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration",  duration);
                }
            }
            else if (status.equals(CSEvents.CSCALL_NOANSWER)) {
                IAmLiveDao.updateCallLogField(callStartTime ,"calllog_duration",  "0");
                Intent intent1 = new Intent(CSEvents.CSCALL_NOANSWER);
                intent1.putExtra("callid", callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
            }
            else if (status.equals("UserTerminated")) {
                if (connected) {
                    String duration = String.valueOf((nowt - answerTime) / 1000);
                    IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration",  duration);
                }
                else{
                    if(wasOutgoing){
                        IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration",  "0");
                    }
                    else{
                        // Incoming call rejected before answering: log it as an incoming call
                        String name = "";
                        // No call-log row exists for this case, so instead of updating one, a new
                        // row is saved with the current time as its start.
                        callStartTime = AppConfig.timeSync.getCurrentTime();
                        // The name comes from the first matching contact row; an empty name is
                        // logged as "Unknown".
                        Cursor detailscursor = IAmLiveDao.getContactByNumber(details.get(0));
                        if (detailscursor.getCount() > 0) {
                            detailscursor.moveToNext();
                            String contactnamevalue = detailscursor.getString(detailscursor.getColumnIndexOrThrow("contact_name"));
                            name = contactnamevalue;
                        }
                        detailscursor.close();
                        if(name.equals("")) {
                            IAmLiveDao.saveCallLog("Unknown", details.get(0), "INCOMING AUDIO CALL", callStartTime, "0", "", details.get(1));
                        }
                        else{
                            IAmLiveDao.saveCallLog(name, details.get(0), "INCOMING AUDIO CALL", callStartTime, "0", "", details.get(1));
                        }
                        Intent intent1 = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
                    }
                }
            }
            else if (status.equals(CSEvents.CSCALL_NOMEDIA)) {
                if (connected) {
                    String duration = String.valueOf((nowt - answerTime) / 1000);
                    IAmLiveDao.updateCallLogField(callStartTime ,"calllog_duration",  duration);
                }
                else{
                    IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration",  "0");
                }
                Intent intent1 = new Intent(CSEvents.CSCALL_NOMEDIA);
                intent1.putExtra("callid", callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
            }
        // Runs for every status, including ones matching no branch above, so listeners always
        // reload the call log and the call is always dropped from AppConfig.audioCalls.
        recordingCall = false;
        Intent intent2 = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent2);

        AppConfig.audioCalls.remove(callId);
        }
        catch (Exception k){k.printStackTrace();}
    }


    /**
     * Does nothing until both peerConnectionClient and audioManager exist. Turning the speaker off
     * picks Bluetooth, then wired headset, then earpiece; if none is in the device list, the
     * current device is kept.
     */
    public void toggleSpeaker(boolean toggle){
        try{
            if(peerConnectionClient == null
                    || audioManager == null){
            }
            else{
                AppConfig.logger.info("AppRTCAudioManager toggleSpeaker: toggle:"+toggle);
                if (toggle) {
                    speakerOn = true;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);}
                else{
                    speakerOn = false;
                    if(audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    }
                    else if(audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)){
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    }
                    else if(audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)){
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);}
                }
            }
        }
        catch (Exception k){
            CallController.logException(k);
        }
    }

    /**
     * The calling thread stamps the times, registers the receiver, creates the audio manager and
     * arms the no-answer timer. The peer connection is built on a new Thread, so
     * peerConnectionClient may still be null just after return; toggleSpeaker,
     * setAudioEnabledState and startRecording check for that. For incoming calls processid is the
     * caller and sdp the remote offer; outgoing calls dial destinationnumber and do not read sdp.
     */
    public void startCall(boolean outgoing,String processid,String destinationnumber,String sdp,String callid) {
        try{
            this.eglBase = EglBase.create();
            callStartTime = AppConfig.timeSync.getCurrentTime();
            // Incoming calls are marked connected straight away below, so their duration counts
            // from this moment.
            answerTime = AppConfig.timeSync.getCurrentTime();

            callId = callid;
            this.outgoing = outgoing;
            // Assigns the static field, which every CallManager instance shares.
            this.remoteNumber = processid;
            registerReceivers();
            if(outgoing){
                AppConfig.peerNumber = destinationnumber;
            }
            else{
                AppConfig.peerNumber = processid;
                connected = true;
            }

            audioManager = new AppRTCAudioManager(CACommonService.appContext);

            // Gives up on the call when it stays unanswered for 50 intervals
            noAnswerTask = new Runnable() {
                int secondcounter = 0;
                @Override
                public void run() {
                    // Reposts itself before counting, so it keeps ticking until a removeCallbacks
                    // clears it. At the 50th tick the pending repost is removed by endCall, which
                    // stops the loop.
                    noAnswerHandler.postDelayed(this, noAnswerIntervalMs);
                    ++secondcounter;
                    if(secondcounter >= 50){
                        callApi.sendCallEnd(AppConfig.peerNumber,1,callId,AppConfig.timeSync.getCurrentTime(), 487, "NoAnswer");
                        List<String> details = new ArrayList<>();
                        endCall(CSEvents.CSCALL_NOANSWER,details);
                    }
                }
            };
            noAnswerHandler.postDelayed(noAnswerTask,noAnswerIntervalMs);
            // Armed 30 s after an ICE disconnect or a peer-connection error and cancelled by
            // onIceConnected. Sends the call end, then ends the call locally with CSCALL_NOMEDIA.
            noMediaTask = new Runnable() {
                @Override
                public void run() {
                    noMediaHandler.removeCallbacks(noMediaTask);
                    // CallManager.this.outgoing is needed because startCall's outgoing parameter
                    // shadows the field; here the field is read at the time the task runs.
                    if (CallManager.this.outgoing) {
                        callApi.sendCallEnd(AppConfig.peerNumber, 1, callId, AppConfig.timeSync.getCurrentTime(), 415, "NoMedia");
                    } else {
                        callApi.sendCallEnd(remoteNumber, 1, callId, AppConfig.timeSync.getCurrentTime(), 415, "NoMedia");
                    }
                    List<String> details = new ArrayList<>();
                    endCall(CSEvents.CSCALL_NOMEDIA,details);
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    peerConnectionParams =
                            new PeerConnectionClient.PeerConnectionParameters(false,false,false,320,240,15,1000,"H264",true,false,16,"OPUS",false,false,false,false, false, false, true, false, false, true, null);
                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                    peerConnectionClient = new PeerConnectionClient(CACommonService.appContext
                            ,eglBase,peerConnectionParams,CallManager.this);
                    // peerConnectionClient is assigned on this worker thread, while the callbacks
                    // and the other public methods read it from other threads.
                    peerConnectionClient.createPeerConnectionFactory(options);
                    peerConnectionClient.createPeerConnection(null,null,null,null);
                    // Video is switched off because the calls handled here are logged as audio
                    // calls.
                    peerConnectionClient.setVideoEnabled(false);
                    try {
                boolean isToRecord = false;

                        // A per-call option in AppConfig.callRecordOptions takes precedence and is
                        // removed once read. Without one, CallController.manageCallRecording with
                        // option 3 decides, and its result becomes recordingCall.
                        if (AppConfig.callRecordOptions.containsKey(callId)) {
                            String directcallrecordoption = AppConfig.callRecordOptions.get(callId).toString();
                            AppConfig.callRecordOptions.remove(callId);
                            AppConfig.logger.info("directcallrecordoption:" + directcallrecordoption);
                            // Recording is requested only when the stored option equals RECORD. An
                            // empty or different value leaves isToRecord false.
                            if (directcallrecordoption != null && !directcallrecordoption.equals("")) {
                                if (directcallrecordoption.equals(CSConstants.CALLRECORD.RECORD.toString())) {
                                    isToRecord = startRecording(5);
                                    recordingCall = isToRecord;
                                }
                            }
                        } else {
                            isToRecord = CallController.manageCallRecording(peerConnectionClient, 3, callId, "Audio_", AppConfig.peerNumber);
                            recordingCall = isToRecord;
                        }
                        AppConfig.logger.info("iscallrecord:" + recordingCall);
                    }
                    catch (Exception k){k.printStackTrace();}
                    // createOffer leads to onLocalDescription, which sends the call start. On the
                    // incoming branch the remote offer is applied and createAnswer leads to
                    // onLocalDescription sending the answer.
                    if(outgoing){
                        AppConfig.peerNumber = destinationnumber;
                        peerConnectionClient.createOffer();
                    }
                    else{
                        AppConfig.peerNumber = processid;
                        final String remotesdp = sdp;
                        // Applies the queued remote candidates after two ticks unless already done
                        iceTimerTask = new Runnable() {
                            int secondcounter = 0;
                            @Override
                            public void run() {
                                // Reposts every 2000 ms. On the second tick, about 4 s after
                                // arming, it removes itself and flushes unless onIceCandidate has
                                // already done so.
                                iceHandler.postDelayed(this, 2000);
                                ++secondcounter;
                                if(secondcounter >= 2){
                                    iceHandler.removeCallbacks(iceTimerTask);
                                    // Locks the same monitor as onIceCandidate, so the check and
                                    // set of candidatesFlushed happen for only one of the two.
                                    synchronized(CallManager.this){
                                        if(candidatesFlushed == false){
                                            AppConfig.logger.info("being sent setting candidates from timer");
                                            candidatesFlushed = true;
                                            addRemoteCandidates();
                                        }
                                    }
                                }
                            }
                        };
                        iceHandler.postDelayed(iceTimerTask,2000);

                        AppConfig.logger.info("remote sdp created1\n");
                        AppConfig.logger.info(remotesdp.toString());
                        SessionDescription sdpremote = new SessionDescription(SessionDescription.Type.OFFER,remotesdp);
                        peerConnectionClient.setRemoteDescription(sdpremote);
                        peerConnectionClient.createAnswer();
                        // The incoming side produces the answer itself, so waiting for an answer
                        // no longer applies.
                        noAnswerHandler.removeCallbacks(noAnswerTask);
                    }
                }
            }).start();
        }
        catch (Exception k){
            CallController.logException(k);
        }
    }






    /**
     * When holdunholdoperation is false, enabled is saved in audioEnabled and applied. During a
     * hold, false is applied without changing audioEnabled; an unhold applies the saved
     * audioEnabled. Example: a user mute (false,false) saves false; a remote hold (false,true)
     * applies false; a remote unhold (true,true) applies the saved false, so the call stays muted.
     */
    public void setAudioEnabledState(boolean enabled,boolean holdunholdoperation) {
        try{
            if(peerConnectionClient != null){
                boolean actualstatus = enabled;
                if(!holdunholdoperation){
                    audioEnabled = enabled;
                }
                else{
                    if(enabled){
                        actualstatus = audioEnabled;
                    }
                }
                peerConnectionClient.setAudioEnabled(actualstatus);
            }
        }
        catch (Exception k){
            CallController.logException(k);
        }
    }

    /**
     * Returns false when the peer connection is not built yet or the call throws; otherwise
     * returns CallController's result for the given option.
     */
    public boolean startRecording(int option) {
        try{

            if (peerConnectionClient != null) {
                boolean status =CallController.manageCallRecording(peerConnectionClient, option, callId, "Audio_", AppConfig.peerNumber);
                return status;
            }
        }
        catch (Exception k){
            CallController.logException(k);
        }
        return false;
    }


    /**
     * Outgoing calls send the end with the callId field and AppConfig.peerNumber, ignoring the
     * callid argument; incoming calls use processid and callid. details is built as [peer number,
     * callid], the indices endCall reads. Returns false only if something before endCall throws.
     */
    public boolean terminateCall(String processid, String callid,int callterminationreason,String type) {
        try {
            if (outgoing) {
                callApi.sendCallEnd(AppConfig.peerNumber,1,callId,AppConfig.timeSync.getCurrentTime(),callterminationreason,type);
            } else {
                AppConfig.peerNumber = processid;
                callApi.sendCallEnd(AppConfig.peerNumber,1,callid,AppConfig.timeSync.getCurrentTime(),callterminationreason,type);
            }
            List<String> details = new ArrayList<>();
            details.add(AppConfig.peerNumber);
            details.add(callid);
            endCall("UserTerminated",details);
            return true;
        } catch (Exception e) {return false;
        }
    }

    /**
     * Scans the shared AppConfig.pendingItems, which may hold records for other calls, and applies
     * only records whose call id matches this call. Matches are collected and removed after the
     * loop so the indices do not shift mid-scan. A matching record that fails to parse is still
     * removed.
     */
    public void addRemoteCandidates(){
        try {
            if(!AppConfig.pendingItems.isEmpty()) {
                List<IceCandidateRecord> evictedItem = new ArrayList<IceCandidateRecord>();
                AppConfig.logger.info("CoreApis.incallicecandidates.size()"+ AppConfig.pendingItems.size());
                for (int i = 0; i < AppConfig.pendingItems.size(); i++) {
                    IceCandidateRecord record = AppConfig.pendingItems.get(i);
                    AppConfig.logger.info("CoreApis.incallicecandidates my callid:" + callId);
                    AppConfig.logger.info("CoreApis.incallicecandidates my ice callid:" + record.getCallId());
                    AppConfig.logger.info("CoreApis.incallicecandidates my ice candidate:" + record.getCandidate());
                    if (record.getCallId().equals(callId)) {
                        AppConfig.logger.info("adding candidate:" + record.getCandidate());
                        try {
                            AppConfig.logger.info("candidate being receieved:" + record.getCandidate());
                            // The "ice" value is read as text and parsed a second time, and its
                            // "candidate" field is the SDP candidate line.
                            JSONObject joincall = new JSONObject(record.getCandidate());
                            String str = joincall.getString("ice");
                            AppConfig.logger.info("finalcandidate str1:" + str);
                            joincall = new JSONObject(str);
                            str = joincall.getString("candidate");
                            AppConfig.logger.info("finalcandidate:" + str);

                            // Only the candidate line is carried over: sdpMid is empty and the
                            // m-line index is 0, so the candidate is applied against the first
                            // m-line of the session.
                            IceCandidate candidate = new IceCandidate(
                                    "",
                                    0,
                                    str);
                            peerConnectionClient.addRemoteIceCandidate(candidate);
                        }
                        catch (Exception k){k.printStackTrace();}
                        evictedItem.add(AppConfig.pendingItems.get(i));
                    }
                }
                    AppConfig.logger.info("removing candidate size:" + evictedItem.size());
                    for (IceCandidateRecord record : evictedItem) {
                        AppConfig.pendingItems.remove(record);
                    }
                evictedItem.clear();
                    AppConfig.logger.info("CoreApis.incallicecandidates.size() here:" + AppConfig.pendingItems.size());
            }

        }
        catch (Exception k){}
    }


    /**
     * Applies the peer's answer, stops the no-answer timer, marks the call connected and restarts
     * answerTime so the duration counts from here, then broadcasts CSCALL_CALLANSWERED. Any
     * exception is swallowed.
     */
    public void handleAnswer(String sdp){
        try{
            AppConfig.logger.info("remote sdp created\n");
            AppConfig.logger.info(sdp.toString());
            SessionDescription sdpremote = new SessionDescription(SessionDescription.Type.ANSWER,sdp);
            peerConnectionClient.setRemoteDescription(sdpremote);
            noAnswerHandler.removeCallbacks(noAnswerTask);
            connected = true;
            answerTime = AppConfig.timeSync.getCurrentTime();

            Intent intent = new Intent(CSEvents.CSCALL_CALLANSWERED);
            intent.putExtra("callid",callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

        }
        catch (Exception k){}
    }


    @Override
    public void onIceCandidate(IceCandidate candidate) {
        try{
            AppConfig.logger.info("on Ice candidate:"+candidate.toString());
            String str = candidate.toString();
            // The candidate's string form is colon-separated: sdpMid, sdpMLineIndex, ..., server url
            String[] parts = str.split(":");
            String candidatestr = candidate.sdp;
            candidatestr = candidatestr.trim();
            candidateSdps.add(candidatestr);
            AppConfig.logger.info("candidate being sent:"+candidatestr);

            JSONObject enb = new JSONObject();
            enb.put("candidate",candidatestr);
            try
            {
                // An index past the end of parts throws and that field falls back to "". For
                // example, a split giving three parts fills sdpMid and sdpMLineIndex but leaves
                // serverUrl empty.
                enb.put("sdpMid",parts[0]);
            }
            catch (Exception k){
                enb.put("sdpMid","");
            }

            try{
                enb.put("sdpMLineIndex",parts[1]);
            }
            catch (Exception k){
                enb.put("sdpMLineIndex","");
            }

            try{
                enb.put("serverUrl",parts[4]);
            }
            catch (Exception k){
                enb.put("serverUrl","");
            }

            // The result has the form
            // {"ice":{"candidate":…,"sdpMid":…,"sdpMLineIndex":…,"serverUrl":…}}, the same wrapper
            // and "candidate" key that addRemoteCandidates reads.
            JSONObject incallice = new JSONObject();
            incallice.put("ice",enb);
            String messageinfo = incallice.toString();
            AppConfig.logger.info("MEssage:"+messageinfo);
            candidateJsons.add(messageinfo);
            if(!outgoing){
                // The relay check only logs; the flush below runs either way.
                if(!candidatestr.contains("typ relay")){
                    AppConfig.logger.info("being sent test waiting for relay candidate");
                }
                synchronized(CallManager.this){
                if(candidatesFlushed == false){
                candidatesFlushed = true;
                AppConfig.logger.info("being sent setting candidates from callback");
                addRemoteCandidates();
                }
                }
            }
            String loginstatu = IAmLiveDao.getSettingString("setings_loginstatus");
            if(loginstatu.equals("1")) {
                List<String> tempcandidates = new ArrayList<>();
                if(candidateSdps.isEmpty() == false) {
                    // Draining sends candidates queued while logged out along with the new one.
                    // Two queued earlier plus this one go out as a single sendIceCandidates call
                    // with three entries in each list.
                    while (!candidateSdps.isEmpty()) {
                        tempcandidates.add(candidateSdps.getFirst());
                        candidateSdps.removeFirst();
                    }
                }

                List<String> tempcandidateJsons = new ArrayList<>();
                if(candidateJsons.isEmpty() == false) {
                    while (!candidateJsons.isEmpty()) {
                        tempcandidateJsons.add(candidateJsons.getFirst());
                        candidateJsons.removeFirst();
                    }
                }

                if (outgoing) { callApi.sendIceCandidates(AppConfig.peerNumber, tempcandidates, 0, String.valueOf(callId), tempcandidateJsons);}
                else
                {callApi.sendIceCandidates(remoteNumber, tempcandidates, 0, String.valueOf(callId), tempcandidateJsons);}

                tempcandidates.clear();
                tempcandidateJsons.clear();
            }
            else{
                // Not logged in: candidates stay queued until the login response arrives
                if(loginPending) {
                    loginPending = false;
                    CallController.reconnect();
                }
            }
        }
        catch (Exception k){
            CallController.logException(k);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        AppConfig.logger.info("Ice candidate removed");
    }

    @Override
    public void onIceConnected() {
        AppConfig.logger.info("onIceConnected");
        iceDisconnected = false;
        noMediaHandler.removeCallbacks(noMediaTask);
        Intent intent1 = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        intent1.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
    }

    @Override
    public void onIceDisconnected() {
        AppConfig.logger.info("onIceDisconnected");
        iceDisconnected = true;
        // If ICE does not reconnect within 30 000 ms, noMediaTask ends the call with
        // CSCALL_NOMEDIA.
        noMediaHandler.postDelayed(noMediaTask,30000);
        Intent intent1 = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        intent1.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {
        // The SDP is rewritten before sending. The payload-111 fmtp line is replaced with a block
        // that adds ptime 60 and maxptime 120, and "a=ptime:80" becomes "a=ptime:60" unless the
        // preferred codec setting names something other than opus. Both replacements are exact
        // text matches, so differing text passes through unchanged.
        try{localSdp = sdp.description;
            AppConfig.logger.info("local sdp created\n");
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1","a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\n" +
                    "a=ptime:60\n" +
                    "a=maxptime:120");

            String defaultaudiocodec = IAmLiveDao.getSettingString("setings_preferred_audio_codec");
            // A null or empty codec setting takes the same path as opus.
            if(defaultaudiocodec != null && defaultaudiocodec.equals("")== false) {
                if(defaultaudiocodec.equals(CSConstants.PreferredAudioCodec.opus.name()) == false) {
                    AppConfig.logger.info("not removing ptime for other codecs except opus");
                }
                else{
                    AppConfig.logger.info("removing ptime for opus which is 80");
                    localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
                }
            }
            else{
                AppConfig.logger.info("removing ptime for opus which is 80");
                localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
            }
            AppConfig.logger.info(localSdp);

            if(outgoing) {
                AppConfig.logger.info("number to dial:"+ AppConfig.peerNumber);
                AppConfig.logger.info("mycallid:"+callId);
                callApi.sendCallStart(AppConfig.peerNumber,1,callId,localSdp,true,AppConfig.timeSync.getCurrentTime(),recordingCall);
            }
            else{
                // The answer carries answerTime from startCall as its timestamp and recordingCall
                // as decided on the worker thread.
                callApi.sendCallAnswer(remoteNumber,1,callId,localSdp,answerTime,recordingCall);
            }

        }
        catch (Exception k){
            CallController.logException(k);
        }
    }

    @Override
    public void onPeerConnectionClosed() {

    }

    @Override
    public void onPeerConnectionError(String description) {

        AppConfig.logger.info("onIceConnection failure");
        if(iceDisconnected == false)
        {
            noMediaHandler.postDelayed(noMediaTask,30000);
            Intent intent1 = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        intent1.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);}

    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {

    }

    /**
     * Dispatches on the intent action. End, start-failure and hold actions act only when their
     * "callid" extra equals this call's id. Start and answer success write the call log. The
     * answer request is applied only when "dstnumber" equals the stored phone number. Candidate
     * success flushes remote candidates, and login success sends the queued local ones. Exceptions
     * are swallowed.
     */
    public class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppConfig.logger.info("Yes Something receieved in RecentReceiver");
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    onNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
                } else if (intent.getAction().equals("directAudioVideoCallStartRessuccess")) {
                    onNetworkError("directAudioVideoCallStartRessuccess");
                    String name = "";
                    Cursor detailscursor = IAmLiveDao.getContactByNumber(AppConfig.peerNumber);
                    if (detailscursor.getCount() > 0) {
                        detailscursor.moveToNext();
                        String contactnamevalue = detailscursor.getString(detailscursor.getColumnIndexOrThrow("contact_name"));
                        name = contactnamevalue;
                    }
                    detailscursor.close();
                    if (name.equals("")) {
                        name = "Unknown";
                    }
                    // The new callStartTime becomes the key that endCall later uses to update this
                    // row's duration.
                    callStartTime = AppConfig.timeSync.getCurrentTime();
                    IAmLiveDao.saveCallLog(name, AppConfig.peerNumber, "OUTGOING AUDIO CALL", callStartTime, "0", "", String.valueOf(callId));
                }
                    else if(intent.getAction().equals("directAudioVideoCallAnswerReq")){
                        String phonenumber = IAmLiveDao.getSettingString("setings_phoneNumber");
                        if(intent.getStringExtra("dstnumber").equals(phonenumber)) {
                            handleAnswer(intent.getStringExtra("sdp"));
                        }
                    }
                    else if(intent.getAction().equals("directAudioVideoCallAnswerRessuccess")){
                        String name = "";
                        Cursor detailscursor = IAmLiveDao.getContactByNumber(AppConfig.peerNumber);
                        if (detailscursor.getCount() > 0) {
                            detailscursor.moveToNext();
                            String contactnamevalue = detailscursor.getString(detailscursor.getColumnIndexOrThrow("contact_name"));
                            name = contactnamevalue;
                        }
                        detailscursor.close();
                        if (name.equals("")) {
                            name = "Unknown";
                        }
                        callStartTime = AppConfig.timeSync.getCurrentTime();
                        IAmLiveDao.saveCallLog(name, AppConfig.peerNumber, "INCOMING AUDIO CALL", callStartTime, "0", "", String.valueOf(callId));
                    }

                    else if(intent.getAction().equals("directAudioVideoCallEndReq") || intent.getAction().equals("directAudioVideoCallStartResfailure")){
                        // A peer end request and a call-start failure both end the call as
                        // CSCALL_CALLENDED.
                        if(callId.equals(intent.getStringExtra("callid"))){
                            List<String> details = new ArrayList<>();
                            endCall(CSEvents.CSCALL_CALLENDED,details);
                        }
                    }
                else if(intent.getAction().equals(CallEvents.directAVCallHoldUnHoldAckReq)){
                    if(callId.equals(intent.getStringExtra("callid"))){
                        // A missing "hold" extra reads as false, that is, unhold.
                        boolean holdoption = intent.getBooleanExtra("hold",false);
                        localOnHold = holdoption;
                    }
                }
                else if(intent.getAction().equals(CallEvents.directAVCallHoldUnHoldReq)){
                    if(callId.equals(intent.getStringExtra("callid"))){
                        boolean holdoption = intent.getBooleanExtra("hold",false);
                        remoteOnHold = holdoption;

                        // setAudioEnabledState(!remoteOnHold, true) mutes on a remote hold and
                        // restores the saved audioEnabled on unhold; this is skipped while
                        // localOnHold is true.
                        if(!localOnHold) {
                            setAudioEnabledState(!remoteOnHold,true);
                        }
                        callApi.sendHoldUnholdAck(AppConfig.peerNumber, CallTypes.CallMediaType.E_VIDEOCALL, callId, remoteOnHold);
                        Intent intent1 = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
                        intent1.putExtra("RESULT", "success");
                        intent1.putExtra("destnumber", AppConfig.peerNumber);
                        intent1.putExtra("callid", callId);
                        intent1.putExtra("hold", remoteOnHold);
                        intent1.putExtra("isremotehold", true);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
                    }
                }
                    else if(intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess")){
                        addRemoteCandidates();
                    }
                else if(intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)){
                    if(intent.getStringExtra("RESULT").equals("success")) {
                        // Re-arms the one-time reconnect in onIceCandidate for a later logged-out
                        // period. Queued candidates are sent only when at least one is waiting.
                        loginPending = true;

                        List<String> tempcandidates = new ArrayList<>();
                        if(candidateSdps.isEmpty() == false) {
                            while (!candidateSdps.isEmpty()) {
                                tempcandidates.add(candidateSdps.getFirst());
                                candidateSdps.removeFirst();
                            }
                        }

                        List<String> tempcandidateJsons = new ArrayList<>();
                        if(candidateJsons.isEmpty() == false) {
                            while (!candidateJsons.isEmpty()) {
                                tempcandidateJsons.add(candidateJsons.getFirst());
                                candidateJsons.removeFirst();
                            }
                        }
                        if(tempcandidates.isEmpty() == false) {
                            AppConfig.logger.info("Yes candidates sent after switching");
                            if (outgoing) {callApi.sendIceCandidates(AppConfig.peerNumber, tempcandidates,0, String.valueOf(callId), tempcandidateJsons);}
                            else{callApi.sendIceCandidates(remoteNumber, tempcandidates,0, String.valueOf(callId), tempcandidateJsons);}
                            tempcandidates.clear();
                            tempcandidateJsons.clear();
                        }
                    }
                }
            }
        catch (Exception k){}
        }
    }

}
