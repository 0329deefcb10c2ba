package com.sollevel.themis.probe.payload;

import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.net.http.HttpResponse;

/**
 * ProbeLoginPayload is the payload of LoggingInState.
 * It contains information the LoggingInState needs to do its process.
 */
public class ProbeLoginPayload extends ProbePayload {
    /**
     * Both values are stored as given, without a null check. The getters may return null.
     */
    private final HttpResponse mHttpResponse;
    private final AmIOnResult mAmIOnResult;

    /**
     * ProbeLoginPayload constructor.
     * @param aProbingNetwork WiFiNetwork instance of the network under going the THEMIS probe.
     * @param aAuthenticationMethod EnumAuthenticationMethod
     * @param aHttpResponse HttpResponse
     * @param aAmIOnResult AmIOnResult
     */
    public ProbeLoginPayload(WiFiNetwork aProbingNetwork,
                             EnumAuthenticationMethod aAuthenticationMethod,
                             HttpResponse aHttpResponse,
                             AmIOnResult aAmIOnResult) {
        super(aProbingNetwork, aAuthenticationMethod);
        mHttpResponse = aHttpResponse;
        mAmIOnResult = aAmIOnResult;
    }

    /**
     * getAmIOnResponse returns the HttpResponse of the AmIOnState process.
     *
     * @return HttpResponse of the AmIOnState process.
     */
    public HttpResponse getAmIOnResponse() {
        // Returns the response passed in as aHttpResponse. It is named after the AmIOn step that
        // produced it.
        return mHttpResponse;
    }

    /**
     * getAmIOnResult returns the AmIOnResult of the HttpResponse returned by
     * the AmIOnState process.
     *
     * @return AmIOnResult of the HttpResponse.
     */
    public AmIOnResult getAmIOnResult() {
        // Stored separately from the response, so it is never recomputed from getAmIOnResponse.
        return mAmIOnResult;
    }
}
