/*
 * Event named "LookupEvt" that packs lookup inputs into a LookupPayload; the two constructors
 * differ only in whether the lookup starts from a URL or from an HttpResponse.
 */
package com.sollevel.auth.gis.events;

import com.sollevel.auth.gis.payload.LookupPayload;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachineEvent;

public class LookupEvt extends StateMachineEvent
{

    public LookupEvt(String startUrl, String amionResponseData, String[] tlsProtocols)
    {
        super("LookupEvt");
        mPayload = new LookupPayload(startUrl,amionResponseData,tlsProtocols);
    }
    
    /**
     * The payload built here has a null start URL, so handlers should read the response instead.
     */
    public LookupEvt(HttpResponse httpResponseData, String amionResponseData, String[] tlsProtocols)
    {
        super("LookupEvt");
        mPayload = new LookupPayload(httpResponseData,amionResponseData,tlsProtocols);
    }    

}
