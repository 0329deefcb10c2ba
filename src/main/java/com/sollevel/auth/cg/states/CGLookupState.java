/*
 * Lookup state that checks each gateway response for a captcha message and starts the captcha flow
 * when one asks for it; responses with no message go to the base lookup handling. processCGMessage
 * records the message and its pre-login URL in the accumulator, then switches on message type.
 * Type 200 with response code 201 posts a CGCaptchaLaunchEvt carrying the message and this state's
 * accumulator, and any type other than 200 reports lookup failure 20001.
 */
package com.sollevel.auth.cg.states;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.cg.events.CGCaptchaLaunchEvt;
import com.sollevel.auth.gis.states.LookupState;
import com.sollevel.auth.gis.util.CGMessage;
import com.sollevel.auth.gis.util.GisUtil;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;

public class CGLookupState extends LookupState 
{
    public CGLookupState(StateMachine owner) 
    {
        super("CGLookupState", owner);
    }

    /*
     * Parse out the reponse from the AP/Gw
     */
    protected void processHttpResponse(HttpResponse response)
    {
        String gatewayResponse = response.getResponseBody();

        Log.logDiagInfo(TAG, "AP/Gateway response: ", gatewayResponse, "\n");
        Log.i(TAG, String.format("AP/Gateway response: %s", gatewayResponse));
        
        // Create util to parse out the AP/Gw response
        GisUtil util = new GisUtil(TAG);
        // A null result means the body held no CG message, and the response is then handed
        // unchanged to super.processHttpResponse.
        CGMessage cgMessage = util.getCGInfo(gatewayResponse);

        if (cgMessage != null)
        {
            processCGMessage(cgMessage);
        }
        else
        {
            // no CG info, fall back to the base class handling
            super.processHttpResponse(response);
        }
    }

    protected void processCGMessage(CGMessage cgMessage)
    {
        Log.i(TAG, String.format("Parsed info: %s", cgMessage.toString()));
        super.addLeafAccumulator(new OMLeafAccumulator("GISMessage", cgMessage.toString()));
        // The pre-login URL is recorded before the message type is checked, so it is stored even
        // for messages that then fail.
        super.addLeafAccumulator(new OMLeafAccumulator("CaptchaURL", cgMessage.getPreLoginUrl()));        
       
        int messageType  = cgMessage.getMessageType();
        int responseCode = cgMessage.getResponseCode();        
        
        switch(messageType)
        {
            case 200:
                // Only response code 201 launches the captcha; any other code under type 200
                // leaves this method with no event and no failure.
                if( responseCode == 201)
                {
                    // The launch event keeps the whole message in its payload, so the results URL
                    // and retry figures travel on to polling.
                    CGCaptchaLaunchEvt evt = new CGCaptchaLaunchEvt(cgMessage);
                    evt.setAccumulator(mAccumulator);
                    super.postEvent(evt);
                }
                break;
                
            default:
                Log.e(TAG, "encountered unhandled messageType= ", messageType, " and responseCode=", responseCode);
                notifyLookupFailure(20001);
                break;

        }
    }
}
