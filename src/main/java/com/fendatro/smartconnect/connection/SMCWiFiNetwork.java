/*
 * Holds a snapshot of one Wi-Fi network's values, read once from a WiFiNetwork when the
 * package-private constructor runs. Most values are copied as they are. The access type,
 * connection status code, RTN response, pre-auth command and remove permission are worked out from
 * the source network while copying. The public no-arg constructor leaves the defaults in place and
 * is what clone starts from. Two instances are equal when SSID and BSSID match, and setWifiKey is
 * the only setter that changes a snapshot afterwards.
 */
package com.fendatro.smartconnect.connection;

import android.net.wifi.WifiManager;

import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.preauth.data.PreAuthAction;
import com.sollevel.util.StringUtil;

/**
 * A class containing a subset of possibly useful values found in a WiFiNetwork so as to avoid passing around all
 * of the WiFiNetwork.
 */
public class SMCWiFiNetwork extends SMCNetwork {
    /**
     * Public markers that getRtnResponse stores in mRtnResponse; otherwise it stores an empty
     * string.
     */
    public static final String RTN_OUT_OF_SERVICE = "rtn_out_of_service";
    public static final String RTN_FALSE_POSITIVE_NETWORK = "rtn_false_positive";
    private String mAccessType = "";
    private String mBssid = "";
    private String mCapabilities = "";
    private String mCaptchaUrl = "";
    private String mDirId = "";
    private String mPreAuthActionCommand = "";
    private String mRtnResponse = "";
    private String mSecurity = "";
    private String mSsid = "";
    private String mTncMessage = "";
    private String mWifiKey = "";
    /**
     * The directory flag also controls extra toString output and the answers from
     * isAssessSupported and isIpassNetwork.
     */
    private boolean mDirectoryNetwork = false;
    private boolean mIsBlackListedInPreAuth = false;
    private boolean mIsExclusive = false;
    private boolean mIsThemisDefinedNetwork = false;
    private boolean mIsThemisFalsePositiveNetwork = false;
    private boolean mIsThemisTruePositiveNetwork = false;
    private boolean mRemoveNetworkAllowed = false;
    private boolean mRequiresAuthentication = false;
    private boolean mRequiresCredentials = false;
    /**
     * An instance made with the no-arg constructor keeps -1 here and in the signal and ranking
     * fields below, because nothing sets them.
     */
    private int mConfidence = -1;
    private int mConnectionStatus = 0;
    private int mSignalLevel = -1;
    private int mThemisRankingStatus = -1;

    private static final int UI_SIGNAL_LEVELS = 4; // number of signal bars shown in the UI

    private static final String IEEE8021X = "8021X";
    private static final String CAPABILITY_PSK = "-PSK-";

    // network capabilities
    private static final String OPEN = "Open";
    private static final String WPA = "WPA";
    private static final String WPA2 = "WPA2";
    private static final String WEP = "WEP";
    private static final String EAP = "EAP";
    private static final String CAPABILITY_WEP = "WEP";

    public SMCWiFiNetwork() {
        super("wifi");
    }

    /**
     * Package-private, so only code in this package builds snapshots from a live WiFiNetwork;
     * every derived value is fixed at this point.
     */
    SMCWiFiNetwork(WiFiNetwork wiFiNetwork) {
        super("wifi");
        // Stores the result of NetworkUtil.getAccessProcedure, not the raw access type.
        mAccessType = NetworkUtil.getAccessProcedure(wiFiNetwork.getAccessType());
        mBssid = wiFiNetwork.getBSSID();
        mCapabilities = wiFiNetwork.getCapabilities();
        mCaptchaUrl = wiFiNetwork.getCaptchaURL();
        // The library status is turned into this app's integer code through SMCConnectionUtil, so
        // getConnectionStatus returns that code.
        mConnectionStatus = SMCConnectionUtil.getConnectionStatusCode(wiFiNetwork.getConnectionStatus());
        mDirId = wiFiNetwork.getDirID();
        mPreAuthActionCommand = getPreAuthActionCommand(wiFiNetwork);
        mRtnResponse = getRtnResponse(wiFiNetwork);
        mSecurity = wiFiNetwork.getSecurity();
        mSsid = wiFiNetwork.getSSID();
        mWifiKey = wiFiNetwork.getWifiKey();
        mDirectoryNetwork = wiFiNetwork.isDirectoryNetwork();
        mIsBlackListedInPreAuth = wiFiNetwork.isBlackListedInPreAuth();
        mIsExclusive = wiFiNetwork.isExclusive();
        mIsThemisDefinedNetwork = wiFiNetwork.isThemisDefinedNetwork();
        mIsThemisFalsePositiveNetwork = wiFiNetwork.isThemisFalsePositiveNetwork();
        mIsThemisTruePositiveNetwork = wiFiNetwork.isThemisTruePositiveNetwork();
        mRemoveNetworkAllowed = isRemoveNetworkConfigAllowed(wiFiNetwork);
        mRequiresAuthentication = wiFiNetwork.requiresAuthentication();
        mRequiresCredentials = wiFiNetwork.requiresCredentials();
        mConfidence = wiFiNetwork.getConfidence();
        mSignalLevel = wiFiNetwork.getSignalLevel();
        mThemisRankingStatus = wiFiNetwork.getThemisRankingStatus();
        mTncMessage = wiFiNetwork.getTCMsg();
    }

    // allowed for a named network that is a directory network or has no security
    private boolean isRemoveNetworkConfigAllowed(WiFiNetwork network) {
        // Reads the source network's SSID field directly, so an empty or null SSID gives false
        // even for an open directory network; a named open network gives true.
        return (!StringUtil.isNullOrEmpty(network.mSsid) && ((network.isDirectoryNetwork()) || !network.hasSecurity()));
    }

    private String getRtnResponse(WiFiNetwork network) {
        // The false-positive check runs first, so a network that is both false-positive and out of
        // service reports RTN_FALSE_POSITIVE_NETWORK.
        if (network.isRTNFalsePostiveNetwork())
            return RTN_FALSE_POSITIVE_NETWORK;
        else if (network.isNetworkOutOfService())
            return RTN_OUT_OF_SERVICE;
        else
            return "";
    }

    private String getPreAuthActionCommand(WiFiNetwork network) {
        PreAuthAction preAuthAction = network.getPreAuthAction();
        // The command is matched without regard to case, and the stored value is always the fixed
        // spelling returned below; any other command, or no action, stores an empty string.
        if (preAuthAction != null && preAuthAction.execute.nextCommand.equalsIgnoreCase("stayAssociatedToNetwork"))
            return "stayAssociatedToNetwork";
        else
            return "";
    }

    public String getAccessType() { return mAccessType; }
    public String getBssid() { return mBssid; }
    public String getCapabilities() { return mCapabilities; }
    public String getCaptchaUrl() { return mCaptchaUrl; }
    public int getConfidence() { return mConfidence; }
    public int getConnectionStatus() { return mConnectionStatus; }
    public String getDirId() { return mDirId; }
    public String getPreAuthActionCommand() { return mPreAuthActionCommand; }
    public String getRtnResponse() { return mRtnResponse; }
    public String getSecurity() { return mSecurity; }
    public int getSignalLevel() { return mSignalLevel; }
    public String getSsid() { return mSsid; }
    public String getTncMessage() { return mTncMessage; }
    public int getThemisRankingStatus() { return mThemisRankingStatus; }
    /**
     * The key can be replaced after construction, and clone copies whatever value it holds at that
     * moment.
     */
    public void setWifiKey(String wifiKey) { mWifiKey = wifiKey; }
    public String getWifiKey() { return mWifiKey; }
    public boolean isDirectoryNetwork() { return mDirectoryNetwork; }
    public boolean isRemoveNetworkAllowed() { return mRemoveNetworkAllowed; }
    public boolean requiresAuthentication() { return mRequiresAuthentication; }
    public boolean requiresCredentials() { return mRequiresCredentials; }
    public boolean isThemisTruePositiveNetwork() { return mIsThemisTruePositiveNetwork; }

    @Override
    public synchronized SMCWiFiNetwork clone() {
        SMCWiFiNetwork wifi = new SMCWiFiNetwork();

        wifi.mSsid = mSsid;
        wifi.mBssid = mBssid;
        wifi.mCapabilities = mCapabilities;
        wifi.mSecurity = mSecurity;
        wifi.mWifiKey = mWifiKey;
        wifi.mAccessType = mAccessType;
        wifi.mSignalLevel = mSignalLevel;
        wifi.mConfidence = mConfidence;
        wifi.mDirectoryNetwork = mDirectoryNetwork;
        wifi.mRemoveNetworkAllowed = mRemoveNetworkAllowed;
        wifi.mRequiresAuthentication = mRequiresAuthentication;
        wifi.mCaptchaUrl = mCaptchaUrl;
        wifi.mDirId = mDirId;
        wifi.mRequiresCredentials = mRequiresCredentials;
        wifi.mThemisRankingStatus = mThemisRankingStatus;
        wifi.mIsThemisTruePositiveNetwork = mIsThemisTruePositiveNetwork;
        wifi.mIsBlackListedInPreAuth = mIsBlackListedInPreAuth;
        wifi.mIsThemisFalsePositiveNetwork = mIsThemisFalsePositiveNetwork;
        wifi.mIsThemisDefinedNetwork = mIsThemisDefinedNetwork;
        wifi.mIsExclusive = mIsExclusive;
        wifi.mConnectionStatus = mConnectionStatus;
        wifi.mRtnResponse = mRtnResponse;
        wifi.mPreAuthActionCommand = mPreAuthActionCommand;
        wifi.mTncMessage = mTncMessage;

        return wifi;
    }

    // Hashcode value for WIFI network object
    @Override
    public int hashCode() {
        // Uses only SSID and BSSID, the same two fields equals compares, so equal networks give
        // equal hashes whatever their signal or flags.
        return 31 * mSsid.hashCode() + mBssid.hashCode();
    }

    @Override
    public boolean equals(Object otherNetwork) {
        // Matches when SSID and BSSID match, following the SSID/BSSID rule of hashCode.
        if (this == otherNetwork)
            return true;
        if (!(otherNetwork instanceof SMCWiFiNetwork))
            return false;
        SMCWiFiNetwork other = (SMCWiFiNetwork) otherNetwork;
        // Signal level, security and every other field are ignored, so two scans of the same
        // access point compare as equal.
        return mSsid.equals(other.mSsid) && mBssid.equals(other.mBssid);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(mSsid + "(" + mBssid + "):" + " sec=" + mSecurity + " lvl=" + mSignalLevel
                + " cap=" + mCapabilities);

        // Access type and confidence are added to the log text only for directory networks.
        if (mDirectoryNetwork) {
            sb.append(" acc=" + mAccessType);
            sb.append(" ocn=" + mConfidence);
        }
        return sb.toString();
    }
    
    // Returns SSID and BSSID of the Network
    public String toCompactString() {
        return mSsid + "(" + mBssid + "):";
    }

    //Returns signal level based on number of bars will be displayed on screen
    public int getUiSignalLevel() {
        // mSignalLevel is passed as the RSSI argument, and the platform maps it onto
        // UI_SIGNAL_LEVELS buckets, giving a result from 0 to 3.
        return WifiManager.calculateSignalLevel(mSignalLevel, UI_SIGNAL_LEVELS);
    }

    public boolean isAssessSupported() {
        // Unlike isIpassNetwork, a Themis false-positive network also counts here.
        return mDirectoryNetwork || mIsThemisDefinedNetwork || mIsThemisFalsePositiveNetwork;
    }

    //Return true for directory network or themis defined network
    public boolean isIpassNetwork() { return (mDirectoryNetwork || mIsThemisDefinedNetwork); }

    //Return true for encrypted network
    public boolean requiresPsk() {
        // A null security string returns false.
        if (mSecurity != null) {
            // Plain, case-sensitive substring checks: a security string such as "WPA2-PSK" or
            // "WEP" returns true, and "Open" returns false.
            if (mSecurity.contains(WPA) || mSecurity.contains(WPA2) || mSecurity.contains(WEP))
                return true;
            else
                return false;
        } else {
            return false;
        }

    }

    public boolean isBlackListedInPreAuth() { return mIsBlackListedInPreAuth; }

    public boolean isExclusive() { return mIsExclusive; }

    public boolean isThemisDefinedNetwork() { return mIsThemisDefinedNetwork; }

    public boolean isThemisFalsePositiveNetwork() { return mIsThemisFalsePositiveNetwork; }
}
