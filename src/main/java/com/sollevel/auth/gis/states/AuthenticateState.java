package com.sollevel.auth.gis.states;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.gis.events.AuthFailureEvt;
import com.sollevel.auth.gis.events.AuthSuccessEvt;
import com.sollevel.auth.gis.payload.LoginPayload;
import com.sollevel.auth.gis.util.GISMessage;
import com.sollevel.auth.gis.util.GisUtil;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.UserPref;
import com.sollevel.http.OMHttpClient;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.Constants;
import com.sollevel.util.SimpleStopWatch;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GIS authentication state.
 *
 */
public class AuthenticateState extends GISState {

    /**
     * Created once per state object; reset() clears its failure count and stop watch on every
     * onEnter().
     */
    protected AuthRetry mAuthRetry = new AuthRetry();

    /**
     * Empty, not null, after reset(); set from the login results URL of a 201 auth response.
     */
    protected String mPollUrl;
    protected boolean mPolling;
    /**
     * Counts responses without GIS tags, across the credential post and every poll that follows
     * it; more than 6 ends the attempt.
     */
    int mCurrentRedirectCount;
    /**
     * Taken from the payload in startAuthentication() and used for both the credential post and
     * the polls.
     */
    private String[] mTlsProtocol;

    /**
     * Utility class to allow authentication requests to be retried.
     * We retry authentication requests when the authentication attempt fails
     * within 3 seconds.
     *
     */
    protected class AuthRetry {

        // number of allowed authnetication retries
        protected static final int MAX_RETRY = 1;
        // max time between initial authentication retry
        protected static final int MAX_AUTH_RETRY_TIME_INTERVAL = 3; // secs

        /**
         * With MAX_RETRY at 1, this is 0 before any failure and 1 after it, so at most one retry
         * is made per entry.
         */
        protected int mAuthFailureCount;
        protected SimpleStopWatch mStopWatch;

        private boolean mRetryEnabled;

        public AuthRetry() {
            mStopWatch = new SimpleStopWatch();
            mRetryEnabled = true;
        }

        // used to reset the authentication retry parameters
        public void reset() {
            mAuthFailureCount = 0;
            // A fresh stop watch, so time from an earlier entry is never counted.
            mStopWatch = null;
            mStopWatch = new SimpleStopWatch();
        }

        public void setRetryEnabled(boolean retry) {
            mRetryEnabled = retry;
        }

        /**
         * Called every time user credentials (username, password, nai) is posted.
         * We start the stop watch upon the first time user credentials is posted since
         * retry should only occur within the first 3 seconds of user credentials post.
         */
        public void onUserDataPosted() {
            // Only the first post starts the watch, because a retry post comes after the count
            // reaches 1. Elapsed time is therefore always measured from the first post. Example:
            // post at 0s, first failure at 2s gives a retry; a failure at 4s does not.
            if (mAuthFailureCount < 1) {
                // only starts the stop watch upon first post of user credentials
                mStopWatch.start();
            }
        }

        /**
         * Used to check if authentication retries are still possible. If possible, this
         * method also increments the failure count. This is used as follows:
         *
         * 1. When the authentication attempt fails within 3 seconds and retry is still allowed,
         *    we return boolean value 'true'. This indicates that authentication retry is necessary.
         * 2. When the authentication attempt fails within 3 seconds and retry has already been
         *    done, we return boolean value 'false'. This indicates a permanent authentication failure.
         * 3. When the authentication attempt fails more than 3 seconds after
         *    the original authentication attempt, we also return boolean 'false'.
         *
         * @return boolean value if authentication retries are still possible.
         */
        public boolean isRetryRequired() {
            // Always overwritten below; every path assigns a value before returning.
            boolean retryRequired = true;
            if (mRetryEnabled && (mAuthFailureCount < MAX_RETRY)) {
                // Stopped before the elapsed time is read; never restarted in this entry.
                mStopWatch.stop();
                // The count rises even when the time window has passed, so a late first failure
                // also uses up the single retry.
                mAuthFailureCount++;
                if (mAuthFailureCount == MAX_RETRY &&
                    mStopWatch.getElapsedTimeSecs() <= MAX_AUTH_RETRY_TIME_INTERVAL) {
                    // within 3 seconds! retry again
                    retryRequired = true;
                } else {
                    retryRequired = false;
                }

            } else {
                // Retry is disabled by the payload, or the one retry has already been used.
                retryRequired = false;
            }

            return retryRequired;
        }
    };

    /**
     * Constructor.
     *
     * @param name name of this state
     * @param owner state machine who creates and owns this state
     */
    public AuthenticateState(String name, StateMachine owner) {
        super(name, owner);
    }

    public AuthenticateState(StateMachine owner) {
        this("AuthenticateState", owner);
    }

    @Override
    public void onEnter() {
        // Counters are reset before the first post so that nothing from a previous entry carries
        // over.
        super.onEnter();
        reset();
        startAuthentication();
    }

    /**
     * Used to reset the authentication variables.
     */
    protected void reset() {
        mAuthRetry.reset();
        mCurrentRedirectCount = 0;
        mPollUrl = "";
        mPolling = false;
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        Log.e(TAG, "GIS athentication timeout occurred!");
        // Uses the same code as a 102 response from the gateway.
        notifyAuthFailure(17102);
    }

    /**
     * Starts the authentication process (retry-able).
     * Failures are reported through notifyAuthFailure().
     */
    protected void startAuthentication() {

        LoginPayload loginPayload = (LoginPayload) getPayload();
        // Also reached when the retry path re-runs this method after the payload has gone.
        if (loginPayload == null) {
            Log.e(TAG, "GIS failure, unexpected information during authentication.");
            notifyAuthFailure(17001);
            return;
        }
        // check if a dynamic password is required.
        //If the network requires a dynamic password but the dialer id is unset then
        // return error
        if (loginPayload.getHasDynamicPwd()) {
            ApplicationPrefs prefs = ApplicationPrefs.getInstance(mAppContext);
            String clientId = prefs.getValidClientId();
            // Only checked when the network uses a dynamic password; otherwise a missing client id
            // does not matter.
            if (clientId == null) {
                Log.e("Network can do dynamic password, but client has invalid dialer id");
                notifyAuthFailure(23011);
                return;
            }
        }
        // check if login url is null or empty
        if (StringUtil.isNullOrEmpty(loginPayload.getLoginURL())) {
            Log.logDiagInfoEx(TAG, "LoginUrl is null/empty, so aborting login attempt");
            super.addLeafAccumulator(new OMLeafAccumulator("LoginURL", "empty"));
            notifyAuthFailure(17300);
            return;
        }
        // Trimmed only after the null/empty check; a URL made only of whitespace passes that check
        // and then fails the https test.
        String loginUrl = loginPayload.getLoginURL().trim();
        // TLS protocols to be enabled for the login requests
        mTlsProtocol = loginPayload.getTLSProtocols();
        // ensure url does not use non-https protocol
        if (loginUrl.toLowerCase(Locale.US).startsWith("https://")) {
            String nai = loginPayload.getUsername();
            String clearTextPwd = loginPayload.getPassword();
            String originatingServer = loginPayload.getOriginatingServer();
            // Read from the payload on every call, including the retry, but the failure count is
            // not reset here.
            mAuthRetry.setRetryEnabled(loginPayload.getAuthRetry());
            // log nai portion of obfuscated username;
            Log.i(TAG, "Logging in with NAI = ", Util.obfuscateUsername(nai, 2, true, mAppContext));
            // The stop watch is started just after the post is issued, not when its response
            // arrives.
            postUserdata(originatingServer, loginUrl, nai, clearTextPwd);
            // tells retry class that user data was already posted
            mAuthRetry.onUserDataPosted();
        } else {
            // unsecured protocol! dont continue with login attempt
            Log.logDiagInfoEx(TAG, "Non-https protocol being used, aborting login attempt");
            notifyAuthFailure(17503);
        }
    }

    /**
     * Helper method to signal GIS authentication failure.
     *
     * @param errCode the error code indicating the reason for the authentication failure
     */
    protected void notifyAuthFailure(int errCode) {
        // The result is recorded as "0" before the event is posted, so the accumulator sent with
        // the event already holds it.
        addAuthenticationResult(errCode, "0");
        AuthFailureEvt authFailure = new AuthFailureEvt(errCode);
        authFailure.setAccumulator(mAccumulator);
        super.postEvent(authFailure);
    }

    /**
     * Helper method to encode the username and password into the request.
     * @param originatingServer originating server value
     * @param userName user name
     * @param password password
     *
     * @return post data string
     */
    protected String getPostData(String originatingServer, String userName, String password) {
        StringBuffer postParams = new StringBuffer();
        // With an empty password or username this only logs and returns an empty string, and that
        // string is still posted.
        if (password == null || password.length() == 0) { //check again just before posting
            Log.e(TAG, "Password is empty!!");
        } else if (userName == null || userName.length() == 0) { //check again just before posting
            Log.e(TAG, "Username is empty!!");
        } else {
            // trim user provided values of whitespace
            String encodedUserName = URLEncoder.encode(userName.trim());
            // The password is encoded untrimmed; only the username is trimmed.
            String encodedPwd = URLEncoder.encode(password);
            postParams.append("Password=" + encodedPwd);
            postParams.append("&FNAME=0");
            postParams.append("&button=Login");
            postParams.append("&OriginatingServer=" + URLEncoder.encode(originatingServer));
            postParams.append("&UserName=" + encodedUserName);
            // can't dump post data as is, need to replace encoded pwd string with ******
            String loggablePostParams = postParams.toString().replace(encodedPwd, password.length() > 10 ? "****" : "***");
            putPostDataInAcc(userName, encodedUserName, loggablePostParams);
        }
        return postParams.toString();
    }

    /**
     * Helper method to replace the encoded username with the plain text one
     * before adding the post data to the accumulator.
     */
    private void putPostDataInAcc(String userName, String encodedUserName, String postParams) {
        try {
            // Pattern.quote makes the encoded username match literally, and Matcher.quoteReplacement
            // makes the username replacement literal too.
            String pParams = postParams.replaceAll(Pattern.quote(encodedUserName), Matcher.quoteReplacement(userName));
            super.addLeafAccumulator(new OMLeafAccumulator("PostData", pParams));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //post user name and password
    protected void postUserdata(String originatingServer, String loginURL, String userName, String password) {

        // Recorded before the post body is built, so the URL is kept even when the credentials are
        // empty.
        super.addLeafAccumulator(new OMLeafAccumulator("LoginURL", loginURL));
        String params = getPostData(originatingServer, userName, password);

        OMHttpClient httpClient = new HttpFactory().getApacheInstance(Constants.USER_AGENT, mTlsProtocol);
        // Both timeouts are 0, so the post is bounded only by the state's own timeout, which
        // reports 17102 through onTimeout().
        httpClient.setConnectTimeout(0); // disable timeout for connections
        httpClient.setReadTimeout(0); // disable timeout for reads

        // Sent with 1 and a body here; polls use 0 with no body.
        httpClient.sendHttpRequest(loginURL, 1, params, new AsyncHttpHandler() {
            @Override
            public void onSuccess(HttpResponse httpRes) {
                int statusCode = httpRes.getResponseCode();
                Log.i(TAG, "HTTP code returned(post user data): ", statusCode);

                switch (statusCode) {
                    case 200:
                    // A 302 is also handed on, because processHttpResponse follows redirects and
                    // meta refreshes when no GIS tags are found.
                    case 302:
                        processHttpResponse(httpRes);
                        break;
                    default:
                        Log.e(TAG, String.format("GIS failure: HTTP code = %d", statusCode));
                        addErrorTrace(String.valueOf(httpRes.getResponseCode()), httpRes.getResponseBody());
                        notifyAuthFailure(19003);
                        break;
                }
            }

            @Override
            public void onError(HttpResponse httpRes) {
                int statusCode = httpRes.getResponseCode();
                Log.e(TAG, String.format("Http error. Code = %d", statusCode));
                addErrorTrace(String.valueOf(statusCode), httpRes.getThrowable().getMessage());
                switch (statusCode) {
                    // Only -4 gets its own code; every other error status maps to 19003.
                    case -4:
                        notifyAuthFailure(23420);
                        break;
                    default:
                        notifyAuthFailure(19003);
                        break;
                }
            }
        });
    }

    /**
     * Processes the HTTP response returned by the server.
     *
     * @param httpRes the HTTP response returned by the server (possible GIS XML)
     */
    protected void processHttpResponse(HttpResponse httpRes) {

        String gatewayResponse = httpRes.getResponseBody();
        Log.logDiagInfo(TAG, "AP/Gateway response: ", gatewayResponse, "\n");
        GisUtil gisUtil = new GisUtil(TAG);
        GISMessage gisMsg = gisUtil.getGISInfo(gatewayResponse);

        // A null result means no GIS message was found in the body.
        if (gisMsg == null) {
             // no gis tags in response
            //add url/resp in accumulator
            OMAccumulator redirectPollTrace = new OMAccumulator("AuthLoginPollTrace");
            // Recorded with the count from before the increment, and before the limit check, so
            // the failing response is also traced.
            redirectPollTrace.addLeafAccumulator(new OMLeafAccumulator("GISRedirectCount", String.valueOf(mCurrentRedirectCount)));
            redirectPollTrace.addLeafAccumulator(new OMLeafAccumulator("URL", httpRes.getURL()));
            redirectPollTrace.addLeafAccumulator(new OMLeafAccumulator("Resp", gatewayResponse));
            super.addAccumulator(redirectPollTrace);
            mCurrentRedirectCount++;
            // Responses 1 to 6 without tags may be followed. The 7th pushes the count to 7 and
            // fails with 17502.
            if (mCurrentRedirectCount > 6) {
                Log.logDiagInfo(TAG, "GIS failure, redirect count exceeded after posting user data!!!");
                notifyAuthFailure(17502);
                return;
            }
            Log.e(TAG, "GIS protocol error. GIS tags not found after posting "
                + "credentials, will look for redirect/metarefresh");
            // still no GIS tags! look for redirect or meta refresh
            String redirectUrl = gisUtil.getRedirectURL(httpRes);
            if (StringUtil.isNullOrEmpty(redirectUrl)) {
                Log.i(TAG, "Protocol error, no redirect/metarefresh URL found after posting user data");
                notifyAuthFailure(17501);
            } else {
                Log.i(TAG, "got redirect URL: " + redirectUrl);
                // The poll response comes back into this method, so the redirect limit also
                // applies to polls.
                continuePolling(redirectUrl);
            }
        } else {
            processGISInfo(gisMsg);
        }
    }

    /**
     * Continues the polling process.
     *
     * @param pollURL the polling URL
     */
    protected void continuePolling(final String pollURL) {

        // Also reached through the 201 fallback when mPollUrl is still empty after reset().
        if (StringUtil.isNullOrEmpty(pollURL)) {
            Log.logDiagInfoEx(TAG, "Error!!! No polling url.");
            notifyAuthFailure(17301);
            return;
        }
        Log.logDiagInfoEx(TAG, "Polling url: ", pollURL);
        super.addLeafAccumulator(new OMLeafAccumulator("AuthPollURL", pollURL));

        // Reuses the payload's TLS protocols. No timeouts are set here, so the client's defaults
        // apply, unlike the credential post.
        OMHttpClient httpClient = new HttpFactory().getApacheInstance(Constants.USER_AGENT, mTlsProtocol);
        httpClient.sendHttpRequest(pollURL, 0, null, new AsyncHttpHandler() {
            @Override
            public void onSuccess(HttpResponse httpRes) {
                int statusCode = httpRes.getResponseCode();
                Log.i(TAG, "HTTP code returned(continue auth polling): ", statusCode);

                switch (statusCode) {
                    case 200:
                    case 302:
                        processHttpResponse(httpRes);
                        break;
                    default:
                        Log.e(TAG, String.format("GIS failure: HTTP code = %d", statusCode));
                        addErrorTrace(String.valueOf(httpRes.getResponseCode()), httpRes.getResponseBody());
                        // A negative status in a success callback is reported as 19103; any other
                        // non-200/302 status is reported as 17001.
                        if (statusCode < 0) {
                            notifyAuthFailure(19103);
                        } else {
                            notifyAuthFailure(17001);
                        }
                        break;
                }
            }

            @Override
            public void onError(HttpResponse httpRes) {
                int statusCode = httpRes.getResponseCode();
                Log.e(TAG, String.format("Http error. Code = %d", statusCode));
                addErrorTrace(String.valueOf(statusCode), httpRes.getThrowable().getMessage());
                switch (statusCode) {
                    case -4:
                        notifyAuthFailure(23420);
                        break;
                    default:
                        notifyAuthFailure(19103);
                        break;
                }
            }
        });
    }

    /**
     * Helper method to process GIS information related to authentication.
     *
     * This can be a AUTH LOGIN, AUTH LOGIN POLL message, or a message indicating
     * that we have authenticated ourselves successfully.
     * @param gisMsg GIS message
     */
    private void processAuthResponse(GISMessage gisMsg) {
        // responseCode for GIS_MESSAGE_TYPE_AUTH_*RESPONSE messages
        int authResponseCode = gisMsg.getResponseCode();

        switch (authResponseCode) {

            // Response code 0 is treated as a failure, not as success.
            case 0:
                printLoginFinish("GIS login failed. Unexpected responseCode:0");
                notifyAuthFailure(17304);
                break;

            case 50:
                printLoginFinish("Login Success");
                notifyAuthSuccess(gisMsg);
                break;

            case 100:
                printLoginFinish("GIS Login Failed. Error Desc: Invalid credentials.");
                // determine if retry has already been done
                if (true == mAuthRetry.isRetryRequired()) {
                    // initial user credential post attempt was made within 3 secs, retry again!
                    Log.i(TAG, "authentication failed within 3 seconds, retrying..");
                    super.addLeafAccumulator(new OMLeafAccumulator("DiagMessage",
                                    "authentication failed within 3 seconds, retrying authentication"));
                    // The credentials are posted again within this same entry;
                    // mCurrentRedirectCount and mPollUrl keep their values.
                    startAuthentication();  // retry authentication
                } else {
                    // error out. this failure is permanent.
                    if (UserPref.getInstance(mAppContext).isAutoAssignedCredentials())
                        notifyAuthFailure(17505);
                    else {
                        // The failure code depends on whether the credentials were auto-assigned
                        // (17505) or not (17100).
                        notifyAuthFailure(17100);
                    }
                }
                break;

            case 102:
                printLoginFinish("GIS login failed. Error Code: 102. Error Desc: Authentication server error/timeout.");
                notifyAuthFailure(17102);
                break;

            case 105:
                printLoginFinish("GIS login failed. Error Code: 105. Error Desc: Network Administrator Error: No authentication server enabled.");
                notifyAuthFailure(17105);
                break;

            case 201:
                // sleep for delay time before sending GIS_AUTH_POLL_MSG
                int delay = gisMsg.getDelay();
                // The delay is in seconds. A delay of 0 or less polls at once.
                if (delay > 0) {
                    Log.i(TAG, "auth pending sleep value:", delay);
                    long millies = delay * 1000;
                    try {
                        // Blocks the thread running the HTTP callback for the whole delay; if
                        // interrupted, polling goes ahead at once.
                        Thread.sleep(millies);
                    } catch (InterruptedException e) {
                        Log.logDiagInfoEx(TAG, "processAuthResponse Auth pending sleep interrupted");
                    }
                }
                String loginResultURL = gisMsg.getLoginResultsURL();
                if (loginResultURL != null) {
                    // the poll URL returned here is used for polling
                    Log.logDiagInfoEx(TAG, "processAuthResponse: Auth poll reply");
                    // Saved so that a later 201 without a results URL can poll the same address
                    // again.
                    mPollUrl = gisMsg.getLoginResultsURL();
                    mPolling = true;
                    continuePolling(mPollUrl);
                } // use captcha poll URL for GIS Auth if needed
                else if (loginResultURL == null && mPollUrl != null) {
                    Log.logDiagInfoEx(TAG, "processAuthResponse: LoginResultsURL is null"
                    + " using URL from first Captcha poll for GIS Authentication result.");
                    mPolling = true;
                    continuePolling(mPollUrl);
                } else {
                    // error out since there is no resultURL from Captcha to fall back on
                    Log.logDiagInfoEx(TAG, "processAuthResponse: LoginResultsURL not found");
                    notifyAuthFailure(17301);
                }
                break;

            case 255:
                // an undefined/unknown response code
                printLoginFinish("gis gateway error");
                notifyAuthFailure(17255);
                break;

            default:
                Log.logDiagInfoEx(TAG, "unknown response code", authResponseCode);
                notifyAuthFailure(17001);
                break;
        }
    } // end processAuthResponse(..)

    // GIS auth notification method
    protected void processAuthNotification(GISMessage gisMsg) {
        Log.i(TAG, "processing auth notification");

        processAuthResponse(gisMsg);
    }

    // GIS auth poll notification method (GIS message 140)
    protected void processAuthPollNotification(GISMessage gisMsg) {
        Log.i(TAG, "processing auth polling");

        processAuthResponse(gisMsg);
    }

    /**
     * Processes a GIS message of an unexpected type received after posting credentials.
     *
     * @param pollResponse the received GIS message
     */
    protected void processUnexpectedResponse(GISMessage pollResponse) {
        String errDesc = String.format(Locale.US, "Unexpected GIS messageType:%d responseCode:%d after posting credentials",
                                            pollResponse.getMessageType(), pollResponse.getResponseCode());
        Log.i(TAG, errDesc);
        super.addLeafAccumulator(new OMLeafAccumulator("DiagMessage", errDesc));
        // An unexpected message type is still judged by its response code, the same way as 120 and
        // 140.
        processAuthResponse(pollResponse);
    }

    protected void processGISInfo(GISMessage gisMsg) {
        // The raw message is recorded before dispatch, so unknown types are traced too.
        super.addLeafAccumulator(new OMLeafAccumulator("GISMessage", gisMsg.toString()));
        Log.i(TAG, "received: ", gisMsg.toString() );
        int messageType = gisMsg.getMessageType();
        int responseCode = gisMsg.getResponseCode();
        Log.i(TAG, String.format("got GIS response code: %d", responseCode));

        // Only types 100, 120 and 140 are handled; every other type ends with 17001.
        switch (messageType) {

            case 100:
                //Add in case GIS - AP still sending GISMeassageType 100 response
                processUnexpectedResponse(gisMsg);
                break;

            case 120:
                processAuthNotification(gisMsg);
                break;

            case 140:
                processAuthPollNotification(gisMsg);
                break;

            default:
                // this should never happen (just in case)
                addErrorTrace("GIS Error", String.format("Unknown GIS messageType:%d responseCode:%d",
                        messageType, responseCode) );
                printLoginFinish(String.format("GIS login failed, unhandled messageType:%d responseCode:%d",
                        messageType, responseCode));
                notifyAuthFailure(17001);
                break;
        }
    }

    // params for GIS authentication success notification
    private void notifyAuthSuccess(GISMessage gisMsg) {
        String logoffUrl = gisMsg.getLogoffURL();
        String fmc = gisMsg.getRedirectionURL();
        // record auth result based on logoff url
        int authStatusErrorCode = StringUtil.isNullOrEmpty(logoffUrl) ? 17305 : 17050;
        // Recorded as "1" before the event is posted, so the accumulator sent with the event
        // includes it.
        addAuthenticationResult(authStatusErrorCode, "1");
        AuthSuccessEvt authSuccess = new AuthSuccessEvt(logoffUrl, 17050, fmc);
        authSuccess.setAccumulator(mAccumulator);
        super.postEvent(authSuccess);
    }

    /**
     * Prints the end banner. The retry path in case 100 also calls this, so the banner can appear
     * before the retry runs.
     */
    void printLoginFinish(String message) {
        Log.logDiagInfoEx(TAG, message);
        Log.logDiagInfoEx(TAG, "***************************** LOGIN END *****************************\n");
    }
}
