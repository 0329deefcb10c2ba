package com.sollevel.auth.fhis.states;

import com.sollevel.auth.fhis.data.FhisAction;
import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.auth.fhis.events.AuthenticationFailedEvt;
import com.sollevel.auth.fhis.events.TestAmIOnReqEvt;
import com.sollevel.auth.fhis.payload.AuthenticatePayload;
import com.sollevel.auth.fhis.payload.TestAmIOnReqPayload;
import com.sollevel.http.OMHttpClient;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.Constants;
import com.sollevel.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * The HttpAuthState class handles the actual authentication into HotSpot based on
 * the url, method, and regular expression! 
 * 
 * This class is part of OpenMobile's FhisAuthService which is comprised of an FhisAuthenticator
 * state machine and the states contained within it.
 */
public class HttpAuthState extends FHISState
{
    private static final String TAG = "OM.FHISAuthenticateState";
    
    /**
     * @param machine in which this state resides (FHISAuthenticator)
     */
    public HttpAuthState(StateMachine machine) {
        // TAG doubles as this state's name.
        super(TAG, machine);
    }

    /**
     * When entering this state, perform the actual FHIS authentication for the url/method/regex
     * associated with the current SSID/BSSID
     */
    @Override
    public void onEnter()
    {
        super.onEnter();
        startAuthentication();
    }
    
    private void startAuthentication()
    {

        // The payload must be an AuthenticatePayload; any other type throws ClassCastException on
        // entry.
        AuthenticatePayload payload = (AuthenticatePayload) super.getPayload();
        FhisData fhisData = payload.getFhisData();
        String actionId = payload.getActionId();
        // The action is looked up by id and used below without a null check.
        FhisAction fhisAction = fhisData.getFhisAction(actionId);
        String url = fhisAction.getAction();
        String method = fhisAction.getMethod();
        String regex = fhisAction.getResponseRegex();
        // Only GET is sent. Any other method fails with 22501 before a request is made.
        if (method.equalsIgnoreCase("get"))
        {
            // The request completes asynchronously; HttpHandler posts the next event when the
            // reply arrives.
            performHttpAction(url, 0, null, regex);
        }
        else
        {
            Log.e(TAG, String.format("%s currently not supported! Failing Auth", method));
            postAuthenticationFailed(22501);
        }
    }

    /**
     * Handler class for HTTP requests - used for HTTP GET and POST requests.
     * The actual transitions are handled by the states, so the HttpHandler
     * will simply post a transition event.
     * A weak reference is held to the AuthenticateState, to prevent leaks.
     */
    private static class HttpHandler extends AsyncHttpHandler
    {
        /**
         * Only a weak reference to the state is kept, so a pending request does not keep it alive.
         * If the state is collected first, the callbacks post nothing.
         */
        public HttpHandler(HttpAuthState authenticateState, String regex)
        {
            mAuthenticateStateReference = new WeakReference<HttpAuthState>(authenticateState);
            mResponseRegex = regex;
        }

        @Override
        public void onSuccess(HttpResponse response)
        {
            //Obtain HTTPStatus Code out of the response
            int responseCode = response.getResponseCode();
            Log.i(TAG, String.format("ResponseCode = %d", responseCode));
            //Obtain html body out of the response
            String body = getResponseBody(response);
            Log.i(TAG, String.format("ResponseBody: %s", body));
            HttpAuthState authenticateState = mAuthenticateStateReference.get();  //check if state still exists
            if (authenticateState != null)
            {
                switch (responseCode)
                {
                    // On 200, a null or empty body counts as success; only a non-empty body that
                    // fails the regex gives 22500. A null or empty regex therefore fails every
                    // non-empty body.
                    case 200:
                        if (!StringUtil.isNullOrEmpty(body))
                        {
                            //Compare body with regex - if there is a match then Auth is successful,
                            //if not, authentication fails
                            if (authenticateState.foundRegexMatch(body, mResponseRegex))
                            {
                                authenticateState.postAmIOnEvent(TestAmIOnReqPayload.DEFAULT_ERROR_CODE);
                            }
                            else
                            {
                                Log.e(TAG, "Response does not contain expected data");
                                authenticateState.postAuthenticationFailed(22500);
                            }
                        }
                        else
                        {
                            Log.e(TAG, "Response is empty!");
                            authenticateState.postAmIOnEvent(TestAmIOnReqPayload.DEFAULT_ERROR_CODE);
                        }
                        break;
    
                    default:
                        // The trace is added before posting so it is already in the accumulator
                        // the event carries.
                        authenticateState.addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
                        // Any code other than 200, including other 2xx, fails: negative codes give
                        // 19103, all others 17001.
                        if( responseCode < 0 )
                        {
                            //Negative response codes are reported as a generic IO error
                            authenticateState.postAuthenticationFailed(19103);
                        }
                        else
                        {
                            authenticateState.postAuthenticationFailed(17001);
                        }
                        break;
                }
            }
        }

        @Override
        public void onError(HttpResponse response)
        {
            int responseCode = response.getResponseCode();
            Log.e(TAG, String.format("ResponseCode = %d", responseCode));
            String body = getResponseBody(response);
            Log.i(TAG, String.format("ResponseBody: %s", body));
            HttpAuthState authenticateState = mAuthenticateStateReference.get();  //check if state still exists
            if (authenticateState != null)
            {
                // Every error callback gives 19103 whatever the response code, after recording the
                // code and body as a trace.
                authenticateState.addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
                //Report a generic IO error
                authenticateState.postAuthenticationFailed(19103);
            }
        }
        
        /**
         * A null response yields a null body.
         */
        private String getResponseBody(HttpResponse response)
        {
            String body = null;
            if( response != null )
            {
                body = response.getResponseBody();
            }
            return body;
        }
        
        private final WeakReference<HttpAuthState> mAuthenticateStateReference;
        private final String mResponseRegex;
    }

    private void performHttpAction(String actionUrl, int method, String postData, String regex)
    {
        // A new client is created for each attempt, with the app user agent.
        OMHttpClient httpClient = new HttpFactory().getApacheInstance(Constants.USER_AGENT);
        httpClient.sendHttpRequest(actionUrl, method, postData, new HttpHandler(this, regex));
    }

    /**
     * Creates and posts the "TestAmIOnReqEvt" to the Interceptor indicating either
     * success or failure depending on the errorCode.
     */
    private void postAmIOnEvent(int errorCode)
    {
        TestAmIOnReqEvt evt = new TestAmIOnReqEvt(errorCode);
        // The event carries this state's accumulator, including any ErrorTrace added before
        // posting.
        evt.setAccumulator(super.getAccumulator());
        super.postEvent(evt);
    }
    
    private void postAuthenticationFailed(int failureType)
    {
        AuthenticationFailedEvt evt = new AuthenticationFailedEvt(failureType);
        evt.setAccumulator(super.getAccumulator());
        super.postEvent(evt);
    }
    
}
