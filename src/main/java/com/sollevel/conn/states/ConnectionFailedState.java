/*
 * Handles entry into the failed-connection state. It reads the payload handed over by the previous
 * state and turns it into accumulator data, broadcast events and one follow-up event for the state
 * machine. onEnter first fills in INR parameters when the payload carries a WiFiNetwork, then
 * dispatches on the payload type. Association failures are recorded, broadcast, and finished with
 * a DisconnectDoneEvent. Pre-auth results lead to a DisconnectRequestEvent or a WalledGardenEvent.
 * In both paths the accumulator entries are written before any event is broadcast or posted.
 */
package com.sollevel.conn.states;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.DisconnectDoneEvent;
import com.sollevel.conn.events.DisconnectRequestEvent;
import com.sollevel.conn.events.WalledGardenEvent;
import com.sollevel.conn.payload.AssociationFailedPayload;
import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.conn.payload.PreAuthActionPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiStateMachine;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumPreAuthAction;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.preauth.data.PreAuthAction;
import com.sollevel.statemachine.OMPayload;
import com.sollevel.util.TimeUtil;

/**
*This state is responsible for handling association, ip configuration, authentication and pre-auth failures.
*/
public class ConnectionFailedState extends ConnectionState
{
    public ConnectionFailedState(ConnectionManagerSM statemachine)
    {
        super("ConnectionFailedState", statemachine);
    }

    @Override
    public void onEnter()
    {
        // The base onEnter logs the network carried by the payload before any failure handling
        // here runs.
        super.onEnter();
        Log.d(TAG, getName(), " enter");

        OMPayload payload = super.getPayload();
        // With no payload there is nothing to record, so the only action is posting a
        // DisconnectDoneEvent with a null network.
        if (payload == null)
        {
            Log.e(TAG, "null payload during ConnectionFailedState, will send disconnect done");
            super.postEvent(new DisconnectDoneEvent(null));
        }
        else
        {
            // INR parameters are set for any connectivity payload holding a WiFiNetwork, ahead of
            // the type dispatch below, so they are written before either failure path adds its own
            // entries. A null network fails the instanceof test and is skipped.
            if (payload instanceof ConnectivityPayload)
            {
                ConnectivityPayload conPayload = (ConnectivityPayload) payload;
                BaseNetwork network = conPayload.getNetwork();
                if (network instanceof WiFiNetwork)
                {
                   setINRParams((WiFiNetwork)conPayload.getNetwork(), mAccumulator);
                }
            }

            // Only the two payload types below are handled; any other type is only logged, and no
            // event is posted from this entry.
            if (payload instanceof AssociationFailedPayload)
            {
                processAssociationFailurePayload((AssociationFailedPayload) payload);
            }
            else if (payload instanceof PreAuthActionPayload)
            {
                processPreAuthPayload((PreAuthActionPayload) payload);
            }
            else
            {
                Log.e(TAG, "unknwon payload during ConnectionFailedState");
            }
        }
    }

    /**
     * Generates a client-side accumulator containing failure code status, and the failure endtime.
     * @param failureErrorCode the error code associated with the reason of the failure
     * @param network the cached network object
     */
    protected void setAssociationFailedData(int failureErrorCode, WiFiNetwork network)
    {        
        // The end time is stored twice, as the formatted string from TimeUtil and as raw epoch
        // milliseconds.
        String connTimeStr = TimeUtil.getCurrentTime();
        super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", connTimeStr));
        super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTimeMillis", Long.toString(System.currentTimeMillis())));

        // The elapsed time is always zero for a failure. The string "0" parses to 0, giving
        // connectionStatus 0 alongside connectionStatusCode equal to the failure code.
        String connectionElapseTime = "0";
        super.setConnectionStatus(Integer.parseInt(connectionElapseTime), failureErrorCode);
        // Runs only after the status entries are written. It may add false-positive entries, and
        // it dereferences network, so network must be non-null here.
        evaluatePossibleFalsePositive(network);
    }

    /**
     * Records an association, IP, certificate or login failure and walks the network through the
     * failure broadcasts. The payload's network must be a WiFiNetwork, since it is cast without a
     * check.
     */
    protected void processAssociationFailurePayload(AssociationFailedPayload payload)
    {
        EnumConnectionStatus connStatus;
        int errorCode = payload.getFailureCode();
        WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
        EnumConnectionMode connectionMode = payload.getConnectionMode();

        setAssociationFailedData(errorCode, network);

        // The network is reported with the DEMOTE action before any status broadcast is sent.
        recordConnectionEvent(network, AutoConnectMgr.Action.DEMOTE);

        // Maps the failure reason to the specific status that is broadcast first; for example,
        // FAILED_TO_OBTAIN_IP becomes IP_CONFIG_FAILED. Any reason not listed falls to the generic
        // CONNECTION_FAILED.
        switch (payload.getAssociationFailureReason())
        {
            case ASSOCIATION_FAILED:
                connStatus = EnumConnectionStatus.ASSOCIATION_FAILED;
                break;
            case FAILED_TO_OBTAIN_IP:
                connStatus = EnumConnectionStatus.IP_CONFIG_FAILED;
                break;
            case EAP_CERTIFICATE_FAILURE:
                connStatus = EnumConnectionStatus.CERTIFICATE_EXPIRED;
                break;
            case EAP_AUTHENTICATION_FAILURE:
                connStatus = EnumConnectionStatus.LOGIN_FAILED;
                break;
            case WIFI_KEY_INVALID:
                connStatus = EnumConnectionStatus.WIFI_KEY_INVALID;
                break;
            default:
                connStatus = EnumConnectionStatus.CONNECTION_FAILED;
        }
        // for OS or uninitialized connections, report the current base session id
        if (connectionMode == EnumConnectionMode.OS_CONN || connectionMode == EnumConnectionMode.UNINITIALIZED)
        	super.addLeafAccumulator(new OMLeafAccumulator("baseSessionId", mConnectionManagerSM.getCurrentSessionId()));

        // Broadcast specific failed connection status
        broadcastConnectionEvent(connStatus, network, errorCode);

        // Broadcast connect failed
        broadcastConnectionResultEvent(EnumConnectionStatus.CONNECTION_FAILED, network, errorCode);
        // The saved network configuration is removed only when the connection was client
        // initiated, the state machine permits removal for this network, and a WifiStateMachine is
        // available. Otherwise the configuration is kept and nothing is logged.
        if (mConnectionManagerSM.isClientInitiatedConnection() && mConnectionManagerSM.removeNetworkConfigAllowed(network))
        {
            WifiStateMachine wifiSM = super.getWifiSM();
            if (wifiSM != null)
            {
                Log.i(TAG, "removing network configuration");
                wifiSM.removeNetwork(network);
            }
        }
        // Broadcast disconnected
        broadcastConnectionEvent(EnumConnectionStatus.DISCONNECTED, network, errorCode);

        // Each connection-event broadcast also sets the network's status, so the network goes from
        // the specific failure status to DISCONNECTED before DisconnectDoneEvent is posted. The
        // result broadcast in between leaves that status alone.
        super.postEvent(new DisconnectDoneEvent(network));
    }

    /**
     * Constructs and sends a WalledGardenEvent.
     * @param network    the network instance.
     */
    private void sendWalledGardenEvent(WiFiNetwork network, EnumConnectionMode connectionMode, boolean isLoginFailed)
    {
        // Carries the isLoginFailed flag into the event, and the state's accumulator is attached
        // before posting.
        WalledGardenEvent connEvt = new WalledGardenEvent(connectionMode, network,isLoginFailed);
        connEvt.setAccumulator(mAccumulator);
        super.postEvent(connEvt);
    }

    /**
     * Parses the PreAuthActionPayload payload.
     * The state machine will either transition to one of connection states (in a walled garden),
     * or the disconnected state.
     */
    private void processPreAuthPayload(PreAuthActionPayload payload)
    {
        EnumPreAuthAction result = payload.getPreAuthResult();
        WiFiNetwork network = (WiFiNetwork) payload.getNetwork();

        // Only OS-initiated connections get a new session id here, derived from the network's
        // current auth record. The id is read back after the increment and recorded as
        // baseSessionId.
        if (payload.getConnectionMode() == EnumConnectionMode.OS_CONN)
        {
        	mConnectionManagerSM.incrementSessionId(network.getCurrentAuthRecord());
            String sessionID = mConnectionManagerSM.getCurrentSessionId();
            getAccumulator().addLeafAccumulator(new OMLeafAccumulator("baseSessionId", sessionID));
        }

        // report ConnectionStatus = 0 (always)
                
        // report ConnectionStatusCode = 23009
        String connectionElapseTime = "0";
        // Every pre-auth outcome records the same fixed values, connectionStatus 0 and
        // connectionStatusCode 23009, whatever the action is.
        super.setConnectionStatus(Integer.parseInt(connectionElapseTime), 23009);
        
        String connTimeStr = TimeUtil.getCurrentTime();
        super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", connTimeStr));
        super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTimeMillis", Long.toString(System.currentTimeMillis())));

        // Broadcast with error code 0 before the action is carried out, which also sets the
        // network's status to PRE_AUTH_RESULT_ACTION.
        broadcastConnectionEvent(EnumConnectionStatus.PRE_AUTH_RESULT_ACTION, payload.getNetwork());

        // DISCONNECT records a DISABLE action and posts a disconnect request. ASSOCIATE posts a
        // WalledGardenEvent. Any other result posts nothing after the broadcast.
        if (result == EnumPreAuthAction.DISCONNECT)
        {
            // Disable the current network
            recordConnectionEvent(network, AutoConnectMgr.Action.DISABLE);
            sendDisconnectRequestEvent(payload.getConnectionMode(), network);
        }
        else if (result == EnumPreAuthAction.ASSOCIATE)
        {
            sendWalledGardenEvent(network, payload.getConnectionMode());
        }
    }  
    
    /**
     * Constructs and sends a WalledGardenEvent.
     * @param network    the network instance.
     */
    private void sendWalledGardenEvent(WiFiNetwork network, EnumConnectionMode connectionMode)
    {
    	// Same as the three-argument overload, but the event is built without a login-failed flag.
    	WalledGardenEvent connEvt = new WalledGardenEvent(connectionMode, network);
    	connEvt.setAccumulator(mAccumulator);
    	super.postEvent(connEvt);
    }


    /**
     * Checks if pre auth action has blacklist.
     * @param network the network instance.
     */
    private boolean hasPreAuthBlacklisted(WiFiNetwork network)
    {

        // Returns false for a null network or one with no pre-auth action. Otherwise it returns
        // true only when the action's execute command equals blacklist, ignoring case.
        boolean isblacklisted = false;
        if (network != null)
        {
            PreAuthAction preAuthAction = network.getPreAuthAction();
            if (preAuthAction != null && preAuthAction.execute.command.equalsIgnoreCase("blacklist"))
            {
                isblacklisted = true;
            }
        }
        return isblacklisted;

    }

    /**
     * Constructs and sends a DisconnectRequestEvent.
     * @param network    the network instance.
     */
    private void sendDisconnectRequestEvent(EnumConnectionMode connectionMode, WiFiNetwork network)
    {
        // The state's accumulator is attached before posting, with the connection mode passed
        // through as given.
        DisconnectRequestEvent evt = new DisconnectRequestEvent(connectionMode, network);
        evt.setAccumulator(mAccumulator);
        super.postEvent(evt);
    }    
}
