/*
 * Manages a Wi-Fi network where internet access is blocked, repeating checks until access is
 * confirmed. On entry, a ServiceCheckPayload either posts a TestAmIOn event at once or subscribes
 * for Themis status results and schedules inflight service polling. Any other payload is handled
 * as a WalledGardenPayload: it records accumulator leaves and status, broadcasts disconnected and
 * connected-walled events, and may start periodic AmIOn tests. Timing runs through
 * WalledGardenHandler, whose messages start AmIOn tests, poll the inflight service or post a
 * WifiConnectedEvent, and the TestAmIOn and InflightServiceCheck callbacks queue further messages
 * on it. onExit unsubscribes the receiver and stopPeriodicChecks clears pending messages, the
 * handler and both checkers.
 */
package com.sollevel.conn.states;

import android.os.Handler;
import android.os.Message;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.amion.TestAmIOn;
import com.sollevel.conn.events.TestAmIOnEvent;
import com.sollevel.conn.events.WifiConnectedEvent;
import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.conn.payload.ServiceCheckPayload;
import com.sollevel.conn.payload.WalledGardenPayload;
import com.sollevel.conn.util.ConnectionAccumulatorHelper;
import com.sollevel.conn.util.InflightServiceCheck;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectSuccessReason;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.InflightUrl;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMFindThemisStatusResultEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.TimeUtil;

import java.lang.ref.WeakReference;

/**
 * State for a network where internet access is blocked (walled garden).
 *
 */
public class WalledGardenState extends ConnectionState implements InflightServiceCheck.IInflightServiceStatus {

    /**
     * Request id passed to TestAmIOn.testConnection for periodic tests; TestAmIOnCallback does not
     * inspect the id it receives.
     */
    private static final int PERIODIC_AMION_ID = 109;
    private TestAmIOn mTestAmIOn;
    private static final String TAG = "WalledGardenState";
    private static final int PERIODIC_AMION_INTERVAL = 30000; //30 seconds
    /**
     * Message codes for WalledGardenHandler: 1 runs an AmIOn test, 2 posts the connected event, 3
     * polls the inflight service status.
     */
    private static final int HMSG_TEST_INTERNET = 1;
    private static final int HMSG_INTERNET_SUCCESS = 2;
    private static final int HMSG_INFLIGHT_SERVICE_TEST = 3;
    /**
     * Fallback inflight poll delay in milliseconds, used when the service URL's retry interval is
     * 0.
     */
    private static final int DEFAULT_PERIODIC_SERVICE_CHECK_INTERVAL = 300000;

    /**
     * Created lazily by startPeriodicInflightService or startPeriodicAmIOn and nulled on exit;
     * while null, callbacks queue nothing.
     */
    private WalledGardenHandler mHandler;
    private InflightServiceCheck mInflightServiceCheck;
    /**
     * Non-null only while a service-check entry is waiting for a Themis status result.
     */
    private ThemisStatusResultReceiver mThemisStatusResultReceiver = null;
    /**
     * Delay in milliseconds used for the first inflight poll and for every retry after an
     * unavailable result.
     */
    private long mServiceRetryInterval = 0l;

    public WalledGardenState(ConnectionManagerSM smcconnectionManagerSM) {
        super("WalledGardenState", smcconnectionManagerSM);
    }

    /**
     * Start the amion test if we are on walled garden state.
     * If we are on periodic service check, initiate inflight service test.
     *
     */
    @Override
    public void onEnter() {
        super.onEnter();

        // The payload type chooses the flow; the else branch casts any other payload to
        // WalledGardenPayload.
        if (getPayload() instanceof ServiceCheckPayload)
        {
            ServiceCheckPayload payload = (ServiceCheckPayload) getPayload();
            WiFiNetwork network = (WiFiNetwork) payload.getNetwork();

            // With a known Themis status and no authentication needed, the AmIOn check can run
            // immediately; otherwise the state waits for a status result and polls the inflight
            // service.
            if(network.isThemisStatusKnown() && !network.requiresAuthentication())
            {
                sendAmIOnEvent();
            }
            else
            {
                broadcastConnectionEvent(EnumConnectionStatus.PERIODIC_SERVICE_CHECK, payload.getNetwork());
                // Kept in a field so onExit can unsubscribe it.
                mThemisStatusResultReceiver = new ThemisStatusResultReceiver();
                EventCenter.getInstance().subscribe(OMFindThemisStatusResultEvent.class,
                        mThemisStatusResultReceiver);

                // Schedules nothing if the payload has no inflight URL map or no service status
                // URL; only a Themis result can then move the flow on.
                startPeriodicInflightService();
                // Prepare the AmIOn check used when the inflight service is unavailable.
                initializeAmIonCheck();
            }
        }
        else {
            WalledGardenPayload payload = (WalledGardenPayload) getPayload();
            WiFiNetwork network = (WiFiNetwork) payload.getNetwork();

            // Stays null except on the connectivity-loss path and is passed through as the last
            // broadcast argument.
            Boolean hasInternetConnectivityLostFlag = null;

            if(payload.internetConnectivityLost()){
            	/**
            	 * This flow resulted from detecting that the we lost internet connectivity.
            	 */
            	Log.i(TAG, "entering WalledGardenState because internet connectivity is lost");

            	hasInternetConnectivityLostFlag = Boolean.TRUE;
            	ConnectionAccumulatorHelper.getInstance(mAppContext).setDisconnectEndTime();
            }
            else{
            	// The session id leaf is added only on a fresh entry, not after connectivity loss.
            	super.addLeafAccumulator(new OMLeafAccumulator("baseSessionId", mConnectionManagerSM.getCurrentSessionId()));
            	// Status and end-time leaves are set only for networks not identified by
            	// isIpassIdentifiedNetwork; the status code depends on whether the connection was
            	// client-initiated.
            	if(!network.isIpassIdentifiedNetwork())
            	{
            		if(isClientInitiatedConnection(payload.getConnectionMode())){
            			setConnectionStatus(1,
            					23000);
            		}else{
            			setConnectionStatus(1,
            					14407);
            		}

            		super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
            		super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTimeMillis", Long.toString(System.currentTimeMillis())));
            	}
            	
            	// Networks that require authentication get no periodic AmIOn test here.
            	if(!network.requiresAuthentication()){
            		Log.i(TAG, "starting periodic AmIOn check for walled network: ", network.mSsid);
            		startPeriodicAmIOn();
            	}
            }

            // Fire event to let listeners know that we're disconnected!
            EventCenter.getInstance().broadcast(new OMConnectivityEvent(EnumConnectionState.DISCONNECTED, "wifi"));

            // Sent on both the loss and fresh-entry paths, after the DISCONNECTED event.
            broadcastConnectionEvent(EnumConnectionStatus.CONNECTED_WALLED, network, 0, hasInternetConnectivityLostFlag);
            
            if(payload.isLoginFailed())
            {
	            // If a login failed, then test in case there's another network to connect to
            	mConnectionManagerSM.checkForAutoConnect();
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Unsubscribing stops Themis results that arrive after the state is left from calling
        // sendAmIOnEvent.
        if (mThemisStatusResultReceiver != null) {
            EventCenter.getInstance().unsubscribe(mThemisStatusResultReceiver);
            mThemisStatusResultReceiver = null;
        }

        stopPeriodicChecks();
    }

    /**
     * Callback from InflightServiceCheck. If the service is available, an AmIOn event is posted.
     * If not, the next poll is queued after mServiceRetryInterval and an AmIOn test runs right
     * away using the tester prepared in onEnter. A null handler means checks were stopped, so the
     * result is dropped.
     */
    @Override
    public void onServiceStatus(boolean isServiceAvailable) {
        if (isServiceAvailable) {
            Log.i(TAG, "Inflight service available");
            sendAmIOnEvent();
        } else {
            Log.i(TAG, "Inflight service not available , scheduling service check");
            if(mHandler != null){
                mHandler.sendEmptyMessageDelayed(HMSG_INFLIGHT_SERVICE_TEST, mServiceRetryInterval);
                mHandler.sendEmptyMessage(HMSG_TEST_INTERNET);
            }
        }

    }

    /**
     * Post a TestAmIOn event for the current network.
     *
     */
    private void sendAmIOnEvent() {
        // Callers reach this only on ServiceCheckPayload paths, so the cast holds for them.
        ServiceCheckPayload payload = (ServiceCheckPayload) super.getPayload();
        TestAmIOnEvent evt = new TestAmIOnEvent(payload.getAmIOnEntries(),
                payload.getConnectionMode(), (WiFiNetwork)payload.getNetwork());
        // Hands this state's accumulator to the event so the record continues in the next state.
        evt.setAccumulator(super.getAccumulator());
        super.postEvent(evt);
    }

    /**
     * Schedule periodic inflight service status checks.
     *
     */

    private void startPeriodicInflightService() {
        ServiceCheckPayload payload = (ServiceCheckPayload) super.getPayload();
        InflightUrlMap inflightUrlMap = payload.getInflightUrlMap();
        if (inflightUrlMap != null) {

            InflightUrl serviceUrl = inflightUrlMap.getServiceStatusUrl();

            if (serviceUrl != null) {
                // The checker and handler are reused when present, but each call queues one more
                // delayed poll.
                if (mInflightServiceCheck == null) {
                    mInflightServiceCheck = new InflightServiceCheck(serviceUrl);
                    mInflightServiceCheck.setServiceStatusCallback(this);

                }

                if (mHandler == null) {
                    mHandler = new WalledGardenHandler(this);
                }

                Log.i(TAG, "Initiated periodic Service check...");
                // For example, a retry interval of 0 gives 300000 ms, while 60000 stays 60000.
                mServiceRetryInterval = (serviceUrl.getRetryInterval() != 0 ?
                serviceUrl.getRetryInterval() :DEFAULT_PERIODIC_SERVICE_CHECK_INTERVAL );
                mHandler.sendEmptyMessageDelayed(HMSG_INFLIGHT_SERVICE_TEST,mServiceRetryInterval);
            }
        }
    }

    /**
     * Start the periodic AmIOn check.
     *
     */
    private void startPeriodicAmIOn() {

        // The tester must exist before the delayed HMSG_TEST_INTERNET runs, or the handler only
        // logs an error.
        initializeAmIonCheck();

        Log.i(TAG, "initiated periodic AmIOn check..");
        if (mHandler == null) {
            mHandler = new WalledGardenHandler(this);
        }

        // The first test runs after 30 seconds; later ones are queued by TestAmIOnCallback after
        // each failed result.
        mHandler.sendEmptyMessageDelayed(HMSG_TEST_INTERNET, PERIODIC_AMION_INTERVAL);
    }

    private void initializeAmIonCheck(){
        if (mTestAmIOn == null) {
            mTestAmIOn = new TestAmIOn();
            mTestAmIOn.registerCallback(new TestAmIOnCallback());
        }
    }

    /**
     * Stop the any periodic checks going on
     */
    private void stopPeriodicChecks() {

        // Pending messages are removed before the handler is dropped, because queued messages
        // would still run while the state object remains reachable.
        if (mHandler != null) {
            mHandler.removeMessages(HMSG_TEST_INTERNET);
            mHandler.removeMessages(HMSG_INFLIGHT_SERVICE_TEST);
            mHandler.removeMessages(HMSG_INTERNET_SUCCESS);
            mHandler = null;
        }

        if (mInflightServiceCheck != null) {
            // A no-op callback replaces this state, so a status request that finishes after exit
            // does not reach onServiceStatus.
            mInflightServiceCheck.setServiceStatusCallback(new InflightServiceCheck.IInflightServiceStatus() {
                @Override
                public void onServiceStatus(boolean isServiceAvailable) {
                }
            });
            mInflightServiceCheck = null;
        }

        if (mTestAmIOn != null) {
            mTestAmIOn.unregistercallback();
            mTestAmIOn = null;
        }
    }

    /**
     * CONNECTED goes through the handler to post the connected event. Other statuses are retried
     * after 30 seconds only in the walled-garden flow. The service-check flow depends on the
     * inflight poll to trigger its next test.
     */
    private class TestAmIOnCallback implements TestAmIOn.IAmIOnCallback {
        @Override
        public void onTestAmIOnCallback(TestAmIOn.INTERNET_STATUS status, int id) {
            if (status == TestAmIOn.INTERNET_STATUS.CONNECTED) {
                Log.i(TAG, "AmIOn is true, sending connected event");
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(HMSG_INTERNET_SUCCESS);
                }
            } else {
                if(!(getPayload() instanceof ServiceCheckPayload)){
                    Log.i(TAG, "AmIOn is false, will check after 30 seconds");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(HMSG_TEST_INTERNET, PERIODIC_AMION_INTERVAL);
                    }
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the state
     * reachable; messages are ignored once the state is collected.
     */
    private static class WalledGardenHandler extends Handler {
        private final WeakReference<WalledGardenState> mStateWeakReference;

        private WalledGardenHandler(WalledGardenState stateReference) {
            mStateWeakReference = new WeakReference<WalledGardenState>(stateReference);
        }

        @Override
        public void handleMessage(Message iMessage) {

            WalledGardenState walledGardenState = mStateWeakReference.get();
            if (walledGardenState != null) {
                if (iMessage == null) {
                    Log.e(TAG, "Message is null!");
                } else {
                    switch (iMessage.what) {
                        case HMSG_TEST_INTERNET:
                            // The tester is null if no AmIOn check was prepared or if checks were
                            // stopped.
                            if (walledGardenState.mTestAmIOn != null) {
                                Log.i(TAG, "testing AmIOn start...");
                                walledGardenState.mTestAmIOn.testConnection(walledGardenState.mAppContext, PERIODIC_AMION_ID);
                            } else {
                                Log.e(TAG, "mTestAmIOn is null!");
                            }
                            break;

                        case HMSG_INTERNET_SUCCESS:
                            walledGardenState.sendConnectedEvent();
                            break;

                        case HMSG_INFLIGHT_SERVICE_TEST:
                            // The result is reported through onServiceStatus, which was registered
                            // as the checker's callback.
                            walledGardenState.mInflightServiceCheck.getInFlightServiceStatus();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Posts a WifiConnectedEvent with code 23000 and reason WALLED_GARDEN, built from the
     * payload's connection mode and network access type.
     */
    private void sendConnectedEvent() {
        ConnectivityPayload payload = (ConnectivityPayload) super.getPayload();
        EnumConnectionMode connectionMode = payload.getConnectionMode();
        WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
        WifiConnectedEvent wifiConnectedEvent = new WifiConnectedEvent(
                23000, connectionMode, network.getAccessType(), network,
                EnumConnectSuccessReason.WALLED_GARDEN);
        // The accumulator moves with the event, so the next state continues the same record.
        wifiConnectedEvent.setAccumulator(mAccumulator); // Move accumulator
                                                         // along next step
        super.postEvent(wifiConnectedEvent);
    }

    /**
     * Receives Themis status results from EventCenter while subscribed during a service-check
     * entry.
     */
    private class ThemisStatusResultReceiver extends OMEventReceiver<OMFindThemisStatusResultEvent> {
        @Override
        public void onEvent(OMFindThemisStatusResultEvent event) {
            handleStatusFound(event.getNetwork(), event.isThemisStatusFound());
        }
    }

    private void handleStatusFound(WiFiNetwork iNetwork, boolean isThemisStatusFound) {
        // Results whose status was not found are ignored, and polling continues unchanged.
        if(isThemisStatusFound)
        {
            handleThemisStatusFound(iNetwork);
        }
    }

    private void handleThemisStatusFound(WiFiNetwork iNetwork)
    {
        // Only networks that need no authentication go on to the AmIOn event, and only under a
        // ServiceCheckPayload.
        if(!iNetwork.requiresAuthentication())
        {
            Log.i(TAG,"Moving to AmIon state as Themis says network non ipass");
            if(super.getPayload() instanceof ServiceCheckPayload)
            {
                sendAmIOnEvent();
            }
        }
    }



}
