package com.sollevel.themis.probe.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;

/**
 * Adds a done-event flag and a session id to the network and authentication method held by
 * ProbePayload.
 */
public class ProbeDisassociatePayload extends ProbePayload {

    private final boolean mSendThemisDone;
    /**
     * This is the empty string when DisassociateEvent is built without a session id.
     */
    private final String mSessionId;

    /**
     * ProbeDisassociatePayload constructor.
     *
     * @param aProbingNetwork to return the WLAN network being probed for
     *                        THEMIS capability.
     * @param aAuthMethod     to return the EnumAuthenticationMethod of the WLAN
     *                        being probed.
     * @param aSendThemisDone boolean whether to send OMThemisDoneEvent.
     * @param aSessionId      session Id of the probe.
     */
    public ProbeDisassociatePayload(WiFiNetwork aProbingNetwork, EnumAuthenticationMethod aAuthMethod, boolean aSendThemisDone, String aSessionId) {
        super(aProbingNetwork, aAuthMethod);
        mSendThemisDone = aSendThemisDone;
        mSessionId = aSessionId;
    }

    /**
     * getIsSendThemisDone return true when OMThemisDoneEvent should be broadcast.
     *
     * @return true when OMThemisDoneEvent should be broadcasted.
     */
    public boolean getIsSendThemisDone() {
        // ThemisProbeSM's own disassociate handler does not read this value.
        return mSendThemisDone;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
