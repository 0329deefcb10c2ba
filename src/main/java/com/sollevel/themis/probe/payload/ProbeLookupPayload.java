/*
 * Carries an AmIOn HTTP response together with the probed network and authentication method held
 * by ProbePayload; all values are fixed at construction.
 */
package com.sollevel.themis.probe.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.net.http.HttpResponse;

public class ProbeLookupPayload extends ProbePayload {
    private final HttpResponse mAmIOnResponse;

    /**
     * Takes the response first, unlike the network-first order of ProbeLoginPayload.
     */
    public ProbeLookupPayload(HttpResponse aAmIOnResponse, WiFiNetwork aProbingNetwork, EnumAuthenticationMethod aAuthMethod) {
        super(aProbingNetwork, aAuthMethod);
        mAmIOnResponse = aAmIOnResponse;
    }

    public HttpResponse getAmIOnResponse() {
        return mAmIOnResponse;
    }
}
