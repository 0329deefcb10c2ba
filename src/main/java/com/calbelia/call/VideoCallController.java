/*
 * Runs one side of a direct WebRTC video call. initVideoCall sets up audio routing, both renderers
 * and the timers, then builds the peer connection on a worker thread and either creates an offer
 * (calling side) or applies the received offer and answers. Local session descriptions and ICE
 * candidates come back through the PeerConnectionEvents callbacks and leave through
 * SignalingClient, while the other side's replies arrive as local broadcasts handled by
 * CallEventReceiver. Remote candidates wait in the shared AppConfig.pendingItems list until
 * addRemoteCandidates feeds this call's records into the connection. endCall tears everything down
 * and writes the call-log duration.
 */
package com.calbelia.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.services.CACommonService;
import com.calbelia.common.AppConfig;
import com.calbelia.common.CallEvents;
import com.calbelia.model.IceCandidateRecord;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.types.CallTypes;
import com.calbelia.response.CallController;
import com.calbelia.response.SignalingClient;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;
import org.webrtc.app.PercentLayoutHelper;

/**
 * Each instance serves one call, keyed by callId. The static fields below are shared by every
 * instance and keep their values after a call ends unless endCall resets them, as it does for
 * callRecording.
 */
public class VideoCallController implements PeerConnectionClient.PeerConnectionEvents {

    public static int callState = 0;
    /**
     * Hold the user's own mute choices. setAudioEnabled and setVideoEnabled read them back when a
     * hold is lifted, so a user who had muted stays muted afterwards.
     */
    public static boolean audioEnabled = true;
    public static boolean videoEnabled = true;
    public static List<PeerConnection.IceServer> iceServers = new ArrayList<>();

    /**
     * Set from sourcenumber in initVideoCall whatever the role, so on the answering side it is the
     * caller. Answer-side signaling (the answer, candidates and the no-media end) is addressed to
     * it.
     */
    public static String remoteNumber = "";
    public static String mediaKind="audio";
    /**
     * Decided on the worker thread before createOffer or createAnswer runs. The flag passed with
     * sendCallStart or sendCallAnswer in onLocalDescription therefore already reflects it; endCall
     * sets it back to false.
     */
    public static boolean callRecording=false;

    /**
     * Tracks whether audio is routed to the loudspeaker. initVideoCall and the call-start success
     * handler set it; endCall and setSpeakerOn clear it.
     */
    static boolean speakerOn=false;
    PeerConnectionClient peerClient;
    PeerConnectionClient.PeerConnectionParameters peerConnectionParams;
    /**
     * Value 1 pairs with a mirrored local preview and 0 with an unmirrored one. It is chosen in
     * initVideoCall and flipped in switchCamera only when more than one camera exists.
     */
    int cameraFacing = 1;
    /**
     * One EGL context shared by both renderers and the peer connection client. It is created at
     * the start of initVideoCall and released in endCall, after the renderers that use it.
     */
    EglBase eglBase = null;

    /**
     * remoteHold follows hold requests from the other side, and localHold follows acknowledgements
     * of this side's own hold. A remote unhold does not re-enable media while localHold is true.
     */
    public boolean remoteHold = false;
    public boolean localHold = false;

    /**
     * True between onIceDisconnected and onIceConnected, so onPeerConnectionError does not post
     * the no-media timer a second time.
     */
    boolean iceDisconnected = false;
    /**
     * Lets onIceCandidate ask CallController to reconnect only once while logged out. A successful
     * login response sets it true again.
     */
    boolean candidateFlushPending = true;
    /**
     * Guarded by synchronized on this controller. Whichever of the answerer's candidate timer or
     * its first local candidate gets there first flushes the pending remote candidates, and the
     * other skips the flush.
     */
    boolean candidatesSent = false;

    /**
     * Returns null when no camera name is found or enumeration throws, and createPeerConnection
     * receives that null as is.
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;

        try {
            // That one device model is enumerated through the Camera1 API with texture capture
            // off. All other models go through Camera2, which needs the application context.
            if (Build.MODEL.equals("SM-G531F")) {
                Camera1Enumerator enumerator = new Camera1Enumerator(false);
                final String[] deviceNames = enumerator.getDeviceNames();
                // With two or more names the second one is opened, with exactly one the first, and
                // with none the capturer stays null. The Camera2 branch below repeats the same
                // choice.
                if (deviceNames.length > 1)
                    videoCapturer = new Camera1Enumerator(false).createCapturer(deviceNames[1], null);
                else if (deviceNames.length == 1)
                    videoCapturer = new Camera1Enumerator(false).createCapturer(deviceNames[0], null);
            } else {
                Camera2Enumerator enumerator = new Camera2Enumerator(CACommonService.context);
                final String[] deviceNames = enumerator.getDeviceNames();
                if (deviceNames.length > 1)
                    videoCapturer = new Camera2Enumerator(CACommonService.context).createCapturer(deviceNames[1], null);
                else if (deviceNames.length == 1)
                    videoCapturer = new Camera2Enumerator(CACommonService.context).createCapturer(deviceNames[0], null);

            }
        }catch (Exception ex)
        {
            CallController.logException(ex);
        }
        return videoCapturer;
    }

    /**
     * Uses the same model test and enumerators as createVideoCapturer, so it agrees with the
     * capturer on whether a second camera exists. Any exception counts as a single camera.
     */
    private boolean hasMultipleCameras()
    {
        boolean isMultiple=false;
        try {
            if (Build.MODEL.equals("SM-G531F")) {
                Camera1Enumerator enumerator = new Camera1Enumerator(false);
                final String[] deviceNames = enumerator.getDeviceNames();
                if (deviceNames.length > 1)
                    isMultiple = true;

            } else {
                Camera2Enumerator enumerator = new Camera2Enumerator(CACommonService.context);
                final String[] deviceNames = enumerator.getDeviceNames();
                if (deviceNames.length > 1)
                    isMultiple = true;

            }
        }catch (Exception ex)
        {
            CallController.logException(ex);
        }
        return isMultiple;
    }

    /**
     * Does nothing before the peer client exists. The mirror update uses localRenderer, which is
     * assigned only in initVideoCall, so an earlier call ends in the catch block.
     */
    public void switchCamera()
    {
        try {
            if (peerClient != null) {
                peerClient.switchCamera();
                // With one camera the facing value and mirroring stay as they are, which matches
                // what initVideoCall chose for a single-camera device.
                if(hasMultipleCameras()) {
                    if (cameraFacing == 1) {
                        cameraFacing = 0;
                        localRenderer.setMirror(false);
                    } else {
                        cameraFacing = 1;
                        localRenderer.setMirror(true);
                    }
                }

            }
        }catch (Exception ex)
        {
            CallController.logException(ex);
        }
    }

    /**
     * Created in initVideoCall with the speakerphone selected. setSpeakerOn and the call-start
     * success handler use it, and endCall stops it.
     */
    AppRTCAudioManager audioManager = null;
    /**
     * When true, the worker thread sends the real display size instead of the stored or default
     * 320x240 resolution.
     */
    boolean useScreenSize=false;

    /**
     * Only logs. Every other value is ignored, including the call-start success action passed in
     * from the receiver.
     */
    public void onNetworkError(String networkError)
    {
        try {
            if (networkError.equals(CSEvents.CSCLIENT_NETWORKERROR))
            {
                AppConfig.logger.info("CSCLIENT_NETWORKERROR receieved");
            }
        }catch (Exception ex)
        {

        }
    }

    /**
     * getRealMetrics reports the full display size, including the areas taken by system bars, so a
     * resolution derived from it matches the whole panel.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) CACommonService.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }



    /**
     * from is true on the calling side. sdp is the remote offer and is used only when answering.
     * Everything before the worker thread starts has to be set first, because that thread reads
     * the renderers, eglBase and callId assigned here.
     */
    public void initVideoCall(boolean from, final String sourcenumber, final String destnumber, final String sdp, final String callid, CSSurfaceViewRenderer localrenderer, CSSurfaceViewRenderer remoterenderer, CSPercentFrameLayout localRendererLayout, CSPercentFrameLayout remoteRendererLayout) {
        try {

            AppConfig.logger.info("video call init");

            // Created before the renderers are initialised and before the worker thread builds the
            // peer connection client, because both take this context.
            eglBase = EglBase.create();

            // Both times start at setup as fallbacks. callStartTime is reset when the call-log row
            // is saved and then keys updates to that row. answerTime is reset by onRemoteAnswer on
            // the calling side and marks the start of the logged duration.
            callStartTime = AppConfig.timeSync.getCurrentTime();
            answerTime = AppConfig.timeSync.getCurrentTime();
            callId = callid;
            isCaller = from;
            this.remoteNumber = sourcenumber;
            // Registered before any signaling goes out, so answer, end and candidate broadcasts
            // for this call are not missed.
            registerReceivers();

            // peerNumber holds the remote party's number for the whole call: the destination
            // when calling, the source when answering.
            if (from)
                AppConfig.peerNumber = destnumber;
            else {
                AppConfig.peerNumber = sourcenumber;
                // The answering side counts as answered from the start, so its logged duration
                // runs from the answerTime set just above.
                callAnswered = true;
            }
            audioManager = new AppRTCAudioManager(CACommonService.context);
            // The speakerphone is the default for a video call. setSpeakerOn can later move audio
            // to bluetooth, a wired headset or the earpiece.
            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
            speakerOn=true;
                //code block to change the size of my smaller renderer
                final CSPercentFrameLayout.LayoutParams params = (CSPercentFrameLayout.LayoutParams) localrenderer.getLayoutParams();
                if(params==null)
                {
                    AppConfig.logger.info("params null");
                }
                else {
                    PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                    if (info == null) {
                        AppConfig.logger.info("info null");

                    } else {
                        // The local preview takes 30% of the width and 25% of the height, placed
                        // 70% down and 65% across, so its right and bottom edges both sit at 95%
                        // of the parent. Missing params or percent info only logs and leaves the
                        // layout unchanged.
                        info.widthPercent = 0.30f;
                        info.heightPercent = 0.25f;
                        info.topMarginPercent = 0.70f;
                        info.leftMarginPercent = 0.65f;
                    }
                }

            // The local preview keeps its whole frame with aspect fit. The remote view gets the
            // two-argument form with balanced and fill scaling, and it is never mirrored.
            localrenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            remoterenderer.setScalingType(balancedScaling, fillScaling);
            remoterenderer.setMirror(false);

            // A device with more than one camera starts at facing 1 with a mirrored preview; a
            // device with one camera starts at 0, unmirrored.
            if(hasMultipleCameras())
            {
                cameraFacing = 1;
                localrenderer.setMirror(true);
            }
            else
            {
                cameraFacing = 0;
                localrenderer.setMirror(false);
            }



            // Makes the local preview surface draw above the remote video surface it overlaps.
            localrenderer.setZOrderMediaOverlay(true);

            // Both renderers are initialised with the shared EGL context before frames are
            // delivered. They are stored in fields only afterwards, for use by switchCamera and
            // endCall.
            localrenderer.init(eglBase.getEglBaseContext(), null);
            remoterenderer.init(eglBase.getEglBaseContext(), null);
            localRenderer = localrenderer;
            remoteRenderer = remoterenderer;
            // Ends the call as unanswered after 50 ticks of noAnswerDelay
            noAnswerRunnable = new Runnable() {
                int i = 0;
                @Override
                public void run() {
                    // The runnable reposts itself before counting, so it ticks every noAnswerDelay
                    // until a removeCallbacks stops it. With 1000 ms, i reaches 50 about 50
                    // seconds after setup. At that point a 487 NoAnswer end is sent and endCall
                    // removes the pending post. onRemoteAnswer and the answering branch remove it
                    // earlier.
                    noAnswerHandler.postDelayed(this, noAnswerDelay);
                    i++;
                    if(i>=50) {
                        signaling.sendCallEnd(AppConfig.peerNumber, 2, callId, AppConfig.timeSync.getCurrentTime(), 487, "NoAnswer");
                        List<String> details = new ArrayList<>();
                        endCall(CSEvents.CSCALL_NOANSWER,details);
                    }
                }
            };
            noAnswerHandler.postDelayed(noAnswerRunnable,noAnswerDelay);


            // Posted 30 seconds after ICE is lost or the peer connection reports an error, and
            // removed by onIceConnected. If it runs, it sends a 415 NoMedia end to the number the
            // role addresses and ends the call with CSCALL_NOMEDIA.
            noMediaRunnable = new Runnable() {
                @Override
                public void run() {
                    // Removing itself first drops any further post of this runnable still queued
                    // on the handler.
                    noMediaHandler.removeCallbacks(noMediaRunnable);
                    if(isCaller)
                        signaling.sendCallEnd(AppConfig.peerNumber, 2, callId, AppConfig.timeSync.getCurrentTime(), 415, "NoMedia");
                    else
                        signaling.sendCallEnd(remoteNumber, 2, callId, AppConfig.timeSync.getCurrentTime(), 415, "NoMedia");
                    List<String> details = new ArrayList<>();
                    endCall(CSEvents.CSCALL_NOMEDIA,details);


                }
            };

            // Settings reads and peer connection setup run on this new thread. The candidate timer
            // is posted from here, but its Handler was bound when the controller was constructed,
            // so the timer's runs happen on that Handler's looper rather than on this thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String prefaudiocodec = "OPUS";
                    String prefvideocodec = "VP8";
                    int prefvideowidth = 320;
                    int prefvideoheight = 240;

                    // An exception here keeps whatever was assigned before it. For example, a
                    // failing height read leaves the parsed width paired with the default height
                    // of 240.
                    try {
                        prefaudiocodec = IAmLiveDao.getMediaSettingString("mediasettings_prefaudiocodec");
                        prefvideocodec = IAmLiveDao.getMediaSettingString("mediasettings_prefvideocodec");

                        String width = IAmLiveDao.getMediaSettingString("mediasettings_prefvideowidth");
                        String height = IAmLiveDao.getMediaSettingString("mediasettings_prefvideolength");
                        // A blank width or height becomes 0, which the check below treats as
                        // unset.
                        if(width.equals(""))
                            prefvideowidth=0;
                        else
                            prefvideowidth=Integer.parseInt(width);
                        if(height.equals(""))
                            prefvideoheight=0;
                        else
                            prefvideoheight=Integer.parseInt(height);

                    } catch (Exception ex) {
                    }

                    if (prefaudiocodec.equals(""))
                        prefaudiocodec = "OPUS";

                    if (prefvideocodec.equals(""))
                        prefvideocodec = "VP8";
                    // Either dimension unset resets both. A stored width of 640 with a blank
                    // height gives 320x240, never 640x240.
                    if (prefvideowidth==0||prefvideoheight==0) {
                        prefvideowidth = 320;
                        prefvideoheight = 240;
                    }

                    // Overrides the stored or default size with the full display size in pixels.
                    if(useScreenSize)
                    {
                        DisplayMetrics displayMetrics = getDisplayMetrics();
                        prefvideowidth = displayMetrics.widthPixels;
                        prefvideoheight = displayMetrics.heightPixels;
                    }
                    AppConfig.logger.info("My preferedwidth:"+prefaudiocodec);
                    AppConfig.logger.info("My preferedheight:"+prefvideocodec);
                    AppConfig.logger.info("My preferedwidth:"+prefvideowidth);
                    AppConfig.logger.info("My preferedheight:"+prefvideoheight);

                    // The chosen resolution and the video and audio codec names are passed into
                    // the connection parameters here.
                    peerConnectionParams = new PeerConnectionClient.PeerConnectionParameters(
                            true, false, false, prefvideowidth, prefvideoheight,
                            15, 1000, prefvideocodec, true, false, 16, prefaudiocodec, false,
                            false, false, false, false,
                            false, true, false, false, true, null);

                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                    // VideoCallController.this is the event listener, so onLocalDescription,
                    // onIceCandidate and the ICE callbacks come back to this object.
                    peerClient = new PeerConnectionClient(
                            CACommonService.context, eglBase, peerConnectionParams, VideoCallController.this);

                    // The factory has to exist before createPeerConnection is called. The capturer
                    // may be null when no camera was found.
                    peerClient.createPeerConnectionFactory(options);

                    VideoCapturer videoCapturer = createVideoCapturer();

                    peerClient.createPeerConnection(localrenderer, remoterenderer, videoCapturer, null);
                    try {


                        //calls record option checking
                        boolean recordCalls=false;
                        // A per-call recording option takes precedence and is removed once read,
                        // so it applies to this call only. Only the RECORD value turns recording
                        // on, through startRecording(5); any other stored value leaves it off.
                        // Without an entry, CallController decides using option 3.
                        if (AppConfig.callRecordOptions.containsKey(callId)) {
                            String direct_calls_record_option_value = AppConfig.callRecordOptions.get(callId).toString();
                            AppConfig.callRecordOptions.remove(callId);
                            AppConfig.logger.info("directcallrecordoption:" + direct_calls_record_option_value);
                            if (direct_calls_record_option_value != null && !direct_calls_record_option_value.equals("")) {
                                if (direct_calls_record_option_value.equals(CSConstants.CALLRECORD.RECORD.toString())) {
                                     recordCalls = startRecording(5);
                                    VideoCallController.callRecording = recordCalls;
                                }
                            }
                        } else {
                            recordCalls = CallController.manageCallRecording(peerClient,3, callId,"Video_",AppConfig.peerNumber);
                            VideoCallController.callRecording = recordCalls;
                        }
                        AppConfig.logger.info("iscallrecord:"+VideoCallController.callRecording);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // The caller's offer goes out from onLocalDescription once it is created. The
                    // answerer applies the received offer and answers, and that answer also leaves
                    // through onLocalDescription.
                    if (from) {
                        AppConfig.peerNumber = destnumber;
                        peerClient.createOffer();
                    }
                    else {
                        AppConfig.peerNumber = sourcenumber;
                        final String finalsdp=sdp;

                        // The answerer's fallback for feeding in remote candidates. It reposts
                        // every 2000 ms, and on its second run, about 4 seconds in, it stops
                        // itself and flushes pending candidates unless onIceCandidate already did.
                        candidateTimer = new Runnable() {
                            int i = 0;
                            @Override
                            public void run() {
                                candidateHandler.postDelayed(this, 2000);
                                i++;
                                if(i>=2) {
                                    candidateHandler.removeCallbacks(candidateTimer);
                                    synchronized(VideoCallController.this) {
                                        if(!candidatesSent) {
                                            AppConfig.logger.info("being sent setting candidates from timer");
                                            candidatesSent = true;
                                            addRemoteCandidates();
                                        }
                                    }
                                }
                            }
                        };
                        candidateHandler.postDelayed(candidateTimer, 2000);

                        // The remote offer has to be set before createAnswer, so the answer can be
                        // built against it.
                        SessionDescription sdp = new SessionDescription(
                                SessionDescription.Type.OFFER, finalsdp);
                        peerClient.setRemoteDescription(sdp);

                        peerClient.createAnswer();
                        // The answering side never runs the no-answer timeout.
                        noAnswerHandler.removeCallbacks(noAnswerRunnable);

                    }



                }
            }).start();



        }catch (Exception ex)
        {
            // Exceptions thrown inside the worker thread do not reach this handler.
            CallController.logException(ex);
        }
    }
    Runnable candidateTimer;
    RendererCommon.ScalingType balancedScaling  =RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    RendererCommon.ScalingType fillScaling = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    RendererCommon.ScalingType fitScaling  = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    boolean isEnabled=true;
    Runnable noAnswerRunnable;
    Runnable noMediaRunnable;
    /**
     * Tick interval of the no-answer runnable in milliseconds; 50 ticks make up the timeout.
     */
    int noAnswerDelay=1000;
    /**
     * Each Handler binds to the looper of the thread that constructs this controller, so all the
     * timer runnables run on that thread. Calling removeCallbacks on the same Handler cancels
     * them.
     */
    final Handler mainHandler=new Handler();
    final Handler noAnswerHandler=new Handler();
    final Handler noMediaHandler=new Handler();
    final Handler candidateHandler = new Handler();
    boolean isActive = true;
    /**
     * With isHold false, the user's choice is recorded and applied. With isHold true, a hold is
     * applied: disabling mutes without touching the stored choice, and enabling restores the
     * stored choice.
     */
    public void setAudioEnabled(boolean enabled, boolean isHold)
    {
        try {
            if (peerClient != null) {
                if(isHold==false)
                    audioEnabled=enabled;
                else if(enabled) {
                    // Example: the user had muted, so audioEnabled is false. A remote unhold calls
                    // (true, true), enabled becomes false, and the track stays muted.
                    enabled = audioEnabled;
                }
                peerClient.setAudioEnabled(enabled);



            }
        }catch (Exception ex)
        {
            CallController.logException(ex);
        }
    }



    SignalingClient signaling=new SignalingClient();
    List<IceCandidate> iceCandidates=new ArrayList<>();
    List<IceCandidate> remoteIceCandidates=new ArrayList<>();
    List<String> receivedCandidates=new ArrayList<>();
    int pendingCount=0;
    int retryCount=0;

    /**
     * Returns whether CallController reports recording as started. Returns false when the peer
     * client does not exist yet or the call throws.
     */
    public boolean startRecording(int recordoption)
    {
        boolean isMemory = false;
        try {
            if (peerClient != null) {
                isMemory = CallController.manageCallRecording(peerClient,recordoption, callId,"Video_",AppConfig.peerNumber);
            }
        }catch (Exception ex)
        {
            CallController.logException(ex);
        }
        return isMemory;

    }

    /**
     * Sends a call end with the given code and reason, then ends the call locally as
     * UserTerminated. The caller addresses peerNumber with callId; the answerer first sets
     * peerNumber to sourcenumber. Returns false only if something throws before endCall, since
     * endCall catches its own errors.
     */
    public boolean terminateCall(String sourcenumber, String sdp, int code, String reason)
    {
        try
        {
            if(isCaller) {
                signaling.sendCallEnd(AppConfig.peerNumber, 2, callId, AppConfig.timeSync.getCurrentTime(), code, reason);
            }
            else{
                AppConfig.peerNumber =sourcenumber;
                // On this branch the value passed as sdp fills the call-id slot of sendCallEnd. It
                // also becomes details[1], which endCall stores as the call-log id.
                signaling.sendCallEnd(AppConfig.peerNumber, 2, sdp, AppConfig.timeSync.getCurrentTime(), code, reason);
            }
            List<String> values=new ArrayList<>();
            // details[0] is the peer number and details[1] the id. endCall reads them only in its
            // UserTerminated branch for a non-caller that was not answered.
            values.add(AppConfig.peerNumber);
            values.add(sdp);
            endCall("UserTerminated",values);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    Random random = new Random();
    /**
     * Milliseconds from AppConfig.timeSync, as the division by 1000 in endCall implies.
     * callStartTime also keys the call-log row that endCall updates, so it must keep the value
     * used when the row was saved.
     */
    long callStartTime = 0;
    long answerTime = 0;
    /**
     * Becomes true when the remote answer arrives on the calling side, or at setup on the
     * answering side. It decides whether endCall logs a real duration or 0.
     */
    boolean callAnswered = false;

    @Override
    public void onLocalDescription(SessionDescription sessionDescription) {
        try {


            localSdp = sessionDescription.description;


            AppConfig.logger.info("local sdp created\n");


            // Tune the Opus parameters and packet time of the local SDP
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");

            String audiocodec=IAmLiveDao.getSetting("setings_preferred_audio_codec");
            // When the preferred-codec setting is absent, empty or Opus, any remaining 80 ms
            // packet time is lowered to 60. Any other preferred codec keeps the SDP's ptime as it
            // is.
            if(audiocodec!=null&&!audiocodec.equals("")&&!audiocodec.equals(CSConstants.PreferredAudioCodec.opus.name()))
            {
                AppConfig.logger.info("not removing ptime for other codecs except opus");
            }
            else
            {
                AppConfig.logger.info("removing ptime for opus which is 80");
                localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
            }

            if (isCaller) {
                    AppConfig.logger.info("number to dial:"+AppConfig.peerNumber);
                    AppConfig.logger.info("mycallid:" + callId);
                    signaling.sendCallStart(AppConfig.peerNumber, 2, callId, localSdp, true, AppConfig.timeSync.getCurrentTime(),callRecording);
            } else {
                    signaling.sendCallAnswer(remoteNumber, 2, callId, localSdp, answerTime,callRecording);

            }


        }catch (Exception ex)
        {
            CallController.logException(ex);
        }
    }

    /**
     * Follows the same hold rules as setAudioEnabled, using the stored videoEnabled choice. If the
     * peer client does not exist yet, it does nothing.
     */
    public void setVideoEnabled(boolean enabled, boolean isHold)
    {
        try{
            if(peerClient!=null) {
                if (isHold == false)
                    videoEnabled = enabled;
                else if (enabled)
                    enabled = videoEnabled;
                peerClient.setVideoEnabled1(enabled);
            }

        }catch (Exception ex)
        {
            CallController.logException(ex);
        }

    }

    /**
     * FIFO queues of local candidates, kept in step. Each candidate adds its plain SDP line to the
     * first queue and its JSON wrapper to the second, and both are drained together when sent, so
     * entry n in one matches entry n in the other.
     */
    LinkedList<String> localCandidateSdps=new LinkedList<>();
    LinkedList<String> localCandidateJson=new LinkedList<>();

    /**
     * Moves this call's records from the shared AppConfig.pendingItems into the peer connection.
     * Records for other call ids stay in the list, and an empty list does nothing.
     */
    public void addRemoteCandidates() {
        try {
            if (!(AppConfig.pendingItems.isEmpty())) {
                List<IceCandidateRecord> temp = new ArrayList<>();
                AppConfig.logger.info("CoreApis.incallicecandidates.size()" + AppConfig.pendingItems.size());
                // Matches are collected in temp and removed only after the loop, so the indexes
                // used while scanning stay valid.
                for (int i = 0; i < AppConfig.pendingItems.size(); i++) {
                    IceCandidateRecord ice = AppConfig.pendingItems.get(i);
                    AppConfig.logger.info("CoreApis.incallicecandidates my callid:" + callId);
                    AppConfig.logger.info("CoreApis.incallicecandidates my ice callid:" + ice.getCallId());
                    AppConfig.logger.info("CoreApis.incallicecandidates my ice candidate:" + ice.getCandidate());
                    if (ice.getCallId().equals(callId)) {

                        AppConfig.logger.info("adding candidate:"+ice.getCandidate());
                        try {
                            AppConfig.logger.info("candidate being receieved:"+ice.getCandidate());
                            // Each record holds JSON whose ice field is parsed again as JSON, and
                            // only its candidate field is used. The candidate is added with an
                            // empty sdpMid and line index 0.
                            JSONObject obj = new JSONObject(ice.getCandidate());
                            String str1  = obj.getString("ice");
                            AppConfig.logger.info("finalcandidate str1:"+str1);

                            JSONObject obj1 = new JSONObject(str1);
                            String finalcandiate = obj1.getString("candidate");
                            AppConfig.logger.info("finalcandidate:"+finalcandiate);
                            IceCandidate candidate = new IceCandidate("",0,finalcandiate);
                            peerClient.addRemoteIceCandidate(candidate);
                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        // Added even when parsing failed, so a malformed record for this call is
                        // dropped rather than tried again.
                        temp.add(AppConfig.pendingItems.get(i));
                    }
                }
                AppConfig.logger.info("removing candidate size:"+temp.size());

                for(IceCandidateRecord record1:temp)
                    AppConfig.pendingItems.remove(record1);

                temp.clear();

                AppConfig.logger.info("CoreApis.incallicecandidates.size() here:"+AppConfig.pendingItems.size());
            }
        }catch (Exception ex)
        {

        }
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {

        try {

            AppConfig.logger.info("onIceCandidate:"+candidate.toString());

            String firstpart = candidate.toString();

            // candidate.toString() is split on colons. Its first two parts fill sdpMid and
            // sdpMLineIndex and its fifth fills serverUrl; any part that is absent becomes an
            // empty string through the catches below.
            String[] arr = firstpart.split(":");

            String sdpcandidate = candidate.sdp.trim();

            AppConfig.logger.info("candidate being sent:"+sdpcandidate);
            SignalingClient signaling = new SignalingClient();


            localCandidateSdps.add(sdpcandidate);


            JSONObject secondpart = new JSONObject();

            secondpart.put("candidate",sdpcandidate);

            try {
                secondpart.put("sdpMid",arr[0]);
            }catch (Exception ex)
            {
                secondpart.put("sdpMid","");
            }
            try {
                secondpart.put("sdpMLineIndex",arr[1]);
            }catch (Exception ex)
            {
                secondpart.put("sdpMLineIndex","");
            }
            try {
                secondpart.put("serverUrl",arr[4]);
            }catch (Exception ex)
            {
                secondpart.put("serverUrl","");
            }

            JSONObject firstpart1 = new JSONObject();

            // The message is an object whose ice field holds candidate, sdpMid, sdpMLineIndex and
            // serverUrl, the same nesting addRemoteCandidates unpacks on receipt.
            firstpart1.put("ice",secondpart);

            String temp = firstpart1.toString();

            AppConfig.logger.info("MEssage:"+temp);

            localCandidateJson.add(temp);




            // On the answering side, the first local candidate also triggers the one-time remote
            // candidate flush. A non-relay candidate only adds a log line and does not delay the
            // flush.
            if (!isCaller)
            {
                if(sdpcandidate.contains("typ relay")) {

                }
                else
                {
                    AppConfig.logger.info("being sent test waiting for relay candidate");
                }
                    synchronized(VideoCallController.this) {
                        if(!candidatesSent) {

                            candidatesSent=true;
                            AppConfig.logger.info("being sent setting candidates from callback");
                            addRemoteCandidates();
                        }
                    }

            }

            // Login status "1" means signaling can send now. Both queues are drained into lists
            // and sent together, so candidates queued while logged out go out along with this one.
            // Otherwise they stay queued until the next candidate or the login success handler
            // sends them.
            String result = IAmLiveDao.getSetting("setings_loginstatus");
            if (result.equals("1")) {

               List<String> temp1 = new ArrayList<>();
                if(!localCandidateSdps.isEmpty()) {
                    while (!localCandidateSdps.isEmpty()) {
                        temp1.add(localCandidateSdps.getFirst());
                        localCandidateSdps.removeFirst();
                    }
                }

                List<String> temp2 = new ArrayList<>();
                if(!localCandidateJson.isEmpty()) {
                    while (!localCandidateJson.isEmpty()) {
                        temp2.add(localCandidateJson.getFirst());
                        localCandidateJson.removeFirst();
                    }
                }

                if (isCaller) {
                    signaling.sendIceCandidates(AppConfig.peerNumber, temp1, 0, callId, temp2);
                } else {
                    signaling.sendIceCandidates(remoteNumber, temp1, 0, callId, temp2);

                }

                temp1.clear();
                temp2.clear();

            }
            else {
                // Only the first candidate after losing login triggers a reconnect; later
                // candidates just queue.
                if(candidateFlushPending==true)
                {
                    candidateFlushPending=false;
                    CallController.reconnect();
                }
            }

        }catch (Exception ex)
        {
            CallController.logException(ex);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        AppConfig.logger.info("Ice candidate removed");
    }

    /**
     * Handles the local broadcasts registered in registerReceivers. The end and hold branches
     * check the broadcast's callid against this call, but the start, answer, candidate and login
     * branches do not. Any exception is swallowed, including one from a null action or extra.
     */
    public  class CallEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppConfig.logger.info("Yes Something receieved in RecentReceiver");

                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    onNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
                }
                else if (intent.getAction().equals("directAudioVideoCallStartRessuccess")) {
                    onNetworkError("directAudioVideoCallStartRessuccess");
                    // Falls back to "Unknown" when no contact row exists for the number.
                    Cursor cursor = IAmLiveDao.getContactByNumber(AppConfig.peerNumber);
                    String contactname = "";
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        contactname = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                    }
                    cursor.close();
                    if (contactname.equals(""))
                        contactname = "Unknown";

                    // This time becomes the key endCall uses to update the row's duration.
                    callStartTime = AppConfig.timeSync.getCurrentTime();

                    IAmLiveDao.saveCallLog(contactname, AppConfig.peerNumber, "OUTGOING VIDEO CALL", callStartTime, "0", "", String.valueOf(callId));
                    if(audioManager!=null) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                        speakerOn=true;
                    }
                    else {
                        AppConfig.logger.info("YES audioManager is null");
                    }
                } else if (intent.getAction().equals("directAudioVideoCallAnswerReq")) {
                    String myname = IAmLiveDao.getSetting("setings_phoneNumber");
                    // The answer is applied only when it is addressed to this device's own number.
                    if (intent.getStringExtra("dstnumber").equals(myname)) {
                        String sdp = intent.getStringExtra("sdp");
                        onRemoteAnswer(sdp);
                    }
                }
                else if(intent.getAction().equals("directAudioVideoCallAnswerRessuccess")) {
                    Cursor cursor = IAmLiveDao.getContactByNumber(AppConfig.peerNumber);
                    String contactname = "";
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        contactname = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                    }
                    cursor.close();
                    if (contactname.equals(""))
                        contactname = "Unknown";

                    callStartTime = AppConfig.timeSync.getCurrentTime();
                    IAmLiveDao.saveCallLog(contactname, AppConfig.peerNumber, "INCOMING VIDEO CALL", callStartTime, "0", "", String.valueOf(callId));
                }
                else if (intent.getAction().equals("directAudioVideoCallEndReq") || intent.getAction().equals("directAudioVideoCallStartResfailure")) {
                    String callid = intent.getStringExtra("callid");
                    if(callId.equals(callid)) {
                        List<String> temp = new ArrayList<>();
                        endCall(CSEvents.CSCALL_CALLENDED,temp);
                    }

                }  else if (intent.getAction().equals(CallEvents.directAVCallHoldUnHoldAckReq)) {
                    String callid = intent.getStringExtra("callid");
                    boolean hold = intent.getBooleanExtra("hold",false);
                    if(callId.equals(callid)) {
                        localHold = hold;
                    }

                }
                else if (intent.getAction().equals(CallEvents.directAVCallHoldUnHoldReq)) {
                    String callid = intent.getStringExtra("callid");
                    boolean hold = intent.getBooleanExtra("hold",false);
                    if(callId.equals(callid)) {
                        remoteHold = hold;
                        // Example: a remote unhold while localHold is true leaves audio and video
                        // off.
                        if(!localHold) {
                            setAudioEnabled(!remoteHold, true);
                            setVideoEnabled(!remoteHold, true);
                        }
                        signaling.sendHoldUnholdResponse(AppConfig.peerNumber, CallTypes.CallMediaType.E_VIDEOCALL,callId,remoteHold);
                        Intent holdresponse = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
                        holdresponse.putExtra("RESULT","success");
                        holdresponse.putExtra("destnumber",AppConfig.peerNumber);
                        holdresponse.putExtra("callid",callId);
                        holdresponse.putExtra("hold",remoteHold);
                        holdresponse.putExtra("isremotehold",true);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(holdresponse);
                    }

                }
                else if (intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess")) {

                    addRemoteCandidates();

                } else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    String result = intent.getStringExtra("RESULT");
                    if(result.equals("success"))
                    {
                        candidateFlushPending=true;
                        List<String> temp1 = new ArrayList<>();
                        if(!localCandidateSdps.isEmpty()) {
                            while (!localCandidateSdps.isEmpty()) {
                                temp1.add(localCandidateSdps.getFirst());
                                localCandidateSdps.removeFirst();
                            }
                        }

                        List<String> temp2 = new ArrayList<>();
                        if(!localCandidateJson.isEmpty()) {
                            while (!localCandidateJson.isEmpty()) {
                                temp2.add(localCandidateJson.getFirst());
                                localCandidateJson.removeFirst();
                            }
                        }

                        if(!temp1.isEmpty()) {
                            AppConfig.logger.info("Yes candidates sent after switching");
                            if (isCaller) {
                                signaling.sendIceCandidates(AppConfig.peerNumber, temp1, 0, callId, temp2);
                            } else {
                                signaling.sendIceCandidates(remoteNumber, temp1, 0, callId, temp2);

                            }

                            temp1.clear();
                            temp2.clear();


                        }


                    }
                }


            } catch (Exception ex) {

            }
        }
    }

    CallEventReceiver receiver=new CallEventReceiver();

    /**
     * Replaces the receiver created with the field, so each call registers a fresh instance under
     * all ten actions; endCall unregisters it. An exception leaves the actions registered so far
     * in place.
     */
    public void registerReceivers(){

        try {

            receiver=new CallEventReceiver();


            IntentFilter filter1 = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter filter2 = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter filter3 = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter filter4 = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter filter5 = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter filter6 = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter filter7 = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter filter8 = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            IntentFilter filter9 = new IntentFilter(CallEvents.directAVCallHoldUnHoldReq);
            IntentFilter filter10 = new IntentFilter(CallEvents.directAVCallHoldUnHoldAckReq);


            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter1);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter2);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter3);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter4);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter6);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter7);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter5);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter8);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter9);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, filter10);



        }catch (Exception ex)
        {

        }
    }

    /**
     * Calling side: applies the remote answer, stops the no-answer timeout, starts the duration
     * clock at answerTime, then announces CSCALL_CALLANSWERED with the callid. Errors are
     * swallowed, including those from a peer client not yet built.
     */
    public void onRemoteAnswer(String sdp)
    {
    try {
        AppConfig.logger.info("remote sdp created1\n");

        AppConfig.logger.info(sdp.toString());

        SessionDescription sdp1 = new SessionDescription(
                SessionDescription.Type.ANSWER, sdp
        );
        peerClient.setRemoteDescription(sdp1);
        noAnswerHandler.removeCallbacks(noAnswerRunnable);
        callAnswered = true;
        answerTime = AppConfig.timeSync.getCurrentTime();
        Intent intent = new Intent(CSEvents.CSCALL_CALLANSWERED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }catch (Exception ex)
    {

    }
    }

    /**
     * Local SDP after the rewrites made in onLocalDescription.
     */
    String localSdp ="";

    /**
     * Set at the end of renderer setup in initVideoCall; switchCamera and endCall use them.
     */
    CSSurfaceViewRenderer localRenderer = null;
    CSSurfaceViewRenderer remoteRenderer = null;

    /**
     * Teardown for every end reason. The steps sit in separate try blocks, so a failure in one
     * still lets the timers and the receiver be removed. event selects how the call-log duration
     * is written.
     */
    public void endCall(String event, List<String> details )
    {
        // The role is copied before isCaller is cleared below, because the UserTerminated branch
        // still needs it.
        final boolean wasCaller = this.isCaller;

        try {

            try {
                CallController.onCallEnded();
                if (audioManager != null) {
                    audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                    audioManager.stop();
                }
                speakerOn=false;


                this.isCaller = false;
                // Option 4 and the call id are passed to CallController regardless of the
                // recording state.
                CallController.manageCallRecording(peerClient, 4,callId,"","");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                AppConfig.logger.info("Yes closing reason:"+event);
                // Only a user-terminated end passes true to close.
                if(event.equals("UserTerminated"))
                    peerClient.close(callId,true);
                else
                    peerClient.close(callId,false);
            }catch (Exception ex)
            {

            }

            // Cancels all three timers so none fires after the call, including the self-reposting
            // no-answer runnable.
            try {
                LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(receiver);
                noAnswerHandler.removeCallbacks(noAnswerRunnable);
                noMediaHandler.removeCallbacks(noMediaRunnable);
                candidateHandler.removeCallbacks(candidateTimer);
            }catch (Exception ex)
            {

            }

            try {

                long callend = AppConfig.timeSync.getCurrentTime();
                // Only logged; the stored durations below count from answerTime instead.
                long diffinsec = (callend - callStartTime) / 1000;
                AppConfig.logger.info("difference in sec duration:" + diffinsec);
                AppConfig.logger.info("GlobalVariables.destinationnumbettocall:" + AppConfig.peerNumber);

                // For CSCALL_CALLENDED, the duration counts from answerTime when answered and is 0
                // otherwise.
                if (event.equals(CSEvents.CSCALL_CALLENDED)) {

                    if (!callAnswered)
                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", "0");
                    else {
                        // Example: answerTime 10,000 and callend 75,500 give (75,500 - 10,000) /
                        // 1000 = 65 seconds, because integer division drops the remainder.
                        long duration = (callend - answerTime) / 1000;
                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", String.valueOf(duration));
                    }
                } else if (event.equals(CSEvents.CSCALL_NOANSWER)) {
                    IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", "0");
                    Intent intent = new Intent(CSEvents.CSCALL_NOANSWER);
                    intent.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                } else if (event.equals("UserTerminated")) {

                    if (callAnswered) {
                        long duration = (callend - answerTime) / 1000;
                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", String.valueOf(duration));
                    } else {
                        // For a non-caller, a new incoming row is saved from details[0] and
                        // details[1] with a fresh time, and the call list is told to refresh. For
                        // the caller, the existing row gets duration 0.
                        if (!wasCaller) {

                            callStartTime = AppConfig.timeSync.getCurrentTime();
                            Cursor cursor = IAmLiveDao.getContactByNumber(details.get(0));
                            String contactname = "";
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                contactname = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                            }
                            cursor.close();
                            if (contactname.equals(""))
                                contactname = "Unknown";
                            IAmLiveDao.saveCallLog(contactname, details.get(0), "INCOMING VIDEO CALL", callStartTime, "0", "", String.valueOf(details.get(1)));
                            Intent refreshcalllist = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(refreshcalllist);
                        } else
                            IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", "0");
                    }

                }
                else if (event.equals(CSEvents.CSCALL_NOMEDIA)) {
                    if (callAnswered) {
                        long duration = (callend - answerTime) / 1000;
                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", String.valueOf(duration));
                    } else {

                        IAmLiveDao.updateCallLogField(callStartTime, "calllog_duration", "0");
                    }

                        Intent intent = new Intent(CSEvents.CSCALL_NOMEDIA);
                        intent.putExtra("callid", callId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                    }


                // Renderers are released before the EGL context they were initialised with.
                // eglBase is then set to null so it is released only once.
                localRenderer.release();
                remoteRenderer.release();
                if (eglBase != null) {
                    eglBase.release();
                    eglBase = null;
                }
                VideoCallController.callRecording=false;
                Intent refreshcalllist = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(refreshcalllist);
                // Removes this call from AppConfig.videoCalls, keyed by callId.
                AppConfig.videoCalls.remove(callId);

            }catch (Exception ex)
            {

            }



        } catch (Exception ex) {

        }
    }

    /**
     * Media is flowing: clears the disconnect flag, cancels any pending no-media end and
     * broadcasts CSCALL_MEDIACONNECTED.
     */
    @Override
    public void onIceConnected() {
        AppConfig.logger.info("onIceConnected");
        iceDisconnected = false;
        noMediaHandler.removeCallbacks(noMediaRunnable);
        Intent intent = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

    }

    @Override
    public void onIceDisconnected() {
        iceDisconnected = true;
        AppConfig.logger.info("onIceDisconnected");
        // Gives ICE 30 seconds to recover; onIceConnected within that time cancels the end.
        noMediaHandler.postDelayed(noMediaRunnable,30000);
        Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }


    @Override
    public void onPeerConnectionClosed() {
    }
    @Override
    public void onPeerConnectionStatsReady(StatsReport[] statsReports) {


    }
    @Override
    public void onPeerConnectionError(String error) {
        AppConfig.logger.info("onIceConnection failure");
        // Skipped while already disconnected, since onIceDisconnected has already posted the
        // timer. Example: a disconnect at 0 s posts it, an error at 5 s does nothing, and the call
        // ends at 30 s unless ICE reconnects.
        if(!iceDisconnected) {
            noMediaHandler.postDelayed(noMediaRunnable, 30000);
            Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            intent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }
    }
    /**
     * Set in initVideoCall and matched against the callid of incoming broadcasts and of pending
     * candidate records.
     */
    String callId = "";
    /**
     * True on the calling side; endCall sets it to false.
     */
    public boolean isCaller =false;
    boolean autoMode=true;
    /**
     * Does nothing until both the peer client and the audio manager exist. Turning the speaker off
     * picks the first available of bluetooth, wired headset and earpiece, in that order.
     */
    public void setSpeakerOn(boolean enable)
    {
        try{
            if (peerClient != null) {
                if(audioManager!=null) {
                    if(enable)
                    {
                        speakerOn=true;
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    }
                    else {
                        speakerOn=false;
                        // With none of the three available, it returns and the selected device
                        // stays unchanged; speakerOn has already been set to false by then.
                        if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH))
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                        else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET))
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                        else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE))
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                        else
                            return;
                    }

                }

            }
        }catch (Exception ex)
        {
            CallController.logException(ex);
        }
    }

}
