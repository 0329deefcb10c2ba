/*
 * Runs one voice call to a phone number over WebRTC. startCall registers a local-broadcast
 * receiver, starts the no-answer timer and builds the peer connection on a worker thread; for an
 * outgoing call, the offer's local SDP is rewritten and sent as the call start. Signaling results
 * come back through CallEventReceiver, which applies the provisional and final remote SDP, adds
 * remote ICE candidates, routes audio and writes the call log, while locally gathered candidates
 * are queued and flushed whenever the user is logged in. The no-answer timer, the lost-media
 * timer, a remote failure and hangUp each lead to endCall, which stops audio, closes the peer
 * connection, unregisters the receiver and records the duration. Several fields are static, so
 * call direction, dialed number, token, recording and audio flags are shared by every instance.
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
import com.calbelia.common.AppConfig;
import com.calbelia.common.CallEvents;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.response.SignalingClient;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

/**
 * Receives peer-connection callbacks and owns the state of a single call; one call's timers,
 * queues and receiver live in instance fields.
 */
public class CallController implements PeerConnectionClient.PeerConnectionEvents {
    /**
     * Stays null until the worker thread in startCall assigns it, so methods that may run earlier
     * check it for null.
     */
    PeerConnectionClient peerClient;
    PeerConnectionClient.PeerConnectionParameters connectionParams;
    /**
     * Created in startCall on the calling thread and released and cleared in endCall.
     */
    EglBase eglBase =null;
    /**
     * Set while ICE is disconnected so that a later peer-connection error also arms the media
     * timeout.
     */
    boolean isIceDisconnected = false;
    /**
     * Makes a logged-out onIceCandidate ask for a reconnect only once; a successful login response
     * sets it back to true.
     */
    boolean isFirstIceBatch = true;
    Runnable noAnswerTask;
    Runnable mediaTimeoutTask;
    /**
     * Each timer has its own Handler, so removeCallbacks on one cannot cancel another timer's
     * task.
     */
    final Handler hangupHandler = new Handler();
    Runnable hangupTask;
    /**
     * Guards onLocalDescription so that only the first local description is rewritten and, for an
     * outgoing call, sent.
     */
    boolean isLocalSdpSent = false;
    String remoteSdp = "";
    String remoteMobileNumber="";
    String remoteCallId ="";
    int retryCount = 0;
    int retryLimit = 0;
    /**
     * callStartTime is also the key that endCall uses to update this call's log row, so it must
     * match the value passed to saveCallLog.
     */
    long callStartTime = 0;
    long callAnswerTime = 0;
    final Handler retryHandler = new Handler();
    /**
     * Static, so it is shared by all instances; startCall overwrites it with the
     * remoteMobileNumber argument, and the login-response branch sends incoming-call candidates to
     * it.
     */
    public static String dialedNumber ="";
    /**
     * The callId default is replaced by the localcallId argument in startCall.
     */
    public static  int callCounter = 0;
    final Handler noAnswerHandler= new Handler();
    final Handler mediaTimeoutHandler = new Handler();
    SignalingClient signalingClient =new SignalingClient();
    public static String mediaType = "audio";
    Random randomGenerator = new Random();
    /**
     * Holds candidates parsed from a remote SDP only while they are being added, and is cleared
     * after that.
     */
    List<IceCandidate> pendingIceCandidates = new ArrayList<IceCandidate>();
    List<IceCandidate> queuedIceCandidates = new ArrayList<IceCandidate>();
    List<String> pendingCandidateStrings = new ArrayList<String>();
    public static boolean  isOutgoing;
    AppRTCAudioManager audioManager = null;
    public static String authToken = "";
    String callId ="5550100199";
    boolean isInitialStateEnabled = true;
    public static boolean isRecording = false;
    public static boolean isAudioEnabled = true;
    CallEventReceiver receiver = new CallEventReceiver();
    String localSdp = "";
    /**
     * candidateSdpQueue holds raw candidate lines and candidateJsonQueue holds the same candidates
     * wrapped as JSON; both fill in onIceCandidate and are drained together.
     */
    LinkedList<String> candidateSdpQueue = new LinkedList<String>();
    LinkedList<String> candidateJsonQueue = new LinkedList<String>();
    /**
     * Interval in milliseconds between ticks of the no-answer task; with the 50-tick limit in
     * startCall, 1000 gives about 50 seconds.
     */
    int noAnswerIntervalMs = 1000;
    boolean isSpeakerOn = false;
    /**
     * Set at the start of an incoming call and when an answer SDP is applied; endCall uses it to
     * choose between a zero duration and a duration measured from callAnswerTime.
     */
    boolean isCallAnswered =false;



    /**
     * Sends an in-call message for this callId to the number held in AppConfig.peerNumber.
     */
    public void sendMessage(final String msg) {
        try {
            signalingClient.sendInCallMessage(  AppConfig.peerNumber,callId,msg);
        } catch (Exception e) {
            com.calbelia.response.CallController.logException(e);
        }
    }

    /**
     * Sends each signaling result broadcast to this call's handling; registerReceivers subscribes
     * one instance to ten actions, and endCall unregisters it.
     */
    public class CallEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Every exception raised in any branch is caught by the catch at the end and ignored.
            try {

                String action = intent.getAction();
                AppConfig.logger.info("Yes Something receieved in RecentReceiver");
                if (action.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    onNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
                } else if (action.equals("callStartRessuccess")) {

                    onNetworkError("callStartRessuccess");
                    String nm = AppConfig.peerNumber;


                    // Numbers are stored with a leading plus, so one is added before the contact
                    // lookup and before the log entry is written.
                    if (!nm.contains("+")) {
                        nm = "+" + nm;
                    }
                    Cursor row = IAmLiveDao.getContactByNumber(nm);
                    String contactName = "";
                    // Only the first matching row is read; when there is no match the name stays
                    // empty and becomes "Unknown".
                    if (row.getCount() > 0) {
                        row.moveToNext();
                        contactName = row.getString(row.getColumnIndexOrThrow("contact_name"));
                    }

                    row.close();

                    if (contactName.equals("")) {
                        contactName = "Unknown";
                    }
                    // Resets the start time to the synced clock right when the server confirms the
                    // start, and saves the log with a zero duration under that time, so endCall
                    // later finds the row by this same value.
                    callStartTime = AppConfig.timeSync.getCurrentTime();
                    String callType;
                    callType = "OUTGOING PSTN CALL";
                    IAmLiveDao.saveCallLog(contactName, nm, callType, callStartTime, "0", "", callId);

                } else if (action.equals("callSessionInProgressSdpReqsuccess")) {
                    //Getting call id from response
                    if(callId.equals(intent.getStringExtra("CallId"))) {
                        // A provisional answer for this callId only; responses for other calls
                        // fall through without any effect.
                        setPreAnswerSdp(intent.getStringExtra("DstMobNu"), intent.getStringExtra("Sdp"), intent.getStringExtra("CallId"));
                        Intent progress = new Intent(CSEvents.CSCALL_SESSION_IN_PROGRESS);
                        progress.putExtra("callType", "pstn");
                        progress.putExtra("callid", callId);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(progress);
                    }
                } else if (action.equals("callAnswerReqsuccess")) {
                    // Unlike the failure branch, this branch does not compare CallId before
                    // applying the answer.
                    applyAnswerSdp(intent.getStringExtra("DstMobNu"), intent.getStringExtra("Sdp"), String.valueOf(intent.getStringExtra("CallId")));

                    if (audioManager != null) {
                        // After the answer, an explicit speaker choice wins; otherwise audio goes
                        // to Bluetooth, then a wired headset, then the earpiece, whichever is
                        // first in the device list.
                        if (isSpeakerOn) {
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);

                        } else {
                            if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                            } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                            } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                            }
                        }

                    }
                } else if (action.equals(CallEvents.callAnswerReqFailure)) {
                    // Ignores a failed answer that belongs to a different call.
                    if(!(callId.equals(intent.getStringExtra("CallId")))){
                        return;
                    }
                    List<String> remoteInfo = new ArrayList();
                    // A failed answer for this call ends it as a normal call end, so endCall
                    // records a duration based on whether the call was answered.
                    endCall(CSEvents.CSCALL_CALLENDED, remoteInfo);
                } else if (action.equals("callAnswerRessuccess")) {
                    Cursor row = IAmLiveDao.getContactByNumber(AppConfig.peerNumber);
                    String contactName = "";
                    if (row.getCount() > 0) {
                        row.moveToNext();
                        contactName = row.getString(row.getColumnIndexOrThrow("contact_name"));
                    }

                    row.close();

                    if (contactName.equals("")) {
                        contactName = "Unknown";
                    }
                } else if (action.equals(CallEvents.pstnCallEnded) || action.equals("callStartResfailure")) {
                    List<String> remoteInfo = new ArrayList();
                    endCall(CSEvents.CSCALL_CALLENDED, remoteInfo);

                } else if (action.equals("sendIceCandidatesInCallReqsuccess")) {

                    AppConfig.logger.info("number in req::" + intent.getStringExtra("sDstNumber"));
                    AppConfig.logger.info("GlobalVariables.destinationnumbettocall::" + AppConfig.peerNumber);
                            // Each string becomes a candidate with an empty mid and line index 0;
                            // if the extra is missing, the loop throws and the outer catch
                            // swallows the exception.
                            for (String temp : intent.getStringArrayListExtra("IceCandidates")) {
                                AppConfig.logger.info("candidate being receieved:" + temp);
                                IceCandidate c = new IceCandidate("", 0, temp);
                                peerClient.addRemoteIceCandidate(c);
                            }

                } else if (action.equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        // A fresh login allows the next logged-out candidate to trigger one more
                        // reconnect.
                        isFirstIceBatch = true;
                        //Send the candidates stored while logged out

                        List<String> candidates = new ArrayList<String>();
                        // Moves all candidates gathered while logged out into local lists, oldest
                        // first, which empties both queues.
                        if (!candidateSdpQueue.isEmpty()) {
                            while (!candidateSdpQueue.isEmpty()) {
                                candidates.add(candidateSdpQueue.getFirst());
                                candidateSdpQueue.removeFirst();
                            }
                        }
                        List<String> jsonCandidates = new ArrayList<String>();
                        if (!candidateJsonQueue.isEmpty()) {
                            while (!candidateJsonQueue.isEmpty()) {
                                jsonCandidates.add(candidateJsonQueue.getFirst());
                                candidateJsonQueue.removeFirst();
                            }
                        }



                        if (!candidates.isEmpty()) {
                            AppConfig.logger.info("Yes candidates sent after switching");
                            // The caller sends to the number in AppConfig.peerNumber, and the
                            // callee sends to dialedNumber.
                            if (isOutgoing) {
                                // Only the raw candidate strings are sent, with 1 as the last
                                // argument; the JSON list is cleared with them.
                                signalingClient.sendIceCandidates(AppConfig.peerNumber, candidates, 1);
                            } else {
                                signalingClient.sendIceCandidates(dialedNumber, candidates, 1);
                            }
                            candidates.clear();
                            jsonCandidates.clear();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Applies a provisional answer, then adds the candidates embedded in its SDP one by one. Any
     * exception, including a null peerClient, is swallowed, which leaves the fields set but the
     * description possibly not applied.
     */
    public void setPreAnswerSdp(String remoteMobNu, String sdp, String callId) {
        try {
            remoteSdp = sdp;
            remoteMobileNumber = remoteMobNu;
            remoteCallId = callId;
            AppConfig.logger.info("remote sdp created\n");
            AppConfig.logger.info("remote sdp created\n");
            AppConfig.logger.info(remoteSdp.toString());
            // A PRANSWER lets media start early, before the final answer arrives through
            // applyAnswerSdp.
            SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.PRANSWER, remoteSdp);
            peerClient.setRemoteDescription(sessionDescription);
            pendingIceCandidates = parseIceCandidates(sdp);
            if (!pendingIceCandidates.isEmpty()) {

                for (IceCandidate candidate : pendingIceCandidates) {
                    AppConfig.logger.info("Ice candidate formed:" + candidate.toString());
                    peerClient.addRemoteIceCandidate(candidate);
                }
                pendingIceCandidates.clear();
            }
        } catch (Exception e) {

        }
    }



    /**
     * Tears down the call in separate try blocks, so a failure in one stage (audio, peer close,
     * EGL, receiver and timers, call log) does not skip the stages after it. It is reached from
     * hangUp, the no-answer and media timers, and the failure and end broadcasts.
     */
    public void endCall(final String reason, List<String> remoteInfo) {
        try {
            try {
                com.calbelia.response.CallController.onCallEnded();

                if (audioManager != null) {
                    audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                    audioManager.stop();
                }

                // Mode 4 is passed to manageCallRecording with this callId before the peer
                // connection closes.
                com.calbelia.response.CallController.manageCallRecording(peerClient,4,callId,"","");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AppConfig.logger.info("Yes closing reason:" + reason);
                // Only a user hang-up passes true to close; every other reason passes false.
                if (reason.equals("UserTerminated")) {

                    peerClient.close(callId,true);
                } else {
                    peerClient.close(callId,false);
                }
            } catch (Exception e) {

            }
            try {
                if (eglBase != null) {
                    eglBase.release();
                    eglBase = null;
                }
            } catch (Exception e) {

            }
            try {
                // Unregistering stops more signaling broadcasts from reaching this call, and
                // removing the three timer tasks keeps a pending tick from calling endCall again.
                LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(receiver);

                try {
                    noAnswerHandler.removeCallbacks(noAnswerTask);
                    mediaTimeoutHandler.removeCallbacks(mediaTimeoutTask);
                    hangupHandler.removeCallbacks(hangupTask);
                } catch (Exception e) {

                }
            } catch (Exception e) {

            }
            try {
                // Durations are whole seconds by integer division; a start at 1,000,000 ms and an
                // end at 1,065,500 ms give (65,500)/1000 = 65.
                long ststTime = AppConfig.timeSync.getCurrentTime();
                String duration = String.valueOf((ststTime - callStartTime) / 1000);
                AppConfig.logger.info("difference in sec duration:" + duration);
                AppConfig.logger.info("GlobalVariables.destinationnumbettocall:" + AppConfig.peerNumber);

                if (reason.equals(CSEvents.CSCALL_CALLENDED)) {
                    // An unanswered call is logged with duration 0; an answered one is measured
                    // from callAnswerTime, not callStartTime, so ringing time is excluded.
                    if (!isCallAnswered) {
                        duration = "0";
                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", duration);
                    } else {
                        duration = String.valueOf((ststTime - callAnswerTime) / 1000);
                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", duration);


                    }
                } else if (reason.equals(CSEvents.CSCALL_NOANSWER)) {
                    duration = "0";
                    IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", duration);
                    Intent terminate = new Intent(CSEvents.CSCALL_NOANSWER);
                    terminate.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(terminate);
                } else if (reason.equals(CSEvents.CSCALL_NOMEDIA)) {
                    if (!isCallAnswered) {
                        duration = "0";
                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", duration);
                    } else {
                        duration = String.valueOf((ststTime - callAnswerTime) / 1000);
                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", duration);
                    }
                    Intent terminate = new Intent(CSEvents.CSCALL_NOMEDIA);
                    terminate.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(terminate);
                } else if (reason.equals("UserTerminated")) {
                    // A user hang-up before answer writes 0 only for an outgoing call; an incoming
                    // call is marked answered from the start, so it goes to the else branch.
                    if (!isCallAnswered) {
                        if (isOutgoing) {
                            duration = "0";
                            IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", duration);
                        }
                    } else {
                        duration = String.valueOf((ststTime - callAnswerTime) / 1000);
                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", duration);
                    }

                }
                // The static recording flag is cleared for all instances once any call ends.
                isRecording = false;

                Intent intent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);

                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                // Drops this call's pstnCalls entry last, after the log-updated broadcast.
                AppConfig.pstnCalls.remove(callId);
            } catch (Exception e) {

            }

        } catch (Exception e) {

        }
    }


    /**
     * Pulls ICE candidates out of an SDP by section: a mid line sets the current mid, candidate
     * lines are collected, and the batch is emitted when the next "m=" line or the end of input
     * closes the section. Example: "m=audio", "a=mid:0", "a=candidate:1 1 udp ..." yields one
     * candidate with mid "0", index 0 and sdp "candidate:1 1 udp ...". A parse error is logged and
     * the candidates built so far are returned.
     */
    List<IceCandidate> parseIceCandidates(String sdp) {

        List<IceCandidate> candidates = new ArrayList<IceCandidate>();

        try {
            String[] sdpLines = sdp.split("\n");
            AppConfig.logger.info("Total lines:" + sdpLines.length);


            IceCandidate iceCandidate;
            String s = "";
            List<String> sectionCandidates = new ArrayList<String>();
            // Collects the mid line and every candidate line of each media section, and adds the
            // candidates when the section ends. A section without a mid line adds none.
            for (int i = 0; i <= sdpLines.length; i++) {
                // Letting i reach sdpLines.length acts as a sentinel, so the last section is
                // flushed without a closing "m=" line.
                if (i == sdpLines.length || sdpLines[i].startsWith("m=")) {
                    if (!s.equals("")) {
                        // The mid is the text after the first colon, and the candidate is the text
                        // between the first and second "=" signs; the line index is always 0.
                        String[] components = s.split(":");
                        for (String candidateLine : sectionCandidates) {
                            String[] components1 = candidateLine.split("=");
                            iceCandidate = new IceCandidate(components[1].trim(), 0, components1[1].trim());
                            candidates.add(iceCandidate);
                        }
                    }
                    // Each "m=" line starts a new section, so candidates before any mid in that
                    // section are dropped along with it.
                    s = "";
                    sectionCandidates.clear();
                } else if (sdpLines[i].contains("a=mid:")) {
                    s = sdpLines[i];
                } else if (sdpLines[i].contains("a=candidate:")) {
                    sectionCandidates.add(sdpLines[i]);
                }
            }

        } catch (Exception e) {
            com.calbelia.response.CallController.logException(e);
        }

        return candidates;
    }


    @Override
    public void onLocalDescription(SessionDescription sessionDescription) {
        try {

            // Only the first local description is handled; later ones are ignored for the rest of
            // this controller's life, since the flag is reset only in startCall.
            if (!isLocalSdpSent) {
                isLocalSdpSent = true;


                localSdp = sessionDescription.description;
                AppConfig.logger.info("local sdp created\n");
                // Replaces the Opus format line with fixed playback, capture and bitrate limits
                // plus stereo and DTX settings, and adds ptime 60 and maxptime 120. If the exact
                // original line is absent, the SDP is left as it is.
                localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\n" +
                    "a=ptime:60\n" +
                    "a=maxptime:120");

                String codec = IAmLiveDao.getSettingString("setings_preferred_audio_codec");
                // A ptime of 80 is lowered to 60 when the preferred codec is Opus or no preference
                // is stored; other preferences keep the SDP as it is.
                if (codec != null && !codec.equals("")) {
                    if (codec.equals(CSConstants.PreferredAudioCodec.opus.name())) {
                        AppConfig.logger.info("removing ptime for opus which is 80");
                        localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
                    } else {
                        AppConfig.logger.info("not removing ptime for other codecs except opus");
                    }
                } else {
                    AppConfig.logger.info("removing ptime for opus which is 80");
                    localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
                }


                // Only the caller sends its SDP here, in the call-start request together with the
                // callId and auth token.
                if (isOutgoing) {
                    AppConfig.logger.info("number to dial:" + AppConfig.peerNumber);
                    AppConfig.logger.info("mycallid:" + callId);
                    signalingClient.sendCallStart(AppConfig.peerNumber, 1, callId, localSdp, authToken);
                }

            }
        } catch (Exception e) {
            com.calbelia.response.CallController.logException(e);
        }

    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        try {
            // sdpMid, sdpMLineIndex and serverUrl are taken by position from the colon-split
            // toString text, and each one falls back to an empty string when that position is
            // missing.
            String candidates = iceCandidate.toString();
            String[] data = candidates.split(":");
            String response = iceCandidate.sdp;
            response = response.trim();
            // Each candidate is queued before the login check, so a candidate seen while logged
            // out is kept until the next flush here or in the login-response branch.
            candidateSdpQueue.add(response);
            AppConfig.logger.info("candidate being sent:" + response);
            JSONObject jobj = new JSONObject();
            jobj.put("candidate", response);

            try {
                jobj.put("sdpMid", data[0]);
            } catch (Exception e) {
                jobj.put("sdpMid", "");
            }
            try {
                jobj.put("sdpMLineIndex", data[1]);
            } catch (Exception e) {
                jobj.put("sdpMLineIndex", "");
            }
            try {
                jobj.put("serverUrl", data[4]);
            } catch (Exception e) {
                jobj.put("serverUrl", "");
            }

            JSONObject message = new JSONObject();
            message.put("ice",jobj);
            String msg = message.toString();
            AppConfig.logger.info("MEssage:"+msg);
            candidateJsonQueue.add(msg);
            // Send queued candidates only while logged in, otherwise trigger a reconnect once
            if(IAmLiveDao.getSettingString("setings_loginstatus").equals("1")) {

                List<String> candidates1 = new ArrayList<String>();
                if (!candidateSdpQueue.isEmpty()) {
                    while (!candidateSdpQueue.isEmpty()) {
                        candidates1.add(candidateSdpQueue.getFirst());
                        candidateSdpQueue.removeFirst();
                    }
                }
                List<String> jsonCandidates = new ArrayList<String>();
                if (!candidateJsonQueue.isEmpty()) {
                    while (!candidateJsonQueue.isEmpty()) {
                        jsonCandidates.add(candidateJsonQueue.getFirst());
                        candidateJsonQueue.removeFirst();
                    }
                }



                if (isOutgoing) {
                    signalingClient.sendIceCandidates(AppConfig.peerNumber, candidates1, 1);
                }
                candidates1.clear();
                jsonCandidates.clear();
            }else{
                if(isFirstIceBatch){
                    isFirstIceBatch = false;
                    com.calbelia.response.CallController.reconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        AppConfig.logger.info("Ice candidate removed");
    }

    @Override
    public void onIceConnected() {
        AppConfig.logger.info("onIceConnected");
        // Reconnection cancels any pending media timeout before it can end the call.
        isIceDisconnected = false;
        mediaTimeoutHandler.removeCallbacks(mediaTimeoutTask);
        Intent terminate = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        terminate.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(terminate);
    }

    @Override
    public void onIceDisconnected() {
        isIceDisconnected = true;
        // Arms a 30-second media timeout; if ICE does not reconnect within that time,
        // mediaTimeoutTask ends the call as NOMEDIA.
        mediaTimeoutHandler.postDelayed(mediaTimeoutTask,30000L);
        Intent terminate = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        terminate.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(terminate);
    }

    @Override
    public void onPeerConnectionClosed() {

    }

    @Override
    public void onPeerConnectionError(String s) {
        AppConfig.logger.info("onIceConnection failure");
        // An error only matters here after an ICE disconnect, and it re-arms the same 30-second
        // timeout.
        if (isIceDisconnected) {
            //If media is disconnected for longer than a time period then terminate call
            mediaTimeoutHandler.postDelayed(mediaTimeoutTask,30000L);
            Intent terminate = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            terminate.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(terminate);
        }
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] statsReports) {

    }

    /**
     * isCalled false records the user's choice in the static isAudioEnabled. isCalled true lets a
     * disable through, but an enable only up to that choice: if the user muted (isAudioEnabled
     * false), a later setAudioEnabled(true, true) still applies false.
     */
    public void setAudioEnabled(final boolean enable,boolean isCalled) {
        try {

            // Before the worker thread has built peerClient, the request is dropped, and the
            // user's choice is not stored either.
            if(!(peerClient!=null)) {
                return;
            }

            boolean isenabled=enable;
            if(!isCalled){
                isAudioEnabled = enable;
            }else{
                if (enable) {
                    isenabled = isAudioEnabled;
                }
            }
            peerClient.setAudioEnabled(isenabled);
        } catch (Exception e) {
            com.calbelia.response.CallController.logException(e);
        }

    }

    public void setSpeakerphone(final boolean enable) {

        try{
            if(peerClient!=null){
                if(audioManager!=null) {
                    // Turning the speaker off always picks the earpiece, even if a headset is
                    // present, unlike the device order used after an answer.
                    if (enable) {
                        isSpeakerOn=true;
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        isSpeakerOn=false;
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                }
            }
        }catch (Exception e){
            com.calbelia.response.CallController.logException(e);
        }
    }


    /**
     * Must run before any other call method: it resets per-call flags, sets the call identity and
     * shared statics, and registers the receiver before any signaling result can arrive. The peer
     * connection is built asynchronously, so peerClient may still be null when this returns.
     */
    public void startCall(final boolean isOutgoing,String remoteMobileNumber,final String dialedNumber,String remoteSdp,String localcallId,final String authToken) {
        try{
            eglBase =     EglBase.create();
            callStartTime = AppConfig.timeSync.getCurrentTime();
            callAnswerTime = AppConfig.timeSync.getCurrentTime();
            isLocalSdpSent = false;
            isSpeakerOn = false;
            callId = localcallId;
            // isOutgoing, dialedNumber and authToken are static, so assigning through this changes
            // them for every instance.
            this.isOutgoing = isOutgoing;
            this.dialedNumber = remoteMobileNumber;
            this.authToken = authToken;

            registerReceivers();

            // The caller's peer is the dialedNumber argument; the callee's peer is the remote
            // number, and an incoming call counts as answered from the start.
            if(isOutgoing){
                AppConfig.peerNumber = dialedNumber;
            }else{
                AppConfig.peerNumber = remoteMobileNumber;
                isCallAnswered = true;
            }
            audioManager =  new AppRTCAudioManager(CACommonService.appContext);
            noAnswerTask = new Runnable() {
                int ticks = 0;
                @Override
                public void run() {
                    // The task re-posts itself before counting, so when endCall runs on the 50th
                    // tick, its removeCallbacks cancels that pending post. Ticks come about every
                    // noAnswerIntervalMs, so the default of 1000 ends an unanswered call after
                    // about 50 seconds, unless applyAnswerSdp removes the task first.
                    noAnswerHandler.postDelayed(this, noAnswerIntervalMs);

                    ticks++;
                    if (ticks >= 50) {
                        signalingClient.sendCallEnd(AppConfig.peerNumber, callId,authToken);
                        List<String > remoteInfo = new ArrayList();
                        endCall(CSEvents.CSCALL_NOANSWER, remoteInfo);
                    }
                }
            };
            noAnswerHandler.postDelayed(noAnswerTask,noAnswerIntervalMs);
            mediaTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    // Removes any second pending copy, since both onIceDisconnected and
                    // onPeerConnectionError post this task.
                    mediaTimeoutHandler.removeCallbacks(mediaTimeoutTask);
                    if(CallController.isOutgoing) {
                        signalingClient.sendCallEnd(AppConfig.peerNumber, callId, authToken);
                    }
                    List<String> emptyList = new ArrayList<String>();
                    endCall(CSEvents.CSCALL_NOMEDIA,emptyList);
                }
            };

            Thread thread = new Thread(new Runnable() {
                public void run() {

                    int width = 320;
                    int height = 240;

                    // Sets a 320 by 240 frame size and names H264 and OPUS as the codecs; video is
                    // then turned off right after the peer connection is created.
                    connectionParams = new PeerConnectionClient.PeerConnectionParameters(false, false, false, width, height,
                            15, 1000, "H264", true, false, 16, "OPUS", false, false, false, false, false, false, true,  false, false,
                            true , null);
                    PeerConnectionFactory.Options o = new PeerConnectionFactory.Options();


                    peerClient = new PeerConnectionClient(CACommonService.appContext, eglBase, connectionParams, CallController.this);

                    peerClient.createPeerConnectionFactory(o);
                    // The peer connection is created before recording is set up and before the
                    // offer, because both use peerClient.
                    peerClient.createPeerConnection(null, null, null, null);
                    peerClient.setVideoEnabled(false);

                    //Check if direct call recording was selected then record if yes else
                    //proceed with general flow
                    try {
                        boolean isToRecord= false;
                        // A callRecordOptions entry for this callId is a one-shot recording choice and is
                        // removed once read. Only the RECORD value starts recording through
                        // startRecording(5). With no entry, manageCallRecording decides with mode
                        // 3.
                        if (AppConfig.callRecordOptions.containsKey(callId)) {
                            String recording = AppConfig.callRecordOptions.get(callId).toString();
                            AppConfig.callRecordOptions.remove(callId);
                            AppConfig.logger.info("directcallrecordoption:"+recording);
                            if(recording!=null&&!recording.equals("")){
                                // Only the RECORD choice starts recording, through mode 5; any
                                // other stored value leaves recording off.
                                if(recording.equals(CSConstants.CALLRECORD.RECORD.toString())){
                                    isToRecord= startRecording(5);
                                    isRecording = isToRecord;
                                }
                            }
                        } else {
                            isToRecord = com.calbelia.response.CallController.manageCallRecording(peerClient,3,callId,"PSTN_",AppConfig.peerNumber);
                            isRecording = isToRecord;
                        }

                        AppConfig.logger.info("iscallrecord:"+isRecording);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Only the caller creates an offer here, which leads to onLocalDescription and
                    // the call-start request.
                    if (isOutgoing) {
                        AppConfig.peerNumber = dialedNumber;
                        peerClient.createOffer();
                    }


                }
            });

            thread.start();
        }catch (Exception e) {
            com.calbelia.response.CallController.logException(e);
        }
    }

    /**
     * Handles the final answer. The no-answer timer is stopped, the call is marked answered and
     * the answer time is stamped before the SDP is applied, so these hold even if the description
     * work throws. The exception is then swallowed.
     */
    public void applyAnswerSdp(String remoteMobNu, String sdp, String callId) {
        try {
            remoteSdp = sdp;
            remoteMobileNumber = remoteMobNu;
            remoteCallId = callId;
            AppConfig.logger.info("remote sdp created callAnswered\n");
            //Stop the no answer task here
            noAnswerHandler.removeCallbacks(noAnswerTask);
            isCallAnswered =true;
            callAnswerTime = AppConfig.timeSync.getCurrentTime();
            Intent terminate = new Intent(CSEvents.CSCALL_CALLANSWERED);
            // The broadcast carries the controller's callId field, not the callId argument.
            terminate.putExtra("callid",this.callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(terminate);

            AppConfig.logger.info("remote sdp created\n");
            AppConfig.logger.info(remoteSdp.toString());
            SessionDescription sessionDescription = new SessionDescription( SessionDescription.Type.ANSWER, remoteSdp);
            peerClient.setRemoteDescription(sessionDescription);
            peerClient.createAnswer();


            // Candidates embedded in the answer SDP are added explicitly after the remote
            // description is set.
            pendingIceCandidates = parseIceCandidates(sdp);

            if (!pendingIceCandidates.isEmpty()) {

                for (IceCandidate candidate : pendingIceCandidates) {
                    AppConfig.logger.info("Ice candidate formed:" + candidate.toString());
                    peerClient.addRemoteIceCandidate(candidate);
                }
                pendingIceCandidates.clear();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns false when peerClient is not built yet or when manageCallRecording throws; otherwise
     * it returns manageCallRecording's result for the given mode.
     */
    public boolean startRecording( int callFor) {
        try {
            boolean isToRecord= false;
            if(peerClient!=null) {
                isToRecord = com.calbelia.response.CallController.manageCallRecording(peerClient, callFor, callId, "PSTN_", AppConfig.peerNumber);
            }
            return isToRecord;
        } catch (Exception e) {
            com.calbelia.response.CallController.logException(e);
        }
        return false;

    }

    public void onNetworkError(String errorText) {
        try {
            if (errorText.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                AppConfig.logger.info("CSCLIENT_NETWORKERROR receieved");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns false only if something outside endCall's own catch blocks throws; endCall handles
     * its own failures, so a normal hang-up returns true.
     */
    public boolean hangUp(String audioFileLink,String system) {
        try {
            // Only the caller sends the call-end request before tearing down locally.
            if(isOutgoing) {
                signalingClient.sendCallEnd(AppConfig.peerNumber, callId, authToken);
            }
            List<String> remoteInfo = new ArrayList();
            remoteInfo.add(AppConfig.peerNumber);
            remoteInfo.add(audioFileLink);
            endCall("UserTerminated",remoteInfo);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void setMuted(boolean isMuted) {
        try {
            signalingClient.sendMuteStatus(AppConfig.peerNumber,callId, isMuted);
        } catch (Exception e) {com.calbelia.response.CallController.logException(e);}
    }

    public void registerReceivers() {
        try{

            // A new receiver replaces the field on each call, so endCall unregisters the one
            // registered here most recently.
            receiver = new CallEventReceiver();
            IntentFilter in = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter callStartResponseSuccess = new IntentFilter("callStartRessuccess");
            IntentFilter callAnswerReqSuccess = new IntentFilter("callAnswerReqsuccess");
            IntentFilter inCallSendIceCandidateSuccess = new IntentFilter("sendIceCandidatesInCallReqsuccess");
            IntentFilter callAnswerResSuccess = new IntentFilter("callAnswerRessuccess");
            IntentFilter callSessionInProgressSdpReqSuccess = new IntentFilter("callSessionInProgressSdpReqsuccess");
            IntentFilter pstnCallEnded = new IntentFilter(CallEvents.pstnCallEnded);
            IntentFilter callStartResponseFailure = new IntentFilter("callStartResfailure");
            IntentFilter loginResponse = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            IntentFilter callAnswerReqFailure = new IntentFilter(CallEvents.callAnswerReqFailure);

            // The same receiver is registered once for each action; onReceive tells them apart by
            // comparing the action string.
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, in);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, callStartResponseSuccess);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, callAnswerReqSuccess);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, inCallSendIceCandidateSuccess);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, callSessionInProgressSdpReqSuccess);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, pstnCallEnded);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, callStartResponseFailure);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, callAnswerResSuccess);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, loginResponse);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, callAnswerReqFailure);

        }catch (Exception e) {

        }
    }
}
