/*
 * Handles a Wi-Fi connection whose internet check has failed. On entry it records failure data on
 * the accumulator, broadcasts an AMION_FAILED status and then picks a follow-up by connection
 * mode. Auto and forced connections are demoted and a disconnect is posted. Other connections to
 * networks without authentication get a delayed retest through a Handler and a TestAmIOn callback.
 * A retest that finds internet posts a WifiConnectedEvent, and onExit stops any pending retest.
 */
package com.sollevel.conn.states;

import android.os.Handler;
import android.os.Message;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.amion.TestAmIOn;
import com.sollevel.conn.events.DisconnectRequestEvent;
import com.sollevel.conn.events.WifiConnectedEvent;
import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.conn.util.ConnectionAccumulatorHelper;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectSuccessReason;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.TimeUtil;

public class AmIOnFailedState extends ConnectionState
{
    /**
     * Created lazily in startPeriodicAmIOn and set back to null in stopPeriodicAmIOn, so a null
     * value means no retest is scheduled.
     */
    private TestAmIOnHandler mAmIOnHandler;
    private TestAmIOn mTestAmIOn;

    /**
     * Set to 0 by each startPeriodicAmIOn and raised by one each time the handler starts a test,
     * so it counts tests started in the current cycle.
     */
    private int mCurrentCount = 0;
    /**
     * With a value of 1, the first test raises mCurrentCount to 1. A failed result then checks 1 <
     * 1, which is false, so no second test is scheduled.
     */
    private final static int MAX_TRIAL_COUNT = 1;
    private static final int PERIODIC_AMION_INTERVAL = 30000; // 30 seconds
    /**
     * Passed as the id to testConnection; the callback receives an id but does not check it.
     */
    private static final int PERIODIC_AMION_ID = 119;

    /**
     * Values for Message.what, read only by TestAmIOnHandler.
     */
    private static final int HMSG_TEST_INTERNET = 1;
    private static final int HMSG_INTERNET_SUCCESS = 2;


    public AmIOnFailedState(ConnectionManagerSM owner)
    {
        super("AmIOnFailedState", owner);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();
        // Assumes the payload is a ConnectivityPayload whose network is a WiFiNetwork; any other
        // type throws ClassCastException here.
        ConnectivityPayload payload = (ConnectivityPayload) super.getPayload();
        EnumConnectionMode connectionMode = payload.getConnectionMode();
        WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
        // Failure data goes on the accumulator before the broadcast and before handleAmIOnFailure
        // posts any event carrying mAccumulator.
        setAmIOnFailureData(network, connectionMode);
        //send amion failed notification
        broadcastConnectionEvent(EnumConnectionStatus.AMION_FAILED, network);
        handleAmIOnFailure(payload);
    }

    @Override
    public void onExit()
    {
        super.onExit();
        ConnectivityPayload payload = (ConnectivityPayload) getPayload();
        WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
        // Uses the same authentication test that chose to start the retest. For auto or forced
        // modes nothing was started, and stopPeriodicAmIOn null-checks both fields, so that call
        // does nothing.
        if (!network.requiresAuthentication())
        {
            Log.i(TAG, "stopping periodic AmIOn check for network: ", network.mSsid);
            stopPeriodicAmIOn(); //stop if periodic check was running for non authentication based connections
        }
    }


    /**
     * This method sets connection failed reason and other necessary data used in generating notifications
     * @param network
     * @param connectionMode
     */
    private void setAmIOnFailureData(WiFiNetwork network, EnumConnectionMode connectionMode)
    {
        // The base session id is added only for OS-initiated or uninitialized modes; auto and
        // forced connections skip it.
        if (connectionMode == EnumConnectionMode.OS_CONN || connectionMode == EnumConnectionMode.UNINITIALIZED)
        {
            super.addLeafAccumulator(new OMLeafAccumulator("baseSessionId", mConnectionManagerSM.getCurrentSessionId()));
        }
        setConnectionStatus(Integer.parseInt("0"), 19106);
        //Setting End Time on acc
        super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
        super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTimeMillis", Long.toString(System.currentTimeMillis())));
        super.evaluatePossibleFalsePositive(network);
        setINRParams(network, mAccumulator);
    }

    protected void handleAmIOnFailure(ConnectivityPayload payload)
    {
        WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
        Log.i(TAG, "AmIOn failed for network: ", network.mSsid);

        EnumConnectionMode connectionMode = payload.getConnectionMode();

        // Auto and forced connections are dropped. Other modes stay connected, and only
        // non-authenticated networks among them get a retest; authenticated ones get no follow-up
        // from this state.
        if (connectionMode == EnumConnectionMode.AUTO_CONN || connectionMode == EnumConnectionMode.FORCED_CONN)
        {
            // demote this network and request a disconnect
            recordConnectionEvent(network, AutoConnectMgr.Action.DEMOTE);

            Log.i(TAG, "Initiating disconnect as connectionMode= ", connectionMode);
            DisconnectRequestEvent evt = new DisconnectRequestEvent(connectionMode, (WiFiNetwork)payload.getNetwork());
            // The disconnect carries this state's failure accumulator, so the data set in
            // setAmIOnFailureData travels with it.
            evt.setAccumulator(mAccumulator);
            super.postEvent(evt);
        }
        else if (!network.requiresAuthentication()) //check internet periodically for non-authentication based connections
        {
            startPeriodicAmIOn();
        }
    }


    protected void startPeriodicAmIOn()
    {
        mCurrentCount = 0;

        // TestAmIOn is built once and reused across restarts, so its callback is registered only
        // once per instance.
        if (mTestAmIOn == null)
        {
            mTestAmIOn = new TestAmIOn();
            mTestAmIOn.registerCallback(new TestAmIOnCallback());
        }

        if (mAmIOnHandler == null)
        {
            mAmIOnHandler = new TestAmIOnHandler();
        }
        // The first test runs PERIODIC_AMION_INTERVAL milliseconds after entry, not at once.
        mAmIOnHandler.sendEmptyMessageDelayed(HMSG_TEST_INTERNET, PERIODIC_AMION_INTERVAL);
        Log.i(TAG, "initiated periodic AmIOn check...");
    }

    protected void stopPeriodicAmIOn()
    {
        if (mAmIOnHandler != null)
        {
            // Pending test and success messages are removed and the handler reference is dropped.
            // Callbacks that arrive afterwards see a null handler and post nothing.
            mAmIOnHandler.removeMessages(HMSG_TEST_INTERNET);
            mAmIOnHandler.removeMessages(HMSG_INTERNET_SUCCESS);
            mAmIOnHandler = null;
        }
        if (mTestAmIOn != null)
        {
            mTestAmIOn.unregistercallback();
            mTestAmIOn = null;
        }
    }

    protected void sendConnectedEvent()
    {
        try
        {
            ConnectivityPayload payload = (ConnectivityPayload) super.getPayload();
            EnumConnectionMode connectionMode = payload.getConnectionMode();
            WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
            EnumAuthenticationMethod authMethod = network.getAccessType();
            // get the AMION retry accumulator before sending the connected event.
            OMAccumulator accumulator = ConnectionAccumulatorHelper.getInstance(mAppContext).getAccumulator(ConnectionAccumulatorHelper.AccumulatorState.AMION_RETRY);
            // set connection information for connection accumulators
            setupConnectionInfo(payload, accumulator);
            mConnectionManagerSM.setAppVisibilityDuringConnection(network, connectionMode);
            network.resetAuthRecordIteration();

            // The status code depends only on whether the mode is OS_CONN.
            int statusCode = connectionMode == EnumConnectionMode.OS_CONN ? 14407 : 23000;
            WifiConnectedEvent event = new WifiConnectedEvent(statusCode, connectionMode, authMethod, network, EnumConnectSuccessReason.AM_I_ON);
            event.setAccumulator(accumulator);
            super.postEvent(event);
        }
        catch (Exception e)
        {
            Log.e(TAG, "error while sending connected event: ", e.getMessage());
        }
    }


    private void setupConnectionInfo(ConnectivityPayload payload, OMAccumulator accumulator)
    {
        ConnectionAccumulatorHelper.getInstance(mAppContext).setConnectionInfo((WiFiNetwork)payload.getNetwork(), payload.getConnectionMode(),
                mAppContext, accumulator, mConnectionManagerSM.getCurrentSessionId());
    }

    private class TestAmIOnCallback implements TestAmIOn.IAmIOnCallback
    {
        @Override
        public void onTestAmIOnCallback(TestAmIOn.INTERNET_STATUS status, int id)
        {
            // Success is not handled here. A message is sent to the handler so that
            // sendConnectedEvent runs on the handler's thread, and only while the handler still
            // exists.
            if (status == TestAmIOn.INTERNET_STATUS.CONNECTED)
            {

                Log.i(TAG, "AmIOn is true, sending connected event");
                if (mAmIOnHandler != null)
                {
                    mAmIOnHandler.sendEmptyMessage(HMSG_INTERNET_SUCCESS);
                }
            }
            else
            {
                if (mCurrentCount < MAX_TRIAL_COUNT)
                {
                    Log.i(TAG, "AmIOn is false, will check after 30 seconds, current test counter:", mCurrentCount);
                    if (mAmIOnHandler != null)
                    {
                        mAmIOnHandler.sendEmptyMessageDelayed(HMSG_TEST_INTERNET, PERIODIC_AMION_INTERVAL);
                    }
                }
                else
                {
                    Log.i(TAG, "maximum AmIOn trials elapsed, will not test AmIOn further");
                }
            }
        }
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that runs
     * startPeriodicAmIOn.
     */
    private class TestAmIOnHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case HMSG_TEST_INTERNET:
                    // The count goes up before the test runs, so the callback sees how many tests
                    // have started.
                    mCurrentCount++;
                    Log.i(TAG, "testing AmIOn start...");
                    // mTestAmIOn is non-null here because startPeriodicAmIOn creates it before the
                    // handler, and stopPeriodicAmIOn removes pending messages before clearing it.
                    mTestAmIOn.testConnection(mAppContext, PERIODIC_AMION_ID);
                    break;

                case HMSG_INTERNET_SUCCESS:
                    sendConnectedEvent();
                    break;

            }

        }
    }
}
