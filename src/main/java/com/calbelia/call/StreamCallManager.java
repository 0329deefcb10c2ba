/*
 * Runs one live WebRTC video stream, either as the owner who publishes camera or screen video or
 * as a viewer who receives it. startCall sets up the views, audio routing and disconnect handling,
 * then builds a PeerConnectionClient on a background thread; the owner creates an offer whose
 * local SDP goes out with createStream, while the viewer joins and answers the offer that arrives
 * by broadcast. Server replies reach EventReceiver, which passes answers, offers, remote
 * candidates and stop or failure events to applyRemoteAnswer, applyRemoteOffer and endCall. Local
 * ICE candidates collect in pendingCandidates and are flushed once a stream id exists. A delayed
 * disconnect task ends the call if media does not recover, and endCall undoes what startCall set
 * up.
 */
package com.calbelia.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.common.AppConfig;
import com.calbelia.common.ChannelEvents;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.model.ApiModels;
import com.calbelia.model.ChannelEnums;
import com.calbelia.model.IceCandidateRecord;
import com.calbelia.response.CallController;
import com.calbelia.response.ResponseHandler;
import com.calbelia.response.SignalingClient;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

/**
 * Callbacks from PeerConnectionClient drive the exchange forward: onLocalDescription sends the
 * local SDP, onIceCandidate queues and flushes candidates, and the ICE state callbacks arm or
 * cancel disconnectTask.
 */
public class StreamCallManager implements PeerConnectionClient.PeerConnectionEvents {
    PeerConnectionClient.PeerConnectionParameters peerParams;
    /**
     * True when this side publishes the stream (startCall with callAction true), false for a
     * viewer. Being static, the value is shared by every instance and by the anonymous tasks; it
     * picks owner or viewer behaviour in switchCamera, setSpeakerphone, onLocalDescription,
     * onIceCandidate, endCall and the disconnect task.
     */
    public static boolean outgoing;
    EglBase eglBase = null;
    /**
     * Set by onIceDisconnected and cleared by onIceConnected; onPeerConnectionError checks it so
     * it does not post disconnectTask again while an ICE disconnect has already posted it.
     */
    boolean iceDisconnected = false;
    /**
     * Lets onIceCandidate call CallController.reconnect once while the login-status setting is not
     * "1"; that call clears it, and a successful login response sets it back to true while
     * resending the queued candidates.
     */
    boolean initialCandidatesPending = true;
    /**
     * Starts false and is set only in onIceCandidate, so on the viewer side addQueuedIceCandidates
     * runs once per instance, on the first local candidate.
     */
    boolean incomingCandidatesSent = false;
    /**
     * Handlers created without a Looper argument attach to the Looper of the thread that builds
     * this object, so construction has to happen on a thread that has one.
     */
    final Handler timeoutHandler = new Handler();
    PeerConnectionClient peerConnection;
    /**
     * disconnectTask is built in startCall, posted with a 30000 ms delay by onIceDisconnected and
     * onPeerConnectionError, and removed by onIceConnected and endCall.
     */
    Runnable timeoutTask, disconnectTask;
    /**
     * 1 goes with a mirrored local view and 0 with an unmirrored one; startCall picks it from the
     * camera count and switchCamera flips it.
     */
    int cameraFacing = 1;
    int retryCount = 0, attemptCount = 0;
    /**
     * Last audio state set explicitly through setAudioEnabled with setRequest false; a later
     * request to enable audio falls back to this value.
     */
    public static boolean audioEnabled = true;
    public static boolean videoEnabled = true;
    /**
     * callStartTime comes from AppConfig.timeSync in startCall and feeds the call-log duration in
     * endCall and the createStream request; viewStartTime is set only for a viewer.
     */
    long callStartTime = 0L, viewStartTime =
            0L;
    final Handler handler = new Handler();
    final Handler secondaryHandler = new Handler();
    final Handler disconnectHandler = new Handler();
    SignalingClient signalingClient = new SignalingClient();
    /**
     * Filled from sharedChannelIds in onLocalDescription on the owner side; the
     * userStreamStartsuccess branch then marks each of these channels live with the new stream id.
     */
    List<String> channelIds = new ArrayList<>();
    /**
     * Created in startCall, switched back to normal mode and stopped in endCall; setSpeakerphone
     * routes audio through it.
     */
    AppRTCAudioManager audioManager = null;
    boolean isRunning = false;
    static boolean speakerOn;
    boolean isReady = true;
    /*
   * Local sdp received in the onLocalDescription callback
   * */
    String localSdp = "";
    /*
    * Local ice candidates waiting to be sent to the server
    * */
    LinkedList<String> pendingCandidates = new LinkedList<>();
    boolean isConnected = true;
    boolean incomingStarted = false;
    String pendingStreamId = "";
    /**
     * Empty until the stream is known: a viewer gets it in startCall, an owner from
     * userStreamStartsuccess or applyRemoteAnswer. Several EventReceiver branches ignore replies
     * whose id differs, flushPendingCandidates sends nothing while it is empty, and endCall resets
     * it to empty.
     */
    String streamId = "";
    /**
     * Audience chosen in startCall: contacts, groups whose members are looked up in
     * onLocalDescription, and shared channels, all passed to createStream.
     */
    ArrayList<String> contactIds = new ArrayList<>();
    ArrayList<String> groupIds = new ArrayList<>();
    ArrayList<String> sharedChannelIds = new ArrayList<>();
    String ownerId = "";
    /**
     * Result of the screen-capture permission request, handed to ScreenCapturerAndroid when
     * startCall streams the screen.
     */
    Intent screenCaptureIntent = null;
    CSSurfaceViewRenderer localView = null;
    CSSurfaceViewRenderer remoteView = null;
    /**
     * When true, startCall records the stream to a file under the recordings directory and endCall
     * stops the recording.
     */
    boolean recordingEnabled = true;
    /**
     * registerEventReceivers replaces this instance, so endCall unregisters whichever receiver was
     * registered last.
     */
    EventReceiver eventReceiver = new EventReceiver();

    /**
     * Counts the camera device names reported by Camera1Enumerator when Build.MODEL equals the
     * listed model and by Camera2Enumerator otherwise, returning true for two or more; any
     * exception from the enumerator is logged and treated as a single camera.
     */
    private boolean hasMultipleCameras() {
        try {
            if (Build.MODEL.equals("SM-G531F")) {
                if (new Camera1Enumerator(false).getDeviceNames().length > 1)
                    return true;
                else
                    return false;
            } else {
                if (new Camera2Enumerator(CACommonService.context)
                        .getDeviceNames().length > 1)
                    return true;
                else
                    return false;
            }
        } catch (Exception e) {
            CallController.logException(e);
            return false;
        }
    }


    /**
     * Builds a capturer for the first device name, with the same enumerator choice as
     * hasMultipleCameras. With no cameras, reading index 0 throws, the exception is logged and
     * null is returned, and startCall hands that null on to createPeerConnection.
     */
    private @Nullable
    VideoCapturer createCameraCapturer() {
        try {
            if (Build.MODEL.equals("SM-G531F")) {
                String[] deviceNames = new Camera1Enumerator(false)
                        .getDeviceNames();
                String deviceName = deviceNames[0];

                return new Camera1Enumerator(false).createCapturer(deviceName,
                        null);
            } else {
                String[] deviceNames = new Camera2Enumerator(CACommonService.context)
                        .getDeviceNames();
                String deviceName = deviceNames[0];

                return new Camera2Enumerator(CACommonService.context)
                        .createCapturer(deviceName, null);

            }
        } catch (Exception e) {
            CallController.logException(e);
            return null;
        }

    }

    /**
     * Wraps the permission intent in a ScreenCapturerAndroid. The MediaProjection callback's
     * onStop runs when the projection stops, for example when the user revokes capture, and ends
     * the call as noMediaInStream with an empty list.
     */
    private @Nullable
    VideoCapturer createScreenCapturer() {
        try {
            return new ScreenCapturerAndroid(
                    screenCaptureIntent, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    AppConfig.logger.info(
                            "User revoked permission to capture the screen.");
                    ArrayList<String> list = new ArrayList<>();
                    endCall(ChannelEvents.noMediaInStream, list);
                }
            });
        } catch (Exception e) {
            CallController.logException(e);
            return null;
        }

    }

    /**
     * getRealMetrics reports the full display size with system bar areas included; startCall uses
     * it as the video resolution when the screen is streamed.
     */
    private DisplayMetrics getScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) CACommonService.context
.getSystemService(
                Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * Handles the local broadcasts registered in registerEventReceivers by comparing the action
     * string branch by branch. Success replies apply SDP or candidates to the peer connection,
     * failure replies become ChannelEvents.streamError or streamStartResponse broadcasts for the
     * UI, and any exception, including a null action or a missing extra, is swallowed by the outer
     * catch.
     */
    public class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppConfig.logger.info("Yes Something receieved in RecentReceiver");
                Intent intent1 = null;
                if (intent.getAction().equals("sendChatInStreamReq")) {

                }else if(intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)){

                }else if(intent.getAction().equals("streamAnswerSdpToUserReqsuccess")){
                    // Replies for a different stream are dropped. The extra key is "StreamID" here
                    // but "streamid" in the join replies.
                    if(!streamId.equals(intent.getStringExtra("StreamID")))
                        return;
                    applyRemoteAnswer(intent.getStringExtra("StreamID"), intent.getStringExtra("sdp"));
                }else if(intent.getAction().equals("joinRoomAnswerSdpReq")){
                    if(!streamId.equals(intent.getStringExtra("streamid")))
                        return;
                    // On the viewer side the server forwards the owner's offer; it is applied and
                    // answered before streamJoinSuccess tells the UI the join went through.
                    applyRemoteOffer(intent.getStringExtra("streamid"), intent.getStringExtra("sdp"), intent.getStringExtra("number"));
                    intent1 = new Intent(ChannelEvents.streamJoinSuccess);
                    intent1.putExtra("streamid", streamId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
                }else if(intent.getAction().equals("userStreamStartViewingResfailure")){
                    // A viewer's start failure is reported as streamError without checking the
                    // stream id.
                    intent1 = new Intent(ChannelEvents.streamError);
                    intent1.putExtra("streamid", streamId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
                } else if (intent.getAction().equals("sendIceCandidatesInStreamReqsuccess")) {
                    // Calls sendPendingIceCandidates for the stream named in the reply, then adds
                    // the reply's candidates as remote candidates with an empty mid and line index
                    // 0, the same form addQueuedIceCandidates uses.
                    signalingClient.sendPendingIceCandidates(intent.getStringExtra("StreamID"));
                    /*
                    * Add the received ice candidates to the peer connection
                    * */
                    ArrayList<String> incomingCandidates = intent.getStringArrayListExtra("IceCandidates");
                    for (String iceCandidate : incomingCandidates) {
                        AppConfig.logger.info("Ice candidate formed1:" + iceCandidate);
                        peerConnection.addRemoteIceCandidate(new IceCandidate("", 0, iceCandidate));
                    }

                } else if (intent.getAction().equals("streamStoppedReq")) {
                    // A stop notice for the current stream ends the call as streamTerminated;
                    // notices for other ids are ignored.
                    if(intent.getStringExtra("streamid").equals(streamId)) {
                        List<String> ids = new ArrayList<>();
                        ids.add(streamId);
                        endCall(ChannelEvents.streamTerminated, ids);

                    }

                } else if (intent.getAction().equals("userStreamStartfailure")) {
                    // An owner's start failure goes to the UI with RESULT "failure"; there is no
                    // id check, so streamId may still be empty here.
                    intent1 = new Intent(ChannelEvents.streamStartResponse);
                    intent1.putExtra("RESULT", "failure");
                    intent1.putExtra("streamid", streamId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);

                } else if(intent.getAction().equals("streamAnswerSdpToUserReqfailure")){
                    if(!streamId.equals(intent.getStringExtra("StreamID")))
                        return;
                    intent1 = new Intent(ChannelEvents.streamError);
                    intent1.putExtra("streamid", streamId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);

                }  else if(intent.getAction().equals("joinRoomAnswerSdpReqfailure")){
                    if(!streamId.equals(intent.getStringExtra("streamid")))
                        return;
                    intent1 = new Intent(ChannelEvents.streamError);
                    intent1.putExtra("streamid", streamId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
                }else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    /*
                    * Resend previous ice candidates
                    * */
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        // After a successful login, this re-arms the one-time reconnect in
                        // onIceCandidate and pushes every candidate queued while logged out in one
                        // request for the current stream. Unlike flushPendingCandidates, it does
                        // not check streamId or AppConfig.notificationsEnabled.
                        initialCandidatesPending = true;
                        List<String> incomingCandidatesList = new ArrayList<>();
                        if (!pendingCandidates.isEmpty()) {
                            while (!pendingCandidates.isEmpty()) {
                                incomingCandidatesList.add(pendingCandidates.getFirst());
                                pendingCandidates.removeFirst();
                            }
                        }
                        if (!incomingCandidatesList.isEmpty()) {
                            AppConfig.logger.info("Yes candidates sent after switching");
                            signalingClient.sendIceCandidates(streamId, incomingCandidatesList, ApiModels.Direction.E_TO_SERVER);
                            incomingCandidatesList.clear();
                        }
                    }
                }
                else if (intent.getAction().equals("userStreamStartsuccess")) {
                    // The server has created the owner's stream and returned its id; it is stored
                    // here and in AppConfig.currentStreamId before the shared channels are updated
                    // and the UI is told.
                    streamId = intent.getStringExtra("StreamID");
                    AppConfig.currentStreamId = streamId;
                    AppConfig.logger.info("Yes correctly receieved callback:" + streamId);
                    if (!channelIds.isEmpty()) {
                        for (String id : channelIds) {
                            AppConfig.logger.info("stream information Updating for channel id:" + id);
                            // Each shared channel row gets LiveChannel set to "1" and
                            // channelstreamid set to the new id, so the local database shows it
                            // live on this stream.
                            IAmLiveDao.updateUserChannelField(id, "LiveChannel", String.valueOf(1));
                            IAmLiveDao.updateUserChannelField(id, "channelstreamid", streamId);

                        }
                    }
                    intent1 = new Intent(ChannelEvents.streamStartResponse);
                    intent1.putExtra("RESULT", "success");
                    intent1.putExtra("streamid", streamId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
                } else if(intent.getAction().equals("getStreamViewersCountRessuccess")) {

                }else if(intent.getAction().equals("imagesdbupdated")) {

                }else if(intent.getAction().equals("imagesdbnotupdated")) {

                }else if(intent.getAction().equals("golivewithnotification1")){

                }

            } catch (Exception e) {

            }
        }

    }

    /**
     * Acts only on the owner side with a peer connection. The capturer is switched every time, but
     * cameraFacing and the local mirror flip only when more than one camera is reported: starting
     * at 1 and mirrored, one call gives 0 and unmirrored, and the next returns to 1 and mirrored.
     */
    public void switchCamera() {
        try {
            if (peerConnection != null) {
                if (outgoing) {
                    peerConnection.switchCamera();
                    if (hasMultipleCameras()) {
                        if (cameraFacing == 1) {
                            cameraFacing = 0;
                            localView.setMirror(false);
                        } else {
                            cameraFacing = 1;
                            localView.setMirror(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CallController.logException(e);
        }
    }

    /*
    * Parses the mid and candidate lines of an sdp into ice candidates
    * */
    List<IceCandidate> parseIceCandidates(String sdp) {
        // Each "a=mid:" line is paired with the first "a=candidate:" line after it, and scanning
        // resumes past that candidate, so later candidate lines in the same section are skipped.
        // For the lines "a=mid:0", "a=rtpmap:...", "a=candidate:..." the result holds one
        // IceCandidate with mid "0", line index 0 and sdp "candidate:...". On any exception, the
        // candidates built so far are returned.
        List<IceCandidate> iceCandidates = new ArrayList<>();
        try {

            // Splitting on a newline leaves any trailing carriage return on each line; the trim
            // calls below remove it from the mid and candidate values.
            String[] sdpLinesArray = sdp.split("\n");
            AppConfig.logger.info("Total lines:" + sdpLinesArray.length);
            for (int i = 0; i < sdpLinesArray.length; i++) {
                if (sdpLinesArray[i].contains("a=mid:")) {
                    String mid = sdpLinesArray[i];
                    while (!sdpLinesArray[i].contains("a=candidate:")) {
                        i++;
                    }
                    String candidate = sdpLinesArray[i];
                    String[] midLineArray = mid.split(":");
                    // split("=") keeps only the text between the first and second equals sign, so
                    // the candidate value is the whole rest of the line only when that rest holds
                    // no further "=".
                    String[] candidateLineArray = candidate.split("=");
                    String midStr = midLineArray[1];
                    String candidateStr = candidateLineArray[1];
                    candidateStr = candidateStr.trim();
                    midStr = midStr.trim();

                    // Line index 0 is used for every parsed candidate; only the mid string tells
                    // the media sections apart.
                    iceCandidates.add(new IceCandidate(midStr, 0, candidateStr));
                }
            }
            return iceCandidates;
        } catch (Exception e) {
            CallController.logException(e);
            return iceCandidates;
        }
    }

    /*
    * Start processing remote sdp received outside the app,
    * send it to peerconnection client,
    * flush all pending local candidates
    * */
    public void applyRemoteAnswer(String StreamID, String sdp) {
        try {
            // The stream id comes from the answer reply, so an owner whose userStreamStartsuccess
            // has not yet arrived still gets it here, and AppConfig.currentStreamId is kept in
            // step.
            streamId = StreamID;

            AppConfig.currentStreamId = StreamID;
            AppConfig.logger.info("remote sdp created when call started\n");

            signalingClient.setStreamCreated(StreamID);
            // The answer is the remote description whether or not it carries candidate lines, and
            // is set before its candidates are added, as applyRemoteOffer does with the offer.
            SessionDescription remoteDescription = new SessionDescription(
                    SessionDescription.Type.ANSWER, sdp);
            peerConnection.setRemoteDescription(remoteDescription);
            // Candidates embedded in the answer SDP are added right after the remote description
            // is set.
            List<IceCandidate> iceCandidateList = parseIceCandidates(sdp);

            if (!iceCandidateList.isEmpty()) {
                for (IceCandidate iceCandidate : iceCandidateList) {
                    AppConfig.logger.info("Ice candidate formed1:" + iceCandidate.toString());
                    peerConnection.addRemoteIceCandidate(iceCandidate);
                }
                iceCandidateList.clear();
            }
            // With streamId now set, candidates queued by onIceCandidate before the stream existed
            // can go to the server.
            flushPendingCandidates();
        } catch (Exception e) {

        }
    }

    /*
     * Start processing remote offer received outside the app,
     * send it to peerconnection client,
     * flush all pending local candidates
     * */
    public void applyRemoteOffer(String StreamID, String sdp, String number) {
        try {
            streamId = StreamID;
            // Viewer side: the remote description has to be set before createAnswer can build a
            // matching answer.
            signalingClient.setStreamOffered(streamId);
            AppConfig.currentStreamId = streamId;
            AppConfig.logger.info("remote sdp created2\n");

            SessionDescription remoteDescription = new SessionDescription(
                    SessionDescription.Type.OFFER, sdp);
            peerConnection.setRemoteDescription(remoteDescription);
            // createAnswer completes through onLocalDescription, which sends the answer with
            // sendLocalSdp because outgoing is false.
            peerConnection.createAnswer();
            List<IceCandidate> iceCandidatesList = parseIceCandidates(sdp);
            if (!iceCandidatesList.isEmpty()) {
                for (IceCandidate iceCandidate : iceCandidatesList) {
                    AppConfig.logger.info("Ice candidate formed2:" + iceCandidate.toString());
                    peerConnection.addRemoteIceCandidate(iceCandidate);
                }
                iceCandidatesList.clear();
            }
            flushPendingCandidates();
        } catch (Exception e) {

        }
    }

    /**
     * Tears the stream down in separate try blocks, so a failure in one step does not skip the
     * next: audio reset, peer connection close, receiver and timer removal, then call log, UI
     * broadcast and release of views, EGL and recording. Inside that last block a failure stops
     * the remaining steps. The close flag is true only when callAction is the literal
     * "UserTerminated".
     */
    public void endCall(String callAction, List<String> streamStopped) {
        /**
         * Turn off speaker phone
         */
        try {
            CallController.onCallEnded();
            if (audioManager != null) {

                audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                audioManager.stop();
            }
            speakerOn = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppConfig.logger.info("Yes closing reason:" + callAction);
            if (callAction.equals("UserTerminated")) {
                peerConnection.close(streamId, true);
            } else {
                peerConnection.close(streamId, false);
            }
        } catch (Exception e) {

        }
        try{
            // Unregistering removes every filter registered for this receiver, so later server
            // broadcasts no longer reach this instance.
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(eventReceiver);
            disconnectHandler.removeCallbacks(disconnectTask);
            timeoutHandler.removeCallbacks(timeoutTask);
        }catch (Exception e){

        }
        try {
            // The logged duration is the time-sync difference divided by 1000 with integer
            // division: a start of 1000 and an end of 66400 give 65400, logged as "65".
            long startStampInt = callStartTime;
            long endStamp = AppConfig.timeSync.getCurrentTime();
            long diffStamp = endStamp - startStampInt;
            String finalDifference = String.valueOf(diffStamp / 1000);
            AppConfig.logger.info("difference in sec duration:" + finalDifference);
            // The direction label in the call log follows outgoing.
            if (outgoing)
                IAmLiveDao.saveCallLog(ownerId, "", "OUTGOING STREAM", callStartTime, finalDifference, "", streamId);
            else
                IAmLiveDao.saveCallLog(ownerId, "", "INCOMING STREAM", callStartTime, finalDifference, "", streamId);
            Intent intent1 = null;
            // Only these three actions broadcast to the UI; any other action ends the call without
            // a broadcast.
            if (callAction.equals(ChannelEvents.noMediaInStream)) {
                intent1 = new Intent(ChannelEvents.noMediaInStream);
                intent1.putExtra("streamid", streamId);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);

            } else if (callAction.equals(ChannelEvents.streamTerminated)) {
                intent1 = new Intent(ChannelEvents.streamTerminated);
                intent1.putExtra("streamid", streamId);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);

            } else if (callAction.equals(ChannelEvents.exitedFromStream)) {
                intent1 = new Intent(ChannelEvents.exitedFromStream);
                intent1.putExtra("streamid", streamId);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);

            }

            // Views and the EGL context are released before streamId is cleared; the cleared id
            // makes hangUpStream and the id checks in EventReceiver ignore the finished stream.
            incomingStarted = false;
            localView.release();
            remoteView.release();
            if (eglBase != null) {
                eglBase.release();
                eglBase = null;
            }
            if (recordingEnabled) {
                // stopRecording takes the stream id, so it runs before streamId is reset below.
                peerConnection.stopRecording(streamId);
            }
            streamId = "";
        } catch (Exception e) {


        }
    }

    /**
     * Routing changes only on the viewer side with a peer connection and an audio manager. Turning
     * the speaker off picks the first available of Bluetooth, wired headset and earpiece; if none
     * is listed, the current device stays selected while speakerOn still becomes false.
     */
    public void setSpeakerphone(boolean speakerOnState) {
        try {
            if (peerConnection != null) {
                if (!outgoing) {
                    if (audioManager != null) {
                        if (speakerOnState) {
                            speakerOn = true;
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                        } else {
                            speakerOn = false;

                            if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                            } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                            } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CallController.logException(e);
        }
    }

    /**
     * Begins a stream as owner (callAction true) or viewer (false). On the calling thread it
     * creates the EGL context, records start time and audience, registers receivers, sets
     * mirroring, initialises one view and prepares audio and the disconnect task; a new thread
     * then reads media settings, builds the peer connection and capturer, starts recording, and
     * either creates the offer or joins as a viewer.
     */
    public void startCall(boolean callAction, String streamId, CSSurfaceViewRenderer localView, CSSurfaceViewRenderer remoteView, CSPercentFrameLayout local,
                          CSPercentFrameLayout remote, ArrayList<String> contactIds1, ArrayList<String> groupIds1, ArrayList<String> channelIds1, String ownerId1, boolean isStreaming, Intent screenCaptureIntent1) {
        try {
            eglBase = EglBase.create();
            callStartTime = AppConfig.timeSync.getCurrentTime();
            screenCaptureIntent = screenCaptureIntent1;

            outgoing = callAction;
            contactIds = contactIds1;
            groupIds = groupIds1;
            sharedChannelIds = channelIds1;
            final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            // Receivers are in place before the background thread sends the offer or join, so
            // replies to those requests can be caught.
            registerEventReceivers();
            /*
            * The remote surface view is never mirrored
            * */
            remoteView.setMirror(false);
            /*
            * Mirror the local surface view when more than one camera is available
            * */
            if (hasMultipleCameras()) {
                cameraFacing = 1;
                localView.setMirror(true);
            } else {
                cameraFacing = 0;
                localView.setMirror(false);
            }

            // The owner initialises only the local view and the viewer only the remote one, each
            // on the EGL context; the viewer also takes the stream id now, while the owner's comes
            // from the server.
            if (callAction) {
                localView.init(eglBase.getEglBaseContext(), null);
                ownerId = ownerId1;
            } else {
                remoteView.init(eglBase.getEglBaseContext(), null);
                this.streamId = streamId;
                incomingStarted = true;
                viewStartTime = AppConfig.timeSync.getCurrentTime();
            }
            this.localView = localView;
            this.remoteView = remoteView;

            audioManager = new AppRTCAudioManager(CACommonService.context);

            // Shares the views' EGL context, so the peer connection's texture frames render in them.
            eglBase = EglBase.create(eglBase.getEglBaseContext());
            // A viewer starts on the speakerphone; the owner keeps the default routing.
            if (audioManager != null) {
                if (!outgoing) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    speakerOn = true;
                }
            } else {
                AppConfig.logger.info("YES audioManager is null");
            }

            /*
            * Stops the stream and ends the call when the media
            * stays disconnected from the remote peer
            * */
            disconnectTask = new Runnable() {
                @Override
                public void run() {

                    // Removing itself first drops any other pending posting of the same task
                    // before the stream is stopped.
                    disconnectHandler.removeCallbacks(disconnectTask);
                    // The owner stops the whole stream and a viewer leaves it with the
                    // CSCALL_NOMEDIA reason; either way the call then ends as noMediaInStream.
                    if (outgoing) {
                        AppConfig.logger.info("streamidforchat while stoping:" + StreamCallManager.this.streamId);
                        signalingClient.stopStreamAsOwner(StreamCallManager.this.streamId);
                    } else {
                        AppConfig.logger.info("streamidforchat1:" + StreamCallManager.this.streamId);
                        signalingClient.stopStream(StreamCallManager.this.streamId, CSEvents.CSCALL_NOMEDIA);
                    }
                    ArrayList<String> streamList = new ArrayList<>();
                    endCall(ChannelEvents.noMediaInStream, streamList);
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Defaults of 320 by 240, OPUS and VP8 apply when settings are missing or
                    // unreadable.
                    int preferredWidth = 320;
                    int preferredHeight = 240;

                    String prefAudioCodec = "OPUS";
                    String prefVideoCodec = "VP8";
                    try {
                        prefAudioCodec = IAmLiveDao.getMediaSettingString("mediasettings_prefaudiocodec");
                        prefVideoCodec = IAmLiveDao.getMediaSettingString("mediasettings_prefvideocodec");
                        String prefvideowidth = IAmLiveDao.getMediaSettingString("mediasettings_prefvideowidth");
                        String prefvideoheight = IAmLiveDao.getMediaSettingString("mediasettings_prefvideolength");
                        // Both sizes are zeroed before parsing so a missing or failed value falls
                        // through to the 320 by 240 fallback below. Width "640" with an empty
                        // height leaves height 0, so both revert to 320 by 240; a non-numeric
                        // height alone becomes 240; a non-numeric width throws to the outer catch
                        // with both still 0.
                        preferredWidth = 0;
                        preferredHeight = 0;
                        if (!prefvideowidth.equals(""))
                            preferredWidth = Integer.parseInt(prefvideowidth);
                        try {
                            if (!prefvideoheight.equals(""))
                                preferredHeight = Integer.parseInt(prefvideoheight);
                        } catch (Exception e) {
                            preferredHeight = 240;
                        }
                    } catch (Exception e) {

                    }

                    // An empty codec setting falls back to OPUS or VP8.
                    if (prefAudioCodec.equals("")) {
                        prefAudioCodec = "OPUS";
                    }
                    if (prefVideoCodec.equals("")) {
                        prefVideoCodec = "VP8";
                    }

                    if (preferredWidth == 0 || preferredHeight == 0) {
                        preferredWidth = 320;
                        preferredHeight = 240;

                    }

                    // Screen streaming replaces the settings with the display's real pixel size,
                    // for example 1080 wide by 2340 high.
                    if (isStreaming) {
                        DisplayMetrics displayMetrics = getScreenMetrics();
                        preferredHeight = displayMetrics.heightPixels;
                        preferredWidth = displayMetrics.widthPixels;
                    }

                    AppConfig.logger.info("My preferedwidth:" + prefAudioCodec);
                    AppConfig.logger.info("My preferedheight:" + prefVideoCodec);
                    AppConfig.logger.info("My preferedwidth:" + preferredWidth);
                    AppConfig.logger.info("My preferedheight:" + preferredHeight);
                    // These parameters, the EGL context and this object as event listener are what
                    // the PeerConnectionClient is built from.
                    peerParams = new PeerConnectionClient.PeerConnectionParameters(true, false, false
                            , preferredWidth, preferredHeight, 15, 1000, prefVideoCodec, true, false,
                            16, prefAudioCodec, false, false, false, false, false, false, true, false, false, true, null);

                    peerConnection = new PeerConnectionClient(CACommonService.context, eglBase, peerParams, StreamCallManager.this);

                    peerConnection.createPeerConnectionFactory(options);
                    VideoCapturer videoCapturer = null;
                    if (isStreaming) {
                        videoCapturer = createScreenCapturer();
                    } else {
                        videoCapturer = createCameraCapturer();
                    }
                    // The capturer may be null if creating it failed; it is passed on unchanged.
                    peerConnection.createPeerConnection(localView, remoteView, videoCapturer, null);
                    if (recordingEnabled) {
                        CallController.createAppDirectory(AppConfig.recordingsDir);
                        // The file path is the external storage directory, the recordings folder,
                        // then "Stream_" with the peer number and the stream id; a viewer's id is
                        // known here, while for an owner startCall has not set streamId.
                        peerConnection.startRecording(Environment.getExternalStorageDirectory() + File.separator + AppConfig.recordingsDir + File.separator + "Stream_" + AppConfig.peerNumber + "_" + StreamCallManager.this.streamId, StreamCallManager.this.streamId, "");
                        AppConfig.logger.info("Recording enabled:" + recordingEnabled);
                        AppConfig.logger.info("Recordings file path:" + Environment.getExternalStorageDirectory() + File.separator + AppConfig.recordingsDir + File.separator + "Stream_" + AppConfig.peerNumber + "_" + StreamCallManager.this.streamId);
                    }
                    // The owner's offer leads to onLocalDescription and createStream; the viewer
                    // asks to join and then waits for the offer broadcast handled in
                    // EventReceiver.
                    if (callAction) {

                        peerConnection.createOffer();
                    } else {
                        signalingClient.joinStreamAsViewer(StreamCallManager.this.streamId);
                    }

                }
            }).start();
        } catch (Exception e) {
            // Setup failures on the calling thread are reported to the UI as streamError with
            // whatever stream id is set.
            Intent intent1 = new Intent(ChannelEvents.streamError);
            intent1.putExtra("streamid", this.streamId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
            CallController.logException(e);
        }

    }

    /**
     * With setRequest false the given state is applied and remembered in audioEnabled. With
     * setRequest true, a request to disable is applied without changing the remembered state, and
     * a request to enable applies the remembered state instead. After (false, false) audio is off
     * and remembered off; (false, true) keeps it off, and (true, true) reads audioEnabled and
     * leaves it off.
     */
    public void setAudioEnabled(boolean audioStatus, boolean setRequest) {
        try {
            if (peerConnection != null) {
                if (!setRequest)
                    audioEnabled = audioStatus;
                else if (audioStatus) {
                    audioStatus = audioEnabled;
                }
                peerConnection.setAudioEnabled(audioStatus);
            }

        } catch (Exception e) {
            CallController.logException(e);
        }
    }

    public void registerEventReceivers() {
        try {
            // A fresh receiver each time keeps endCall's unregister aligned with this
            // registration. The same receiver is registered under eleven single-action filters,
            // one for each action listed here.
            eventReceiver = new EventReceiver();
            IntentFilter issendChatInStreamRes = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter streamAnswerSdpToUserReqsuccess = new IntentFilter("streamAnswerSdpToUserReqsuccess");
            IntentFilter joinRoomAnswerSdpReq = new IntentFilter("joinRoomAnswerSdpReq");
            IntentFilter sendIceCandidatesInStreamReqsuccess = new IntentFilter("sendIceCandidatesInStreamReqsuccess");
            IntentFilter streamStoppedReq = new IntentFilter("streamStoppedReq");

            IntentFilter userSStreamStartViewingResfailure = new IntentFilter("userStreamStartViewingResfailure");
            IntentFilter userSStreamStartfailure = new IntentFilter("userStreamStartfailure");
            IntentFilter streamAnswerSdpToUserReqfailure = new IntentFilter("streamAnswerSdpToUserReqfailure");
            IntentFilter joinRoomAnswerSdpReqfailure = new IntentFilter("joinRoomAnswerSdpReqfailure");
            IntentFilter userStreamStartsuccess = new IntentFilter("userStreamStartsuccess");

            IntentFilter login = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);


            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, issendChatInStreamRes);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, streamAnswerSdpToUserReqsuccess);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, joinRoomAnswerSdpReq);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, sendIceCandidatesInStreamReqsuccess);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, streamStoppedReq);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, userSStreamStartViewingResfailure);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, userSStreamStartfailure);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, streamAnswerSdpToUserReqfailure);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, joinRoomAnswerSdpReqfailure);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, userStreamStartsuccess);

            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, login);
        } catch (Exception e) {

        }
    }

    /**
     * Same rule as setAudioEnabled, for video: explicit calls set and remember videoEnabled,
     * requests to enable fall back to the remembered value, and requests to disable apply
     * directly.
     */
    public void setVideoEnabled(boolean videoStatus, boolean setRequest) {
        try {
            if (peerConnection != null) {
                if (!setRequest)
                    videoEnabled = videoStatus;
                else if (videoStatus) {
                    videoStatus = videoEnabled;
                }
                peerConnection.setVideoEnabled1(videoStatus);
            }

        } catch (Exception e) {
            CallController.logException(e);
        }
    }

    /**
     * When reqStreamId matches a non-empty streamId, this stops the stream on the server and ends
     * the call: the owner stops it and ends as streamTerminated, while a viewer leaves with
     * "UserTerminated" and ends as exitedFromStream. A mismatch or no stream still returns true;
     * false means an exception was thrown.
     */
    public boolean hangUpStream(String reqStreamId) {
        try {
            if (!streamId.equals("")) {
                if (streamId.equals(reqStreamId)) {
                    if (outgoing) {
                        AppConfig.logger.info("streamidforchat while stoping:" + streamId);
                        signalingClient.stopStreamAsOwner(streamId);
                    } else {
                        AppConfig.logger.info("streamidforchat1:" + streamId);
                        signalingClient.stopStream(streamId, "UserTerminated");
                    }
                    List<String> list = new ArrayList<>();
                    list.add(streamId);
                    if (outgoing)
                        endCall(ChannelEvents.streamTerminated, list);
                    else
                        endCall(ChannelEvents.exitedFromStream, list);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*
    * Sends all pending local candidates of the current stream to the server
    * */
    public void flushPendingCandidates() {
        // While AppConfig.notificationsEnabled is set, nothing is sent and the queue is kept.
        // Otherwise, once streamId is known, the whole queue is drained in order into one request,
        // which is sent even when the queue was empty; before that, candidates wait in the queue.
        try {
            if (AppConfig.notificationsEnabled)
                return;
            if (!streamId.equals("")) {

                List<String> outGoingCandidatesList = new ArrayList<>();
                if (!pendingCandidates.isEmpty()) {
                    while (!pendingCandidates.isEmpty()) {
                        outGoingCandidatesList.add(pendingCandidates.getFirst());
                        pendingCandidates.removeFirst();
                    }

                }
                signalingClient.sendIceCandidates(streamId, outGoingCandidatesList, ApiModels.Direction.E_TO_SERVER);
                outGoingCandidatesList.clear();
            }
        } catch (Exception e) {

        }
    }

    /*
    * Adds the queued remote ice candidates that belong to this stream
    * */
    public void addQueuedIceCandidates() {
        try {

            // Only records whose call id equals streamId are used. Each record's candidate text is
            // JSON whose "ice" field is itself a JSON string holding a "candidate" field:
            // {"ice":"{\"candidate\":\"candidate:...\"}"} yields candidate:..., which is added
            // with an empty mid and index 0.
            if (!AppConfig.pendingItems.isEmpty()) {
                List<IceCandidateRecord> candidatesList = new ArrayList<>();
                AppConfig.logger.info("CoreApis.incallicecandidates.size()" + AppConfig.pendingItems.size());
                for (int i = 0; i < AppConfig.pendingItems.size(); i++) {
                    IceCandidateRecord rec = AppConfig.pendingItems.get(i);
                    AppConfig.logger.info("CoreApis.incallicecandidates my callid:" + streamId);
                    AppConfig.logger.info("CoreApis.incallicecandidates my ice callid:" + rec.getCallId());
                    AppConfig.logger.info("CoreApis.incallicecandidates my ice candidate:" + rec.getCandidate());
                    if (rec.getCallId().equals(streamId)) {
                        AppConfig.logger.info("adding candidate:" + rec.getCandidate());
                        try {
                            AppConfig.logger.info("candidate being receieved:" + rec.getCandidate());
                            String str = rec.getCandidate();
                            JSONObject jobj = new JSONObject(str);

                            String str1 = jobj.getString("ice");
                            AppConfig.logger.info("finalcandidate str1:" + str1);
                            JSONObject jobj1 = new JSONObject(str1);
                            String str2 = jobj1.getString("candidate");
                            AppConfig.logger.info("finalcandidate:" + str2);
                            peerConnection.addRemoteIceCandidate(new IceCandidate("", 0, str2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A matching record is marked for removal even if its JSON failed to
                        // parse, so a bad entry is not tried again.
                        candidatesList.add(AppConfig.pendingItems.get(i));
                    }
                }
                AppConfig.logger.info("removing candidate size:" + candidatesList.size());
                // Removal happens after the indexed loop so shifting indexes cannot skip entries;
                // records for other streams stay in AppConfig.pendingItems.
                for (IceCandidateRecord candidate : candidatesList) {
                    AppConfig.pendingItems.remove(candidate);
                }
                candidatesList.clear();
                AppConfig.logger.info("CoreApis.incallicecandidates.size() here:" + AppConfig.pendingItems.size());

            }
        } catch (Exception e) {

        }
    }

    /**
     * Every local candidate is trimmed and queued in pendingCandidates, and on the viewer side the
     * first one also triggers addQueuedIceCandidates. When the login-status setting reads "1" the
     * queue is flushed; otherwise the first candidate while logged out calls
     * CallController.reconnect once, and the queue waits for the login-response branch of
     * EventReceiver.
     */
    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        String[] candidateStr = iceCandidate.toString().split(":");
        String candidate = iceCandidate.sdp.trim();
        AppConfig.logger.info("candidate being sent:" + candidate);
        SignalingClient signalingClient = new SignalingClient();
        // Queuing comes before any send, so a skipped or deferred flush keeps the candidate for
        // later.
        pendingCandidates.add(candidate);
        if (!outgoing) {
            if (!candidate.contains("typ relay")) {
                AppConfig.logger.info("being sent test waiting for relay candidate");
            }
            if (!incomingCandidatesSent) {
                incomingCandidatesSent = true;
                AppConfig.logger.info("being sent setting candidates from callback");
                addQueuedIceCandidates();

            }
        }

        if (IAmLiveDao.getSettingString("setings_loginstatus").equals("1")) {
            flushPendingCandidates();
        } else {
            if (initialCandidatesPending) {
                initialCandidatesPending = false;
                CallController.reconnect();
            }
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        AppConfig.logger.info("Ice candidate removed");

    }

    /**
     * Media is back: the pending disconnect task is cancelled and CSCALL_MEDIACONNECTED is
     * broadcast with the stream id under "callid".
     */
    @Override
    public void onIceConnected() {
        AppConfig.logger.info("onIceConnected");
        iceDisconnected = false;
        disconnectHandler.removeCallbacks(disconnectTask);
        Intent intent = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        intent.putExtra("callid", streamId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    /**
     * Starts a 30000 ms grace period: unless onIceConnected cancels disconnectTask first, the
     * stream is stopped and the call ends as noMediaInStream.
     */
    @Override
    public void onIceDisconnected() {
        iceDisconnected = true;
        disconnectHandler.postDelayed(disconnectTask, 30000);
        Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        intent.putExtra("callid", streamId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    /**
     * Edits the local SDP and sends it. An owner creates the stream with it, together with the
     * audience and up to three picture ids for the UI; a viewer sends it as the answer for
     * streamId under AppConfig.lastBlockId.
     */
    @Override
    public void onLocalDescription(SessionDescription Localdescription) {
        try {
            localSdp = Localdescription.description;
            AppConfig.logger.info("local sdp created\n");

            String fmtpString = "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1" + "\n" +
                    "a=ptime:60" + "\n" +
                    "a=maxptime:120";
            // The exact default fmtp text is replaced by a longer parameter line plus ptime and
            // maxptime lines; if the SDP lacks that exact text, nothing changes.
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", fmtpString);
            // A null, empty or opus codec setting rewrites "a=ptime:80" to "a=ptime:60"; any other
            // codec leaves the SDP as it is.
            String preferredAudioCodec = IAmLiveDao.getSettingString("setings_preferred_audio_codec");
            if (preferredAudioCodec == null) {
                AppConfig.logger.info("removing ptime for opus which is 80");
                localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
            } else if (preferredAudioCodec.equals("") || preferredAudioCodec.equals(CSConstants.PreferredAudioCodec.opus
                    .name())) {
                AppConfig.logger.info("removing ptime for opus which is 80");
                localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
            } else {
                AppConfig.logger.info("not removing ptime for other codecs except opus");
            }

            if (outgoing) {
                SignalingClient signalingClient = new SignalingClient();

                List<String> contactIds = this.contactIds;
                ArrayList<String> groupIds = this.groupIds;
                channelIds = sharedChannelIds;
                ResponseHandler.streamOwnerId = ownerId;
                List<String> allContacts = new ArrayList<>();
                if (!contactIds.isEmpty()) {
                    for (String id : contactIds) {
                        allContacts.add(id);
                    }
                }

                AppConfig.logger.info("groups count:" + groupIds.size());

                // Each group id expands to its member numbers from the local database, appended
                // after the direct contacts; duplicates are kept.
                if (!groupIds.isEmpty()) {
                    for (String id : groupIds) {
                        Cursor cursor = IAmLiveDao.getGroupContactsByField("cgroup_id", id);
                        AppConfig.logger.info("group contact count:" + cursor.getCount());
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                allContacts.add(cursor.getString(cursor.getColumnIndexOrThrow("groupcontact")));
                            }
                        }
                        cursor.close();
                    }
                }

                // currentSource holds the contact count as text, and the three ResponseHandler
                // fields hold up to three picture ids in list order. With two contacts,
                // lastInfoText and currentCallId get their ids and currentDestination becomes
                // empty.
                ResponseHandler.currentSource = String.valueOf(allContacts.size());
                AppConfig.logger.info("streamsharedcount:" + ResponseHandler.currentSource);
                if (allContacts.size() >= 3) {
                    ResponseHandler.lastInfoText = IAmLiveDao.getProfilePicId(allContacts.get(0));
                    ResponseHandler.currentCallId = IAmLiveDao.getProfilePicId(allContacts.get(1));
                    ResponseHandler.currentDestination = IAmLiveDao.getProfilePicId(allContacts.get(2));
                } else if (allContacts.size() == 2) {
                    ResponseHandler.lastInfoText = IAmLiveDao.getProfilePicId(allContacts.get(0));
                    ResponseHandler.currentCallId = IAmLiveDao.getProfilePicId(allContacts.get(1));

                    ResponseHandler.currentDestination = "";
                } else if (allContacts.size() == 1) {
                    ResponseHandler.lastInfoText = IAmLiveDao.getProfilePicId(allContacts.get(0));
                    ResponseHandler.currentCallId = "";

                    ResponseHandler.currentDestination = "";
                } else {
                    ResponseHandler.lastInfoText = "";
                    ResponseHandler.currentCallId = "";
                    ResponseHandler.currentDestination = "";
                }

                if (!allContacts.isEmpty()) {
                    for (String number : allContacts) {
                        AppConfig.logger.info("YESSSS Number:" + number);
                    }
                }
                allContacts.clear();
                // With no contacts but some shared channels, the first three channels' picture
                // URLs fill the same fields and currentSource becomes the channel count; for five
                // channels it reads "5", and channels four and five add no picture.
                if (ResponseHandler.currentSource.equals("0") && !channelIds.isEmpty()) {

                    for (int i = 0; i < channelIds.size(); i++) {
                        Cursor cursor = IAmLiveDao.getUserChannelById(channelIds.get(i));
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            if (i == 0)
                                ResponseHandler.lastInfoText = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                            else if (i == 1)
                                ResponseHandler.currentCallId = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                            else if (i == 2)
                                ResponseHandler.currentDestination = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));

                        }
                        cursor.close();
                    }
                    ResponseHandler.currentSource = String.valueOf(channelIds.size());
                }


                // currentGroupId carries the call start time as text.
                ResponseHandler.currentGroupId = String.valueOf(callStartTime);


                // The request carries the edited SDP, the audience lists and the start time, with
                // ResponseHandler.streamOwnerId already set above.
                signalingClient.createStream(ownerId, ChannelEnums.StreamType.E_LIVEVIDEO, this.groupIds, this.contactIds, this.sharedChannelIds, true, true, true, localSdp, "location", callStartTime);

            } else {
                // The viewer's answer goes out for the stream id taken in startCall.
                signalingClient.sendLocalSdp(AppConfig.lastBlockId, this.streamId, localSdp);
            }
        } catch (Exception e) {
            CallController.logException(e);
        }
    }

    /**
     * Nothing happens here; resources are released in endCall.
     */
    @Override
    public void onPeerConnectionClosed() {

    }

    /**
     * Handled like a disconnect: unless onIceDisconnected has already armed disconnectTask, it is
     * posted with the same 30000 ms delay and CSCALL_MEDIADISCONNECTED is broadcast.
     */
    @Override
    public void onPeerConnectionError(String s) {
        AppConfig.logger.info("onIceConnection failure");
        if (!iceDisconnected) {
            disconnectHandler.postDelayed(disconnectTask, 30000);
            Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            intent.putExtra("callid", streamId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }

    }

    /**
     * Stats reports are not used.
     */
    @Override
    public void onPeerConnectionStatsReady(StatsReport[] statsReports) {

    }


}
