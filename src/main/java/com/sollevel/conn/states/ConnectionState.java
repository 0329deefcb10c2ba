/*
 * Base state for a connection-manager state machine, giving each concrete state shared helpers for
 * publishing connection events and recording diagnostics. Progress and result events are stamped
 * with the machine's current connect mode, its session id and this state's accumulator, then sent
 * through the EventCenter singleton. The recording helpers add string leaf values to the
 * accumulator: connection status, false-positive class and reason, and RTN status. On entry, each
 * state logs the network carried by its payload.
 */
package com.sollevel.conn.states;

import com.evtavia.rtn.RTNResponse;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.NetworkTransportHelper;
import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.conn.payload.DisconnectPayload;
import com.sollevel.conn.util.ConnectionAccumulatorHelper;
import com.sollevel.conn.util.RTNAccumulatorHelper;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiStateMachine;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.BlacklistNetworkStore;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionEvent;
import com.sollevel.events.OMConnectionResultEvent;
import com.sollevel.events.OMISEELAuthEvent;
import com.sollevel.events.OMRecordConnectionEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.OMPayload;
import com.sollevel.util.StringUtil;

import java.util.List;

/**
 * Holder class for the stateful connection event/helper methods.
 */
abstract class ConnectionState extends AbstractState
{
    /**
     * The same object passed to super, kept here with its concrete type so states can read connect
     * mode, session id and the Wi-Fi state machine without a cast.
     */
    ConnectionManagerSM mConnectionManagerSM;

    public ConnectionState(String name, ConnectionManagerSM statemachine)
    {
        super(name, statemachine);

        mConnectionManagerSM = statemachine;
    }

    @Override
    public void onEnter()
    {
        super.onEnter();
        // super.onEnter runs first. printNetworkProperties catches its own exceptions, so a
        // logging failure never stops a state from being entered.
        printNetworkProperties();
    }

    protected final void broadcastConnectionEvent(EnumConnectionStatus connStatus, BaseNetwork network)
    {
    	// Shorthand that uses error code 0 and no extras.
    	_broadcastConnectionEvent(connStatus, network, 0, null);
    }

    protected final void broadcastConnectionEvent(EnumConnectionStatus connStatus, BaseNetwork network,  int connStatusErrCode)
    {
        _broadcastConnectionEvent(connStatus, network, connStatusErrCode, null);
    }

    /**
     * Static, so it does not touch this state's accumulator or session id. It only wraps the
     * network and action in a record event and broadcasts it.
     */
    protected final static void recordConnectionEvent(WiFiNetwork network, AutoConnectMgr.Action action)
    {
        OMRecordConnectionEvent event = new OMRecordConnectionEvent(network, action);
        EventCenter.getInstance().broadcast(event);
    }

    protected final void broadcastISeelAuthEvent(String naiString, String password, boolean isSuccess)
    {
        // Sent with plain broadcast, unlike progress events, which are posted on the main thread.
        OMISEELAuthEvent event = new OMISEELAuthEvent(naiString, password, isSuccess);
        EventCenter.getInstance().broadcast(event);
    }
    
    protected final void broadcastConnectionEvent(EnumConnectionStatus connStatus, BaseNetwork network,  int connStatusErrCode, Object extras)
    {
        _broadcastConnectionEvent(connStatus, network, connStatusErrCode, extras);
    }

    /**
     * The network's status is updated before the event is built, so listeners reading the network
     * see the new status. network must not be null, because it is dereferenced here.
     */
    void _broadcastConnectionEvent(EnumConnectionStatus connStatus, BaseNetwork network, int connStatusErrCode, Object extras)
    {
        EnumConnectionMode connectionMode = mConnectionManagerSM.getConnectMode();

        network.setConnectionStatus(connStatus);

        OMConnectionEvent progressEvt = new OMConnectionEvent( connStatus, 
                                                                network, 
                                                                connectionMode,
                                                                connStatusErrCode,
                                                                getAccumulator(), 
                                                                mConnectionManagerSM.getCurrentSessionId(), 
                                                                extras);
        // Progress events are delivered through broadcastOnMainThread, while result and record
        // events use plain broadcast.
        EventCenter.getInstance().broadcastOnMainThread(progressEvt);
    }
    
    protected final void broadcastConnectionResultEvent(EnumConnectionStatus connStatus, BaseNetwork network, int connStatusErrCode)
    {
        _broadcastConnectionResultEvent(connStatus, network, connStatusErrCode, null);
    }

    protected final void broadcastConnectionResultEvent(EnumConnectionStatus connStatus, BaseNetwork network, int connStatusErrCode, Object extras)
    {
        _broadcastConnectionResultEvent(connStatus, network, connStatusErrCode, extras);
    }

    /**
     * Unlike the progress path, this does not call setConnectionStatus on the network. It also
     * uses plain broadcast rather than the main-thread variant.
     */
    void _broadcastConnectionResultEvent(EnumConnectionStatus connStatus, BaseNetwork network, int connStatusErrCode, Object extras)
    {
        EnumConnectionMode connectionMode = mConnectionManagerSM.getConnectMode();
        
        OMConnectionResultEvent resultEvt = new OMConnectionResultEvent(connStatus,
                                                                        network, 
                                                                        connectionMode,
                                                                        connStatusErrCode,
                                                                        getAccumulator(),
                                                                        mConnectionManagerSM.getCurrentSessionId(), 
                                                                        extras);
        EventCenter.getInstance().broadcast(resultEvt);
    }
    
    /***
     * Getter for the NetworkTransportHelper singleton.
     * @return the NetworkTransportHelper instance
     */
    protected final NetworkTransportHelper getNetworkTransportHelper()
    {
        // mAppContext comes from AbstractState. Unlike evaluate, this does not check the returned
        // instance for null.
        return NetworkTransportHelper.getInstance(mAppContext);
    }

    /**
     * Tells the network transport helper to check for current network state.
     */
    protected final void evaluate()
    {
        NetworkTransportHelper transportHelper = NetworkTransportHelper.getInstance(mAppContext);
        // Guards against getInstance returning null, in which case no evaluation is requested.
        if (transportHelper != null)
            transportHelper.evaluate();
    }

    protected final WifiStateMachine getWifiSM()
    {
        return mConnectionManagerSM.getWifiSM();
    }

    /**
     * Sets some connection status values.
     * @param connectionStatus the connection status value
     * @param connectionStatusCode the status code
     */
    protected void setConnectionStatus(int connectionStatus, int connectionStatusCode)
    {
        // Both values are stored as decimal strings. For example, (2, 0) adds connectionStatus="2"
        // and connectionStatusCode="0".
        OMLeafAccumulator connectionStatusAccumulator = new OMLeafAccumulator("connectionStatus", Integer.toString(connectionStatus));
        super.addLeafAccumulator(connectionStatusAccumulator);
        OMLeafAccumulator connectionStatusCodeAccumulator = new OMLeafAccumulator("connectionStatusCode", Integer.toString(connectionStatusCode));
        super.addLeafAccumulator(connectionStatusCodeAccumulator);
    }
    
    /**
     * 
     * @param network
     * For a network requiring authentication, it is a possible false positive if:
     * ----------------------------------------------------------------
     * 1) it is an RTN false positive network
     * 2) it was blacklisted in pre-auth
     * 3) its assessment geocode info is negative
     * 4) there are multiple APs with the same SSID and the BSSID used is in the black list
     */
    public void evaluatePossibleFalsePositive(WiFiNetwork network)
    {
        // Only networks that require authentication are checked. The branches are tried in order
        // and the first match wins, so at most one reason code is recorded. For example, a network
        // that is both an RTN false positive and blacklisted in pre-auth records only 20105. The
        // class code is always 20100, and nothing is recorded when no branch matches.
        if (network.requiresAuthentication())
        {
            if (network.isRTNFalsePostiveNetwork())
            {
                network.setSendFalsePositiveRecord(true);
                setPossibleFalsePositiveCode(20100, 20105);  
            }
            else if (network.isBlackListedInPreAuth())
            {
                network.setSendFalsePositiveRecord(true);
                setPossibleFalsePositiveCode(20100, 20104);    
            }
            else if (network.getAssessmentParams() != null && network.getAssessmentParams().geocodeInfo < 0)
            {
                // the assessment has not factored in the most recent association
                setPossibleFalsePositiveCode(20100, 20102);     
                network.setSendFalsePositiveRecord(true);
            }
            else
            {
                // Last resort: the blacklist is consulted only when more than one BSSID is
                // associated with this SSID. A null list or a single AP records nothing.
                List<String> associatedBSSIDs = NetworkService.getInstance(mAppContext).getAssociatedBSSIDs(network.mSsid);
                if (associatedBSSIDs != null && associatedBSSIDs.size() > 1)
                {
                    // The lookup uses both SSID and BSSID, so only the specific access point in
                    // use counts.
                    boolean isInBlacklist = BlacklistNetworkStore.getInstance(mAppContext).isNetworkBlacklisted(network.mSsid, network.mBssid); 
                    if (isInBlacklist)
                    {
                        setPossibleFalsePositiveCode(20100, 20103);
                        network.setSendFalsePositiveRecord(true);
                    }
                }
            }
        }     
    }

    /**
     * Sets the Possible false positive class, Reason code.
     * @param falsePositiveClass i.e Possible False Positive class details.
     * @param falsePostiveReasonCode i.e Possible False Positive reason code.
     */
    protected void setPossibleFalsePositiveCode(int falsePositiveClass, int falsePostiveReasonCode)
    {
        // Stored under the keys locClass and conn_fp_reasoncode as decimal strings, e.g. 20100 and
        // 20103.
        OMLeafAccumulator falsePositiveClassCode = new OMLeafAccumulator("locClass", Integer.toString(falsePositiveClass));
        super.addLeafAccumulator(falsePositiveClassCode);
        OMLeafAccumulator fpReasonCode = new OMLeafAccumulator("conn_fp_reasoncode", Integer.toString(falsePostiveReasonCode));
        super.addLeafAccumulator(fpReasonCode);
    }

    private String getRTNSQMStatusCode(RTNResponse.RTN_SERVER_RESPONSE_ACTION action)
    {
        // A null action returns this empty string, which setRTNStatusCode ignores, so no rtnStatus
        // leaf is added.
        String rtnStatusCode = "";
        if (action != null)
        {
            switch (action)
            {
                // AUTH_SUCCESS through AUTH_CUSTOMER_AAA_ERROR map to "1" to "4". Any other action
                // maps to "0", which is still recorded.
                case AUTH_SUCCESS:
                    rtnStatusCode = "1";
                    break;

                case AUTH_REJECTED:
                    rtnStatusCode = "2";
                    break;

                case AUTH_RS_INACCESSIBLE:
                    rtnStatusCode = "3";
                    break;

                case AUTH_CUSTOMER_AAA_ERROR:
                    rtnStatusCode = "4";
                    break;

                default:
                    rtnStatusCode = "0";
                    break;
            }
        }
        return rtnStatusCode;
    }

    protected String getRTNPreAuthSQMStausCode()
    {
        // Reads the action stored by the RTN helper singleton for the connect-attempt auth API,
        // then converts it with getRTNSQMStatusCode.
        RTNResponse.RTN_SERVER_RESPONSE_ACTION rtnAction = RTNAccumulatorHelper.getInstance()
                .getRTNResponseAction(RTNResponse.API.API_CONNECT_ATTEMPT_AUTH);
        String rtnStatusCode = getRTNSQMStatusCode(rtnAction);
        return rtnStatusCode;
    }

    protected void setRTNStatusCode(String rtnStatusCode)
    {
        // Null or empty codes are skipped, so an unknown RTN result leaves the accumulator
        // unchanged.
        if(!StringUtil.isNullOrEmpty(rtnStatusCode))
        {
            OMAccumulator acc = getAccumulator();
            // Adds the leaf through getAccumulator() rather than super.addLeafAccumulator, which
            // the other setters use.
            acc.addLeafAccumulator(new OMLeafAccumulator("rtnStatus", rtnStatusCode));
        }
    }
    
    /**
     * Sets the INR parameters.
     */
    protected void setINRParams(WiFiNetwork network, OMAccumulator accumulator)
    {
        // A null accumulator is skipped silently and the helper is never called.
        if (accumulator != null)
        {
            ConnectionAccumulatorHelper.getInstance(mAppContext).setINRParams(network,accumulator);
        }
    }

    public void execute(Runnable r)
    {
        // Hands the runnable to the state machine's execute; this state does no scheduling of its
        // own.
        mConnectionManagerSM.execute(r);
        return;
    }
    public final void printNetworkProperties()
    {
        try
        {
            OMPayload omPayload = getPayload();
            // States entered without a payload log nothing.
            if (omPayload == null)
                return;
            
            BaseNetwork network = null;
            // Only connectivity and disconnect payloads carry a network. Any other payload type
            // returns without logging.
            if (omPayload instanceof ConnectivityPayload)
            {
                ConnectivityPayload payload = (ConnectivityPayload)omPayload;
                network = payload.getNetwork();
            }
            else if (omPayload instanceof DisconnectPayload)
            {
                DisconnectPayload payload = (DisconnectPayload)omPayload;
                network = payload.getNetwork();
            }
            else 
            {
                return;
            }
            
            if (network == null)
            {
                Log.e(TAG, "cannot print network properties - network instance is null");
            }
            else
            {
                // The hex hashCode tells apart instances whose toString output is the same.
                Log.i(TAG, String.format("network properties: %s instance=%x", network.toString(), network.hashCode()));
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "error while printing network properties");
            Log.e(TAG, e.getMessage());
        }
    }

    protected String getRTNUserIdentity(Credentials credentials)
    {
        String domainVal = credentials.getDomain();
        String userIdentity = null;
        // With no domain the identity is prefix plus username. For example, prefix "p" and user
        // "u" give "pu", and with domain "d" the result is "pu@d". A null prefix or username is
        // formatted by String.format as the text "null".
        if (StringUtil.isNullOrEmpty(domainVal))
        {
            userIdentity =
                    String.format("%s%s", credentials.getCustomerPrefix(), credentials.getUsername());
        }
        else
        {
            userIdentity =
                    String.format("%s%s@%s", credentials.getCustomerPrefix(), credentials
                            .getUsername(), credentials.getDomain());
        }
        return userIdentity;
    }

    /**
     * @return true if config is available, else false
     */
    boolean isInflightConfigAvailable(InflightUrlMap urlMap)
    {
        // Only the service status URL is needed; other URLs in the map are not checked. A null map
        // returns false.
        if (urlMap != null && urlMap.getServiceStatusUrl() != null)
            return true;
        return false;
    }

    /**
     * @return true if state machine had initiated the connection,else false
     */
    boolean isClientInitiatedConnection(EnumConnectionMode connectionMode)
    {
        // Only AUTO_CONN, USER_CONN and FORCED_CONN count as client-initiated. Every other mode,
        // and null, returns false.
        if (connectionMode == EnumConnectionMode.AUTO_CONN ||
                connectionMode == EnumConnectionMode.USER_CONN ||
                connectionMode == EnumConnectionMode.FORCED_CONN)
        {
            return true;
        }
        return false;
    }
}
