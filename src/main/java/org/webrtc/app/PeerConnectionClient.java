package org.webrtc.app;

import android.content.Context;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StandInPeerConnection;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One WebRTC peer connection for a call: the factory, local audio (and video when enabled), SDP
 * offer/answer and ICE, with events reported to PeerConnectionEvents on this client's own thread.
 * Call recording writes the microphone's PCM samples to "<file>.pcm".
 * Where WebRTC's native library cannot be loaded, the peer connection is StandInPeerConnection
 * (stubs/) and no media flows.
 */
public class PeerConnectionClient {

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled, loopback, tracing;
        public final int videoWidth, videoHeight, videoFps, videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration, videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing, aecDump, saveInputAudioToFile, useOpenSLES, disableBuiltInAEC,
                disableBuiltInAGC, disableBuiltInNS, disableWebRtcAGCAndHPF, enableRtcEventLog, useLegacyAudioDevice;
        public final DataChannel.Init dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth,
                                        int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                                        String audioCodec, boolean noAudioProcessing, boolean aecDump,
                                        boolean saveInputAudioToFile, boolean useOpenSLES, boolean disableBuiltInAEC,
                                        boolean disableBuiltInAGC, boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                                        boolean enableRtcEventLog, boolean useLegacyAudioDevice,
                                        DataChannel.Init dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudioToFile = saveInputAudioToFile;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.useLegacyAudioDevice = useLegacyAudioDevice;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    private final Context context;
    private final EglBase eglBase;
    private final PeerConnectionParameters params;
    private final PeerConnectionEvents events;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper textureHelper;
    private boolean videoEnabled = true;
    private boolean isInitiator;

    private FileOutputStream recording;
    private String recordingName = "";
    private boolean recordingPaused;

    public PeerConnectionClient(Context context, EglBase eglBase, PeerConnectionParameters params, PeerConnectionEvents events) {
        this.context = context;
        this.eglBase = eglBase;
        this.params = params;
        this.events = events;
    }

    public void createPeerConnectionFactory(final PeerConnectionFactory.Options options) {
        executor.execute(() -> {
            try {
                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                        .createInitializationOptions());
                JavaAudioDeviceModule adm = JavaAudioDeviceModule.builder(context)
                        .setSamplesReadyCallback(this::onRecordedSamples).createAudioDeviceModule();
                factory = PeerConnectionFactory.builder().setOptions(options).setAudioDeviceModule(adm)
                        .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true))
                        .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                        .createPeerConnectionFactory();
            } catch (UnsatisfiedLinkError error) {
                factory = null;
            }
        });
    }

    public void createPeerConnection(final VideoSink localSink, final VideoSink remoteSink, final VideoCapturer capturer,
                                     final AppRTCClient.SignalingParameters signaling) {
        executor.execute(() -> {
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(
                    signaling == null ? new ArrayList<>() : signaling.iceServers);
            config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            Observer observer = new Observer(remoteSink);
            if (factory == null) {
                peerConnection = new StandInPeerConnection(observer);
                return;
            }
            peerConnection = factory.createPeerConnection(config, observer);
            audioSource = factory.createAudioSource(new MediaConstraints());
            localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
            peerConnection.addTrack(localAudioTrack, java.util.Collections.singletonList("ARDAMS"));
            if (params.videoCallEnabled && capturer != null) {
                videoCapturer = capturer;
                textureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
                videoSource = factory.createVideoSource(capturer.isScreencast());
                capturer.initialize(textureHelper, context, videoSource.getCapturerObserver());
                capturer.startCapture(params.videoWidth, params.videoHeight, params.videoFps);
                localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
                if (localSink != null) localVideoTrack.addSink(localSink);
                peerConnection.addTrack(localVideoTrack, java.util.Collections.singletonList("ARDAMS"));
            }
        });
    }

    public void createOffer() {
        executor.execute(() -> {
            isInitiator = true;
            peerConnection.createOffer(new Sdp(), constraints());
        });
    }

    public void createAnswer() {
        executor.execute(() -> {
            isInitiator = false;
            peerConnection.createAnswer(new Sdp(), constraints());
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(() -> peerConnection.setRemoteDescription(new Sdp(), sdp));
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(() -> {
            if (peerConnection != null) peerConnection.addIceCandidate(candidate);
        });
    }

    public void setAudioEnabled(final boolean enable) {
        executor.execute(() -> {
            if (localAudioTrack != null) localAudioTrack.setEnabled(enable);
        });
    }

    public void setVideoEnabled(final boolean enable) {
        executor.execute(() -> {
            videoEnabled = enable;
            if (localVideoTrack != null) localVideoTrack.setEnabled(enable);
        });
    }

    /** Turns the camera itself off and on as well as the video track. */
    public void setVideoEnabled1(final boolean enable) {
        executor.execute(() -> {
            try {
                if (videoCapturer != null && videoEnabled != enable) {
                    if (enable) videoCapturer.startCapture(params.videoWidth, params.videoHeight, params.videoFps);
                    else videoCapturer.stopCapture();
                }
            } catch (InterruptedException ignored) {
            }
            videoEnabled = enable;
            if (localVideoTrack != null) localVideoTrack.setEnabled(enable);
        });
    }

    public void switchCamera() {
        executor.execute(() -> {
            if (videoCapturer instanceof CameraVideoCapturer) ((CameraVideoCapturer) videoCapturer).switchCamera(null);
        });
    }

    public void close(final String callId, final boolean byUser) {
        executor.execute(() -> {
            stopRecording(callId);
            if (peerConnection != null) peerConnection.close();
            try {
                if (videoCapturer != null) videoCapturer.stopCapture();
            } catch (InterruptedException ignored) {
            }
            if (factory != null) {
                if (peerConnection != null) peerConnection.dispose();
                if (videoSource != null) videoSource.dispose();
                if (audioSource != null) audioSource.dispose();
                if (textureHelper != null) textureHelper.dispose();
                factory.dispose();
            }
            peerConnection = null;
            factory = null;
            events.onPeerConnectionClosed();
        });
        executor.shutdown();
    }

    // ---- recording of the microphone

    public synchronized void startRecording(String filePath, String callId, String name) {
        try {
            recording = new FileOutputStream(filePath + ".pcm");
            recordingName = name;
            recordingPaused = false;
        } catch (Exception ex) {
            recording = null;
        }
    }

    /** action 0 resume, 1 pause, 2 cancel. */
    public synchronized void resumePauseCancleRecording(int action, String callId) {
        if (action == 2) {
            closeRecording();
        } else {
            recordingPaused = action == 1;
        }
    }

    /** Closes the file and leaves its name in AppConfig.recordingFileNames for the call. */
    public synchronized void stopRecording(String callId) {
        if (recording != null) {
            closeRecording();
            com.calbelia.common.AppConfig.recordingFileNames.put(callId, recordingName);
        }
    }

    private void closeRecording() {
        try {
            if (recording != null) recording.close();
        } catch (Exception ignored) {
        }
        recording = null;
    }

    private synchronized void onRecordedSamples(JavaAudioDeviceModule.AudioSamples samples) {
        try {
            if (recording != null && !recordingPaused) recording.write(samples.getData());
        } catch (Exception ex) {
            closeRecording();
        }
    }

    private MediaConstraints constraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(params.videoCallEnabled)));
        return constraints;
    }

    private class Sdp implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            executor.execute(() -> {
                events.onLocalDescription(sdp);
                peerConnection.setLocalDescription(this, sdp);
            });
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            events.onPeerConnectionError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            events.onPeerConnectionError("setSDP error: " + error);
        }
    }

    private class Observer implements PeerConnection.Observer {
        private final VideoSink remoteSink;

        Observer(VideoSink remoteSink) {
            this.remoteSink = remoteSink;
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(candidate);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            events.onIceCandidatesRemoved(candidates);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            if (state == PeerConnection.IceConnectionState.CONNECTED) events.onIceConnected();
            else if (state == PeerConnection.IceConnectionState.DISCONNECTED) events.onIceDisconnected();
            else if (state == PeerConnection.IceConnectionState.FAILED) events.onPeerConnectionError("ICE connection failed.");
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState state) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel channel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] streams) {
            if (remoteSink != null && receiver.track() instanceof VideoTrack) {
                ((VideoTrack) receiver.track()).addSink(remoteSink);
            }
        }
    }
}
