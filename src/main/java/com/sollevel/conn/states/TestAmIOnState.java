/*
 * Checks whether a newly joined Wi-Fi network reaches the internet by fetching the configured
 * AmIOn URLs, then reports the outcome to the connection state machine as a connected, pre-auth,
 * walled-garden or failure event, or by disconnecting. onEnter resets the attempt state from the
 * payload and any timeout policy, starts a guard timer and an HTTP request, and may launch a
 * background pre-auth probe whose completion is signalled through a latch. Each HTTP reply arrives
 * in OMHttpClientHelper's callback and each expired timer in onAmIOnTimeout. Both lock on the
 * state object, so counter updates and event posting do not interleave. Failed attempts retry
 * round-robin over the URL list until the attempt counter passes its maximum.
 */
package com.sollevel.conn.states;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.cmpolicy.AutoRedirectPolicy;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.cmpolicy.TimeoutPolicy;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.AmIOnFailureEvent;
import com.sollevel.conn.events.PreAuthEvent;
import com.sollevel.conn.events.WalledGardenEvent;
import com.sollevel.conn.events.WifiConnectedEvent;
import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.payload.PreAuthProbeResult;
import com.sollevel.conn.payload.TestAmIOnPayload;
import com.sollevel.conn.util.ConnectionAccumulatorHelper;
import com.sollevel.conn.util.LazySsidManager;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectSuccessReason;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.ServerConfig;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.preauth.PreAuthProcessor;
import com.sollevel.preauth.data.PreAuthAction;
import com.sollevel.preauth.data.PreAuthNetwork;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.Constants;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassThread;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * State responsible to test internet connectivity using Http Get on the configured AmIOn urls.
 */
public class TestAmIOnState extends ConnectionState {

	/**
	 * Guard timer for the current attempt. It is replaced only under mTimerLock, and its task
	 * calls onAmIOnTimeout when no reply has cancelled it first.
	 */
	protected Timer mAmIOnTimer;
	protected final int         DEFAULT_AMION_ATTEMPT1_TIMEOUT_VAL = 20;	// AMION timer val in seconds.
	protected final int         DEFAULT_AMION_ATTEMPT2_TIMEOUT_VAL = 20;	// AMION timer val in seconds.

	/**
	 * Entry used by the latest request. postConnectionEvent matches the reply body against its
	 * expected response, and sendPreAuthEvent reports its URL.
	 */
	private AmIOnEntry          mAmIOnEntry;
	private List<AmIOnEntry>    mAmIOnUrlList;
	/**
	 * Position of the next entry to try in mAmIOnUrlList. It wraps modulo the list size.
	 */
	private int                 mAmIOnIndex;
	private long                mAmIOnStartTime;
	/**
	 * Per-retry timeouts from the AM_I_ON policy. It is null when no policy exists, and then every
	 * retry uses the 20 second default.
	 */
	private Iterator<Integer>	mRetryTimeoutIterator;
	/**
	 * Attempt limit compared against mAmIOnTestCounter. It is 3 by default and the policy's retry
	 * attempts plus 2 otherwise.
	 */
	private int					mMaxAmIOnCount;
	/**
	 * One-based number of the current attempt. It is also sent as the HTTP request id, and once it
	 * passes mMaxAmIOnCount, later replies are ignored.
	 */
	protected int				mAmIOnTestCounter;
	private TimeoutPolicy.Timeout	mTimeout;
	
	private PreAuthProbeHelper	mProbeHelper = new PreAuthProbeHelper();
	private Boolean 		mAutoRedirectEnabled = false;
	
	/**
	 * Guards creation and cancellation of mAmIOnTimer, which happen on the state-machine thread,
	 * the timer thread and the HTTP callback thread.
	 */
	private final Object mTimerLock = new Object();

    private final String BEZEQ_FREE_SSID = "Bezeq Free";
    private final String BEZEQ_CAPTIVE_URL = "https://pwcaptive.bezeq.co.il/";

    /**
     * True when the SSID's URL map has in-flight service-check config. Then no pre-auth probe is
     * started and no probe result is awaited.
     */
    private boolean mServiceCheckConfigAvailable = false;

    public TestAmIOnState(ConnectionManagerSM connMgr) {
        super("TestAmIOnState", connMgr);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The payload may carry a retry flag, the network, the connection mode and the AmIOn URL
        // list. A null payload only logs, so no test, timer or probe is started.
        TestAmIOnPayload payload = (TestAmIOnPayload) super.getPayload();
        if (payload == null) {
        	 Log.e(TAG, "received null payload in TestAmIOnState");
        } else {
        	if (payload.isRetry())
                setConnectionInfo(payload); 
            super.addLeafAccumulator(new OMLeafAccumulator("AmIOnStartMillis", Long.toString(System.currentTimeMillis())));
            WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
            
            // The out-of-service flag is cleared on each entry so that a new test starts from a
            // clean network state.
            network.setNetworkOutOfService(false);
            
            // Reset the false positive detection flag when entering the TestAmIOnState
            network.setRTNFalsePostiveNetwork(false);
            broadcastConnectionEvent(EnumConnectionStatus.CHECKING_CONNECTVITY, network);

            // set connect reason param for the OS initiated connection
            if (payload.getConnectionMode() == EnumConnectionMode.OS_CONN) {
                // if the network is not open then it is other, otherwise unknown.
                boolean isiPassNet = network.requiresAuthentication();
                setConnectReasonParamsForOSInitiated(isiPassNet);
            }
                   	
            // All attempt bookkeeping is reset here because the same state object is reused on
            // every entry.
            mRetryTimeoutIterator = null;
            mMaxAmIOnCount = 3;   // Default value
            mAmIOnIndex = 0;
            mAmIOnTestCounter = 1;
            mAmIOnUrlList = payload.getAmIOnUrlList();
            
            // Taken with nanoTime so that sendPreAuthEvent can measure the elapsed test time for
            // its probe wait budget.
            mAmIOnStartTime = System.nanoTime();
            
            int timeout = DEFAULT_AMION_ATTEMPT1_TIMEOUT_VAL;
            // A policy timeout below 20 seconds is raised to 20. For example, a policy default of
            // 10 gives a first-attempt timer of 20 s, while 30 stays 30 s.
            mTimeout = CMPolicyManager.getInstance().getTimeout(network.mSsid, TimeoutPolicy.Type.AM_I_ON);
            
            mServiceCheckConfigAvailable = isInflightConfigAvailable(CMPolicyManager.getInstance().getUrlMap(network.mSsid));
            if(mTimeout != null) {
                timeout = mTimeout.getDefaultTimeout();
                if(timeout < DEFAULT_AMION_ATTEMPT1_TIMEOUT_VAL)
                	timeout = DEFAULT_AMION_ATTEMPT1_TIMEOUT_VAL;   
            	mMaxAmIOnCount = mTimeout.getRetryAttempts() + 2;
            	mRetryTimeoutIterator = mTimeout.getRetryAttemptsIterator();
            }
            
            mAutoRedirectEnabled = CMPolicyManager.getInstance().isAutoRedirectEnabled(network.mSsid, AutoRedirectPolicy.Type.AM_I_ON);
            // The latch is created before the first request is sent, so a reply that quickly
            // reaches sendPreAuthEvent already finds it to wait on.
            if(!mServiceCheckConfigAvailable)
                mProbeHelper.mProbeDoneSignal = new CountDownLatch(1);
            startAmIOnTest(timeout);
           if(!mServiceCheckConfigAvailable){
            // The probe runs on its own thread in parallel with the AmIOn request, and it counts
            // the latch down when it finishes or finds no probe is needed.
            mProbeHelper.initiateProbe(network);
           }
        }
    }

    /**
     * Used only for retry payloads, where the connection details are written again into this
     * state's accumulator under the current session id.
     */
    private void setConnectionInfo(TestAmIOnPayload payload)
    {
        ConnectionAccumulatorHelper.getInstance(mAppContext)
            .setConnectionInfo((WiFiNetwork)payload.getNetwork(), 
                                payload.getConnectionMode(),
                                mAppContext,
                                getAccumulator(),
                                mConnectionManagerSM.getCurrentSessionId()
                                );
    }

    
    @Override
    public void onExit() {
        super.onExit();
        // Cancels any pending timer so that an expiry cannot call handleAmIOnFailure after the
        // machine has left this state.
        resetAmIOnTest();
        super.addLeafAccumulator(new OMLeafAccumulator("AmIOnEndMillis", Long.toString(System.currentTimeMillis())));
    }

    /**
     * Starts the AmIOn timeout timer, cancelling any timer still running.
     */
    protected void startTimer(int timeout) {
    	// When this runs on the timer thread during a retry, it cancels the very Timer running the
    	// task. Timer allows that, and the new Timer below starts a separate thread.
    	resetAmIOnTest();   // To handle case where an existing timer is still running
    	synchronized(mTimerLock) {
        mAmIOnTimer = new Timer();
        mAmIOnTimer.schedule(new TimerTask() {
            public void run() {
                onAmIOnTimeout();
            }
        }, timeout * 1000);

    	}
    }

    /**
     * Cancels and drops the current timer if one exists. It is called before every new timer, on
     * each accepted HTTP reply and on exit.
     */
    protected void resetAmIOnTest() {
    	synchronized(mTimerLock) {
    		if (mAmIOnTimer != null) {
    			mAmIOnTimer.cancel();
    			mAmIOnTimer.purge();
    			mAmIOnTimer = null;
    		}
    	}
    }

    protected void onAmIOnTimeout() {
    	// Locks the same monitor as httpInterfaceCallback, so a timeout and a reply for the same
    	// attempt are handled one after the other.
    	synchronized (TestAmIOnState.this) {
    	Log.i(TAG, "AmIOn timeout for attempt=", mAmIOnTestCounter);
        // http hangs, assume connection attempt failed
        handleAmIOnFailure();
    	}
    }

    /**
     * The timer is started before the request so that a request that never calls back still ends
     * in onAmIOnTimeout.
     */
    protected void startAmIOnTest(int timeout){
        Log.i(TAG, String.format("starting AmIOn test: AmIOn test no:%d, timeout: %d seconds", mAmIOnTestCounter, timeout));
        startTimer(timeout);
        testConnection();
    }

    protected void retryAmIOnTest(int timeout){
        // Timeouts from the retry iterator get the same 20 second floor as the first attempt.
        if(timeout < DEFAULT_AMION_ATTEMPT1_TIMEOUT_VAL)
        	timeout = DEFAULT_AMION_ATTEMPT1_TIMEOUT_VAL;
        
        // try to check our bezeq kludge...
        TestAmIOnPayload payload = (TestAmIOnPayload) super.getPayload();
        String ssid = null;
        if (payload != null)
        {
            WiFiNetwork ni = (WiFiNetwork)payload.getNetwork();
            if (ni != null)
                ssid = ni.getSSID();
        }

        // Only an SSID equal to BEZEQ_FREE_SSID takes this branch; any other network or a missing
        // payload falls through to a normal timed attempt.
        if (!StringUtil.isNullOrEmpty(ssid) && ssid.equals(BEZEQ_FREE_SSID))
        {
            // Retry against the captive url without starting a new timer,
            // request id 0 is used for this request.
            String amionURL = ServerConfig.route(BEZEQ_CAPTIVE_URL);
            Log.i(TAG, "retry amion for", ssid, "using", amionURL);

            OMHttpClientHelper  httpHelper = new OMHttpClientHelper(Constants.USER_AGENT);
            // Zero timeouts are passed to the client, so how long the attempt may last is left to
            // the state's own timer.
            httpHelper.getHttpClient().setConnectTimeout(0);
    	    httpHelper.getHttpClient().setReadTimeout(0);
            Log.i(TAG, "Setting Http AutoRedirect", mAutoRedirectEnabled);
            httpHelper.getHttpClient().setFollowHttpRedirects(mAutoRedirectEnabled);
            httpHelper.sendHttpRequest(amionURL, 0, null, 0);
            return;
        }

        startAmIOnTest(timeout);
    }

    protected void testConnection() {
        // An empty list logs and returns without sending anything. The timer started by
        // startAmIOnTest still fires, so the attempt still ends through onAmIOnTimeout.
        if(mAmIOnUrlList.size() > 0){
            // round robin
            mAmIOnEntry = mAmIOnUrlList.get(mAmIOnIndex);
            // Round robin over the list. With two entries, attempts 1, 2 and 3 use entries 0, 1
            // and 0.
            mAmIOnIndex = (mAmIOnIndex + 1) % mAmIOnUrlList.size();
            Log.i(TAG, String.format("starting connectivity test url: %s", mAmIOnEntry.getUrl()));
        } else {
            Log.e(TAG, "AmIOn entry configured is empty/null");
            return;
        }


        String testURL = mAmIOnEntry.getUrl();
        // Each attempt gets a fresh client helper carrying the entry's own user agent, and
        // redirects are followed only when the AM_I_ON auto-redirect policy allows it.
        OMHttpClientHelper  httpHelper = new OMHttpClientHelper(mAmIOnEntry.getUserAgent());
        httpHelper.getHttpClient().setConnectTimeout(0);
	    httpHelper.getHttpClient().setReadTimeout(0);
        Log.i(TAG, "Setting Http AutoRedirect", mAutoRedirectEnabled);
        httpHelper.getHttpClient().setFollowHttpRedirects(mAutoRedirectEnabled);
        httpHelper.sendHttpRequest(testURL, 0, null, mAmIOnTestCounter);
    }

    /**
     * Records the finished request into its trace accumulator and attaches that trace to the
     * state's accumulator. It does nothing when the trace accumulator is null.
     */
    private void endAmIOnTrace(String url, String userAgent, String responseData, int statusCode,
                               boolean proxyUsed, boolean manualRedirect, long endTime,
                               OMAccumulator accumulator) {
        if (accumulator != null) {
            accumulator.addLeafAccumulator(new OMLeafAccumulator("URL", url));
            accumulator.addLeafAccumulator(new OMLeafAccumulator("UserAgent", userAgent));
            accumulator.addLeafAccumulator(new OMLeafAccumulator("ResponseData", responseData));
            accumulator.addLeafAccumulator(new OMLeafAccumulator("StatusCode", String.valueOf(statusCode)));
            accumulator.addLeafAccumulator(new OMLeafAccumulator("ProxyUsed", String.valueOf(proxyUsed)));
            accumulator.addLeafAccumulator(new OMLeafAccumulator("manualRedirect", String.valueOf(manualRedirect)));
            accumulator.addLeafAccumulator(new OMLeafAccumulator("traceEndMillis", String.valueOf(endTime)));
            super.addAccumulator(accumulator);
        }
    }

    private void startAmIOnTrace(OMAccumulator accumulator, long startTime) {
        accumulator.addLeafAccumulator(new OMLeafAccumulator("traceStartMillis", String.valueOf(startTime)));
    }
    /**
     * Attempts are counted in two ways. While the policy iterator still has values, each failure
     * retries with the next value. Afterwards the pre-incremented counter is compared with
     * mMaxAmIOnCount. With defaults (max 3, counter 1), failures one and two move the counter to 2
     * and 3 and retry with 20 s, and failure three moves it to 4 and ends the test.
     */
    protected void handleAmIOnFailure() {
        
    	int timerVal = DEFAULT_AMION_ATTEMPT1_TIMEOUT_VAL;
    	if (mRetryTimeoutIterator != null && mRetryTimeoutIterator.hasNext()) {
        	// Policy overwrite
    		timerVal = mRetryTimeoutIterator.next().intValue();
            Log.i(TAG, "Unable to contact sniff server, retrying");
            mAmIOnTestCounter++;
            retryAmIOnTest(timerVal);  	
        } else if (++mAmIOnTestCounter > mMaxAmIOnCount){
            Log.i(TAG, "am-i-on max attempts exceeded, internet test failed");
            // need to post ConnectionEvent with final AmIOn failure message
            // after pre-auth processing
            if (!mServiceCheckConfigAvailable && shouldExecutePreAuth()){
                // Zero wait is enough here because shouldExecutePreAuth has already read a
                // non-null probe result.
                HttpResponse httpResponse = mProbeHelper.getPreAuthProbeResult(0).getHttpResponse();
                sendPreAuthEvent(httpResponse, false);
            }
            else
                postAmIOnFailureEvent();
             
        } else {
            Log.i(TAG, "unable to contact sniff server, retrying");
            retryAmIOnTest(timerVal);
        }
    }

    /**
     * Combines the AmIOn entry and reply with the probe result, if any, into one PreAuthEvent.
     * dsLoginAfterAmIon passes on whether the reply already proved internet access on a DS
     * network.
     */
    private void sendPreAuthEvent(HttpResponse httpResponse, boolean dsLoginAfterAmIon){
        TestAmIOnPayload payload = (TestAmIOnPayload) super.getPayload();
        WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
        EnumConnectionMode connectionMode = payload.getConnectionMode();
        
        AmIOnResult amionResult = new AmIOnResult(mAmIOnEntry.getUrl(), mAmIOnEntry.getResponse(), httpResponse);
        PreAuthProbeResult probeResult = null;

        if (!mServiceCheckConfigAvailable) {
            long elapsedTimeNano = System.nanoTime() - mAmIOnStartTime;
            // 40000 ms is the allocated constant time minus the time elapsed.
            // 1E06 converts nano sec to milli sec.
            long timeToWait = (40000L - (long)(elapsedTimeNano / 1E06));
            probeResult = mProbeHelper.getPreAuthProbeResult(timeToWait);
        }
        Log.i(TAG, "Raising PreAuthEvent for Network=", network);
        PreAuthEvent evt = new PreAuthEvent(amionResult, probeResult, connectionMode, network);
        evt.setAccumulator(mAccumulator);
        evt.setDSLoginAfterAmIon(dsLoginAfterAmIon);
        super.postEvent(evt);
    }

    /**
     * Returns true only when the network requires authentication, a pre-auth definition exists for
     * its SSID, the probe result reports that a probe was required, and the matching action's
     * command is showNotification, compared without regard to case.
     */
    private boolean shouldExecutePreAuth() {
        boolean result = false;
        TestAmIOnPayload payload = (TestAmIOnPayload) super.getPayload();
        WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
        if (network.requiresAuthentication()) {
            PreAuthNetwork preAuthNetwork =
                PreAuthProcessor.getInstance(mAppContext).getPreAuthNetworkDefinition(network.mSsid);
            if (mProbeHelper.requiresPreAuthProbe(preAuthNetwork, network)) {
                // Reads the result without waiting, so an unfinished probe may still yield a
                // result without its HTTP response.
                PreAuthProbeResult preAuthProbeResult = mProbeHelper.getPreAuthProbeResult(0);
                if (preAuthProbeResult != null && preAuthProbeResult.getProbeRequired()) {
                    PreAuthAction action =
                        PreAuthProcessor.getInstance(mAppContext)
                            .getPreAuthAction(
                                network.mSsid,
                                network.mBssid,
                                preAuthProbeResult.getHttpResponse());
                    if (action != null) {

                        String command = action.execute.command;
                        if (command.equalsIgnoreCase("showNotification")) {
                            Log.i(TAG, "PreAuth Command: ", command, "on network: ", network.mSsid);
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Called only for HTTP 200 replies. Internet access is confirmed when the body contains the
     * entry's configured response text, and any other body, or a missing body or entry, is handed
     * to postAuthEvent as not online.
     */
    protected void postConnectionEvent(HttpResponse httpResponse) {
        String responseBody = httpResponse.getResponseBody();
        if (responseBody != null && mAmIOnEntry != null) {
        	
            if (responseBody.contains(mAmIOnEntry.getResponse())) {
                Log.i(TAG, "found configured response data, AmIOn is true");
                // The status code is 14407 when the network requires authentication or the
                // connection was OS-initiated, and 23000 otherwise.
                int connectStatusCode = 23000;
                TestAmIOnPayload payload = (TestAmIOnPayload) super.getPayload();
                EnumConnectionMode connectionMode = payload.getConnectionMode();
                WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
                EnumAuthenticationMethod authMethod = network.getAccessType();
                if (network.requiresAuthentication())
                    connectStatusCode = 14407;

                else if (connectionMode == EnumConnectionMode.OS_CONN) {
                    connectStatusCode = 14407;
                }
                
                // DS networks are not reported as connected here. They go through the pre-auth
                // path with dsLoginAfterAmIon set so that login can still follow.
                if(authMethod == EnumAuthenticationMethod.DS) {
                	Log.e(TAG, "DS inherited connection found, calling Login");
                	postAuthEvent(httpResponse, true); 
                } else {
	                WifiConnectedEvent event = new WifiConnectedEvent(connectStatusCode, connectionMode, 
	                		authMethod, network, EnumConnectSuccessReason.AM_I_ON); 
	                event.setAccumulator(mAccumulator);
	                super.postEvent(event);
                }
            } else {
                Log.e(TAG, "response data does not contain configured response data, AmIOn is false");
                postAuthEvent(httpResponse, false);
            }
        } else  {
            Log.e(TAG, "failed to determine connectivity as AmIOn config is missing/invalid");
            postAuthEvent(httpResponse, false);
        }
     }

    /**
     * Chooses among three outcomes for a network that is not online. It disconnects an
     * OS-connected authenticated network whose lazy SSID record was a user connection while
     * auto-connect is off. It raises a pre-auth event for an authenticated network that is not
     * OS-connected or has auto-connect on. Everything else gets a WalledGardenEvent, for example
     * an open network returning a non-200 code.
     */
    protected void postAuthEvent(HttpResponse httpResponse, boolean dsLoginAfterAmIon) {
        TestAmIOnPayload payload = (TestAmIOnPayload) super.getPayload();
        EnumConnectionMode connectionMode = payload.getConnectionMode();
        WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
        boolean requiresAuth = network.requiresAuthentication();
        boolean shouldDisconnect = false;
        boolean isAutoConnectEnabled = mConnectionManagerSM.isAutoConnecEnabled();


        if (connectionMode == EnumConnectionMode.OS_CONN && requiresAuth) {
            // if the network was USER_CONN before and we
            // didn't get internet we need to disconnect as we don't
            // want the device to be connected.
            LazySsidManager.LazySsidInfo lazySsid = mConnectionManagerSM
                    .getLazyInfo(network.getSSID());
            // Without lazy SSID info shouldDisconnect stays false, so an OS-connected
            // authenticated network with auto-connect off ends as a walled garden.
            if (lazySsid != null) {
                EnumConnectionMode prevConnectMode = lazySsid.connectMode;
                if (prevConnectMode == EnumConnectionMode.USER_CONN &&
                        !isAutoConnectEnabled) {
                    shouldDisconnect = true;
                } else {
                    shouldDisconnect = false;
                }
            }
        }

        if (shouldDisconnect) {
            Log.i(TAG, "Disconnecting the nework in lazy flush:", network.mSsid);
            mConnectionManagerSM.disconnect(network);
        } else if (requiresAuth && (connectionMode != EnumConnectionMode.OS_CONN || isAutoConnectEnabled)) {   
            sendPreAuthEvent(httpResponse, dsLoginAfterAmIon);
        } else {
            WalledGardenEvent evt = new WalledGardenEvent(connectionMode, network);
            evt.setAccumulator(mAccumulator);
            super.postEvent(evt);
        }
    }

    protected void postAmIOnFailureEvent() {
        TestAmIOnPayload payload = (TestAmIOnPayload) super.getPayload();
        EnumConnectionMode connectionMode = payload.getConnectionMode();
        WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
        AmIOnFailureEvent evt = new AmIOnFailureEvent(connectionMode, network);
        evt.setAccumulator(mAccumulator);
        super.postEvent(evt);
    }

    /**
     * Records connectReason as "other" when the flag is true and "unknown" when it is false, in
     * this state's accumulator.
     */
    public void setConnectReasonParamsForOSInitiated(boolean isiPassNet)
    {
        OMAccumulator accumulator = getAccumulator();
        String connectReason = isiPassNet ? "other" : "unknown";
        OMLeafAccumulator leaf = new OMLeafAccumulator("connectReason", connectReason);
        accumulator.addLeafAccumulator(leaf);
    }

    /**
     * Runs the optional pre-auth probe on a worker thread and hands its result to the AmIOn side.
     * The latch is the only handshake: waiters block on it, and the probe counts it down either at
     * once or from onFinish.
     */
    private class PreAuthProbeHelper implements PreAuthProcessor.IPreAuthProbeResult{

        private PreAuthProbeResult mPreAuthProbeResult = null;
        private volatile CountDownLatch mProbeDoneSignal;
        private PreAuthProcessor mPreAuthProcessor;

        public PreAuthProbeHelper(){
            mPreAuthProcessor = PreAuthProcessor.getInstance(mAppContext);
        }
        /**
         * Waits up to timeToWait ms for the probe, then returns whatever result is stored, which
         * may be null if the probe thread has not yet created it.
         */
        public PreAuthProbeResult getPreAuthProbeResult(long timeToWait){
            Log.i(TAG, "get PreAuthProbeResult with a max timeout=",timeToWait," MilliSeconds"); 
            // Wait for the probe result and return it.
            waitForResult(timeToWait);
            return mPreAuthProbeResult;
        }

        private void waitForResult(long timeOut)
        {
            try {
                Log.d(TAG, "Waiting for Probe Result...");
                // The latch is created on entry, before the AmIOn request is sent. It is null only
                // when no probe is started, and then the wait is skipped.
                if(mProbeDoneSignal != null)
                    mProbeDoneSignal.await(timeOut, TimeUnit.MILLISECONDS);
                Log.d(TAG, "Waiting for Probe Result Done");
            }
            catch (InterruptedException e) { Log.e(TAG, e); }
            catch (Exception ex) { Log.e(TAG, ex); }
        }

        /**
         * The probe is needed exactly when a pre-auth definition exists for the SSID, so a null
         * definition gives false.
         */
        private boolean requiresPreAuthProbe(PreAuthNetwork preAuthNetwork, WiFiNetwork network){

            boolean result = false;
            if(preAuthNetwork != null){

                Log.i(TAG, "PreAuth processing is confgured for ", network.mSsid);
                result = true;
            }
            return result;
        }

        private void setProbeDoneSignal()
        {
            Log.d(TAG, "Setting ProbeDone Signal");
            if(mProbeDoneSignal != null)
                mProbeDoneSignal.countDown();
        }

        /**
         * Without a definition the probe would use no HTML redirects and an empty user agent. The
         * processor reports back through this helper's onFinish.
         */
        private void doPreAuthProbe(PreAuthNetwork preAuthNetwork, WiFiNetwork network){

            Log.d(TAG, "PreAuth probe is required, sending pre-auth probe");

            boolean followHtmlRedirect = false;
            String userAgent = "";

            if(preAuthNetwork != null){
                // found preauth configurattion entry start probe
                followHtmlRedirect = preAuthNetwork.followHTMLRedirect;
                userAgent = preAuthNetwork.userAgent;
            }

            mPreAuthProcessor.doPreAuthProcessing(followHtmlRedirect, userAgent, this);
            Log.i(TAG, "PreAuth probe is started for network=", network.mSsid);
        }
        
        public void initiateProbe(WiFiNetwork network){
            
            Log.i(TAG, "Start initiateProbe Thread for network=", network.mSsid);
            Thread mProbeThread = new iPassThread(new Runnable() {
                    
                public void run(){


                    // Null out old any Action
                    network.setPreAuthAction(null);
                    network.setBlackListedInPreAuth(false);

                    boolean requiresProbe = false;
                    PreAuthNetwork preAuthNetwork = null;
                    if(network.requiresAuthentication())
                    {
                        preAuthNetwork =
                            mPreAuthProcessor.getPreAuthNetworkDefinition(network.mSsid);
                        requiresProbe = requiresPreAuthProbe(preAuthNetwork, network);
                    }

                    // The result object is stored before the probe starts so that onFinish has
                    // somewhere to put the HTTP response.
                    mPreAuthProbeResult = new PreAuthProbeResult(requiresProbe);
                    if (requiresProbe)
                        doPreAuthProbe(preAuthNetwork,network);
                    else{
                    	Log.i(TAG, "PreAuth probe not required");
                    	// When no probe is needed the latch is released at once, so waiters in
                    	// sendPreAuthEvent do not block for the full budget.
                    	setProbeDoneSignal();
                    }
                }
            }, "initiateProbeThread");
            mProbeThread.start();
             
        }

        /**
         * Called by the pre-auth processor with the probe reply. It stores the response and then
         * releases the latch, so a waiter sees the response once the wait returns.
         */
        public void onFinish(HttpResponse preAuthProbeResponse){
            
            if(mPreAuthProbeResult != null)
                mPreAuthProbeResult.setHttpResponse(preAuthProbeResponse);

            Log.i(TAG, "PreAuth probe is completed, Probe result set.");
            setProbeDoneSignal();
        }

    }

    /**
     * Wraps one OMHttpClient per request and receives its reply callback. The trace accumulator is
     * created after the request is handed to the client, so a reply may find it still null, and
     * endAmIOnTrace then skips the trace.
     */
    private class OMHttpClientHelper implements HttpCallBack
    {
        OMHttpClient mHttpClient = null;
        private OMAccumulator mAmIonTraceAccumulator;

        OMHttpClientHelper(String userAgent) {
            mHttpClient = new OMHttpClient(this, userAgent);
        }

        OMHttpClient getHttpClient() {
            return mHttpClient;
        }

        void sendHttpRequest(String url, int method, String postData, int id) {
            Log.i(TAG, "AmIOn http request id: ",id);
            // no-cache asks intermediaries not to serve a stored copy, so the reply reflects the
            // network's current state.
            mHttpClient.setHeader("Cache-Control", "no-cache");
            mHttpClient.sendHttpRequest(url, method, postData, id);

            mAmIonTraceAccumulator = new OMAccumulator("AmIOnTrace");
            startAmIOnTrace(mAmIonTraceAccumulator, System.currentTimeMillis());
        }

        public void httpInterfaceCallback(UserRequest userReq) {
            synchronized (TestAmIOnState.this) {
                int id = userReq.getRequestId();
                Log.i(TAG, "got Http response for AmIOn request id: ",id);
                // The status code is read from this helper's own client, so each reply is judged
                // only by the request that produced it.
                int httpStatusCode = mHttpClient.getStatusCode();
                // Once the counter has passed mMaxAmIOnCount, a reply is only logged. The timer
                // is not cancelled and no event is posted, so any timer still pending is left to
                // fire into handleAmIOnFailure.
                if (mAmIOnTestCounter > mMaxAmIOnCount)
                {
                    Log.i(TAG, "ignoring delayed AmIOn test responses");
                    Log.i(TAG, "HttpStatusCode: ", httpStatusCode);
                    Log.i(TAG, "ResponseData: ", mHttpClient.getResponseData());
                    Log.i(TAG, "ExceptionMessage: ", mHttpClient.getExceptionMessage());
                }
                else {
                    // An accepted reply ends the attempt, so its timer is cancelled before any
                    // event is posted or another retry starts its own.
                    resetAmIOnTest();  // stop pending timer if any
                    Log.i(TAG, String.format("AmIOn test returned Http status code: %d", httpStatusCode));
                    endAmIOnTrace(userReq.getRequestUrl(), mHttpClient.getUserAgent(),
                            mHttpClient.getResponseData(),
                            httpStatusCode,
                            false,
                            true,    // TODO get manual redirect for final URL...
                            System.currentTimeMillis(),
                            mAmIonTraceAccumulator);

                    // 200 goes on to the content check. Any other positive code, such as a portal
                    // redirect, is treated as not online. A code of zero or below is counted as a
                    // failed attempt and may retry.
                    if (httpStatusCode == HttpURLConnection.HTTP_OK)
                        postConnectionEvent(mHttpClient.getHttpResponse(userReq));
                    else if (httpStatusCode > 0 ) {
                        postAuthEvent(mHttpClient.getHttpResponse(userReq), false);
                    }
                    else  {
                        Log.e(TAG, "AmIOn failed, http status code: " + httpStatusCode);
                        handleAmIOnFailure();
                    }
                }
            }
        }
    }
}
