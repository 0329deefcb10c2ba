/*
 * Holds the connection accumulator that is currently active and fills accumulators with connection
 * details as named leaves. It is a lazily created singleton that keeps the first caller's context
 * and the DataAccumulator instance. setActiveAccumulator stores the accumulator and also replaces
 * the "ConnectionInfo" entry in DataAccumulator. onConnectingState and onMdsConnectedState make a
 * given accumulator active, while onIdleState and onMdsExitState serialize the active one. A
 * request for AMION_RETRY serializes the current record before a fresh one becomes active. The
 * disconnect time setters write to the active accumulator, so one must have been set first.
 */
package com.sollevel.conn.util;

import android.content.Context;

import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.OMWifiInfo;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAppVisibilityDuringConnection;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.UserPref;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.ConversionUtil;
import com.sollevel.util.StringUtil;
import com.sollevel.util.TimeUtil;

import java.util.Locale;

/**
 * Helper class creates an instance of OMAccumulator object for different stages
 * of the connection.
 * 
 */
public class ConnectionAccumulatorHelper
{
    private static final String TAG = "ConnectionAccumulatorHelper";
    
    /**
     * getAccumulator builds an accumulator only for AMION_RETRY and MDS_CONNECTION_REQUEST and
     * returns null for the other two values.
     */
    public static enum AccumulatorState
    {
        INHERITED_CONNECTION,
        CONNECTION_REQUEST,
        AMION_RETRY,
        MDS_CONNECTION_REQUEST
    }

    private static ConnectionAccumulatorHelper mInstance = null;
    /**
     * Target of the disconnect time setters and of serialization; it is null until
     * setActiveAccumulator runs.
     */
    private OMAccumulator mActiveAccumulator;
    private DataAccumulator mDataAccumulator;
    /**
     * Context from the first getInstance call; it is used for the connection manager lookups and
     * for serialization.
     */
    private Context mContext;

    private ConnectionAccumulatorHelper(Context context)
    {
        mDataAccumulator = DataAccumulator.getInstance();
        mContext = context;
    }

    public static ConnectionAccumulatorHelper getInstance(Context context)
    {
        // The instance is built on the first call only, so contexts passed on later calls are
        // ignored.
        if (mInstance == null)
        {
            mInstance = new ConnectionAccumulatorHelper(context);
        }
        return mInstance;
    }

    public OMAccumulator getActiveAccumulator()
    {
        return mActiveAccumulator;
    }

    /**
     * Adds start times, session, user, client and mode leaves, then a nested NetworkInfo
     * accumulator for the network, then the connect reason. The context argument serves the
     * preference lookups, while connection manager lookups use the stored context.
     */
    public void setConnectionInfo(WiFiNetwork wifi, EnumConnectionMode connectionMode, Context context,
            OMAccumulator accumulator, String baseSessionId)
    {
        UserPref up = UserPref.getInstance(context);
        ApplicationPrefs ap = ApplicationPrefs.getInstance(context);

        String endUserName = up.getUserName();
        String endUserDomain = up.getDomain();
        String clientId = ap.getClientID();
        // The domain is appended only when it is non-empty; for example, name "u1" and domain "d1"
        // give "u1@d1".
        if (endUserDomain.length() > 0)
            endUserName = endUserName + "@" + endUserDomain;

        OMLeafAccumulator deviceTimeLeaf = new OMLeafAccumulator("DeviceTime",TimeUtil.getCurrentDeviceTime());
        accumulator.addLeafAccumulator(deviceTimeLeaf);
        OMLeafAccumulator connectionStartTimeLeaf = new OMLeafAccumulator("ConnectionStartTime", TimeUtil.getCurrentTime());
        accumulator.addLeafAccumulator(connectionStartTimeLeaf);
        // The start is recorded three ways; ConnectionStartMillis is System.currentTimeMillis as a
        // decimal string.
        OMLeafAccumulator connectionStartMillisLeaf = new OMLeafAccumulator("ConnectionStartMillis", Long.toString(System
                .currentTimeMillis()));
        accumulator.addLeafAccumulator(connectionStartMillisLeaf);

        // OS_CONN connections get no baseSessionId leaf.
        if (connectionMode != EnumConnectionMode.OS_CONN)
        {
            OMLeafAccumulator baseSessionIdLeaf = new OMLeafAccumulator("baseSessionId", baseSessionId);
            accumulator.addLeafAccumulator(baseSessionIdLeaf);
        }
        
        // This is checked after the domain step, so client id "42" with an empty name and an empty
        // domain gives "cid-42", while an empty name with a non-empty domain keeps "@" plus the
        // domain.
        if (StringUtil.isNullOrEmpty(endUserName))
            endUserName = String.format("cid-%s", clientId);
        
        OMLeafAccumulator userIdLeaf = new OMLeafAccumulator("userId", endUserName);
        accumulator.addLeafAccumulator(userIdLeaf);
        OMLeafAccumulator clientIdLeaf = new OMLeafAccumulator("clientId", clientId);
        accumulator.addLeafAccumulator(clientIdLeaf);
        OMLeafAccumulator timestampLeaf = new OMLeafAccumulator("timestamp", up.getClientIDTimestamp());
        accumulator.addLeafAccumulator(timestampLeaf);
        // Mode comes from the connection manager's current mode, not from the connectionMode
        // argument.
        OMLeafAccumulator connectModeLeaf = new OMLeafAccumulator("Mode", ConnectionManagerSM.getInstance(mContext).getConnectMode()
                .toString());
        accumulator.addLeafAccumulator(connectModeLeaf);

        OMAccumulator wifiInfoAccumulator = new OMAccumulator("NetworkInfo");
        OMWifiInfo omWifiInfo = ConnectionManagerSM.getInstance(mContext).getWifiConnectionInfo();
        String macAddress = null;
        // The MAC is lower-cased with Locale.ENGLISH so the result does not depend on the device
        // language; if the info or its MAC is missing, the leaf is still added with a null value.
        if (omWifiInfo != null)
        {
            if (omWifiInfo.getMacAddress() != null)
            {
                macAddress = omWifiInfo.getMacAddress().toLowerCase(Locale.ENGLISH);
            }
        }
        OMLeafAccumulator clientMacLeaf = new OMLeafAccumulator("clientMacAddress", macAddress);
        wifiInfoAccumulator.addLeafAccumulator(clientMacLeaf);
        OMLeafAccumulator directoryId = new OMLeafAccumulator("directoryId", wifi.getDirID());
        wifiInfoAccumulator.addLeafAccumulator(directoryId);
        OMLeafAccumulator ssidLeaf = new OMLeafAccumulator("ssid", wifi.mSsid);
        wifiInfoAccumulator.addLeafAccumulator(ssidLeaf);
        String bssid = null;
        // The BSSID follows the same rule: it is lower-cased when present and left null otherwise.
        if (wifi.mBssid != null)
        {
            bssid = wifi.mBssid.toLowerCase(Locale.ENGLISH);
        }
        OMLeafAccumulator accessPointMacLeaf = new OMLeafAccumulator("accessPointMacAddress", bssid);
        wifiInfoAccumulator.addLeafAccumulator(accessPointMacLeaf);
        // securityMode holds whatever WiFiNetwork.android2ipassWifiEncryption returns for
        // mSecurity.
        String securityMode = WiFiNetwork.android2ipassWifiEncryption(wifi.mSecurity);
        OMLeafAccumulator securityModeLeaf = new OMLeafAccumulator("securityMode", securityMode);
        wifiInfoAccumulator.addLeafAccumulator(securityModeLeaf);
        OMLeafAccumulator signalStrengthLeaf = new OMLeafAccumulator("signalStrength", String.valueOf(wifi.mSignalLevel));
        wifiInfoAccumulator.addLeafAccumulator(signalStrengthLeaf);
        // The raw level is stored as signalStrength, and ConversionUtil.convertWifiDbmToPercentage
        // turns the same value into signalPercentage.
        OMLeafAccumulator signalPercentageLeaf = new OMLeafAccumulator("signalPercentage", String.valueOf(ConversionUtil.convertWifiDbmToPercentage(wifi.mSignalLevel)));
        wifiInfoAccumulator.addLeafAccumulator(signalPercentageLeaf);
        // Auth leaves are added only when the network has a record and isExclusive is false.
        if (wifi.mNwRec != null && !wifi.isExclusive())
        {
            String authMethod = wifi.mNwRec.getAuthMethod();
            if (authMethod != null && authMethod.length() > 0)
                authMethod = wifi.mNwRec.getAuthMethod();
            String accessProcedure = "";
            // EAP networks report the EAP protocol as their access procedure, while other networks
            // reuse the auth method; either leaf is skipped when its value is empty.
            if (wifi.supportsEap())
            {
                accessProcedure = getAccessProcedure(wifi);
            }
            else
                accessProcedure = authMethod;

            if (!StringUtil.isNullOrEmpty(authMethod))
            {
                OMLeafAccumulator authMethodLeaf = new OMLeafAccumulator("authMethod", authMethod);
                wifiInfoAccumulator.addLeafAccumulator(authMethodLeaf);
            }
            if (!StringUtil.isNullOrEmpty(accessProcedure))
            {
                OMLeafAccumulator accessProcedureLeaf = new OMLeafAccumulator("accessProcedure", accessProcedure);
                wifiInfoAccumulator.addLeafAccumulator(accessProcedureLeaf);
            }
        }
        
        accumulator.addAccumulator(wifiInfoAccumulator);
        // The connect reason is taken from the connectionMode argument.
        setConnectReasonParams(connectionMode, accumulator);
    }
    
    private String getAccessProcedure(WiFiNetwork wifi)
    {
        // the EAP protocol of the network record, or empty if none is configured
        String accessProcedure = "";
        if (wifi.mNwRec != null && wifi.mNwRec.getEapConfig() != null)
        {
            accessProcedure = wifi.mNwRec.getEapConfig().getProtocol();
        }
        return accessProcedure;
    }
    
    /**
     * Adds confidence, availability and listing leaves only when the network requires
     * authentication and isAssessSupported is true; otherwise the accumulator is left unchanged.
     */
    public void setINRParams(WiFiNetwork wifi, OMAccumulator accumulator)
    {
        if (wifi.requiresAuthentication() && wifi.isAssessSupported())
        {
            EnumAppVisibilityDuringConnection appVisibilityDuringConnection = ConnectionManagerSM.getInstance(mContext)
                    .getAppVisibilityDuringConnection();
            OMLeafAccumulator dirConfidenceLeaf = new OMLeafAccumulator("dirConfidence", wifi.getDirConfidence());
            accumulator.addLeafAccumulator(dirConfidenceLeaf);
            OMLeafAccumulator overallConfidenceLeaf = new OMLeafAccumulator("overallConfidence", wifi.getOverallConfidence());
            accumulator.addLeafAccumulator(overallConfidenceLeaf);
            OMLeafAccumulator historyAvailabilityLeaf = new OMLeafAccumulator("historyAvailability",
                    wifi.getHistoryAvailability());
            accumulator.addLeafAccumulator(historyAvailabilityLeaf);
            OMLeafAccumulator hotspotAvailabilityLeaf = new OMLeafAccumulator("hotspotAvailability",
                    wifi.getHotspotAvailability());
            accumulator.addLeafAccumulator(hotspotAvailabilityLeaf);
            OMLeafAccumulator hotspotListingLeaf = new OMLeafAccumulator("hotspotListing", wifi.getHotspotListing());
            accumulator.addLeafAccumulator(hotspotListingLeaf);

            String strAppVisibility = "";
            // An appVisibility leaf is added only for FOREGROUND or BACKGROUND; any other value
            // adds nothing.
            if (appVisibilityDuringConnection == EnumAppVisibilityDuringConnection.FOREGROUND)
                strAppVisibility = "foreground";
            else if (appVisibilityDuringConnection == EnumAppVisibilityDuringConnection.BACKGROUND)
                strAppVisibility = "background";

            if (!strAppVisibility.isEmpty())
            {
                OMLeafAccumulator appVisibilityLeaf = new OMLeafAccumulator("appVisibility", strAppVisibility);
                accumulator.addLeafAccumulator(appVisibilityLeaf);
            }
        }
    }

    private void setConnectReasonParams(EnumConnectionMode connectMode, OMAccumulator accumulator)
    {
        // "unknown" remains for modes other than user, forced and auto; OS_CONN adds no
        // connectReason leaf at all.
        String strReason = "unknown";
        if (connectMode != EnumConnectionMode.OS_CONN)
        {
            if (connectMode == EnumConnectionMode.USER_CONN)
                strReason = "user";
            else if (connectMode == EnumConnectionMode.FORCED_CONN)
                strReason = "forced";
            else if (connectMode == EnumConnectionMode.AUTO_CONN)
                strReason = "auto";

            OMLeafAccumulator connectReasonLeaf = new OMLeafAccumulator("connectReason", strReason);
            accumulator.addLeafAccumulator(connectReasonLeaf);
        }
    }

    /**
     * Writes to the active accumulator, so setActiveAccumulator must have run first.
     */
    public void setDisconnectStartTime()
    {
        mActiveAccumulator.addLeafAccumulator(new OMLeafAccumulator("DisconnectStartTime", TimeUtil.getCurrentTime()));
    }

    public void setDisconnectEndTime()
    {
        // If no start time was recorded, one is written now, so both times are present and lie
        // close together.
        String disconnectStartTime = mActiveAccumulator.getValue("DisconnectStartTime");
        if (StringUtil.isNullOrEmpty(disconnectStartTime))
        {
            setDisconnectStartTime();
        }
        mActiveAccumulator.addLeafAccumulator(new OMLeafAccumulator("DisconnectEndTime", TimeUtil.getCurrentTime()));
    }

    public void setActiveAccumulator(OMAccumulator accumulator)
    {
        mActiveAccumulator = accumulator;
        // Replacing the "ConnectionInfo" entry keeps DataAccumulator pointing at the same object
        // this helper writes to.
        mDataAccumulator.replaceAccumulator("ConnectionInfo", mActiveAccumulator);
    }

    private void serializeAccumulator()
    {
        mDataAccumulator.serializeAccumulator(mContext, mActiveAccumulator);
    }

    public OMAccumulator getAccumulator(AccumulatorState state)
    {
        Log.i(TAG, "Creating accumulator for ", state);
        OMAccumulator accumulator = null;
        // AMION_RETRY stores the finished attempt first, then makes a new ConnectionInfo
        // accumulator active and returns it.
        if (state == AccumulatorState.AMION_RETRY)
        {
            serializeAccumulator();
            setActiveAccumulator(new OMAccumulator("ConnectionInfo"));
            accumulator = mActiveAccumulator;
        }
        else if (state == AccumulatorState.MDS_CONNECTION_REQUEST)
        {
            // This one is not made active here; it becomes active only when passed to
            // setActiveAccumulator, for example through onMdsConnectedState.
            accumulator = new OMAccumulator("ConnectionInfo");
        }
        return accumulator;
    }
    public void onIdleState()
    {
        // Entering idle serializes the active accumulator, which stays active afterwards.
        serializeAccumulator();
    }

    public void onConnectingState(OMAccumulator accumulator)
    {
        setActiveAccumulator(accumulator);
    }

    public void onMdsConnectedState(OMAccumulator accumulator)
    {
        setActiveAccumulator(accumulator);
    }

    public void onMdsExitState()
    {
        // Leaving the MDS state serializes the active accumulator without replacing it.
        serializeAccumulator();
    }
}
