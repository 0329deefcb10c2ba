/*
 * Handles the start of a Wi-Fi connection. A ConnectRequestPayload starts a new session. The
 * session id is incremented, accumulators are filled with connection and user identity data, and
 * CONNECTING is broadcast. Then the Wi-Fi state machine is asked to connect, or, if an 802.1X
 * certificate has no valid match, a ConnectionFailedEvent is posted instead. A WifiLinkPayload for
 * an existing link only broadcasts CONNECTING, and any other or null payload is only logged.
 */
package com.sollevel.conn.states;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.cert.CertKey;
import com.sollevel.cert.CertificateManager;
import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.events.ConnectionFailedEvent;
import com.sollevel.conn.payload.ConnectRequestPayload;
import com.sollevel.conn.util.ConnectionAccumulatorHelper;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiStateMachine;
import com.sollevel.conn.wlan.payload.WifiLinkPayload;
import com.sollevel.constants.EnumAssociationFailReason;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.OMPayload;
import com.sollevel.util.StringUtil;

public class ConnectingState extends ConnectionState
{
    public ConnectingState(ConnectionManagerSM owner)
    {
        super("ConnectingState", owner);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();

        OMPayload payload = super.getPayload();
        if (payload == null)
        {
            Log.e(TAG, "received null payload during connection initiation");
        }
        else if (payload instanceof ConnectRequestPayload)
        {
            initiateConnection((ConnectRequestPayload)payload);
        }
        else if (payload instanceof WifiLinkPayload)
        {
            inheritConnection((WifiLinkPayload)payload);
        }
        else
        {
            Log.e(TAG, String.format("received unknown payload %s during connection initiation", payload.getClass().getSimpleName()));
        }
    }

    /**
     * Starts the connection, or posts a failure event if the network's certificate is not valid.
     *
     * @param payload ConnectRequestPayload
     */
    protected void initiateConnection(ConnectRequestPayload payload)
    {
        WifiStateMachine wifiSM = super.getWifiSM();
        WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
        // Must run before setConnectionInfo, which records
        // mConnectionManagerSM.getCurrentSessionId() into the accumulators.
        incrementSessionId(network);
        // set connection information for connection accumulators
        setConnectionInfo(payload);

        // The broadcast happens before the certificate check, so a certificate failure still comes
        // after a CONNECTING notice.
        broadcastConnectionEvent(EnumConnectionStatus.CONNECTING, network);
        if (isCertificateError(network, mAppContext))
        {
            // The failure event carries getAccumulator(), the accumulator that setConnectionInfo
            // filled above.
            ConnectionFailedEvent evt = new ConnectionFailedEvent(EnumAssociationFailReason.EAP_CERTIFICATE_FAILURE, payload.getConnectionMode(), network);
            evt.setAccumulator(getAccumulator());
            super.postEvent(evt);
        }
        else
        {
            wifiSM.connect(network, payload.getCredentials());
        }
    }

    protected void inheritConnection(WifiLinkPayload payload)
    {
        // Nothing is connected or recorded here because the link already exists; only the
        // CONNECTING broadcast is sent.
        WiFiNetwork network = payload.getWifiNetwork();
        broadcastConnectionEvent(EnumConnectionStatus.CONNECTING, network);
    }


    protected static boolean isCertificateError(WiFiNetwork network, Context context)
    {
        // Only 802.1X records are checked; any other record, or none, returns false.
        if (network.mNwRec != null && network.mNwRec.is8021X())
        {
            IpassNwRecord.EapConfig config = network.mNwRec.getEapConfig();
            String strCertKey = null;
            if (config != null)
            {
                strCertKey = config.getCertificate();
            }

            // A missing EAP config or an empty certificate string also counts as no error.
            if (!StringUtil.isNullOrEmpty(strCertKey))
            {
                CertKey certKey = new CertKey(strCertKey);
                CertificateManager certificateManager = new CertificateManager(context);
                String uname = certificateManager.getValidCertUname(certKey);
                // A null user name means no valid certificate matched the key. The network is then
                // marked CERTIFICATE_EXPIRED and AutoConnectMgr's DISABLE action is recorded
                // before returning true, so this check has side effects.
                if (uname == null)
                {
                    network.setConnectionStatus(EnumConnectionStatus.CERTIFICATE_EXPIRED);
                    recordConnectionEvent(network, AutoConnectMgr.Action.DISABLE);
                    return true;
                }
            }
        }
        return false;
    }

    private void setConnectionInfo(OMPayload payload)
    {
        // Only a ConnectRequestPayload feeds the accumulators, and onConnectingState runs on the
        // helper before setConnectionInfo.
        if(payload instanceof ConnectRequestPayload)
        {
            ConnectRequestPayload pload = (ConnectRequestPayload) payload;
            ConnectionAccumulatorHelper.getInstance(mAppContext).onConnectingState(getAccumulator());
            ConnectionAccumulatorHelper.getInstance(mAppContext).setConnectionInfo((WiFiNetwork)pload.getNetwork(), pload.getConnectionMode(),
                    mAppContext, getAccumulator(), mConnectionManagerSM.getCurrentSessionId());
            addUserIdentity(pload.getCredentials(), getAccumulator());
        }
    }

    private void addUserIdentity(Credentials credentials, OMAccumulator accumulator)
    {

        // Failures while deriving the identity are logged and swallowed, so the connection attempt
        // continues without the rtnId entry.
        try
        {
            if (accumulator != null)
                accumulator.addLeafAccumulator(new OMLeafAccumulator("rtnId", getRTNUserIdentity(credentials)));
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    protected void incrementSessionId(WiFiNetwork network)
    {
        mConnectionManagerSM.incrementSessionId(network.getCurrentAuthRecord());
    }
}
