package com.sollevel.conn.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.DisconnectDoneEvent;
import com.sollevel.conn.payload.DisconnectPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiStateMachine;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.jsonlog.connection.Log;

/*
 * This state process the Wifi Disconnected Event. It updates the UI, 
 * releases full power Wi-Fi lock, sends out connection and connectivity events
 * and posts a DisconnectDoneEvent to the connection manager state machine.
 */
public class WifiDisconnectedState extends ConnectionState
{
    public WifiDisconnectedState(ConnectionManagerSM connectionManagerSM)
    {
        super(WifiDisconnectedState.class.getSimpleName(), connectionManagerSM);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();

        Log.d(TAG, getName()+" enter");
        
        // The payload must be a DisconnectPayload; the cast fails for any other type.
        DisconnectPayload payload = (DisconnectPayload)getPayload();
        if (payload == null)
        {
            Log.e(TAG, "received null payload instance during wifi disconnected state");
            // A DisconnectDoneEvent is posted even without a payload, so every entry into this
            // state ends with one, here carrying no network.
            super.postEvent(new DisconnectDoneEvent(null));
        }
        else
            processDisconnected(payload);
    }
    
    protected void processDisconnected(DisconnectPayload payload)
    {
        // The network must be a non-null WiFiNetwork, since its auth record iteration is reset
        // below.
        WiFiNetwork disconnectedNetwork = (WiFiNetwork)payload.getNetwork();
        EnumConnectionMode lastConnectionMode = payload.getLastConnectionMode();

        // if the last connection was a forced connection, release
        // the full power wifi lock
        if (lastConnectionMode == EnumConnectionMode.FORCED_CONN)
            getWifiSM().releaseLock(WifiStateMachine.WifiLock.WIFI_FULLPOWER_LOCK);

        // reset the auth record iteration for the network we just disconnected from
        disconnectedNetwork.resetAuthRecordIteration();
        
        broadcastConnectionEvent(EnumConnectionStatus.DISCONNECTED, disconnectedNetwork);

        EventCenter.getInstance().broadcast(
                new OMConnectivityEvent(EnumConnectionState.DISCONNECTED,
                        "wifi"));

        broadcastConnectionResultEvent(EnumConnectionStatus.DISCONNECTED, disconnectedNetwork, 0);

        // Posted last, after all broadcasts, so listeners see the disconnection before the done
        // event is handled.
        super.postEvent(new DisconnectDoneEvent(disconnectedNetwork));
    }
}
