package com.sollevel.auth.gis.states;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.gis.events.CaptchaFailureEvt;
import com.sollevel.auth.gis.payload.CaptchaPollPayload;
import com.sollevel.http.OMHttpClient;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.Constants;
import com.sollevel.util.StringUtil;

/**
 * Abstract class that defines skeletal behavior for the polling state.
 * Concrete classes can choose to override the default behavior (such as
 * the poll timeout count).
 *
 */
public abstract class CaptchaPollingState extends GISState {

    // max # of captcha polling attempts before "failing out"
    protected static final int DEFAULT_MAX_CAPTCHA_TIMEOUT = 60;

    // captcha polling count
    protected int mCaptchaPollCount;

    /**
     * Not incremented in this class; recorded as-is with every captcha poll URL.
     */
    protected int mCurrentRedirectCount;
    /**
     * Constructor.
     *
     * @param name name of this state
     * @param owner state machine who creates and owns this state
     */
    public CaptchaPollingState(String name, StateMachine owner) {
        super(name, owner);
        mCurrentRedirectCount = 0;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Reset on every entry so earlier captcha launches do not count toward this one.
        mCaptchaPollCount = 0;// for every captcha launch, need to reset the count.
        mCurrentRedirectCount = 0;
        CaptchaPollPayload payload = (CaptchaPollPayload) super.getPayload();
        startPolling(payload);
    }

    protected final int getCaptchaPollCount() {
        return mCaptchaPollCount;
    }

    /**
     * Public method to reset the captcha polling time out count.
     */
    public void resetCaptchaTimeOut() {
        // Clears only the poll count; mCurrentRedirectCount keeps its value.
        mCaptchaPollCount = 0; // reset polling count to 0
    }

    /**
     * Starts the polling.
     *
     * @param pollResponse the polling payload
     */
    protected void startPolling(CaptchaPollPayload pollResponse) {

        // retrieve the polling url from payload
        if (pollResponse == null) {
            Log.e(TAG, "Failure, null information during captcha polling.");
            notifyCaptchaFailure(17001);
            return;
        }
        String pollURL = pollResponse.getPollURL();
        continuePolling(pollURL);
    }

    /**
     * Continues the polling.
     *
     * @param pollURL the polling URL
     */
    protected void continuePolling(final String pollURL) {

        if (StringUtil.isNullOrEmpty(pollURL)) {
            Log.logDiagInfoEx(TAG, "Error!!! No captcha polling url");
            notifyCaptchaFailure(17303);
            return;
        }
        Log.logDiagInfoEx(TAG, "Captcha polling url: ", pollURL);
        // Recorded before the request, so every poll URL is kept, even when the poll fails.
        super.addLeafAccumulator(new OMLeafAccumulator("GISRedirectCount", String.valueOf(mCurrentRedirectCount)));
        super.addLeafAccumulator(new OMLeafAccumulator("CapthcaPollURL", pollURL));

        // No TLS protocols are passed here, unlike the authentication requests.
        OMHttpClient httpClient = new HttpFactory().getApacheInstance(Constants.USER_AGENT);

        httpClient.sendHttpRequest(pollURL, 0, null, new AsyncHttpHandler() {
            @Override
            public void onSuccess(HttpResponse httpRes) {
                int statusCode = httpRes.getResponseCode();
                Log.i(TAG, "HTTP code returned(captcha polling): ", statusCode);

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
                            notifyCaptchaFailure(19103);
                        } else {
                            notifyCaptchaFailure(17001);
                        }
                        break;
                }
            }

            @Override
            public void onError(HttpResponse httpRes) {
                int statusCode = httpRes.getResponseCode();
                Log.e(TAG, String.format("Captcha polling error: URL=%s HttpStatusCode=%d", pollURL, statusCode));
                addErrorTrace(String.valueOf(statusCode), httpRes.getThrowable().getMessage());
                switch (statusCode) {
                    // Only -4 gets its own code; every other error status maps to 19103.
                    case -4:
                        notifyCaptchaFailure(23420);
                        break;
                    default:
                        notifyCaptchaFailure(19103);
                        break;
                }
            }
        });
        // increment captcha polling count
        mCaptchaPollCount++;
        Log.i(TAG, String.format("Captcha polling URL=%s PollCount=%d", pollURL, mCaptchaPollCount));
    } // end continuePolling(...)

    /**
     * Helper method to signal GIS captcha authentication failure.
     *
     * @param errCode the error code indicating the reason for the captcha failure
     */
    protected void notifyCaptchaFailure(int errCode) {
        // The result is recorded as "0" before the event is posted, so the accumulator sent with
        // the event already holds it.
        addAuthenticationResult(errCode, "0");
        CaptchaFailureEvt captchaFailure = new CaptchaFailureEvt(errCode);
        captchaFailure.setAccumulator(mAccumulator);
        super.postEvent(captchaFailure);
    }

    /**
     * Processes the HTTP response returned by the server.
     * This is up to the concrete classes to implement.
     *
     * @param httpRes the HTTP response returned by the server
     */
    protected abstract void processHttpResponse(HttpResponse httpRes);
}
