/*
 * Starts a Wi-Fi disconnection and reports its outcome by posting a WifiDisconnectedEvent to the
 * connection manager state machine. On entry, a DisconnectPayload leads to a DISCONNECTING
 * broadcast and a request to the Wi-Fi state machine to either remove the network or just
 * disconnect. A WifiLinkPayload skips that request and posts the event at once, using the
 * connection manager's current mode. If the state times out while holding a DisconnectPayload, the
 * network is treated as disconnected. Both posting paths go through sendWifiDisconnectedEvent,
 * which attaches this state's accumulator.
 */
package com.sollevel.conn.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.WifiDisconnectedEvent;
import com.sollevel.conn.payload.DisconnectPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiStateMachine;
import com.sollevel.conn.wlan.payload.WifiLinkPayload;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.OMPayload;

/*
 * This state initiates the wifi disconnection and waits for the
 * wifi disconnected event. It also broadcasts the disconnecting
 * connection state.
 */
public class WifiDisconnectingState extends ConnectionState
{
    public WifiDisconnectingState(ConnectionManagerSM connectionManagerSM)
    {
        super(WifiDisconnectingState.class.getSimpleName(), connectionManagerSM);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();

        Log.d(TAG, getName()+" enter");
        
        OMPayload payload = super.getPayload();
        // A null or unrecognised payload is only logged and nothing is posted from here.
        if (payload == null)
            Log.e(TAG, "received null payload during disconnection start");
        else if (payload instanceof DisconnectPayload)
            disassociate((DisconnectPayload)payload);
        else if (payload instanceof WifiLinkPayload)
        {
            // A WifiLinkPayload carries no connection mode, so the mode is read from the
            // connection manager instead.
            Log.i(TAG, "received WifiLinkPayload for WifiDisconnectingState, will get connection mode from ConnMgr");
            WifiLinkPayload wifiLinkPayload = (WifiLinkPayload)payload;
            // The event is posted right away, and the Wi-Fi state machine is never asked to
            // disconnect on this path.
            sendWifiDisconnectedEvent(wifiLinkPayload.getWifiNetwork(), mConnectionManagerSM.getConnectMode());
        }
        else
            Log.e(TAG, String.format("received unknown payload %s during connection initiation", payload.getClass().getSimpleName()));
    }

    private void disassociate(DisconnectPayload payload)
    {
        WifiStateMachine wifiSM = super.getWifiSM();
        WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
        // The DISCONNECTING status is broadcast before the remove or disconnect request is issued.
        broadcastConnectionEvent(EnumConnectionStatus.DISCONNECTING, network);

        // if the supplicant is connected or connecting and removing the
        // network configuration is allowed, remove the network;
        // otherwise just disconnect
        if (wifiSM.isConnectedOrConnecting() && mConnectionManagerSM.removeNetworkConfigAllowed(network))
        {
            wifiSM.removeNetwork(network);
        }
        else
        {
            Log.i(TAG, "disconnecting from current network");
            wifiSM.disconnect();
        }
    }
    
    @Override
    public void onTimeout()
    {
        super.onTimeout();

        // on timeout, treat the network as disconnected and
        // post a WifiDisconnectedEvent
        OMPayload payload = super.getPayload();
        // Only a DisconnectPayload is handled on timeout; a WifiLinkPayload already posted its
        // event on entry, and other payloads are ignored.
        if (payload == null)
            Log.e(TAG, "received null payload during disconnection start");
        else if (payload instanceof DisconnectPayload)
        {
            DisconnectPayload disconnPayload = (DisconnectPayload)payload;
            WiFiNetwork network = (WiFiNetwork)disconnPayload.getNetwork();
            // The payload's last connection mode is used here, not the connection manager's
            // current mode.
            sendWifiDisconnectedEvent(network, disconnPayload.getLastConnectionMode());
        }
    }
    
    protected void sendWifiDisconnectedEvent(WiFiNetwork network, EnumConnectionMode connectionMode)
    {
        WifiDisconnectedEvent evt = new WifiDisconnectedEvent(network, connectionMode);
        // The accumulator travels with the event, so the state that handles it can reach the same
        // accumulator.
        evt.setAccumulator(mAccumulator);
        super.postEvent(evt);
     }
}
