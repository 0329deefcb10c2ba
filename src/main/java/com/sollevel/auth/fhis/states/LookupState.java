package com.sollevel.auth.fhis.states;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.fhis.FHISAuthNotification;
import com.sollevel.auth.fhis.FHISWebViewActivity;
import com.sollevel.auth.fhis.data.FhisAction;
import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.auth.fhis.events.AuthenticateEvt;
import com.sollevel.auth.fhis.events.LookupFailedEvt;
import com.sollevel.auth.fhis.events.TestAmIOnReqEvt;
import com.sollevel.auth.fhis.payload.LookupPayload;
import com.sollevel.auth.fhis.util.FHISUtil;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMFhisWebViewReqRespEvent;
import com.sollevel.events.OMFhisWebViewStatusEvent;
import com.sollevel.http.OMHttpClient;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.Constants;
import com.sollevel.util.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * FHIS state that fetches the landing page given by the lookup URL (following
 * redirects and meta refreshes), then checks whether the ssid and regex exist in
 * the FHIS database and generates the appropriate message to one of the
 * FhisAuthentication states.
 */
public class LookupState extends FHISState {

    /**
     * The -1 value tells TestAmIOnState that the web view login ran with no prior error; there it
     * becomes 22000 on success or 22005 on failure.
     */
    private static final int DEFAULT_ERROR_CODE = -1;
    private OMFhisWebViewStatusEventListener mOMFhisWebViewStatusEventListener;
    private OMFhisWebViewReqRespEventListener mOMFhisWebViewReqRespEventListener;

    private int mCurrentRedirectCount;

    /* The next URL to attempt to connect to (if any). */
    private String mLastURL;
    private String mSsid;
    private String mBssid;
    private Context mContext;

    /**
     * This is set to true in onEnter when FhisData is present. processFhisLogin reads it to choose
     * between regex matching and submitting the first form.
     */
    private boolean mSsidMatchedInDatabase = false;

    private FhisData mFhisData;
    private OMAccumulator mFhisAccumulator;
    private OMAccumulator mFhisActionsQueueAccumulator;
    private int mFhisActionsQueueIndex;
    /**
     * This is a key prefix, so queue entries are stored as "fhisActionsQueueIndex1",
     * "fhisActionsQueueIndex2", and so on.
     */
    private String FHIS_ACTIONS_QUEUE_INDEX = "fhisActionsQueueIndex";

    public LookupState(Context context, StateMachine parent) {
        super("OM.FHISLookupState", parent);

        mOMFhisWebViewStatusEventListener = new OMFhisWebViewStatusEventListener();
        mOMFhisWebViewReqRespEventListener = new OMFhisWebViewReqRespEventListener();

        mContext = context;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The count is reset on every entry, so the limit of 6 redirects and meta refreshes
        // applies to each lookup separately.
        mCurrentRedirectCount = 0;

        mLastURL = super.getLookUpUrl();
        mFhisData = super.getFhisData();
        mFhisAccumulator = super.getFhisAccumulator();
        // Cleared so that the first web view request/response event of this lookup creates a new
        // queue accumulator.
        mFhisActionsQueueAccumulator = null;

        mSsidMatchedInDatabase = false;
        if (mFhisData != null) {
            mSsidMatchedInDatabase = true;
            mFhisAccumulator.addLeafAccumulator(new OMLeafAccumulator("fhisconfig", mFhisData.getRawData()));
        }

        // A null payload is handled in startLookup, where it fails with 17001 and no request is
        // sent.
        LookupPayload payload = (LookupPayload) getPayload();
        startLookup(payload);

        // These listeners collect results from the FHISWebViewActivity that this state may launch.
        // Both are unsubscribed in onTimeout and in onExit.
        EventCenter.getInstance().subscribe(OMFhisWebViewStatusEvent.class, mOMFhisWebViewStatusEventListener);
        EventCenter.getInstance().subscribe(OMFhisWebViewReqRespEvent.class, mOMFhisWebViewReqRespEventListener);
    }

    /**
     * Invoked when the lookup takes too long.
     */
    public void onTimeout() {
        super.onTimeout();

        Log.i(TAG, "Timeout during lookup state");
        // Unsubscribe before posting the failure so that web view events arriving late are not
        // recorded or forwarded.
        EventCenter.getInstance().unsubscribe(mOMFhisWebViewStatusEventListener);
        EventCenter.getInstance().unsubscribe(mOMFhisWebViewReqRespEventListener);

        // 22010 is the lookup timeout code.
        notifyLookupFailure(22010);
    }

    public void onExit() {
        super.onExit();

        EventCenter.getInstance().unsubscribe(mOMFhisWebViewStatusEventListener);
        EventCenter.getInstance().unsubscribe(mOMFhisWebViewReqRespEventListener);
    }

    /**
     * Initialize the state with the sniff url, ssid, and bssid.
     *
     * @param payload Network payload from sniff URL
     */
    private void startLookup(LookupPayload payload) {
        if (payload != null) {
            mSsid = payload.getmSsid();
            mBssid = payload.getmBssid();
            Log.i(TAG, "startLookup: ssid = ", mSsid, " , bssid = ", mBssid);
            mFhisAccumulator.addLeafAccumulator(new OMLeafAccumulator("ssid", mSsid));
            mFhisAccumulator.addLeafAccumulator(new OMLeafAccumulator("bssid", mBssid));

            // The first request goes to the lookup URL. Later requests use mLastURL after it has
            // been moved by a redirect or meta refresh.
            continueLookup(mLastURL);
        } else {
            Log.e(TAG, "No sniff URL configured");
            notifyLookupFailure(17001);
        }
    }

    /**
     * Continue fetching the pages given by the sniff URL.  If there are redirects, continue following the
     * redirects until there are no more redirects, or the max redirect count is reached.
     *
     * @param url URL to follow
     */
    private void continueLookup(String url) {
        Log.i(TAG, "continueLookup url = ", url);

        OMHttpClient httpClient = new HttpFactory().getApacheInstance(Constants.USER_AGENT);
        httpClient.sendHttpRequest(url, 0, null, new AsyncHttpHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                int statusCode = response.getResponseCode();
                Log.d(TAG, "statusCode=", statusCode);
                switch (statusCode) {
                    // A 200 page that carries a meta refresh is followed like a redirect, and
                    // counts against the same limit of 6 hops as a 302.
                    case 200:
                        //check if there's a meta refresh
                        String pageSource = getPageSource(response);
                        if (pageSource != null) {
                            String metaUrl = getMetaRefreshUrl(pageSource);
                            if (metaUrl != null) {
                                if (++mCurrentRedirectCount > 6) {
                                    Log.i(TAG, "FHIS failure, redirect count exceeded!!!");
                                    notifyLookupFailure(17502);
                                    break;
                                }
                                processMetaRefresh(metaUrl);
                                // processMetaRefresh has already moved mLastURL to the resolved
                                // refresh target, so the next request goes there.
                                if (mLastURL != null) {
                                    continueLookup(mLastURL);
                                } else {
                                    notifyLookupFailure(17001);
                                }
                            } else {
                                //captive page url
                                Log.i(TAG, "captive page url :  ", url);
                                // Here url is the address this call fetched, which is the final
                                // landing page after all redirects and refreshes.
                                mFhisAccumulator.addLeafAccumulator(new OMLeafAccumulator("probeURL", url));

                                //captive page source
                                Log.d(TAG, "captive page source :  ", pageSource);
                                mFhisAccumulator.addLeafAccumulator(new OMLeafAccumulator("captivePageSource", pageSource));

                                processFhisLogin(pageSource);
                            }
                        } else {
                            Log.e(TAG, "no captive page source exists");
                            // A 200 response without a body fails with 22002.
                            notifyLookupFailure(FHISAuthNotification.FHIS_NO_CAPTIVE_PAGE_SOURCE_EXISTS);
                        }
                        break;
                    // Only 302 is followed. Every other 3xx status falls through to the default
                    // failure branch.
                    case 302:
                        if (processRedirect(response)) {
                            // processRedirect has already posted the failure when it returns
                            // false, so nothing more happens here.
                            continueLookup(mLastURL);
                        }
                        break;
                    default:
                        Log.e(TAG, "FHIS failure: HTTP code = ", statusCode);
                        addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
                        // A negative status code fails with 19103 and any other status with 17001.
                        if (statusCode < 0) {
                            notifyLookupFailure(19103);
                        } else {
                            notifyLookupFailure(17001);
                        }
                }
            }

            @Override
            public void onError(HttpResponse response) {
                int statusCode = response.getResponseCode();
                Log.e(TAG, "Http error. statusCode=", statusCode);
                addErrorTrace(String.valueOf(statusCode), response.getThrowable().getMessage());
                switch (statusCode) {
                    // A -4 status maps to 23420. Every other error status maps to 19103.
                    case -4:
                        notifyLookupFailure(23420);
                        break;
                    default:
                        notifyLookupFailure(19103);
                }
            }
        });
    }

    /**
     * Get the page URL given the http response
     *
     * @param response HTTP response object
     */
    private String getPageUrl(HttpResponse response) {
        String url = "";

        if (response != null) {
            url = response.getTargetUri();
        }

        return url;
    }

    /**
     * Get the page source given the http response
     *
     * @param response HTTP response object
     */
    private String getPageSource(HttpResponse response) {
        String pageSource = null;
        if (response != null) {
            pageSource = response.getResponseBody();
        }

        return pageSource;
    }

    /**
     * If ssid and regex match in fhis database, then try the FHIS login
     * server url and action id, else will launch FHISWebViewActivity to submit the first
     * form.
     *
     * @param source : landing page source.
     */
    private void processFhisLogin(String source) {
        Log.d(TAG, "get to the landing page, processFhisLogin");
        int errorCode = DEFAULT_ERROR_CODE;

        // There are three outcomes. With no FHIS data, the first form is submitted and the code is
        // 22101. With data but no regex match, the first form is submitted and the code is 22201.
        // With a match, the action type decides between the web view ("js") and an AuthenticateEvt
        // ("http").
        if (mSsidMatchedInDatabase) {
            FHISUtil fhisUtil = new FHISUtil();
            FHISUtil.RegexActionPair regexActionPair = fhisUtil.getRegexActionMatch(mFhisData,
                    source);

            if (regexActionPair != null) {
                boolean regexMatch = true;
                String matchRegex = regexActionPair.getRegex();
                String regexActionId = regexActionPair.getActionId();
                mFhisAccumulator.addLeafAccumulator(new OMLeafAccumulator("regexMatch", Boolean.toString(regexMatch)));
                mFhisAccumulator.addLeafAccumulator(new OMLeafAccumulator("regex", matchRegex));
                Log.i(TAG, matchRegex, "matches regex in fhisdatabase, actionId is ", regexActionId);

                Log.i(TAG, String.format("FHISData : %s", mFhisData.toString()));

                FhisAction fhisAction = mFhisData.getFhisAction(regexActionId);
                String actionType = fhisAction.getActionType();
                if (actionType.equalsIgnoreCase("js")) {
                    // errorCode stays -1 when an action id is present. 22301 marks a js action
                    // reached without an id.
                    if (StringUtil.isNullOrEmpty(regexActionId)) {
                        errorCode = FHISAuthNotification.FHIS_ACTION_ID_DOES_NOT_EXISTS;
                    }

                    launchFHISWebViewActivity(false, matchRegex, regexActionId, errorCode);
                } else if (actionType.equalsIgnoreCase("http")) {
                    // The http path skips the web view and hands the action id and data to the
                    // authentication states.
                    AuthenticateEvt authenticateEvt = new AuthenticateEvt(regexActionId, mFhisData);
                    authenticateEvt.setAccumulator(mFhisAccumulator);
                    super.postEvent(authenticateEvt);
                } else {
                    Log.e(TAG, String.format("Invalid actionType = %s", actionType));
                    notifyLookupFailure(17001);
                }
            } else {
                Log.i(TAG, "regex not found, submit the first form");
                errorCode = FHISAuthNotification.FHIS_REGEX_DOES_NOT_EXISTS;
                launchFHISWebViewActivity(true, null, null, errorCode);
            }
        } else {
            Log.i(TAG, mSsid, " does not exist in fhis database, submit the first form");
            errorCode = FHISAuthNotification.FHIS_SSID_DOES_NOT_EXISTS;
            launchFHISWebViewActivity(true, null, null, errorCode);
        }
    }

    /**
     * Launches WebViewActivity to do first page form submit.
     */
    private void launchFHISWebViewActivity(boolean submitformFirst, String regex, String regexActionId, int errorCode) {
        Log.d(TAG, "launch FHISWebViewActivity");

        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing FHISWebViewActivity forward instead of
        // stacking a second one.
        Intent i = new Intent(mContext, FHISWebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("lastUrl", mLastURL);
        b.putString("ssid", mSsid);
        b.putBoolean("submitFirstForm", submitformFirst);
        b.putInt("errorCode", errorCode);

        // The regex, action id and FHIS data are passed only when a js action matched. The
        // first-form path sends just the URL, ssid and error code.
        if (!submitformFirst) {
            b.putString("regex", regex);
            b.putString("regexActionId", regexActionId);
            b.putSerializable("jsFhisData", mFhisData);
        }

        i.putExtras(b);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * updates fhis actions queue accumulator
     *
     * @param action : fhis action request and response.
     */
    private void updateFhisActionsQueueAccumulator(String action) {
        // The index starts at 1 and grows with each request/response event, so entries keep their
        // arrival order.
        mFhisActionsQueueAccumulator.addLeafAccumulator(new OMLeafAccumulator(FHIS_ACTIONS_QUEUE_INDEX + mFhisActionsQueueIndex, action));
        mFhisActionsQueueIndex++;
    }

    /**
     * get meta refresh URL
     *
     * @param page : page source
     */
    public String getMetaRefreshUrl(String page) {
        // The first meta element that yields a refresh URL wins, and later elements are ignored.
        String url = null;

        if (page != null) {
            ArrayList<String> elements = getMetaElements(page);

            for (Iterator<String> iterator = elements.iterator(); iterator.hasNext(); ) {
                String element = iterator.next();
                url = getUrl(element);
                if (url != null)
                    return url;
            }
        }

        return null;
    }

    /**
     * get all meta elements
     *
     * @param page : page source
     */
    ArrayList<String> getMetaElements(String page) {
        ArrayList<String> elements = new ArrayList<String>();
        // Indexes found in the lowercase copy are used to cut the original page, so the returned
        // element keeps its original case.
        String lowerCasePage = page.toLowerCase();    //going to do case insensitive substring matching
        int startIndex = 0;

        while (true) {
            startIndex = lowerCasePage.indexOf("<meta", startIndex);
            if (startIndex == -1) {
                break;
            }

            // The element runs to the first '>' after "<meta". An unterminated tag is skipped.
            int finalIndex = lowerCasePage.indexOf(">", startIndex);
            if (finalIndex != -1) {
                //element is from startIndex to finalIndex, use original instead of lowercase version
                String element = page.substring(startIndex, finalIndex + 1);
                Log.i(TAG, "element: " + element);
                elements.add(element);
            }

            // Advance past the current match so the same "<meta" is not found again.
            startIndex++;
        }

        return elements;
    }


    /**
     * get meta refresh element URL
     *
     * @param element : meta refresh element
     */
    public String getUrl(String element) {
        //makes no sense to have a meta refresh without content or http-equiv...so check those
        String lcElement = element.toLowerCase();    //going to do case insensitive substring matching
        // An element needs "http-equiv", "refresh" and "content" to count as a meta refresh.
        if (lcElement.contains("http-equiv")
                && lcElement.contains("refresh")
                && lcElement.contains("content")) {
            // For example, <meta http-equiv="refresh" content="0; url=/login"> returns "/login".
            // The + 4 skips "url=", and the cut stops at the following double quote.
            int indexOfUrl = lcElement.indexOf("url=");
            if (indexOfUrl != -1) {
                int quotesIndex = lcElement.indexOf("\"", indexOfUrl);

                // Without a closing double quote, the URL runs to the next '>'.
                if (quotesIndex == -1) {
                    //No trailing quotes...just get everything that's left
                    quotesIndex = lcElement.indexOf(">", indexOfUrl);
                }

                if (quotesIndex != -1) {
                    //get the full-case String, stripped of <meta content=" and ending quotes
                    return element.substring(indexOfUrl + 4, quotesIndex);    //include everything after "url=", not including quotes
                }
            }
        }

        return null;
    }

    /**
     * handle HTTP_FOUND case
     *
     * @param response : HTTP response
     * @return true if a redirect URL was found and the lookup should continue
     */
    private boolean processRedirect(HttpResponse response) {
        // The count is incremented before the check, so up to 6 redirects (meta refreshes
        // included) are followed and the 7th fails with 17502.
        mCurrentRedirectCount++;
        if (mCurrentRedirectCount > 6) {
            Log.i(TAG, "FHIS failure, redirect count exceeded!!!");
            notifyLookupFailure(17502);
            return false;
        } else {
            FHISUtil fhisUtil = new FHISUtil();
            String locationUrl = fhisUtil.getHeaderORMetaRefreshURL(response);
            // A 302 without a usable target fails with 17302.
            if (StringUtil.isNullOrEmpty(locationUrl)) {
                Log.i(TAG, "Error: 302 Location header not found");
                notifyLookupFailure(17302);
                return false;
            } else {
                Log.i(TAG, "Found redirect URL:", locationUrl);
                // The target is resolved against the URL just fetched, so relative Location values
                // work.
                mLastURL = getAbsoluteUrl(locationUrl);
                if (mLastURL == null) {
                    notifyLookupFailure(17302);
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * handle meta refresh case
     *
     * @param metaUrl : meta refresh URL
     */
    private void processMetaRefresh(String metaUrl) {
        Log.i(TAG, "Found MetaRefresh URL:", metaUrl);
        mLastURL = getAbsoluteUrl(metaUrl);
    }

    /**
     * resolve relative URL to abaolute URL
     *
     * @param url : relative URL get from a request response.
     */
    private String getAbsoluteUrl(String url) {
        try {
            URI baseUri = new URI(mLastURL);
            String fullUrl = baseUri.resolve(url).toString();    //resolve relative URIs
            Log.i(TAG, "mLastURL: " + fullUrl);
            return fullUrl;
        } catch (URISyntaxException e) {
            Log.e(TAG, "URISyntaxException in getAbsoluteUrl:", e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception in getAbsoluteUrl:", e.getMessage());
        }

        return null;
    }

    /**
     * Notifies the failure in lookup.
     *
     * @param errorCode : 5 digit error code
     */
    private void notifyLookupFailure(int errorCode) {
        // "0" records a failed authentication. Only TestAmIOnState records "1", and only for
        // 22000.
        addAuthenticationResult(errorCode, "0");

        LookupFailedEvt lookupFailedEvt = new LookupFailedEvt(errorCode);
        lookupFailedEvt.setAccumulator(mFhisAccumulator);
        super.postEvent(lookupFailedEvt);
    }

    /**
     * Sends test am i on request event.
     *
     * @param errorCode
     */
    private void postTestAmIOnReqEvt(int errorCode) {
        TestAmIOnReqEvt testAmIOnReqEvt = new TestAmIOnReqEvt(errorCode);
        testAmIOnReqEvt.setAccumulator(mFhisAccumulator);
        super.postEvent(testAmIOnReqEvt);
    }

    private class OMFhisWebViewStatusEventListener extends OMEventReceiver<OMFhisWebViewStatusEvent> {
        @Override
        public void onEvent(OMFhisWebViewStatusEvent event) {
            Log.i(TAG, "receive OMFhisWebViewStatusEvent");

            int errorCode = event.getErrorCode();
            // The web view's result code goes to TestAmIOnState, which checks whether traffic now
            // passes.
            postTestAmIOnReqEvt(errorCode);
        }
    }

    private class OMFhisWebViewReqRespEventListener extends OMEventReceiver<OMFhisWebViewReqRespEvent> {
        @Override
        public void onEvent(OMFhisWebViewReqRespEvent event) {
            Log.i(TAG, "receive OMFhisWebViewReqRespEvent");

            String fhisRequestResponse = event.getReqResp();
            // The queue is created lazily on the first event of this lookup, numbered from 1, and
            // attached to the FHIS accumulator only once.
            if (mFhisActionsQueueAccumulator == null) {
                mFhisActionsQueueAccumulator = new OMAccumulator("fhisActionsQueue");
                mFhisActionsQueueIndex = 1;
                mFhisAccumulator.addAccumulator(mFhisActionsQueueAccumulator);
            }
            updateFhisActionsQueueAccumulator(fhisRequestResponse);
        }
    }

}
