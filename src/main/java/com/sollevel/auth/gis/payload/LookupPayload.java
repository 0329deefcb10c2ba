/*
 * Holds the inputs of a lookup step together with the response text in mAmIOnResp and the TLS
 * protocols. Exactly one of the two constructors runs, so either mStartUrl or mHttpResponseData is
 * set and the other stays null.
 */
package com.sollevel.auth.gis.payload;

import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.OMPayload;

public class LookupPayload extends OMPayload
{

    /**
     * Not final because each constructor assigns only one of these two.
     */
    private HttpResponse mHttpResponseData;
    private String mStartUrl;
    private final String mAmIOnResp;
    private String[] mTlsProtocols;
   

    public LookupPayload(String startUrl, String amionResponseData, String[] tlsProtocols)
    {

        mStartUrl = startUrl;
        mAmIOnResp = amionResponseData;
        mTlsProtocols = tlsProtocols;
    }
    
    public LookupPayload(HttpResponse httpResponseData, String amionResponseData, String[] tlsProtocols)
    {
        mHttpResponseData = httpResponseData;
        mAmIOnResp = amionResponseData;
        mTlsProtocols = tlsProtocols;
    }

    public String getStartUrl()
    {
        return mStartUrl;
    }
    
    public HttpResponse getHttpResonseData()
    {
        return mHttpResponseData;
    }

    public String getAmIOnresponse()
    {
        return mAmIOnResp;
    }
    
    public String[] getTLSProtocols()
    {
        return mTlsProtocols;
    }
}
