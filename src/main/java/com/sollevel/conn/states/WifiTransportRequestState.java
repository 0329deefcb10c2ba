/*
 * Runs one state of the connection state machine: it waits for a Wi-Fi transport, then starts an
 * internet check. On entry it subscribes to transport available and lost events and asks the
 * transport helper for a Wi-Fi transport. If the helper answers AVAILABLE at once, the check is
 * posted right away. Otherwise the state waits for an OMTransportAvailableEvent, broadcasts
 * WIFI_TRANSPORT_AVAILABLE and then posts the check. The onEnter method and both receivers share
 * mIsTransportAvailable, which limits posting to one check per availability. Receivers are
 * subscribed in onEnter and unsubscribed in onExit.
 */
package com.sollevel.conn.states;

import android.net.Network;

import com.sollevel.conn.ActiveTransportNetwork;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.NetworkTransportHelper;
import com.sollevel.conn.events.PreAmIonEvent;
import com.sollevel.conn.events.TestAmIOnEvent;
import com.sollevel.conn.payload.WifiTransportRequestPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumTransportNetwork;
import com.sollevel.data.Config;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMTransportAvailableEvent;
import com.sollevel.events.OMTransportLostEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.AppParams;
import com.sollevel.util.Constants;

import java.util.ArrayList;

/*
 * This state requests Wi-Fi as the transport network for the current process.
 * Once the transport is available, it sends an internet check event
 * to the connection manager.
 */

public class WifiTransportRequestState extends ConnectionState
{
    /**
     * True once the transport is up and a check has been posted. It stops the available receiver
     * from posting a duplicate check. It is cleared on entry and on transport loss.
     */
    private boolean mIsTransportAvailable;
    private TransportAvailableReceiver mTransportAvailableReceiver;
    private TransportLossReceiver mTransportLossReceiver;
    private NetworkTransportHelper mTransportHelper;
    /**
     * Wi-Fi network taken from the payload, sent with the WIFI_TRANSPORT_AVAILABLE broadcast.
     */
    private WiFiNetwork mWifiNetwork;

    public WifiTransportRequestState(ConnectionManagerSM connectionManagerSM)
    {
        super(WifiTransportRequestState.class.getSimpleName(), connectionManagerSM);
    }

    /*
     * This method registers and initialize transport receiver callbacks
     * from the state machine. It will then request network transport
     * to Wi-Fi network for the current process.
     */
    @Override
    public void onEnter()
    {
        super.onEnter();

        // Cleared on every entry so that a true value left from an earlier visit cannot make the
        // available receiver ignore events.
        mIsTransportAvailable = false;
        WifiTransportRequestPayload payload = (WifiTransportRequestPayload)getPayload();

        // if payload is null, log the error but stay in this state
        if (payload == null)
        {
            Log.e(TAG, "received null payload in WifiTransportRequestState");
        }
        else
        {
            // Subscribing before requestNetwork means an availability event published in response
            // to the request reaches this state.
            registerTransportReceivers();
            mWifiNetwork = (WiFiNetwork)payload.getNetwork();
            mTransportHelper = getNetworkTransportHelper();
            // With no helper, no request is made, and only a later availability event can start
            // the check.
            if (mTransportHelper != null)
            {
                NetworkTransportHelper.NetworkTransportStatusCode networkStatus =  mTransportHelper.requestNetwork(
                        EnumTransportNetwork.TRANSPORT_NETWORK_WIFI);
                // Any status other than AVAILABLE leaves the flag false, so the check waits for
                // OMTransportAvailableEvent.
                if (networkStatus == NetworkTransportHelper.NetworkTransportStatusCode.AVAILABLE)
                {
                    mIsTransportAvailable = true;
                    postAmIOnEvent();
                } else
                {
                    Log.i(TAG, "Request network transport to Wi-Fi");
                }
            }
        }
    }

    /*
     * This method unregisters the transport receivers.
     */
    @Override
    public void onExit()
    {
        super.onExit();
        unregisterTransportReceivers();
    }

    private void registerTransportReceivers()
    {
        mTransportAvailableReceiver = new TransportAvailableReceiver();
        mTransportLossReceiver = new TransportLossReceiver();
        EventCenter.getInstance().subscribe(OMTransportAvailableEvent.class, mTransportAvailableReceiver);
        EventCenter.getInstance().subscribe(OMTransportLostEvent.class, mTransportLossReceiver);
    }

    private void unregisterTransportReceivers()
    {
        EventCenter.getInstance().unsubscribe(mTransportAvailableReceiver);
        EventCenter.getInstance().unsubscribe(mTransportLossReceiver);
        mTransportAvailableReceiver = null;
        mTransportLossReceiver = null;
    }
    
    private void postAmIOnEvent()
    {
        // The payload is read again here because this method is also called from the available
        // receiver, which has no local copy.
        WifiTransportRequestPayload payload = (WifiTransportRequestPayload)getPayload();
        if (payload == null)
        {
            Log.e(TAG, "received null payload - failure to start internet check");
        }
        else
        {
            ArrayList<AmIOnEntry> amIonList = null;
            WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
            
            // run the inflight test when an inflight configuration is available,
            // otherwise run the regular AmIOn test
            if (isInflightConfigAvailable(payload.getInflightUrlMap()))
            {
                sendInflightTestEvent(payload.getConnectionMode(), network, payload.getInflightUrlMap());
            }
            else
            {
                // The configured list is tried first; only a null list falls back to the one-entry
                // default. An empty configured list is not null, so it is posted as it is.
                amIonList = Config.getInstance(mAppContext).getAmIOnList();
                if (amIonList == null)
                {
                    Log.e(TAG, "no AmIOn entry configured, getting default config");
                    amIonList = getDefaultAmIOnList();
                }
                if (amIonList != null)
                {
                    EnumConnectionMode connectionMode = payload.getConnectionMode();
                    TestAmIOnEvent event = new TestAmIOnEvent(amIonList, connectionMode, network);
                    // Both check events carry this state's accumulator, set the same way in
                    // sendInflightTestEvent.
                    event.setAccumulator(getAccumulator());
                    super.postEvent(event);

                } else
                {
                    Log.e(TAG, "failed - no default AmIOn entry configured");
                }
            }
        }
    }
    /**
     * Inflight variant of the check: posts a PreAmIonEvent carrying the mode, network and inflight
     * URL map in place of a TestAmIOnEvent.
     */
    private void sendInflightTestEvent(EnumConnectionMode connectionMode, WiFiNetwork network,
            InflightUrlMap inflightUrlMap)
    {
        PreAmIonEvent event = new PreAmIonEvent(connectionMode, network, inflightUrlMap);
        event.setAccumulator(super.getAccumulator());
        super.postEvent(event);
    }
    /**
     * Builds a single entry from the configured AmIOn URL, the expected response from AppParams
     * and the app user agent.
     */
    private ArrayList<AmIOnEntry> getDefaultAmIOnList()
    {
        ArrayList<AmIOnEntry> list = new ArrayList<AmIOnEntry>();
        AmIOnEntry amionEntry = new AmIOnEntry(Config.getInstance(mAppContext).getAmIOnUrl(), AppParams.getAmIOnResponse(),
                Constants.USER_AGENT);
        list.add(amionEntry);
        return list;
    }
    
    /**
     * Loss only clears the flag and logs; the state is not left and an already posted check is not
     * withdrawn. Because the flag is cleared, the next availability event posts a fresh check.
     */
    private class TransportLossReceiver extends
            OMEventReceiver<OMTransportLostEvent>
    {
        @Override
        public void onEvent(OMTransportLostEvent event)
        {
            if (event != null)
            {
                mIsTransportAvailable = false;
                ActiveTransportNetwork activeTransport = event
                        .getTransportNetwork();
                if (activeTransport != null)
                {
                    Network network = activeTransport.getNetwork();
                    Log.i(TAG, "onLost:", network);
                }
            }
        }
    }
    
    private class TransportAvailableReceiver extends
            OMEventReceiver<OMTransportAvailableEvent>
    {
        @Override
        public void onEvent(OMTransportAvailableEvent event)
        {
            // While the flag is true, repeated availability events are ignored. This also covers
            // events arriving after onEnter already got AVAILABLE, so each availability yields one
            // check.
            if (event != null && !mIsTransportAvailable)
            {
                ActiveTransportNetwork activeTransport = event
                        .getTransportNetwork();
                if (activeTransport != null)
                {
                    Network network = activeTransport.getNetwork();
                    Log.i(TAG, "onAvailable:", network);
                    broadcastConnectionEvent(
                            EnumConnectionStatus.WIFI_TRANSPORT_AVAILABLE,
                            mWifiNetwork);
                    postAmIOnEvent();
                    // A null transport takes the else branch and leaves the flag false, so a later
                    // valid event can still start the check.
                    mIsTransportAvailable = true;
                } else
                {
                    Log.e(TAG, "invalid active transport");
                }
            }
        }
    }
}
