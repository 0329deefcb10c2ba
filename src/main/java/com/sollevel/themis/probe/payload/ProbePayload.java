package com.sollevel.themis.probe.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.statemachine.OMPayload;

/**
 * ProbePayload is the payload ThemisProbeSM contained which its states can
 * use to know the WLAN network being probed and its authentication type.
 */
public class ProbePayload extends OMPayload {
    /**
     * Set only in the constructor. There are no setters, even though the fields are not final.
     */
    private WiFiNetwork mProbingNetwork;
    private EnumAuthenticationMethod mAuthMethod;

    /**
     * ProbePayload constructor.
     * @param aProbingNetwork WiFiNetwork being probed.
     * @param aAuthenticationMethod EnumAuthenticationMethod of the probing network.
     */
    public ProbePayload(WiFiNetwork aProbingNetwork, EnumAuthenticationMethod aAuthenticationMethod) {
        // Stored as given, without a null check, so getProbingNetwork and getAuthMethod may return
        // null.
        mProbingNetwork = aProbingNetwork;
        mAuthMethod = aAuthenticationMethod;
    }

    /**
     * getProbingNetwork returns the WLAN network being probed for THEMIS
     * capability.
     *
     * @return WLAN network being probed.
     */
    public WiFiNetwork getProbingNetwork() {
        return mProbingNetwork;
    }

    /**
     * getAuthMethod returns the authentication type of probing WLAN network.
     *
     * @return EnumAuthenticationMethod authentication type of the probing WLAN
     * network.
     */
    public EnumAuthenticationMethod getAuthMethod() {
        return mAuthMethod;
    }
}
