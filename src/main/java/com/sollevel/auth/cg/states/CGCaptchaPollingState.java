/*
 * Polls a gateway for the outcome of a captcha login and turns each reply into a success event or
 * a numbered failure. startPolling first stores the retry limit and results URL from the payload,
 * then hands off to the base class. Each HTTP reply body is parsed into a CGMessage. If no message
 * is found, the redirect or meta refresh URL is polled instead, up to a redirect cap. A parsed
 * message is dispatched on message type and response code, sharing the stored limit, URL and
 * gateway retry counter.
 */
package com.sollevel.auth.cg.states;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.cg.payload.CGCaptchaPollPayload;
import com.sollevel.auth.gis.events.CaptchaSuccessEvt;
import com.sollevel.auth.gis.payload.CaptchaPollPayload;
import com.sollevel.auth.gis.states.CaptchaPollingState;
import com.sollevel.auth.gis.util.CGMessage;
import com.sollevel.auth.gis.util.GisUtil;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.StringUtil;

public class CGCaptchaPollingState extends CaptchaPollingState
{
    /**
     * Copied from the payload in startPolling. It is the target of every re-poll while the gateway
     * reports pending (code 201); redirects poll their own URL instead.
     */
    String mLoginResultsURL;
    /**
     * Highest pre-login retry count the gateway may report before polling fails with 20003. With a
     * limit of 5, reported counts 0 to 4 keep polling and 5 or more fails.
     */
    int mRetryLimit;
    /**
     * Counts code 50 replies of the current connection attempt; the authenticator's login resets
     * it through resetFailedGatewayRetryCount.
     */
    int mFailedGatewayRetryCount = 0;
    
    public CGCaptchaPollingState(StateMachine owner) 
    {
        super("CGCaptchaPollingState",owner);
    }
    
    /**
     * Starts the count of code 50 replies again, for a new connection attempt.
     */
    public void resetFailedGatewayRetryCount()
    {
        mFailedGatewayRetryCount = 0;
    }

    /**
     * Base class override. Handles timeout by reporting a captcha failure.
     */
    @Override
    public void onTimeout()
    {
        super.onTimeout();
        Log.i(TAG, "Timeout during captcha polling state");
        // Uses the same 20002 code as the poll-count time-out in processCaptchaInfo, so both kinds
        // of time-out look alike to whoever handles the failure.
        notifyCaptchaFailure(20002); 
    }
    
    protected void startPolling(CaptchaPollPayload payload)
    {
        // Precondition: the payload must be a CGCaptchaPollPayload, or this cast throws
        // ClassCastException.
        CGCaptchaPollPayload pl = (CGCaptchaPollPayload) payload;

        mRetryLimit = pl.getPreLoginRetryLimit();
        mLoginResultsURL = pl.getPreLoginResultsURL();
        
        // Both fields are set before the base class starts polling, so they are in place for any
        // reply it processes.
        super.startPolling(payload);
    }
    
    protected void processHttpResponse(HttpResponse response)
    {
        String gatewayResponse = response.getResponseBody();

        Log.logDiagInfo(TAG, "AP/Gateway response: ", gatewayResponse, "\n");
        
        GisUtil util = new GisUtil(TAG);
        CGMessage cgMessage = util.getCGInfo(gatewayResponse);

        // A null result means the body held no captcha information that GisUtil could parse.
        if (cgMessage == null)
        {
            // no captcha info, follow redirect URL's, meta refresh or 302/303 redirect codes
            mCurrentRedirectCount++;
            // The counter is raised before the test, so six redirects are followed and the seventh
            // reply without captcha info fails with 17502.
            if (mCurrentRedirectCount > 6)
            {
                Log.logDiagInfo(TAG, "GIS failure, redirect count exceeded while polling for Captcha result!!!");
                notifyCaptchaFailure(17502);
            }
            else
            {
                Log.i(TAG, "Captcha tags not found, looking for redirect/metarefresh URL");
                String url = util.getRedirectURL(response);
                // A null URL and an empty URL both end polling with 17001.
                if (StringUtil.isNullOrEmpty(url))
                {
                    Log.i(TAG, "Protocol error, no redirect or metarefresh URL found");
                    notifyCaptchaFailure(17001);
                }
                else
                {
                    super.continuePolling(url); //we are getting redirects on poll requests, poll the redirect URL
                }
            }
        }
        else
        {
            // Auth info found
            processCaptchaInfo(cgMessage);
        }
    }
    
    void processCaptchaInfo(CGMessage cgMessage)
    {
        Log.logDiagInfoEx(TAG, "processCaptchaInfo: " + cgMessage.toString());
        // Each parsed reply adds its own GISMessage entry, so the accumulator holds every message
        // seen in this state.
        super.addLeafAccumulator(new OMLeafAccumulator("GISMessage", cgMessage.toString()));
        
        int messageType  = cgMessage.getMessageType();
        int responseCode = cgMessage.getResponseCode();
        
        switch(messageType)
        {
            case 201:
                switch(responseCode)
                {
                    case 50:
                        /*
                         * Gateway may answer with response code 50 repeatedly; treat it as
                         * success a limited number of times before giving up.
                         */
                        if( ++ mFailedGatewayRetryCount > 3)
                        {
                            Log.logDiagInfoEx(TAG,"Exceeded captcha redirects");
                            super.addLeafAccumulator(new OMLeafAccumulator("DiagMessage", 
                                    "Exceeded captcha redirects, maybe due to malfunctioned gateway response"));
                            notifyCaptchaFailure(20001);
                            break;
                        }
                        CaptchaSuccessEvt evt = new CaptchaSuccessEvt();
                        // The success event carries the accumulator with the GISMessage and
                        // diagnostic entries gathered so far.
                        evt.setAccumulator(mAccumulator);
                        super.postEvent(evt);
                        break;
                    
                    case 100:
                        Log.logDiagInfoEx(TAG,"Captcha!!! Login Failed");
                        notifyCaptchaFailure(20001);
                        break;
                    
                    case 105:
                        Log.logDiagInfoEx(TAG, "Captcha Failed: Server Disabled response code (105)");
                        notifyCaptchaFailure(17105);
                        break;
                        
                    case 102: 
                        Log.logDiagInfoEx(TAG, "Captcha Failed: received SERVER_TIMEOUT (201) as response code");
                        notifyCaptchaFailure(17102);
                        break;
                        
                    case 201:
                    {
                        // Blocks the handling thread for four seconds before the next poll. An
                        // interrupt is only logged, the interrupted status is left cleared, and
                        // handling goes on as normal.
                        try {Thread.sleep(4 * 1000);}
                        catch(InterruptedException e)
                        {
                            Log.e(TAG, "processCaptchaInfo, Sleep Interrupted");
                        }
                        Log.logDiagInfoEx(TAG, "Captcha Authentication: Pending");
                        Log.logDiagInfoEx(TAG, "Retry Count = " + (cgMessage.getPreLoginRetryCount()));
                        
                        //Check if retry count is within limit
                        
                        if(cgMessage.getPreLoginRetryCount() >= mRetryLimit)
                        {
                            String msg = "Exceeded captcha max retry limit";
                            Log.logDiagInfoEx(TAG, msg);
                            // A limit hit on the very first poll gets one more log line before the
                            // same 20003 failure.
                            if(super.getCaptchaPollCount() == 1)
                                Log.logDiagInfoEx(TAG,"gateway has rejected the login attempt");
                            super.addLeafAccumulator(new OMLeafAccumulator("DiagMessage", msg));
                            notifyCaptchaFailure(20003);
                        }
                        else
                        {
                            //Check if max timeout was reached
                            if( super.getCaptchaPollCount() >= 60)
                            {
                                String msg = "Captcha timed-out";
                                Log.logDiagInfoEx(TAG, msg);
                                super.addLeafAccumulator(new OMLeafAccumulator("DiagMessage", msg));
                                notifyCaptchaFailure(20002);
                            }
                            else if( super.getCaptchaPollCount() != 0)//send another poll request
                            {
                                super.continuePolling(mLoginResultsURL);
                            }
                        }
                        break;
                    }
                    default:
                    {
                        // Under message type 201, any response code other than 50, 100, 102, 105
                        // and 201 fails with 20001.
                        Log.logDiagInfoEx(TAG, "Captcha Failed: unhandled reponseCode", responseCode);
                        notifyCaptchaFailure(20001);
                        break;
                    }
                } // switch
                break;
                
            // Any message type other than 201 fails with 20001, whatever its response code.
            default:
            {
                Log.logDiagInfoEx(TAG, "Captcha Failed: unhandled messageType= ", messageType, " reponseCode=", responseCode);
                notifyCaptchaFailure(20001);
                break;

            }
        } // switch - messageType
    }
}
