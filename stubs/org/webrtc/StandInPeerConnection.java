package org.webrtc;

/**
 * Stand-in for WebRTC's native peer connection, used by org.webrtc.app.PeerConnectionClient only
 * where the native library cannot be loaded (a plain JVM, Robolectric). It makes offers and
 * answers with a minimal SDP, offers one host candidate on 127.0.0.1, and reports ICE connected
 * once both descriptions and a remote candidate are in. No media flows.
 */
public class StandInPeerConnection extends PeerConnection {
    private final Observer observer;
    private SessionDescription local;
    private SessionDescription remote;
    private boolean remoteCandidate;
    private boolean connected;

    public StandInPeerConnection(Observer observer) {
        super(() -> 0L);
        this.observer = observer;
    }

    private static String sdp() {
        return "v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 127.0.0.1\r\na=rtpmap:111 opus/48000/2\r\n"
                + "a=fmtp:111 minptime=10;useinbandfec=1\r\n";
    }

    @Override
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Calls the observer at once on the caller's thread, whereas WebRTC creates offers and
        // answers asynchronously and reports them later from its own thread.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp()));
    }

    @Override
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remote == null) sdpObserver.onCreateFailure("no remote description");
        else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
    }

    @Override
    public synchronized void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        local = sdp;
        sdpObserver.onSetSuccess();
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        check();
    }

    @Override
    public synchronized void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remote = sdp;
        sdpObserver.onSetSuccess();
        check();
    }

    @Override
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        remoteCandidate = true;
        check();
        return true;
    }

    private void check() {
        if (!connected && local != null && remote != null && remoteCandidate) {
            connected = true;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    @Override
    public SessionDescription getLocalDescription() {
        return local;
    }

    @Override
    public SessionDescription getRemoteDescription() {
        return remote;
    }

    @Override
    public void close() {
        if (connected) observer.onIceConnectionChange(IceConnectionState.CLOSED);
        connected = false;
    }

    /**
     * Does nothing, whereas WebRTC's dispose releases the native peer connection.
     */
    @Override
    public void dispose() {
    }
}
