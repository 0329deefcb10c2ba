/*
 * Event reporting the end of a Themis probe on one WiFi network. The network, the authentication
 * method, an OMAccumulator and a session id are fixed at construction. The completion type is set
 * afterwards through setCompletionType, so a caller that reads getCompletionType before that
 * setter runs gets null.
 */
package com.sollevel.events;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;

public class OMThemisProbeDoneEvent extends OMEvent
{
    /**
     * Outcome recorded through setCompletionType; neither constructor sets it.
     */
    public enum ProbeCompletionType
    {
        SUCCESSFUL,
        FAILED,
        ABORTED
    };

    private final WiFiNetwork mProbingNetwork;

    private final EnumAuthenticationMethod mAuthMethod;

    private ProbeCompletionType mCompletionType;

    private final OMAccumulator mAccumulator;

    private final String mSessionId;

    public OMThemisProbeDoneEvent(WiFiNetwork probingNetwork, EnumAuthenticationMethod authenticationMethod, OMAccumulator accumulator)
    {
        // Without a session id the event stores the empty string, so getSessionId does not return
        // null on this path.
        this(probingNetwork, authenticationMethod, accumulator, "");
    }

    public OMThemisProbeDoneEvent(WiFiNetwork probingNetwork, EnumAuthenticationMethod authenticationMethod, OMAccumulator accumulator, String sessionId)
    {
        mAccumulator = accumulator;
        mProbingNetwork = probingNetwork;
        mAuthMethod = authenticationMethod;
        mSessionId = sessionId;
    }

    public OMAccumulator getAccumulator()
    {
        return mAccumulator;
    }

    public WiFiNetwork getProbingNetwork()
    {
        return mProbingNetwork;
    }

    public String getSessionId()
    {
        return mSessionId;
    }

    public void setCompletionType(ProbeCompletionType completionType) {
        this.mCompletionType = completionType;
    }

    /**
     * @return Returns mAuthMethod.
     */
    public EnumAuthenticationMethod getAuthMethod() {
        return mAuthMethod;
    }

    public ProbeCompletionType getCompletionType()
    {
        return mCompletionType;
    }
}
