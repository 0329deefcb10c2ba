/*
 * Runs one peer-to-peer WebRTC audio/video call whose outgoing video comes from screen capture,
 * covering setup, signaling, timers, teardown and call-log updates. startCall sets up renderers,
 * audio routing and timers on the calling thread. It then starts a background thread that reads
 * media settings, builds the PeerConnectionClient, and either creates an offer or applies the
 * remote offer and creates an answer. The WebRTC callbacks send the local SDP and ICE candidates
 * through SignalingClient, and CallEventReceiver reacts to local broadcasts for answers, remote
 * candidates, end requests and login results. endCall is where timers, terminateCall and end
 * broadcasts converge to release media, cancel timers and write the call duration. Static fields
 * hold call state that other code can read between instances.
 */
package com.calbelia.call;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Environment;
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
import com.calbelia.model.IceCandidateRecord;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.response.CallController;
import com.calbelia.response.SignalingClient;

import java.io.File;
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
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

/**
 * Registered as the PeerConnectionClient event sink in startCall, so every callback below runs for
 * the call this instance set up.
 */
public class CallManager2 implements PeerConnectionClient.PeerConnectionEvents{

    /**
     * Remembers the user's own mute choice; setAudioEnabled with appliesToAll=true cannot turn
     * audio back on while this is false.
     */
    public static boolean audioEnabled= true;
    public static boolean videoEnabled= true;

    /**
     * Both capture fields must hold the screen-capture permission result before startCall;
     * createVideoCapturer builds a capturer only when this equals Activity.RESULT_OK.
     */
    public static int captureResultCode;
    public static Intent captureIntent;

    public static List<PeerConnection.IceServer> iceServers= new ArrayList<>();
    /**
     * Tracks the last route chosen by startCall or setSpeakerphone; endCall resets it to false.
     */
    static boolean speakerOn=false;
    /**
     * Set by startCall; decides whether signaling goes to AppConfig.peerNumber or peerNumber and
     * whether the local SDP is sent as a start or an answer request.
     */
    public static boolean isCaller=false;
    /**
     * Holds startCall's destinationNumber; on the callee side it is the target of answer,
     * candidate and no-media end requests.
     */
    public static String peerNumber="";
    public static int callCount=0;
    public static String defaultMediaType="audio";
    PeerConnectionClient peerClient;
    EglBase eglBase=null;

    /**
     * Set on ICE disconnect and cleared on reconnect, so onPeerConnectionError does not schedule
     * the no-media timer again while a disconnect has already scheduled it.
     */
    boolean iceDisconnected=false;
    /**
     * Allows one CallController.reconnect per logged-out stretch; the login-success branch of the
     * receiver sets it back to true.
     */
    boolean needsLoginSync=true;
    /**
     * Guarded by synchronized on this instance so the candidate timer and the first local
     * candidate callback apply queued remote candidates only once between them.
     */
    boolean candidatesSent=false;

    /**
     * A Handler built without a Looper binds to the creating thread's Looper, so this object must
     * be created on a thread that has one, and all timer runnables below run on that thread.
     */
    final Handler candidateHandler= new Handler();
    Runnable candidateTimer;
    int pendingRetries=0;
    int attemptCount=0;
    /**
     * Millisecond timestamps from AppConfig.timeSync; callStartTime is the key passed to
     * IAmLiveDao.updateCallLogField, and answerTime is the base for answered durations.
     */
    long callStartTime=0;
    long answerTime=0;

    final Handler idleHandler= new Handler();
    final Handler noAnswerHandler= new Handler();
    final Handler mediaHandler= new Handler();
    PeerConnectionClient.PeerConnectionParameters peerParams;
    /**
     * Despite its name, this sends the call start, answer, end and ICE candidate requests.
     */
    SignalingClient callLogDb= new SignalingClient();
    Random random= new Random();

    List<IceCandidate> queuedCandidates= new ArrayList<>();
    List<IceCandidate> pendingCandidates= new ArrayList<>();
    List<String> queuedMessages= new ArrayList<>();
    AppRTCAudioManager audioManager = null;

    Runnable noAnswerTimer;
    Runnable noMediaTimer;
    boolean useScreenSize=false;
    String callId="";
    boolean fallbackEnabled=true;
    String localSdp="";
    /**
     * Parallel outbound queues: each local candidate adds its raw SDP line here and its JSON
     * wrapper to the next list, and both are drained together when sending.
     */
    LinkedList<String> iceCandidateSdps= new LinkedList<>();
    LinkedList<String> iceCandidateJsons= new LinkedList<>();

    /**
     * Applied to the remote view only; the local preview is set to aspect-fit in startCall.
     */
    RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    boolean mirrorEnabled=true;
    /**
     * Tick length of the no-answer timer; with its 30-tick limit this gives about 30 × 1000 ms =
     * 30 s before an unanswered call ends.
     */
    int noAnswerIntervalMs=1000;
    boolean recordingAllowed=true;
    /**
     * False for the caller until handleRemoteAnswer; set to true at once for the callee in
     * startCall. endCall uses it to choose between a zero duration and end time minus answerTime.
     */
    boolean callAnswered=false;

    /**
     * Kept so endCall can release the views that startCall initialised with the EGL context.
     */
    CSSurfaceViewRenderer localRenderer= null;
    CSSurfaceViewRenderer remoteRenderer = null;

    /**
     * Returns a ScreenCapturerAndroid built from the stored permission intent when the result code
     * is RESULT_OK, and null otherwise or on any exception; the null is passed on to
     * createPeerConnection unchanged.
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;
        try{

            if (captureResultCode == Activity.RESULT_OK) {
                // The projection stop callback only logs, so the call itself is not ended when
                // capture permission is revoked.
                videoCapturer = new ScreenCapturerAndroid(CallManager2.captureIntent,new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        AppConfig.logger.info("User revoked permission to capture the screen.");
                    }
                });
            } else {
                AppConfig.logger.info("User didn't give permission to capture the screen.");
            }
        }catch(Exception ex){
            CallController.logException(ex);
        }
        return videoCapturer;
    }


    /**
     * getRealMetrics reports the full display size, including areas used by system bars; used only
     * when useScreenSize is true.
     */
    private DisplayMetrics getScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) CACommonService.appContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Gates startRecording in startCall and stopRecording in endCall, and is forwarded in the
     * start and answer requests.
     */
    boolean recordingEnabled=true;

    public CallManager2(){

    }

    /**
     * Creates a fresh CallEventReceiver and stores it in the field before registering, so endCall
     * unregisters whichever instance was registered most recently. Any exception is swallowed.
     */
    public void registerReceivers(){
        try{
            receiver= new CallEventReceiver();
            IntentFilter filterNetworkError = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            // These action strings are matched literally, spelling included, against the
            // broadcasts that CallEventReceiver dispatches on.
            IntentFilter filterStartResult = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter filterAnswerReq = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter filterIceCandidates = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter filterAnswerResult = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter filterEndReq = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter filterStartFailure = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter filterLoginResponse= new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);

            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filterNetworkError);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filterStartResult);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filterAnswerReq);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filterIceCandidates);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filterEndReq);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filterStartFailure);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filterAnswerResult);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filterLoginResponse);
        }catch(Exception e){

        }
    }

    /**
     * Only logs, and only for the network-error action; the start-success branch of the receiver
     * also calls it, but that action matches nothing here.
     */
    public void handleNetworkError(String action){
        try{
            if(action.equals(CSEvents.CSCLIENT_NETWORKERROR)){
                AppConfig.logger.info("CSCLIENT_NETWORKERROR receieved");
            }
        }catch(Exception e){

        }
    }

    /**
     * Tears the call down in stages: reset audio, close the peer connection, unregister the
     * receiver and cancel timers, then write the log and release media. Each of the first three
     * stages catches its own exceptions, so a failure in one does not skip the others. The
     * information list is read only on the callee's unanswered UserTerminated path, which expects
     * the peer number at index 0 and a call id at index 1.
     */
    public void endCall(final String reason, final List<String>information){
        try{

            try{

                // Notifies the controller before the audio mode returns to MODE_NORMAL and the
                // audio manager stops.
                CallController.onCallEnded();

                if (audioManager != null) {
                    audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                    audioManager.stop();
                }
                CallManager2.speakerOn=false;

            }catch(Exception ex){
                ex.printStackTrace();
            }

            try{

                AppConfig.logger.info("Yes closing reason:"+reason);
                // Only the "UserTerminated" reason passes true to close; every other reason passes
                // false.
                if(reason.equals("UserTerminated")){
                    peerClient.close(callId,true);
                }else{
                    peerClient.close(callId,false);
                }
            }catch(Exception ex){
                //
            }

        }catch(Exception e){
            //
        }

        try{
            LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(receiver);
            // The no-answer and candidate runnables repost themselves on each tick, so without
            // these removals they would keep firing and could call endCall again after teardown.
            noAnswerHandler.removeCallbacks(noAnswerTimer);
            mediaHandler.removeCallbacks(noMediaTimer);
            candidateHandler.removeCallbacks(candidateTimer);
        }catch(Exception e){
            //
        }

        try{
            long endTime= AppConfig.timeSync.getCurrentTime();
            // This start-based figure is only logged. For example, a start at 10000 ms and an end
            // at 75500 ms logs 65. The stored durations are computed from answerTime below.
            long diff= (endTime-callStartTime)/(1000);
            String durationSec= String.valueOf(diff);
            AppConfig.logger.info("difference in sec duration:"+durationSec);

            AppConfig.logger.info("GlobalVariables.destinationnumbettocall:"+AppConfig.peerNumber);

            // A remote end or start failure stores 0 if the call was never answered. Otherwise it
            // stores (end − answer)/1000; for example, an answer at 20000 ms and an end at 95999
            // ms stores 75.
            if(reason.equals(CSEvents.CSCALL_CALLENDED)){
                if(!callAnswered){
                    IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration","0");
                }else{
                    String newdiff= String.valueOf((endTime-answerTime)/(1000));
                    IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration",newdiff);
                }
            }else if(reason.equals(CSEvents.CSCALL_NOANSWER)){
                IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration","0");

                Intent i1 = new Intent(CSEvents.CSCALL_NOANSWER);
                i1.putExtra("callid",callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i1);

            }else if(reason.equals("UserTerminated")){

                // The duration here is measured from the answer time, as in the remote-end case.
                if(callAnswered){
                    String newdiff= String.valueOf((endTime-answerTime)/(1000));
                    IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration",newdiff);
                }else{


                    // The caller zeroes its existing log row. The callee branch creates a new
                    // incoming row instead, keyed on a fresh timestamp, with information[0] as the
                    // number and information[1] as the call id; terminateCall supplies exactly
                    // those two entries.
                    if(isCaller){
                        IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration","0");
                    } else {

                        callStartTime=AppConfig.timeSync.getCurrentTime();
                        String name="";
                        // Takes contact_name from the first matching row; no row or an empty name
                        // falls back to "Unknown".
                        Cursor cursor = IAmLiveDao.getContactByNumber(information.get(0));
                        if(cursor.getCount() > 0) {

                            cursor.moveToNext();
                            name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                        }
                        cursor.close();
                        if(name.equals("")){
                            name="Unknown";
                        }
                        IAmLiveDao.saveCallLog(name,information.get(0),"INCOMING VIDEO CALL",callStartTime,"0","",information.get(1));

                        Intent intlog = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intlog);
                    }

                }




            }else if(reason.equals(CSEvents.CSCALL_NOMEDIA)){

                if(callAnswered){
                    String newdiff= String.valueOf((endTime-answerTime)/(1000));
                    IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration",newdiff);
                }else{
                    IAmLiveDao.updateCallLogField(callStartTime,"calllog_duration","0");
                }

                Intent i1 = new Intent(CSEvents.CSCALL_NOMEDIA);
                i1.putExtra("callid",callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i1);

            }

            // These steps share one try block with the log update, so they run only if everything
            // above completed. A renderer that startCall never assigned throws here, which also
            // skips stopRecording and the EGL release.
            localRenderer.release();
            remoteRenderer.release();

            if(recordingEnabled){
                peerClient.stopRecording(callId);
            }

            // Nulling the reference keeps a repeated endCall from releasing the same EGL context
            // twice.
            if(eglBase!=null){
                eglBase.release();
                eglBase=null;
            }

        }catch(Exception ex){

        }
    }

    /**
     * Does nothing until the background thread in startCall has assigned peerClient. Turning the
     * speaker off picks Bluetooth first, then a wired headset, then the earpiece. If none of those
     * is available, the device stays as it was but speakerOn still becomes false.
     */
    public void setSpeakerphone(boolean status){
        try {

            if(this.peerClient!=null){
                if(audioManager!=null){
                    if (status) {
                        speakerOn=true;
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        speakerOn=false;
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

        } catch (Exception ex) {
            CallController.logException(ex);
        }
    }

    /**
     * An outgoing call creates an offer; an incoming call applies inoffer as the remote OFFER SDP.
     * Views, audio and timers are set up synchronously, while settings reads and the peer
     * connection are built on a new thread. As a result, peerClient stays null for a short time
     * after this method returns.
     */
    public void startCall(final boolean outgoing, final String destinationNumber, final String sourceNumber, final String inoffer, final String myCallId, final CSSurfaceViewRenderer localView, final CSSurfaceViewRenderer remoteView, final CSPercentFrameLayout videoPrev, final CSPercentFrameLayout videoLarge){
        try {
            // callStartTime is overwritten again when the start or answer success broadcast
            // creates the log row. answerTime stays at this value for the callee, so the callee's
            // answered duration counts from setup.
            eglBase=EglBase.create();
            callStartTime=AppConfig.timeSync.getCurrentTime();
            answerTime=AppConfig.timeSync.getCurrentTime();

            callId=myCallId;

            isCaller=outgoing;
            peerNumber=destinationNumber;

            registerReceivers();

            // Caller-side requests go to AppConfig.peerNumber, so for an outgoing call
            // sourceNumber is the number that offers, candidates and end requests are addressed
            // to.
            if(outgoing){
                AppConfig.peerNumber=sourceNumber;
            }else{
                callAnswered=true;
                AppConfig.peerNumber=destinationNumber;
            }

            this.audioManager = new AppRTCAudioManager(CACommonService.appContext);

            // The first EGL context is discarded. The views below and PeerConnectionClient all
            // receive the second one, so they share a single context.
            eglBase.release();
            eglBase=EglBase.create();

            //Audio manager
            if (audioManager != null) {
                // Each call starts on the speakerphone; setSpeakerphone can change this later.
                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                CallManager2.speakerOn=true;
            }else{
                AppConfig.logger.info("YES audioManager is null");
            }


            localView.init(eglBase.getEglBaseContext(),null);
            remoteView.init(eglBase.getEglBaseContext(),null);


            // Draws the local preview surface above the remote surface.
            localView.setZOrderMediaOverlay(true);

            this.localRenderer = localView;
            this.remoteRenderer = remoteView;

            remoteView.setScalingType(scalingType);
            remoteView.setMirror(false);
            localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            localView.setMirror(false);

            localView.requestLayout();
            remoteView.requestLayout();

            // Ends the call as unanswered after 30 ticks
            noAnswerTimer = new Runnable() {
                int tries=0;
                public void run() {

                    noAnswerHandler.postDelayed(this, noAnswerIntervalMs);
                    tries=tries+1;
                    if(tries>=30){
                        callLogDb.sendCallEndRequest(AppConfig.peerNumber,2, callId,AppConfig.timeSync.getCurrentTime(),487,"NoAnswer");

                        List<String> info= new ArrayList<>();
                        endCall(CSEvents.CSCALL_NOANSWER, info);
                    }

                }
            };

            // Armed for both directions. The callee branch cancels it right after creating the
            // answer, and the caller's timer is cancelled in handleRemoteAnswer.
            noAnswerHandler.postDelayed(noAnswerTimer,noAnswerIntervalMs);

            //Media Timer

            noMediaTimer= new Runnable() {
                public void run() {
                    mediaHandler.removeCallbacks(noMediaTimer);
                    if(isCaller){
                        callLogDb.sendCallEndRequest(AppConfig.peerNumber,2, callId,AppConfig.timeSync.getCurrentTime(),415,"NoMedia");
                    }else{
                        callLogDb.sendCallEndRequest(peerNumber,2, callId,AppConfig.timeSync.getCurrentTime(),415,"NoMedia");
                    }
                    List<String> info= new ArrayList<>();
                    endCall(CSEvents.CSCALL_NOMEDIA, info);

                }
            };

            // peerClient is assigned on this thread, so the setters and handleRemoteAnswer have no
            // effect until it has run this far.
            new Thread(new Runnable(){
                public void run(){


                    String prefferedWidth2="";
                    String preferredHeight2="";

                    String preferredAudioCodec2="OPUS";
                    String preferredVideoCodec2="VP8";

                    int prefferedWidth=320;
                    int preferredHeight=240;

                    // If a settings read throws, the codec keeps its initial OPUS/VP8 value; an
                    // empty string is replaced by the same defaults further down.
                    try{
                        preferredAudioCodec2= IAmLiveDao.getMediaSettingString("mediasettings_prefaudiocodec");
                        preferredVideoCodec2= IAmLiveDao.getMediaSettingString("mediasettings_prefvideocodec");

                        prefferedWidth2= IAmLiveDao.getMediaSettingString("mediasettings_prefvideowidth");
                        preferredHeight2= IAmLiveDao.getMediaSettingString("mediasettings_prefvideolength");

                        // Width and height share one try block. For example, width "abc" with
                        // height "480" throws on the width, so the height parse is skipped and
                        // 320×240 is used.
                        try{
                            if(!prefferedWidth2.equals("")){
                                prefferedWidth= Integer.parseInt(prefferedWidth2);
                            }

                            if(!preferredHeight2.equals("")){
                                preferredHeight= Integer.parseInt(preferredHeight2);
                            }
                        }catch(Exception ex){
                            //
                        }

                    }catch(Exception ex){
                        //
                    }

                    String finalPreferredAudioCodec="";
                    String finalPreferredVideoCodec="";

                    int finallPrefferedWidth=320;
                    int finalPreferredHeight=240;

                    if(preferredAudioCodec2.equals("")){
                        finalPreferredAudioCodec="OPUS";
                    }else{
                        finalPreferredAudioCodec=preferredAudioCodec2;
                    }

                    if(preferredVideoCodec2.equals("")){
                        finalPreferredVideoCodec="VP8";
                    }else{
                        finalPreferredVideoCodec=preferredVideoCodec2;
                    }

                    // A zero in either dimension keeps the 320×240 defaults; for example, settings
                    // of "640" and "0" give 320×240.
                    if(prefferedWidth==0 || preferredHeight==0){

                        //default values

                    }else{

                        finallPrefferedWidth=prefferedWidth;
                        finalPreferredHeight=preferredHeight;

                    }

                    //screen size
                    if(useScreenSize){
                        DisplayMetrics displayMetrics = getScreenMetrics();
                        finallPrefferedWidth=displayMetrics.widthPixels;
                        finalPreferredHeight=displayMetrics.heightPixels;
                    }

                    AppConfig.logger.info("My preferedwidth:"+finalPreferredAudioCodec);
                    AppConfig.logger.info("My preferedheight:"+finalPreferredVideoCodec);
                    AppConfig.logger.info("My preferedwidth:"+finallPrefferedWidth);
                    AppConfig.logger.info("My preferedheight:"+finalPreferredHeight);

                    // These arguments are positional, so reordering them changes the configuration
                    // silently. Only the size and the two codec names come from the settings
                    // above.
                    peerParams= new PeerConnectionClient.PeerConnectionParameters(
                            true,
                            false,
                            false,
                            finallPrefferedWidth,
                            finalPreferredHeight,
                            15,
                            1000,
                            finalPreferredVideoCodec,
                            true,
                            false,
                            16,
                            finalPreferredAudioCodec,
                            false ,
                            false ,
                            false,
                            false,
                            false ,
                            false,
                            true, false,
                            false,
                            true,null);

                    PeerConnectionFactory.Options options= new PeerConnectionFactory.Options();

                    peerClient= new PeerConnectionClient(
                            CACommonService.appContext, eglBase, peerParams, CallManager2.this  );

                    // The factory has to exist before createPeerConnection. A null capturer from
                    // createVideoCapturer is passed on as is.
                    peerClient.createPeerConnectionFactory(options);

                    VideoCapturer capturer=createVideoCapturer();

                    peerClient.createPeerConnection(localView, remoteView, capturer, null);

                    // The directory is created before recording starts at
                    // externalStorage/recordingsDir/ScreenShare_<peer>_<callId>; for example, peer
                    // 100 and call c1 give …/ScreenShare_100_c1.
                    if(recordingEnabled){

                        CallController.createAppDirectory(AppConfig.recordingsDir);
                        peerClient.startRecording(Environment.getExternalStorageDirectory() + File.separator + AppConfig.recordingsDir + File.separator + "ScreenShare_"+AppConfig.peerNumber+"_"+callId , callId,"");

                        AppConfig.logger.info("Recording enabled:"+recordingEnabled);
                        AppConfig.logger.info("Recordings file path:"+Environment.getExternalStorageDirectory() + File.separator + AppConfig.recordingsDir + File.separator + "ScreenShare_"+AppConfig.peerNumber+"_"+callId);
                    }

                    // Creating the offer leads to onLocalDescription, which sends the start
                    // request carrying the SDP.
                    if(outgoing){

                        AppConfig.peerNumber=sourceNumber;
                        peerClient.createOffer();

                    }else{

                        AppConfig.peerNumber=destinationNumber;
                        String address= inoffer;

                        // Applies queued remote candidates on the second tick if not done yet
                        candidateTimer= new Runnable() {
                            int tries=0;
                            public void run() {
                                candidateHandler.postDelayed(this, 2000);
                                tries=tries+1;
                                if(tries>=2){
                                    candidateHandler.removeCallbacks(candidateTimer);

                                    synchronized(CallManager2.this){
                                        if(!candidatesSent){
                                            AppConfig.logger.info("being sent setting candidates from timer");
                                            candidatesSent=true;
                                            applyRemoteIceCandidates();
                                        }
                                    }

                                }
                            }
                        };

                        candidateHandler.postDelayed(candidateTimer,2000);

                        // The remote offer must be set before createAnswer so the answer can be
                        // generated against it.
                        final SessionDescription remotesdp= new SessionDescription( SessionDescription.Type.OFFER, address);

                        peerClient.setRemoteDescription(remotesdp);
                        peerClient.createAnswer();

                        // The callee is already answering, so its no-answer timer is cancelled
                        // here.
                        noAnswerHandler.removeCallbacks(noAnswerTimer);
                    }

                }

            }).start();

        }catch(Exception e){
            CallController.logException(e);
        }

    }

    /**
     * With appliesToAll=false, the call records the user's choice in audioEnabled. With
     * appliesToAll=true, a request to enable is replaced by that stored choice, while a request to
     * disable passes through. For example, if the user muted and a global enable follows, audio
     * stays muted.
     */
    public void setAudioEnabled(boolean enabled, boolean appliesToAll){
        try{
            if(this.peerClient!=null){
                if(!appliesToAll){
                    audioEnabled=enabled;
                }else{
                    if(enabled){
                        enabled=audioEnabled;
                    }
                }
                peerClient.setAudioEnabled(enabled);

            }
        }catch(Exception ex){
            CallController.logException(ex);
        }
    }

    /**
     * The caller sends the end request with its callId. The callee first points
     * AppConfig.peerNumber at destinationNumber and passes sourceNumber in the call-id position.
     * endCall swallows its own exceptions, so false is returned only if sending the request
     * throws.
     */
    public boolean terminateCall( final String destinationNumber,final String sourceNumber, final int status,final String reason) {
        try{

            if(isCaller){
                callLogDb.sendCallEndRequest(AppConfig.peerNumber, 2, callId,AppConfig.timeSync.getCurrentTime(),status, reason);
            }else{
                AppConfig.peerNumber=destinationNumber;
                callLogDb.sendCallEndRequest(AppConfig.peerNumber, 2, sourceNumber,AppConfig.timeSync.getCurrentTime(),status, reason);
            }

            List<String> info= new ArrayList<>();
            info.add(AppConfig.peerNumber);
            info.add(sourceNumber);
            endCall("UserTerminated", info);
            return true;


        }catch(Exception ex){
            return false;
        }
    }

    /**
     * Scans the shared AppConfig.pendingItems for this callId. Each candidate is JSON in two
     * layers: the "ice" value is parsed again to read "candidate", as in
     * {"ice":"{\"candidate\":\"candidate:…\"}"}. Each is added with an empty sdpMid and index 0.
     * Records for other calls are left in the list.
     */
    public void applyRemoteIceCandidates(){
        try{

            if(!AppConfig.pendingItems.isEmpty()) {
                List<IceCandidateRecord> processed= new ArrayList<>();
                AppConfig.logger.info("CoreApis.incallicecandidates.size()" + AppConfig.pendingItems.size());
                for(int ix=0 ; ix<AppConfig.pendingItems.size(); ix++){
                    IceCandidateRecord ice= AppConfig.pendingItems.get(ix);

                    AppConfig.logger.info("CoreApis.incallicecandidates my callid:" + callId);
                    AppConfig.logger.info("CoreApis.incallicecandidates my ice callid:" + ice.getCallId());
                    AppConfig.logger.info("CoreApis.incallicecandidates my ice candidate:" + ice.getCandidate());

                    if(ice.getCallId().equals(callId)){
                        AppConfig.logger.info("adding candidate:"+ice.getCandidate());
                        try{
                            AppConfig.logger.info("candidate being receieved:"+ice.getCandidate());
                            JSONObject scandidate= new JSONObject(ice.getCandidate());
                            String candidate2=scandidate.getString("ice");

                            AppConfig.logger.info("finalcandidate str1:"+candidate2);

                            scandidate= new JSONObject(candidate2);
                            String can=scandidate.getString("candidate");

                            AppConfig.logger.info("finalcandidate:"+can);
                            IceCandidate candobj= new IceCandidate("", 0, can);
                            peerClient.addRemoteIceCandidate(candobj);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }

                        // A matched record is removed even if parsing it failed. Removal happens
                        // after the loop so the indices stay valid while iterating.
                        processed.add(AppConfig.pendingItems.get(ix));
                    }
                }

                    AppConfig.logger.info("removing candidate size:"+processed.size());
                    for(IceCandidateRecord recordz: processed){
                        AppConfig.pendingItems.remove(recordz);
                    }
                    processed.clear();

                AppConfig.logger.info("CoreApis.incallicecandidates.size() here:" + AppConfig.pendingItems.size());
            }

        }catch(Exception ex){

        }

    }

    /**
     * Sets the remote ANSWER, cancels the no-answer timer, and starts the answered-duration clock
     * before broadcasting CSCALL_CALLANSWERED. If peerClient is still null, the exception is
     * swallowed before any of this state changes.
     */
    public void handleRemoteAnswer(String response){
        try{


            AppConfig.logger.info("remote sdp created1\n");
            AppConfig.logger.info(response.toString());


            final SessionDescription sdpx= new SessionDescription( SessionDescription.Type.ANSWER, response);
            peerClient.setRemoteDescription(sdpx);
            noAnswerHandler.removeCallbacks(noAnswerTimer);

            callAnswered=true;
            answerTime=AppConfig.timeSync.getCurrentTime();

            Intent i1 = new Intent(CSEvents.CSCALL_CALLANSWERED);
            i1.putExtra("callid",callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i1);

        }catch(Exception ex){

        }
    }

    /**
     * Uses the same remembered-choice rule as setAudioEnabled, applied to videoEnabled.
     */
    public void setVideoEnabled(boolean enabled,  boolean appliesToAll){

        try{
            if(this.peerClient!=null){
                if(!appliesToAll){
                    videoEnabled=enabled;
                }else{
                    if(enabled){
                        enabled=videoEnabled;
                    }
                }
                peerClient.setVideoEnabled1(enabled);

            }
        }catch(Exception ex){
            CallController.logException(ex);
        }
    }

    /**
     * Rewrites the SDP before sending it. The exact Opus fmtp line for payload 111 is replaced
     * with lower-rate parameters plus ptime 60 and maxptime 120; if that text does not match
     * exactly, it stays unchanged. The caller then sends a start request, and the callee sends an
     * answer request stamped with answerTime.
     */
    @Override
    public void onLocalDescription(SessionDescription sessionDescription) {

        try{

            localSdp= sessionDescription.description;

            AppConfig.logger.info("local sdp created\n");

            localSdp= localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1"
            ,"a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");
            // A null, empty or "opus" preferred-codec setting also rewrites any ptime of 80 to 60;
            // any other codec keeps the SDP as it is.
            String audioCodec= IAmLiveDao.getSettingString("setings_preferred_audio_codec");
            if(audioCodec==null || audioCodec.equals("") || audioCodec.equals(CSConstants.PreferredAudioCodec.opus.name())){

                AppConfig.logger.info("removing ptime for opus which is 80");
                localSdp= localSdp.replace("a=ptime:80","a=ptime:60");

            }else {

                AppConfig.logger.info("not removing ptime for other codecs except opus");
            }

            if(isCaller){
                AppConfig.logger.info("number to dial:"+AppConfig.peerNumber);
                AppConfig.logger.info("mycallid:"+callId);
                this.callLogDb.sendCallStartRequest(AppConfig.peerNumber, 2, callId, localSdp, true, AppConfig.timeSync.getCurrentTime(),recordingEnabled);
            }else{
                this.callLogDb.sendCallAnswerRequest(peerNumber, 2, callId,localSdp, answerTime,recordingEnabled);
            }

        }catch(Exception ex){
            CallController.logException(ex);
        }
    }

    /**
     * Each local candidate is queued in both lists. sdpMid, sdpMLineIndex and serverUrl are taken
     * by position from the colon-split toString text, and a missing position falls back to an
     * empty string. On the callee side, the first candidate also triggers the one-time application
     * of queued remote candidates.
     */
    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        try{

            AppConfig.logger.info("onIceCandidate:"+iceCandidate.toString());

            String[] bits=  iceCandidate.toString().split(":");
            String candidate=iceCandidate.sdp.trim();

            AppConfig.logger.info("candidate being sent:"+candidate);

            SignalingClient db= new SignalingClient();

            iceCandidateSdps.add(candidate);

            JSONObject jcandidate = new JSONObject();
            jcandidate.put("candidate", candidate);

            try{
                String sdpMid=bits[0];
                jcandidate.put("sdpMid", sdpMid);
            }catch(Exception ex){
                jcandidate.put("sdpMid", "");
            }

            try{
                String sdpMLineIndex=bits[1];
                jcandidate.put("sdpMLineIndex", sdpMLineIndex);
            }catch(Exception ex){
                jcandidate.put("sdpMLineIndex", "");
            }

            try{
                String serverUrl=bits[4];
                jcandidate.put("serverUrl", serverUrl);
            }catch(Exception ex){
                jcandidate.put("serverUrl", "");
            }

            JSONObject jcandidateobj = new JSONObject();
            jcandidateobj.put("ice", jcandidate);

            String messagex= jcandidateobj.toString();

            AppConfig.logger.info("MEssage:"+messagex);
            iceCandidateJsons.add(messagex);

            if(!isCaller){

                // The relay check only logs; the candidate is handled the same way either way.
                if(!candidate.contains("typ relay")){
                    AppConfig.logger.info("being sent test waiting for relay candidate");
                }

                synchronized(CallManager2.this){
                    if(!candidatesSent){
                        candidatesSent=true;
                        AppConfig.logger.info("being sent setting candidates from callback");
                        applyRemoteIceCandidates();
                    }
                }
            }

            // When the login status is "1", both queues are drained into one send. Otherwise the
            // candidates stay queued, one reconnect is requested, and the login-success branch of
            // the receiver sends them later.
            if (IAmLiveDao.getSettingString("setings_loginstatus").equals("1")) {

                List<String> candidates= new ArrayList<>();
                if(!iceCandidateSdps.isEmpty()){

                    while(!iceCandidateSdps.isEmpty()){
                        candidates.add(iceCandidateSdps.getFirst());
                        iceCandidateSdps.removeFirst();
                    }
                }

                List<String> candidates2= new ArrayList<>();
                if(!iceCandidateJsons.isEmpty()){

                    while(!iceCandidateJsons.isEmpty()){
                        candidates2.add(iceCandidateJsons.getFirst());
                        iceCandidateJsons.removeFirst();
                    }
                }

                if(isCaller){
                    db.sendIceCandidates(AppConfig.peerNumber, candidates, 0, String.valueOf(callId), candidates2);
                }else{
                    db.sendIceCandidates(peerNumber, candidates, 0, String.valueOf(callId), candidates2);
                }

                candidates.clear();
                candidates2.clear();

            }else{
                if(needsLoginSync){
                    needsLoginSync=false;
                    CallController.reconnect();
                }
            }

        }catch(Exception ex){
            CallController.logException(ex);
        }
    }


    /**
     * Cancels any pending no-media end, so a reconnect within 30 s of a disconnect keeps the call
     * alive.
     */
    @Override
    public void onIceConnected() {


        AppConfig.logger.info("onIceConnected");

        iceDisconnected=false;

        mediaHandler.removeCallbacks(noMediaTimer);

        Intent intent = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        intent.putExtra("callid",callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

    }

    /**
     * Schedules the no-media end for 30 s later and tells listeners that media dropped for this
     * call id.
     */
    @Override
    public void onIceDisconnected() {

        iceDisconnected=true;

        mediaHandler.postDelayed(noMediaTimer,30000);

        Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        intent.putExtra("callid",callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {
    }

    @Override
    public void onPeerConnectionClosed() {

    }

    /**
     * Skips rescheduling when a disconnect has already armed the no-media timer.
     */
    @Override
    public void onPeerConnectionError(String description) {
        AppConfig.logger.info("onIceConnection failure");

        if(!iceDisconnected){
            mediaHandler.postDelayed(noMediaTimer,30000);
            Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            intent.putExtra("callid",callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }

    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {

        AppConfig.logger.info("Ice candidate removed");
    }

    /**
     * Replaced by registerReceivers before it is ever registered.
     */
    CallEventReceiver receiver= new CallEventReceiver();

    /**
     * Dispatches on the intent action. Any exception, such as a missing extra, is swallowed.
     */
    public class CallEventReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                AppConfig.logger.info("Yes Something receieved in RecentReceiver");

                if(intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)){

                    handleNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
                }else if(intent.getAction().equals("directAudioVideoCallStartRessuccess")){

                    handleNetworkError("directAudioVideoCallStartRessuccess");
                    Cursor cursor= IAmLiveDao.getContactByNumber(AppConfig.peerNumber);
                    String contactName="";

                    if(cursor.getCount()>0){
                        cursor.moveToNext();
                        contactName= cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                    }
                    cursor.close();
                    if(contactName.equals("")){
                        contactName="Unknown";
                    }
                    callStartTime= AppConfig.timeSync.getCurrentTime();
                    String number= AppConfig.peerNumber;
                    String type="OUTGOING VIDEO CALL";
                    long startTime2= callStartTime;
                    String callId2= String.valueOf(callId);
                    IAmLiveDao.saveCallLog(contactName,number,type,startTime2,"0","",callId2);

                }else if(intent.getAction().equals("directAudioVideoCallAnswerReq")){

                    // The answer is applied only when its dstnumber equals this device's own
                    // number setting; any other answer is ignored.
                    String eid= IAmLiveDao.getSettingString("setings_phoneNumber");
                    if(intent.getStringExtra("dstnumber").equals(eid)){

                        handleRemoteAnswer(intent.getStringExtra("sdp"));

                    }

                }else if(intent.getAction().equals("directAudioVideoCallAnswerRessuccess")){

                    // After the answer is accepted, the callee's INCOMING log row is created, and
                    // callStartTime is reset to become that row's key.
                    Cursor cursor= IAmLiveDao.getContactByNumber(AppConfig.peerNumber);
                    String contactName="";

                    if(cursor.getCount()>0){
                        cursor.moveToNext();
                        contactName= cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                    }
                    cursor.close();
                    if(contactName.equals("")){
                        contactName="Unknown";
                    }
                    callStartTime= AppConfig.timeSync.getCurrentTime();

                    IAmLiveDao.saveCallLog(contactName, AppConfig.peerNumber,"INCOMING VIDEO CALL",callStartTime,"0","",String.valueOf(callId));

                }else if(intent.getAction().equals("directAudioVideoCallEndReq") || intent.getAction().equals("directAudioVideoCallStartResfailure")){

                    // An end request or a start failure ends the call only when its callid matches
                    // this call.
                    if(callId.equals(intent.getStringExtra("callid"))){

                        List<String> info= new ArrayList<>();
                        endCall(CSEvents.CSCALL_CALLENDED, info);

                    }
                }else if(intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess")){

                    // Applies whatever pendingItems currently hold for this call.
                    applyRemoteIceCandidates();

                }else if(intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)){

                    // After a successful login, reconnect is allowed again and the candidates
                    // queued while offline are flushed to the side-specific number. Nothing is
                    // sent if the SDP queue is empty.
                    if(intent.getStringExtra("RESULT").equals("success")){

                        // Re-sends the candidates queued while logged out
                        needsLoginSync=true;
                        List<String> candidates= new ArrayList<>();
                        if(!iceCandidateSdps.isEmpty()){

                            while(!iceCandidateSdps.isEmpty()){
                                candidates.add(iceCandidateSdps.getFirst());
                                iceCandidateSdps.removeFirst();
                            }

                        }

                        List<String> candidates2= new ArrayList<>();
                        if(!iceCandidateJsons.isEmpty()){
                            while(!iceCandidateJsons.isEmpty()){
                                candidates2.add(iceCandidateJsons.getFirst());
                                iceCandidateJsons.removeFirst();
                            }
                        }

                        if(!candidates.isEmpty()){
                            AppConfig.logger.info("Yes candidates sent after switching");
                            if(isCaller){
                                callLogDb.sendIceCandidates(AppConfig.peerNumber, candidates, 0, String.valueOf(callId), candidates2);
                            }else{
                                callLogDb.sendIceCandidates(peerNumber, candidates, 0, String.valueOf(callId), candidates2);
                            }

                            candidates.clear();
                            candidates.clear();
                        }

                    }

                }

            }catch(Exception ex){

            }
        }
    }

}
