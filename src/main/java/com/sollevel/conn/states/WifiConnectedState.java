/*
 * Finishes a successful Wi-Fi connection: it records the result in the accumulator, broadcasts it,
 * and marks the network for promotion. For an OS connection whose success reason is WALLED_GARDEN
 * or AM_I_ON, it first starts a new session id and records it as baseSessionId. It then sets the
 * connection status code from the payload, adds end times, computes the RTN status and INR
 * parameters, sends the connected status and result broadcasts and an ONLINE connectivity event,
 * and records a PROMOTE action.
 */
package com.sollevel.conn.states;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.payload.WifiConnectedPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectSuccessReason;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.TimeUtil;

/**
 * State entered once the Wi-Fi connection is established.
 * 
 *
 */
public class WifiConnectedState extends ConnectionState {
 
    public WifiConnectedState(ConnectionManagerSM owner) {
        super("WifiConnectedState", owner);
    }
    
    @Override
    public void onEnter()
    {
        super.onEnter();
        WifiConnectedPayload payload = (WifiConnectedPayload) super.getPayload();
        // With a null payload it only logs; nothing is recorded or broadcast.
        if(payload==null){
            Log.e(TAG, "received null payload in wificonnected state");
        }else{
            processConnected(payload);
        }
    }
    
    protected void processConnected(WifiConnectedPayload payload){

        WiFiNetwork wifiNet = (WiFiNetwork)payload.getNetwork();
        
        // For example, a WifiConnectedEvent from WalledGardenState carries the WALLED_GARDEN
        // reason, so an OS_CONN connection that arrives that way gets a new session id. Every
        // other mode or reason keeps the current id.
        if(payload.getConnectionMode() == EnumConnectionMode.OS_CONN &&
                (payload.getConnectSuccessReason() == EnumConnectSuccessReason.WALLED_GARDEN ||
                payload.getConnectSuccessReason() == EnumConnectSuccessReason.AM_I_ON))
        {
            Log.d(TAG, "Incrementing SessionID for ", payload.getConnectionMode(), " because ConnectSuccessReason is ",
                    payload.getConnectSuccessReason());
            mConnectionManagerSM.incrementSessionId(null);
            // Read after incrementing, so the accumulator holds the new id.
            super.addLeafAccumulator(new OMLeafAccumulator("baseSessionId",
                    mConnectionManagerSM.getCurrentSessionId()));
        }
        
        // The payload's status code is used for the status record and for both broadcasts.
        int connectionStatusCode = payload.getConnectionStatusCode();
                
        super.setConnectionStatus(1,
        		connectionStatusCode);

        //Set on connected end time
        super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
        super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTimeMillis", Long.toString(System.currentTimeMillis())));

        // Computed once so the RTN status code and both broadcasts share the same value.
        String rtnStatus = getRTNPreAuthSQMStausCode();
        setRTNStatusCode(rtnStatus);
        setINRParams(wifiNet, mAccumulator);
        
        broadcastConnectionEvent(EnumConnectionStatus.CONNECTED, wifiNet,
                connectionStatusCode, rtnStatus);

        broadcastConnectionResultEvent(EnumConnectionStatus.CONNECTED, wifiNet, connectionStatusCode,
                rtnStatus);

        // Fire event saying we're online!
        EventCenter.getInstance().broadcast(new OMConnectivityEvent(EnumConnectionState.ONLINE, "wifi"));
        // Recorded after the broadcasts, as the last step of the connected handling.
        recordConnectionEvent(wifiNet, AutoConnectMgr.Action.PROMOTE);
    }
}
