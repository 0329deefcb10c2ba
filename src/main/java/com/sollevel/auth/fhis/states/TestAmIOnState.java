/*
 * Checks whether the hotspot now lets traffic through by fetching the lookup URL and searching the
 * response body for any of the expected strings in the AmIOn list. On entry the state takes the
 * URL, the list and the accumulator from the parent, reads the error code carried by its
 * TestAmIOnReqPayload and starts the first attempt. Each attempt increments a shared counter. A
 * body without a match is retried every 3 seconds up to 6 attempts, while an HTTP error is retried
 * only after the first attempt. The outcome is reported once through notifyTestAmIOnResult, which
 * records it and posts a TestAmIOnResultEvt.
 */
package com.sollevel.auth.fhis.states;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.auth.fhis.FHISAuthNotification;
import com.sollevel.auth.fhis.events.TestAmIOnResultEvt;
import com.sollevel.auth.fhis.payload.TestAmIOnReqPayload;
import com.sollevel.http.OMHttpClient;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.AmIOnEntry;

import java.util.ArrayList;

/**
 * Sends a GET request to HotSpot to see if it has allowed traffic through.
 */
public class TestAmIOnState extends FHISState {
    /**
     * Passed as the last argument of sendHttpRequest on every attempt.
     */
    private static final int HTTP_TIMEOUT = 10;

    /* number of attemps tried */
    private int mAmIOnCounter;

    /* URL to test*/
    private String mLookupUrl;

    /**
     * Taken from the parent on entry and attached to every result event, so later states see the
     * same collected data.
     */
    private OMAccumulator mFhisAccumulator;

    /**
     * Expected response strings; a body that contains any one entry counts as being online. A null
     * list skips matching and goes straight to the retry path.
     */
    private ArrayList<AmIOnEntry> mAmIOnList;

    public TestAmIOnState(StateMachine parent) {
        this("OM.FHISTestAmIOnState", parent);
    }

    public TestAmIOnState(String name, StateMachine parent) {
        super(name, parent);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Reset on each entry so the attempt limits apply to each test separately rather than
        // across visits to this state.
        mAmIOnCounter = 0;

        mLookupUrl = super.getLookUpUrl();
        mAmIOnList = super.getAmIOnList();
        mFhisAccumulator = super.getFhisAccumulator();

        // The payload must be a TestAmIOnReqPayload. Its error code tells how the earlier login
        // step ended and decides which code a success or a failure reports.
        TestAmIOnReqPayload testAmIOnReqPayload = (TestAmIOnReqPayload) getPayload();
        int errorCode = testAmIOnReqPayload.getmErrorCode();
        startTestAmIOn(errorCode);
    }

    /**
     * Send GET request to the HotSpot using the look up URL and checks for the magic string.
     *
     * @param errorCode error code from view activity.
     */
    private void startTestAmIOn(final int errorCode) {
        Log.i(TAG, "startTestAmIOn: errorCode = ", errorCode);
        // Counted before the request is sent, so the first attempt sees 1. onSuccess and onError
        // both read this value to decide whether to retry.
        ++mAmIOnCounter;
        OMHttpClient httpClient = new HttpFactory().getApacheInstance("");
        // Both HTML and HTTP redirects are followed, so the body checked is the final page reached
        // from the lookup URL.
        httpClient.setAllowHtmlRedirect(true);
        httpClient.setFollowHttpRedirects(true);
        httpClient.sendHttpRequest(mLookupUrl,
                0,
                null,
                new AsyncHttpHandler() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        Log.d(TAG, "AmIon success");
                        String responseBody = response.getResponseBody();
                        if (responseBody != null && mAmIOnList != null) {
                            for (int i = 0; i < mAmIOnList.size(); ++i) {
                                if (responseBody.contains(
                                        mAmIOnList.get(i).getResponse())) {
                                    // The default code means the earlier step reported no problem,
                                    // so a match is a plain login success. The three "does not
                                    // exist" codes map to their login-succeeded counterparts, and
                                    // any other code is passed through unchanged even though the
                                    // check matched.
                                    if (errorCode == TestAmIOnReqPayload.DEFAULT_ERROR_CODE) {
                                        notifyTestAmIOnResult(FHISAuthNotification.FHIS_LOGIN_SUCCEEDED);
                                        Log.i(TAG, "onSuccess - FHIS_LOGIN_SUCCEEDED with ",
                                                FHISAuthNotification.FHIS_LOGIN_SUCCEEDED);
                                    } else if (errorCode == FHISAuthNotification.FHIS_SSID_DOES_NOT_EXISTS) {
                                        notifyTestAmIOnResult(FHISAuthNotification.FHIS_SSID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED);
                                        Log.i(TAG, "onSuccess - FHIS_LOGIN_SUCCEEDED with ",
                                                FHISAuthNotification.FHIS_SSID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED);
                                    } else if (errorCode == FHISAuthNotification.FHIS_REGEX_DOES_NOT_EXISTS) {
                                        notifyTestAmIOnResult(FHISAuthNotification.FHIS_REGEX_DOES_NOT_EXISTS_LOGIN_SUCCEEDED);
                                        Log.i(TAG, "onSuccess - FHIS_LOGIN_SUCCEEDED with ",
                                                FHISAuthNotification.FHIS_REGEX_DOES_NOT_EXISTS_LOGIN_SUCCEEDED);
                                    } else if (errorCode == FHISAuthNotification.FHIS_ACTION_ID_DOES_NOT_EXISTS) {
                                        notifyTestAmIOnResult(FHISAuthNotification.FHIS_ACTION_ID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED);
                                        Log.i(TAG, "onSuccess - FHIS_LOGIN_SUCCEEDED with ",
                                                FHISAuthNotification.FHIS_ACTION_ID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED);
                                    } else {
                                        notifyTestAmIOnResult(errorCode);
                                    }
                                    // Returns after the first matching entry, so only one result
                                    // event is posted.
                                    return;
                                }
                            }
                        }
                            Log.d(TAG, "onSuccess - responsebody do not match retry");
                            // Example: if no attempt matches, attempts 1 to 5 each schedule a
                            // retry 3 seconds later, and attempt 6 reports
                            // FHIS_AM_I_ON_FAILED_AFTER_AUTH for the default code, or the incoming
                            // code otherwise.
                            if (mAmIOnCounter >= 6) {
                                // login fails, notify the error code.
                                if (errorCode == TestAmIOnReqPayload.DEFAULT_ERROR_CODE) {
                                    notifyTestAmIOnResult(FHISAuthNotification.FHIS_AM_I_ON_FAILED_AFTER_AUTH);
                                } else {
                                    notifyTestAmIOnResult(errorCode);
                                }
                            } else {
                                postDelayed(new Runnable() {
                                    public void run() {
                                        startTestAmIOn(errorCode);
                                    }
                                }, 3000L);
                            }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        // The counter is shared with the no-match path, so only an error on the
                        // first attempt is retried. Example: no match on attempt 1, then an error
                        // on attempt 2, reports failure at once.
                        if (mAmIOnCounter >= 2) {
                            Log.d(TAG, "AmIon fail");
                            if (errorCode == TestAmIOnReqPayload.DEFAULT_ERROR_CODE) {
                                notifyTestAmIOnResult(FHISAuthNotification.FHIS_AM_I_ON_FAILED_AFTER_AUTH);
                            } else {
                                notifyTestAmIOnResult(errorCode);
                            }
                        } else {
                            postDelayed(new Runnable() {
                                public void run() {
                                    startTestAmIOn(errorCode);
                                }
                            }, 3000L);
                        }
                    }
                }, false, HTTP_TIMEOUT);
    }

    /**
     * Updates data model, and sends the TestAmionEvent to subscribers.
     */
    private void notifyTestAmIOnResult(int errorCode) {
        // Only FHIS_LOGIN_SUCCEEDED is recorded as "1"; the mapped login-succeeded variants and
        // all failures record "0".
        addAuthenticationResult(errorCode, (errorCode == FHISAuthNotification.FHIS_LOGIN_SUCCEEDED ? "1" : "0"));
        TestAmIOnResultEvt testAmIOnResultEvt = new TestAmIOnResultEvt(errorCode);
        testAmIOnResultEvt.setAccumulator(mFhisAccumulator);
        super.postEvent(testAmIOnResultEvt);
    }
}
