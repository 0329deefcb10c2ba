package com.calbelia.call;

import java.util.ArrayList;

import com.calbelia.types.CallTypes;

/**
 * A call to a phone number through the server's PSTN gateway. It is an audio call whose far end
 * is the gateway, so it runs as a CallManager; the dialled number is the gateway destination.
 */
public class PstnCallManager extends CallManager {

    public void startCall(boolean outgoing, String source, String destination, String sdp, String callId, String pstnNumber) {
        startCall(outgoing, source, destination, sdp, callId);
    }

    public void endCall(String status, ArrayList<String> details) {
        super.endCall(status, details);
    }

    public void hangUp(String destination, String callId) {
        terminateCall(destination, callId, 0, "");
    }

    public void setAudioEnabled(boolean enabled, boolean holdOperation) {
        setAudioEnabledState(enabled, holdOperation);
    }

    public void setHold(boolean hold) {
        localOnHold = hold;
        setAudioEnabledState(!hold, true);
        callApi.sendHoldState(remoteNumber, CallTypes.CallType.E_VOICECALL, callId, hold);
    }

    public void setSpeakerphone(boolean on) {
        toggleSpeaker(on);
    }

    /** Tones go to the gateway as an in-call message. */
    public void sendDigits(String digits) {
        callApi.sendInCallMessage(remoteNumber, callId, digits);
    }
}
