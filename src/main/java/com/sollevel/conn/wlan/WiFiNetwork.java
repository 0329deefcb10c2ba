package com.sollevel.conn.wlan;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cytaren.networkassess.NetworkAssessParams;
import com.sollevel.auth.AuthNetworkRecord;
import com.sollevel.auth.AuthNetworkRecordBuilder;
import com.sollevel.auth.AuthRecordList;
import com.sollevel.auth.fhis.data.FHISDBHelper;
import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.cert.CertKey;
import com.sollevel.cert.Certificate;
import com.sollevel.cert.CertificateManager;
import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.data.CMPolicyXml;
import com.sollevel.data.Config;
import com.sollevel.data.IpassNwListStore;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.IpassNwRecordList;
import com.sollevel.data.ManualLogin.ManualLoginNetworkStore;
import com.sollevel.data.PreferredNetworkStore;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMThemisFalsePositiveResponseEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.networksvc.NetworkAssessHelper;
import com.sollevel.preauth.data.PreAuthAction;
import com.sollevel.themis.ThemisAPResponse;
import com.sollevel.themis.ThemisNetworksResponse;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.StringUtil;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class WiFiNetwork extends BaseNetwork implements Comparable<WiFiNetwork>
{
    private static final String TAG = "OM.WiFiNetwork";

    public int mPriority = -1;
    public int mNetworkID = -1;
    public String mSsid = "";                   // Human readable SSID
    public String mBssid = "";                  // MAC address
    public String mStrippedBssid = "";          // Stripped MAC address
    public String mCapabilities = "";           // Beacon capabilities
    public String mSecurity = "";               // "Open", "WEP", "WPA", "WPA2", "EAP", "8021X"
    public int mSignalLevel = -1;               // RSSI
    public int mUisignalLevel = -1;             // UI Signal Strength
    public double mFrequency = -1;              // Measured in MHz
    public boolean mDisabled = false;
    public boolean mConfigured = false;
    public boolean mHiddenSsid = false;         // The network does not broadcast its SSID
    private EnumAuthenticationMethod mAccessType = EnumAuthenticationMethod.Unknown;
    private EnumAuthenticationMethod mAltAccessType = EnumAuthenticationMethod.Unknown;
    public boolean mIsActive = false;           // If network is the active one.
    /**
     * Starts non-null, so list methods can be called before any record is loaded.
     */
    AuthRecordList mAuthRecordsList = new AuthRecordList(null, false);
    /**
     * -1 means iteration has not started.
     */
    private int mCurAuthRecPos = -1;
    // TODO: Get rid of the next line
    public IpassNwRecord mNwRec;
    public CMPolicyXml.CMPolicy mCmPolicy = null;

    public static final String OPEN = "Open";
    public static final String WEP = "WEP";
    public static final String WPA = "WPA";
    public static final String WPA2 = "WPA2";
    public static final String EAP = "EAP";
    public static final String IEEE8021X = "8021X";
    /**
     * String forms of bit flags; android2ipassWifiEncryption combines some of them with OR.
     */
    public static final String SEC_BIT_OPEN = "1";
    public static final String SEC_BIT_OPEN_WEP = "2";
    public static final String SEC_BIT_PSK_TKIP = "16";
    public static final String SEC_BIT_PSK_AES = "32";
    public static final String SEC_BIT_PSK_TKIP_11i = "256";
    public static final String SEC_BIT_PSK_AES_11i = "512";
    public static final String SEC_BIT_8021X_NONE = "4";
    public static final String SEC_BIT_8021X_WEP = "8";
    public static final String SEC_BIT_8021X_TKIP = "64"; /* WPA-802.1x */
    public static final String SEC_BIT_8021X_AES = "128"; /* WPA-802.1x */
    public static final String SEC_BIT_8021X_TKIP_11i = "1024"; /* WPA2-802.1x */
    public static final String SEC_BIT_8021X_AES_11i = "2048"; /* WPA2-802.1x */
    public static final String SEC_BIT_WPA = "4096"; /* WPA2 (WPA mixed mode) */
    public static final String SEC_BIT_SHARED_WEP = "8192"; /* Shared key WEP */

    public static final int INT_SEC_BIT_OPEN = 1;
    public static final int INT_SEC_BIT_OPEN_WEP = 2;
    public static final int INT_SEC_BIT_PSK_TKIP = 16;
    public static final int INT_SEC_BIT_PSK_AES = 32;
    public static final int INT_SEC_BIT_PSK_TKIP_11i = 256;
    public static final int INT_SEC_BIT_PSK_AES_11i = 512;
    public static final int INT_SEC_BIT_8021X_NONE = 4;
    public static final int INT_SEC_BIT_8021X_WEP = 8;
    public static final int INT_SEC_BIT_8021X_TKIP = 64; /* WPA-802.1x */
    public static final int INT_SEC_BIT_8021X_AES = 128; /* WPA-802.1x */
    public static final int INT_SEC_BIT_8021X_TKIP_11i = 1024; /* WPA2-802.1x */
    public static final int INT_SEC_BIT_8021X_AES_11i = 2048; /* WPA2-802.1x */
    public static final int INT_SEC_BIT_WPA = 4096; /* WPA2 (WPA mixed mode) */
    public static final int INT_SEC_BIT_SHARED_WEP = 8192; /* Shared key WEP */

    public static final String LINK_SPEED_UNITS = "Mbps";
    public static final String FREQUENCY_UNITS = "MHz";

    public static final String BSSID_ANY = "any";

    private static final String CAPABILITY_WEP = "WEP";
    private static final String CAPABILITY_PSK = "-PSK-";

    /**
     * Wildcard ID: in matches() it makes the ID check pass on either side.
     */
    static final int NETWORK_ID_ANY = -2;
    public static final int NETWORK_ID_NOT_SET = -1;

    public static final int MATCH_NONE = 0;
    public static final int MATCH_WEAK = 1;
    public static final int MATCH_STRONG = 2;
    public static final int MATCH_EXACT = 3;
    private String mWifiKey;

    public static final int WIFI_PASSWORD_AUTO = 0;
    public static final int WIFI_PASSWORD_ASCII = 1;
    public static final int WIFI_PASSWORD_HEX = 2;
    private int mWifiKeyType;

    public static final int RANK_DISABLED  = 0;
    public static final int RANK_SUSPENDED = 1;
    public static final int RANK_LOW       = 2;
    public static final int RANK_NEUTRAL   = 3;

    public static final int THEMIS_RANK_UNKNOWN          = -1;
    public static final int THEMIS_RANK_IN_PROGRESS      = 1;
    public static final int THEMIS_RANK_RESPONSE_AVAILABLE = 2;
    public static final int THEMIS_RANK_KNOWN_SUCCESS    = 50;
    public static final int THEMIS_RANK_KNOWN_FAIL       = 100;

    private int mRank = RANK_NEUTRAL;
    private int mThemisRankingStatus = THEMIS_RANK_UNKNOWN;
    private int mThemisMinSignalLevel = -1;
    private ThemisAPResponse.Source mThemisDataSource;

    private int mProfileRestricted = 0;

    private long mRankTs;
    private ArrayList<ThemisNetworksResponse> mThemisNetworksResponse
            = new ArrayList<ThemisNetworksResponse>();
    private boolean mIsRoamingAlertShown = false;
    private boolean mIsRTNFalsePositiveNetwork = false;
    private boolean mIsThemisFalsePositiveNetwork = false;
    private boolean mIsFalsePositiveNetwork = false;
    private boolean mIsBlackListedInPreAuth = false;
    private boolean mIsNetworkOutOfService = false;

    private String mCaptchaURL;     // Captcha URL for connection issues
    private String mTCMsg;          // T&C restricted message for connection issues
    private PreAuthAction mPreAuthAction = null;
    private NetworkAssessParams mNwAssessParams = null;
    private int             mConfidence = -1;
    private boolean         mIsDirParamsAssessed = false;
    private boolean         mSendFalsePositiveRecord = false;
    private boolean mIsPreferred = false;

    private boolean mCanUseThemisResponse = false;

    // Used to capture the source from which the network's confidence and predictions were assessed.
    private NetworkAssessHelper.AssessmentSource mAssessmentSource;
    private IpassNwRecordList mNwRecList;

    public WiFiNetwork()
    {
        super(EnumOMNetworkType.WIFI);
        mSsid = "";
        mNetworkID = NETWORK_ID_NOT_SET;
        mHiddenSsid = false; // hidden SSID is unknow
        mConnectionStatus = EnumConnectionStatus.DISCONNECTED;
    }

    /**
     * Constructs a wifi network from a wifi Android scan results object.
     * @param scanResult The scan result to instantiate this network from.
     */
    public WiFiNetwork(ScanResult scanResult)
    {
        // mSecurity stays empty here; setupSecurity later treats empty as Open.
        super(EnumOMNetworkType.WIFI);
        mSsid = StringUtil.null2Empty(scanResult.SSID);
        mBssid = StringUtil.null2Empty(scanResult.BSSID);
        mStrippedBssid = stripBssid(mBssid);
        mCapabilities = StringUtil.null2Empty(scanResult.capabilities);
        mSignalLevel = scanResult.level;
        mFrequency = scanResult.frequency;
        mConnectionStatus = EnumConnectionStatus.DISCONNECTED;
    }

    /**
     * Constructs a wifi network from the configuration we create for that
     * network. Most of the time, these constructor is used to pass around some wifi values without
     * requiring to have the whole ScanResult and WifiConfiguration objects set for the constructor.
     */
    public WiFiNetwork(String ssid, String bssid, String capabilities, int level, double frequency)
    {
        super(EnumOMNetworkType.WIFI);

        // From API 17 the SSID may arrive wrapped in quotes and is stripped; before that it is
        // taken verbatim.
        if (DeviceInfo.getAndroidSdkVersion() >= 17)
        {
            mSsid = stripSsidQuotes(ssid);
        }
        else
        {
            mSsid = StringUtil.null2Empty(ssid);
        }
        mBssid = StringUtil.null2Empty(bssid);
        mStrippedBssid = stripBssid(mBssid);
        mCapabilities = StringUtil.null2Empty(capabilities);
        mSignalLevel = level;
        mFrequency = frequency;
        mConnectionStatus = EnumConnectionStatus.DISCONNECTED;
    }

    public ArrayList<ThemisNetworksResponse> getThemisNetworksResponse()
    {
        return mThemisNetworksResponse;
    }


    public void setThemisNetworksResponse(Context context,
                                          ThemisAPResponse themis)
    {
        // When the response cannot be used, the earlier responses, source and restriction value
        // are all kept.
        mCanUseThemisResponse = themis.canUse();
        if(mCanUseThemisResponse){
            mThemisNetworksResponse.clear();
            mThemisNetworksResponse.addAll(themis.getThemisNetworksResponse());
            // The source and the profile restriction are stored before the rebuild, so it reads
            // the restriction from this response.
            mThemisDataSource = themis.getSource();
            mProfileRestricted = themis.getProfileRestricted();
            modifyAuthRecordsBasedOnThemisResponse(context);
        }
    }

    public ThemisAPResponse.Source getThemisDataSource()
    {
        return mThemisDataSource;
    }

    public String stripBssid(String bssid)
    {
        String stripped_bssid = "";
        if(bssid == null)
        {
            return stripped_bssid;
        }

        // Drops every colon: 00:11:22:33:44:55 becomes 001122334455.
        for (int i=0; i < bssid.length(); i++)
        {
            if (bssid.charAt(i) == ':')
            {
            }
            else
            {
                stripped_bssid += bssid.charAt(i);
            }
        }
        return stripped_bssid;
    }
    public EnumAuthenticationMethod getAccessType()
    {
        // Without a record the result is always Other, whatever mAccessType holds.
        if(mNwRec==null)
            return EnumAuthenticationMethod.Other;
        else
            return mAccessType;
    }

    public EnumAuthenticationMethod getAltAccessType(IpassNwRecord nwRec)
    {
        // The argument is not used; only mNwRec decides.
        if(mNwRec==null)
            return EnumAuthenticationMethod.Other;
        else
            return mAltAccessType;
    }

    /**
     * Resets the scan related fields of this network.
     */
    public void clear()
    {
        // Only the scan fields are reset; the ID, security, key and records are kept.
        mSsid = "";
        mBssid = "";
        mStrippedBssid = "";
        mCapabilities = "";
        mSignalLevel = -1;
        mFrequency = -1;
    }

    /**
     * Checks to see if the SSID has been assigned a value.
     *
     * @return true if there is at least one character present in the SSID. False otherwise.
     */
    public boolean ssidDefined()
    {
        boolean defined = false;
        if (mSsid != null && mSsid.length() > 0)
        {
            defined = true;
        }

        return defined;
    }

    /**
     * Returns the rank for this net.
     */
    public int getRank() {
        return mRank;
    }

    /**
     * Returns the Themis confidence rank for this net.
     */
    public int getThemisRankingStatus() {
        return mThemisRankingStatus;
    }

    public double getFrequency()
    {
        return mFrequency;
    }

    /**
     * Sets the ranking for this net as well as setting the timestamp.
     */
    public void setRank( int rank )
    {
        mRank = rank;
        // Timestamp in milliseconds since the epoch, taken each time the rank changes.
        mRankTs = System.currentTimeMillis();
    }

    public void setThemisRankingStatus( int rank )
    {
         mThemisRankingStatus = rank;

    }

    public boolean canUseThemisResponse()
    {
        return mCanUseThemisResponse;
    }

    public void setThemisMinSignalLevel(int rssi)
    {
        mThemisMinSignalLevel = rssi;
    }

    public int getThemisMinSignalLevel()
    {
        return mThemisMinSignalLevel;
    }

    public long getRankTs()
    {
        return mRankTs;
    }

    public void initFhisNetworkFields(Context context)
    {
        IpassNwListStore store = IpassNwListStore.getInstance(context);
        mNwRecList = store.getNetworkRecord(mSsid, mSecurity);
        // The first record of the list becomes mNwRec, and its method is set to FH before the auth
        // records are built, so the built records see FH.
        mNwRec = mNwRecList.get(0);
        mNwRec.setAuthMethod("FH");

        mAuthRecordsList = AuthNetworkRecordBuilder.getInstance().buildAuthRecords(context, mNwRecList);

        if (mNwRec != null) {
            if ((mNwRec.getSecurityKey() != null) && (mNwRec.getSecurityKey().length() > 0)) {
                mWifiKey = mNwRec.getSecurityKey();
                mNwRec.setAuthMethod("FH");
            }
            boolean exclusive = ManualLoginNetworkStore.getInstance(context).isManualLoginNetwork(mSsid, mBssid);
            // is the network set to be handled exclusively ?
            if(exclusive) {
                Log.d(TAG, "N/W is set exclusive from profile ", mSsid);
                mAuthRecordsList.setExclusive(exclusive);
            }
            // The access types are fixed to FHIS whatever method the record carries.
            setAccessType(EnumAuthenticationMethod.FHIS);
            setAltAccessType(EnumAuthenticationMethod.FHIS);
        }
    }

    public void initDSNetworkFields(Context context)
    {
        IpassNwListStore store = IpassNwListStore.getInstance(context);
        mNwRecList = store.getNetworkRecord(mSsid, mSecurity);
        // The first record of the list becomes mNwRec, and its method is set to DS before the auth
        // records are built.
        mNwRec = mNwRecList.get(0);
        mNwRec.setAuthMethod("DS");

        mAuthRecordsList = AuthNetworkRecordBuilder.getInstance().buildAuthRecords(context, mNwRecList);

        if (mNwRec != null) {
            if ((mNwRec.getSecurityKey() != null) && (mNwRec.getSecurityKey().length() > 0)) {
                mWifiKey = mNwRec.getSecurityKey();
                mNwRec.setAuthMethod("DS");
            }
            boolean exclusive = ManualLoginNetworkStore.getInstance(context).isManualLoginNetwork(mSsid, mBssid);
            // is the network set to be handled exclusively ?
            if(exclusive) {
                Log.d(TAG,"N/W is set exclusive from profile ", mSsid);
                mAuthRecordsList.setExclusive(exclusive);
            }
            // The access types are fixed to DS whatever method the record carries.
            setAccessType(EnumAuthenticationMethod.DS);
            setAltAccessType(EnumAuthenticationMethod.DS);
        }
    }

    public void loadDirectoryRecord(Context context)
    { // Iterate through all the records for the given SSID and correctly set the preferred record
        // Initialize the toop record and fill up all other auth records in this network.

        IpassNwListStore store = IpassNwListStore.getInstance(context);
        mNwRecList = store.getNetworkRecord(mSsid, mSecurity);
        mIsPreferred = PreferredNetworkStore.getInstance(context).isNetworkPreferred(mSsid);

        mAuthRecordsList = AuthNetworkRecordBuilder.getInstance().buildAuthRecords(context, mNwRecList);
        boolean exclusive = ManualLoginNetworkStore.getInstance(context).isManualLoginNetwork(mSsid,mBssid);
        // is the network set to be handled exclusively ?
        if(exclusive) {
            Log.d(TAG,"N/W is set exclusive from profile ", mSsid);
            mAuthRecordsList.setExclusive(exclusive);
        }

        // The Themis rebuild takes precedence; the first directory record is used only when that
        // rebuild did not run.
        boolean isNetworkFieldsInitialized = modifyAuthRecordsBasedOnThemisResponse(context);
        if ( ! isNetworkFieldsInitialized)
        {
            initNetworkFields();
        }
    }

    private void initNetworkFields()
    {
         // The first auth method represents the preferred login method for this network
        if (mAuthRecordsList.size() > 0 && mAuthRecordsList.get(0) != null) {
            mNwRec = mAuthRecordsList.get(0).getNwRecord();
           if (mNwRec != null) {
                // The key is replaced only by a non-empty one; otherwise the previous key remains.
                if ((mNwRec.getSecurityKey() != null) && (mNwRec.getSecurityKey().length() > 0)) {
                    mWifiKey = mNwRec.getSecurityKey();
                }
                setAccessTypes();
            }
        } else {
            Log.i(TAG,"Not a OMC managed network");
        }
    }

    private void setAccessTypes()
    {
        // Requires mNwRec to be non-null.
        setAccessType(NetworkUtil.getAccessType(mNwRec.getAuthMethod()));
        setAltAccessType(NetworkUtil.getAccessType(mNwRec.getAltAuthMethod()));
    }

    public boolean isAutoConnectable()
    {
        // A preferred network is auto-connectable regardless of the other checks. Otherwise the
        // record must come from the directory or from Themis, its method must not start with GC or
        // CG, the network must not be exclusive, and a PSK network needs a key.
        return mIsPreferred || ((mNwRec != null)
            && (mNwRec.getSource() == IpassNwRecord.Source.DIRECTORY
               || mNwRec.getSource() == IpassNwRecord.Source.THEMIS)
            && (! (mNwRec.getAuthMethod().startsWith("GC")
                   || mNwRec.getAuthMethod().startsWith("CG"))) && !showAsDisabled() &&
                !disableAutoConnect()
            && !(requiresPsk() && !pskDefined()) && !isExclusive());
    }

    /**
     * Check if the network is open, i.e. supports neither EAP, PSK nor WEP.
     *
     * @return true if the network is open.
     */
    public boolean supportsOpen()
    {
        return !(supportsEap() || supportsPsk() || supportsWep());
    }

    /**
     * Check if the network support EAP authentication or not.
     *
     * @return true if supports EAP authentication.
     */
    public boolean supportsEap()
    {
        return mCapabilities.contains(EAP);
    }

    /**
     * Check if the network support PSK authentication or not.
     *
     * @return true if supports PSK authentication.
     */
    public boolean supportsPsk()
    {
        // A [WEP] capability also counts as PSK here, so a WEP network reports both PSK and WEP
        // support and is never open.
        return mCapabilities.contains("PSK") || mCapabilities.contains("[WEP]"); // which is possible?
    }

    /**
     * Check if the network support WEP encryption or not.
     *
     * @return true if supports WEP encryption.
     */
    public boolean supportsWep()
    {
        return mCapabilities.contains(WEP);
    }

    /**
     * Checks to see if the WIFI key has been assigned a value.
     *
     * @return true if there is at least one character present in the WIFI key. False otherwise.
     */
    public boolean pskDefined()
    {
        boolean defined = false;
        if (mWifiKey != null && mWifiKey.length() > 0)
        {
            defined = true;
        }

        return defined;
    }

    public void setSecurity(String sec)
    {
        mSecurity = StringUtil.null2Empty(sec);
    }

    public boolean hasSecurity() {
        return mSecurity != null
            && mSecurity.length() > 0
            && (!mSecurity.contains("Open"));
    }

    /**
     * Check if the network requires PSK authentication of WEP encryption or not
     *
     * @return true if requires PSK authentication or WEP encryption.
     */
    public boolean requiresPsk()
    {
        // Substring match on mSecurity: the WPA check alone also covers WPA2.
        return mSecurity != null && (mSecurity.contains("WPA") || mSecurity.contains("WPA2") || mSecurity.contains("WEP"));
    }

    /**
     * Check if the network is secured or not
     *
     * @return true if secured or false
     */
    public boolean isSecured()
    {
        // Substring match on the capabilities, so WPA2 strings also match WPA.
        return mCapabilities.contains(WPA) || mCapabilities.contains(WEP);
    }

    /**
     * @return true if the currently associated network needs to authenticate
     * by storing credentials and sending a special post
     */
    public boolean requiresCredentials()
    {
        boolean bRequiresAuth = false;
        if (mNwRec != null)
        {
            bRequiresAuth = mNwRec.requiresCredentials();
        }

        return bRequiresAuth;
    }

    public boolean requiresAuthentication()
    {
        boolean bRequiresAuth = false;
        if (mNwRec != null)
        {
            // Case-insensitive match on the first two characters only, so a method such as gis
            // matches GI.
            if (mNwRec.getAuthMethod().regionMatches(true, 0, "GI", 0, 2)   ||
                mNwRec.getAuthMethod().regionMatches(true, 0, "DS", 0, 2)   ||
                mNwRec.getAuthMethod().regionMatches(true, 0, "FH", 0, 2)   ||
                mNwRec.getAuthMethod().regionMatches(true, 0, "GC", 0, 2)   ||
                mNwRec.getAuthMethod().regionMatches(true, 0, "CG", 0, 2)   ||
                mNwRec.getAuthMethod().compareToIgnoreCase(
                    IpassNwRecord.EapConfig.getAuthenticationMethod()) == 0)
            {
                bRequiresAuth = true;
            }
        }

        // Exclusive networks never report that authentication is needed.
        return bRequiresAuth ? !isExclusive() : false;
    }

    /**
     * @return true if the currently associated network needs to authenticate by sending username
     * and password
     */
    public boolean requiresUsernamePassword()
    {
        // Reads mAccessType directly, without the mNwRec null check that getAccessType applies.
        return mAccessType == EnumAuthenticationMethod.GIS ||
               mAccessType == EnumAuthenticationMethod.GC  ||
               mAccessType == EnumAuthenticationMethod.CG;
    }

    private boolean isAuthMethodSupported()
    {
        // Personal records count as supported even when no authentication method matches.
        if (requiresAuthentication() || mNwRec.isPersonal()) {
            return true;
        } else {
            Log.i(TAG, "not a supported auth network");
            return false;
        }
    }

    public String getDirID()
    {
        // Empty when there is no record or its method is unsupported.
        return (mNwRec!=null && isAuthMethodSupported()) ? mNwRec.getDirectoryId() : "";
    }

    @Override
    public int hashCode()
    {
        // Combines the SSID and BSSID hash codes; equals and compareTo compare the SSID and BSSID
        // themselves.
        int hash = 31 * mSsid.hashCode() + mBssid.hashCode();

        return hash;
    }

    @Override
    public boolean equals(Object otherNetWork)
    {
        boolean equal = false;
        // The argument must be a WiFiNetwork; any other type throws ClassCastException, and null
        // throws NullPointerException.
        if (mSsid.equals(((WiFiNetwork)otherNetWork).mSsid)
                && mBssid.equals(((WiFiNetwork)otherNetWork).mBssid)) {
            equal = true;
        }

        return equal;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder()
                .append(mSsid)
                .append("(")
                .append(mBssid)
                .append("):")
                .append(" lvl=")
                .append(mSignalLevel)
                .append(" freq=")
                .append(mFrequency)
                .append(" cap=")
                .append(mCapabilities);
        // Confidence and listing are shown only for networks that support assessment.
        if (isAssessSupported()) {
            sb.append(" ocn="+mConfidence);
            sb.append(" hsl="+getHotspotListing());
        }
        return sb.toString();
    }

    @Override
    public WiFiNetwork clone()
    {
        // Uses copy(), so the clone shares the record and response lists with this object.
        WiFiNetwork clone = new WiFiNetwork();
        clone.copy(this);
        return clone;
    }

    public void setAccessType(EnumAuthenticationMethod accessType)
    {
        mAccessType = accessType;
    }

    void setAltAccessType(EnumAuthenticationMethod accessType)
    {
        mAltAccessType = accessType;
    }

    public void setNetworkId(int networkId)
    {
        mNetworkID = networkId;
    }

    public void setBssid(String bssid)
    {
        // Once the BSSID is "any" it stays fixed and later calls do nothing.
        if (!mBssid.equals(BSSID_ANY))
        {
            mBssid = StringUtil.null2Empty(bssid);
            mStrippedBssid = stripBssid(mBssid);
        }
    }

    public void setConfigured(boolean configured) {
        if (mConfigured != configured) {
            mConfigured = configured;
        }
    }

    private static boolean hasPassword(WifiConfiguration wifiConfig) {
        return !TextUtils.isEmpty(wifiConfig.preSharedKey) ||
                !TextUtils.isEmpty(wifiConfig.wepKeys[0]) ||
                !TextUtils.isEmpty(wifiConfig.wepKeys[1]) ||
                !TextUtils.isEmpty(wifiConfig.wepKeys[2]) ||
                !TextUtils.isEmpty(wifiConfig.wepKeys[3]);
    }

    public void setPassword(String psk) {
        setPassword(psk, WIFI_PASSWORD_AUTO);
    }

    public void setPassword(String wifiKey, int wifiKeyType) {
        mWifiKey = wifiKey;
        mWifiKeyType = wifiKeyType;
    }

    /**
     * Tests the configuration for a match.
     *
     * @param wifiConfig The WifiConfiguration to be tested.
     * @return true if the configuration has the same SSID and security as this WifiNetwork.
     */
    public boolean matchesWifiConfiguration(WifiConfiguration wifiConfig) {
        String security = getWifiConfigurationSecurity(wifiConfig);
        return this.isSsidSame(wifiConfig) && security.equals(this.mSecurity);
    }

    /**
     * Derive security from the WifiCOnfiguration
     *
     * @param config
     * @return one of Open, WEP, EAP, 8021X, WPA2 and WPA
     */
    public static String getWifiConfigurationSecurity(WifiConfiguration config) {
        String security;
        // KeyMgmt.NONE means either open or WEP; it counts as WEP only when a WEP group cipher is
        // set and CCMP is not. The checks run in this order, so EAP wins over 8021X, and 8021X
        // wins over the RSN and WPA protocols.
        if (config.allowedKeyManagement.get(KeyMgmt.NONE)) {
            // If we never set group ciphers, wpa_supplicant puts all of them.
            // For open, we don't set group ciphers.
            // For WEP, we specifically only set WEP40 and WEP104, so CCMP
            // should not be there.
            security = (!config.allowedGroupCiphers.get(GroupCipher.CCMP)
                    && (config.allowedGroupCiphers.get(GroupCipher.WEP40) ||
                    config.allowedGroupCiphers.get(GroupCipher.WEP104))) ? WEP : OPEN;
        } else if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)) {
            security = EAP;
        } else if (config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            security = IEEE8021X;
        }else if (config.allowedProtocols.get(Protocol.RSN)) {
            security = WPA2;
        } else if (config.allowedProtocols.get(Protocol.WPA)) {
            security = WPA;
        } else {
            Log.w(TAG, "Unknown security type from WifiConfiguration, falling back on open.");
            security = OPEN;
        }
        return security;
    }

    /**
     * Tries to identify the match quality of another network compared with this one. It is
     * possible for the match value to be MATCH_NONE, which means they are not a match at all.
     * MATCH_WEAK means two networks could be the same network at different locations. Access
     * points for large service providers are such an example. MATCH_STRONG could be a whole
     * range of BSSIDs or subnets or whatever. MATCH_EXACT means these are the exact same
     * networks.
     *
     * @param networkId
     * @param bssid
     * @param ssid
     * @param security
     * @return the match quality (0=none, 3=exact match) between the this network and the other network.
     */
    public int matches(int networkId, String bssid, String ssid, String security)
    {
        // Security strings conflict only when both are non-null and differ; a conflict or a null
        // SSID gives MATCH_NONE.
        int matchLevel = MATCH_NONE;
        // Nulls are not equal.
        if (ssid == null)
        {
            Log.w(TAG, "BSSID: " + bssid + ", SSID: " + ssid);
        }
        else if (mSecurity != null && security != null && !mSecurity.equals(security))
        {
        }
        else
        {
            if (TextUtils.isEmpty(bssid))
            {
                // An empty BSSID is treated as the wildcard.
                bssid = BSSID_ANY;
            }
            boolean netId0 = mNetworkID == networkId;
            // NETWORK_ID_ANY on either side lets the ID check pass without equal IDs.
            boolean netIdAny = mNetworkID == NETWORK_ID_ANY || networkId == NETWORK_ID_ANY;
            if ((netId0 || netIdAny))
            {
                // Exact match. We can rely on the netId (unique).
                if (netId0 && networkId != NETWORK_ID_NOT_SET
                        && networkId != NETWORK_ID_ANY)
                {
                    matchLevel = MATCH_EXACT;
                }
                else
                {
                    boolean bssid0 = mBssid.equals(bssid);
                    boolean bssidany = bssid.equals(BSSID_ANY);
                    // STRONG: the same concrete BSSID.
                    if (bssid0 && !bssidany)
                    {
                        matchLevel = MATCH_STRONG;
                    }
                    else if (bssid0 || mBssid.equals(BSSID_ANY) || bssidany)
                    {
                        // Oh boy... Bssid does not match. We did as much as we could here.
                        // Lets check the SSID and use this as an indicator of a match.
                        boolean ssid0 = mSsid.equals(ssid);
                        if (ssid0)
                        {
                            matchLevel = MATCH_WEAK;
                        }
                    }
                }
            }
        }

        return matchLevel;
    }

    /**
     * Updates all the fields from a scan result. At this time, the network configuration is left
     * unchanged. In particular, the network ID is kept intact or defaulted if unset until it is
     * reconnected to.
     *
     * @param result The scan result to be restored from
     */
    public void updateFromScanResult(ScanResult result)
    {
        setSsid(result.SSID);
        // An unset ID becomes NETWORK_ID_ANY, so matches() treats it as a wildcard until a real ID
        // is assigned.
        if (mNetworkID == NETWORK_ID_NOT_SET)
            setNetworkId(NETWORK_ID_ANY);
        // Ignored when the BSSID is already "any".
        setBssid(result.BSSID);
        setSignal(result.level);
        setFrequency(result.frequency);
        setSecurity(getScanResultSecurity(result));
        setCapabilities(result.capabilities);
    }

    public void setCapabilities(String cap)
    {
        mCapabilities = cap;
    }

    /**
     * Derive security from the Capabilities in a ScanResult
     *
     * @param scanResult scanResult
     * @return EAP, 8021X, WPA2, WPA, WEP or Open
     */
    public static String getScanResultSecurity(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        // Checked from the last entry to the first.
        final String[] securityModes = { WEP, WPA, WPA2, IEEE8021X, EAP };
        // Walks the list backwards so that the more specific mode wins. [WPA2-EAP-CCMP] gives EAP,
        // [WPA2-PSK-CCMP] gives WPA2 even though it also contains WPA, and [WEP] gives WEP.
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return OPEN;
    }

    /**
     * BSSID's of WiFiConfigurations are typically null, NETWORK_ID_ANY or not null.
     * In wpa_supplicant, distinguish between null and NETWORK_ID_ANY. This preserves that
     * behaviour. Probably not entirely correct but better than NPE's (or us blowing up).
     *
     * @return The right BSSID for wpa_supplicant.
     */
    private String getWpaSupplicantBssid() {
        return mBssid.equals(BSSID_ANY) ? null : mBssid;
    }

    /**
     * Get the name that can be used to identify this WiFiNetwork to the user. In practice, this
     * returns the SSID.
     *
     * @return name
     */
    public String getDisplayName() {
        return mSsid;
    }
 
    /**
     * Get the overall confidence
     */
    public int getConfidence()
    {
        return mConfidence;
    }
 
    /**
     * Set the overall confidence
     */
    public void setConfidence(int confidence)
    {
        mConfidence = confidence;
    }


    public boolean showAsDisabled() {
        return false;
    }

    public boolean disableAutoConnect() {
        return false;
    }

    public void setSsid(String ssid) {
        mSsid = StringUtil.null2Empty(ssid);
    }

    public void setSignal(int signal) {
        // Signal levels below -100 are mapped to -100.
        mSignalLevel = ((signal < -100) ? -100 : signal);
    }

    public void setFrequency(double frequency) {
         mFrequency = frequency;
    }

    public void setUISignalLevel(int signallevel) {
        mUisignalLevel=signallevel;
    }


    /**
     * Wraps the string in double quotes unless it is already quoted.
     *
     * @param string The SSID to be quoted
     * @return The SSID encapsulated in double quotes, as-is if already quoted, or empty if null or empty.
     */
    public static String convertToQuotedString(String string)
    {
        if (TextUtils.isEmpty(string))
        {
            return "";
        }

        // If already quoted, return as-is
        int lastPos = string.length() - 1;
        // A string already starting and ending with a quote is returned unchanged; Cafe becomes
        // "Cafe".
        if (lastPos >= 0 &&
                (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
            return string;
        }

        return '\"' + string + '\"';
    }

    /**
     * Equal networks compare as 0, active networks come first, the rest is ordered by SSID
     * ignoring case.
     *
     * @param another The WiFiNetwork to be compared with this one
     * @return See compareTo!
     */
    @Override
    public int compareTo(WiFiNetwork another)
    {
        int retVal;

        // Active networks sort before inactive ones; ties are ordered by SSID ignoring case.
        if (equals(another))
        {
            retVal = 0;
        }
        else if (mIsActive && (!another.mIsActive))
        {
            retVal = -1;
        }
        else if (!mIsActive && another.mIsActive)
        {
            retVal = 1;
        }
        else
        {
            retVal = mSsid.compareToIgnoreCase(another.mSsid);
        }

        return retVal;
    }

    /**
     * Updates priority, hidden flag, SSID and network ID from an android WifiConfiguration object.
     *
     * @param wifiConfig The WifiConfiguration to be read from.
     */
    public void updateWifiNetwork(WifiConfiguration wifiConfig)
    {
        mPriority = wifiConfig.priority;
        mHiddenSsid = wifiConfig.hiddenSSID;
        // Stored without the surrounding quotes the configuration may carry.
        mSsid = stripSsidQuotes(wifiConfig.SSID);
        mNetworkID = wifiConfig.networkId;
    }

    public void updateWifiKey(Context context, WifiConfiguration wifiConfig) {
        setupSecurity(context, wifiConfig, null);
    }

    public void updateWifiConfiguration(Context context, WifiConfiguration wifiConfig, Credentials creds) {
            wifiConfig.priority = mPriority;
            wifiConfig.hiddenSSID = mHiddenSsid;
            // Quoted for the configuration; an already quoted SSID is kept unchanged.
            wifiConfig.SSID = convertToQuotedString(mSsid);
            wifiConfig.networkId = mNetworkID;

            setupSecurity(context, wifiConfig, creds);
    }

    private void setupSecurity(Context context, WifiConfiguration config, Credentials creds) { // WEP: if hex, leave as is. If not, stringify. Hint, see isHex()
        // All five bit sets are cleared first so that switching the security type leaves no bits
        // from the previous type. A security string other than the five known ones leaves them all
        // empty.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // The empty value is replaced in mSecurity itself, so later calls see "Open" as well.
        if (TextUtils.isEmpty(mSecurity)) {
            mSecurity = OPEN;
            Log.w(TAG, "Empty security, assuming open");
        }

        if (mSecurity.equals(WEP)) {
            //  Incase of hex WEP key, the key will be a 10/26/58 chars length hex string.
            if (!TextUtils.isEmpty(mWifiKey)) {
                // Auto detection: a key of 10, 26 or 58 hex digits is passed raw, e.g. 0123456789;
                // anything else is quoted as an ASCII key, e.g. secret becomes "secret".
                if (mWifiKeyType == WIFI_PASSWORD_AUTO) { // Detect type;
                    if (isHexWepKey(mWifiKey)) {
                        config.wepKeys[0] = mWifiKey;
                    } else {
                        config.wepKeys[0] = convertToQuotedString(mWifiKey);
                    }
                } else {
                    // An explicit type is trusted: ASCII keys are quoted, hex keys are passed raw
                    // with no length or digit check.
                    config.wepKeys[0] = mWifiKeyType == WIFI_PASSWORD_ASCII ?
                           convertToQuotedString(mWifiKey) : mWifiKey;
                }
            }

            // The transmit key index must point at slot 0, the only slot this method fills.
            config.wepTxKeyIndex = 0;

            // Both open and shared-key WEP authentication are allowed, so the access point may use
            // either.
            config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);

            config.allowedKeyManagement.set(KeyMgmt.NONE);

            // For WEP, not setting group ciphers means allow all.
            config.allowedGroupCiphers.set(GroupCipher.WEP40);
            config.allowedGroupCiphers.set(GroupCipher.WEP104);
        } else if (mSecurity.equals(WPA) || mSecurity.equals(WPA2)) {
            config.allowedGroupCiphers.set(GroupCipher.TKIP);
            // For CCMP/WPA2, we need both TKIP and CCMP; see
            // WifiConfigStore.readNetworkVariablesFromSupplicantFile().
            config.allowedGroupCiphers.set(GroupCipher.CCMP);
            config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            // Only one protocol is set: RSN for WPA2, WPA otherwise.
            config.allowedProtocols.set(mSecurity.equals(WPA2) ? Protocol.RSN : Protocol.WPA);
            //  Incase of hex WPA key, config.preSharedKey will be a 64 chars length hex string.
            if (!TextUtils.isEmpty(mWifiKey))  {
                // A 64-digit hex string is taken as a raw pre-shared key and passed unquoted; any
                // other key is a passphrase and is quoted. With an empty key preSharedKey is left
                // as it is.
                if ((mWifiKey.length() == 64) && (isHex(mWifiKey))) {
                    config.preSharedKey = mWifiKey;
                } else {
                    config.preSharedKey = convertToQuotedString(mWifiKey);
                }
            }
        } else if (mSecurity.equals(EAP)) {
           
            config.allowedGroupCiphers.set(GroupCipher.CCMP);
            config.allowedGroupCiphers.set(GroupCipher.TKIP);
            config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);           
            config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
            config.allowedProtocols.set(Protocol.RSN);
            config.allowedProtocols.set(Protocol.WPA);
            // WifiEnterpriseConfig exists only from API 18; older systems get the EAP attributes
            // written through EapApi.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                setEapConfigEx(context, config, creds);
            } else{
                setEapConfig(context, config, creds);
            }
        }         
        else if (mSecurity.equals(IEEE8021X)){
            config.allowedGroupCiphers.set(GroupCipher.TKIP);
            // For CCMP/WPA2, we need both TKIP and CCMP; see
            // WifiConfigStore.readNetworkVariablesFromSupplicantFile().
            config.allowedGroupCiphers.set(GroupCipher.CCMP);
            config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);           
            
            config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(PairwiseCipher.NONE);
            config.allowedProtocols.set(Protocol.RSN);
            config.allowedProtocols.set(Protocol.WPA);
        }
        else if (mSecurity.equals(OPEN)) {
            config.allowedKeyManagement.set(KeyMgmt.NONE);
        }
    }
    
   
    @TargetApi(18)
    private void setEapConfigEx(Context context, WifiConfiguration config, Credentials creds){
         
        if (mNwRec == null) {
            Log.e(TAG,"no record exists");
            return;
        }

        IpassNwRecord.EapConfig eap = mNwRec.getEapConfig();
        // Without an EAP config or credentials the enterprise settings are left untouched.
        if (eap == null || creds == null)
            return;

        String username = creds.getUsername();
        String domain = creds.getDomain();
        String cp = creds.getCustomerPrefix();
        String pp = mNwRec.getPrefix();

        try {
            WifiEnterpriseConfig wnc = new WifiEnterpriseConfig();
            // The inner identity goes inside the tunnel; the outer one is sent as the anonymous
            // identity.
            String identity = getNai(eap.getInnerIdentity(), username, domain, pp, cp);
            wnc.setIdentity(identity);
            
            String anonymousIdentity = getNai(eap.getOuterIdentity(), username, domain, pp, cp);
            wnc.setAnonymousIdentity(anonymousIdentity);
            wnc.setPassword(creds.getPassword());
            
            // A protocol such as PEAP-MSCHAPV2 gives PEAP here and MSCHAPV2 as phase 2. An
            // unrecognised phase-1 name leaves the default EAP method of WifiEnterpriseConfig.
            if (getPhase1Protocol(eap.getProtocol()).equalsIgnoreCase("PEAP"))
                wnc.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
            else if (getPhase1Protocol(eap.getProtocol()).equalsIgnoreCase("TTLS"))
                wnc.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
            else if (getPhase1Protocol(eap.getProtocol()).equalsIgnoreCase("TLS"))
                wnc.setEapMethod(WifiEnterpriseConfig.Eap.TLS);
            
            if ("MSCHAPV2".equalsIgnoreCase(getPhase2Protocol(eap.getProtocol())))
                wnc.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
            if ("MSCHAP".equalsIgnoreCase(getPhase2Protocol(eap.getProtocol())))
                wnc.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP);
            if ("PAP".equalsIgnoreCase(getPhase2Protocol(eap.getProtocol())))
                wnc.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
            
            // A CA certificate is set only when the certificate manager returns a valid
            // certificate with an X509 form; otherwise none is set.
            String strCertKey = eap.getCertificate();
            if (!StringUtil.isNullOrEmpty(strCertKey)){
                CertKey certKey = new CertKey(strCertKey);
                CertificateManager certificateManager = new CertificateManager(context);
                Certificate cer = certificateManager.getValidCert(certKey);
                if (cer != null){
                    X509Certificate x509Cert =  cer.getX509Certificate();
                    if (x509Cert != null){
                        wnc.setCaCertificate(x509Cert);
                    }
                }    
            }
            
            // Assigned last, so any exception above leaves config.enterpriseConfig as it was.
            config.enterpriseConfig = wnc;
            
        } catch (Exception ex) {
            if (ex != null){
                Log.e(TAG,"Exception:",ex.getMessage());
            }
        }

    }
     
    private void setEapConfig(Context context, WifiConfiguration config, Credentials creds) {

        if (mNwRec == null) {
            Log.e(TAG,"no record exists");
            return;
        }
        EapApi eapApi = EapApi.getInstance();

        IpassNwRecord.EapConfig eap = mNwRec.getEapConfig();
        if (eap == null || creds == null)
            return;

        String username = creds.getUsername();
        String domain = creds.getDomain();
        String cp = creds.getCustomerPrefix();
        String pp = mNwRec.getPrefix();
        
        // Supplicant attribute form: the protocol TTLS-PAP writes eap TTLS and phase2 auth=PAP.
        eapApi.setEapAttr("eap", getPhase1Protocol(eap.getProtocol()), config);
        if (getPhase2Protocol(eap.getProtocol()) != null)
            eapApi.setEapAttr("phase2", "auth=" + getPhase2Protocol(eap.getProtocol()),config);
        String anonymousIdentity = getNai(eap.getOuterIdentity(), username, domain, pp, cp);
        eapApi.setEapAttr("anonymous_identity",anonymousIdentity, config);
        String identity = getNai(eap.getInnerIdentity(), username, domain, pp, cp);
        eapApi.setEapAttr("identity",identity, config);
        String strCertKey = eap.getCertificate();
        if (!StringUtil.isNullOrEmpty(strCertKey)){
            CertKey certKey = new CertKey(strCertKey);
            CertificateManager certificateManager = new CertificateManager(context);
            String caCertificate = certificateManager.getValidCertUname(certKey);
            eapApi.setEapAttr("ca_cert", caCertificate, config);    
        } 
        eapApi.setEapAttr("password", creds.getPassword(), config);
    }

    private String getNai(String nai, String username, String domain, String pp, String cp){
        if (nai == null)
            return "";
        else{
            nai = nai.replace("%u", StringUtil.null2Empty(username));
            nai = nai.replace("%a", StringUtil.null2Empty(cp));
            nai = nai.replace("%p", StringUtil.null2Empty(pp));
            nai = nai.replace("%d", StringUtil.null2Empty(domain));
            return nai;
       }
    }

    private String getPhase1Protocol(String protocol)
    {
       // The part before the first hyphen: TTLS-PAP gives TTLS, and TLS gives TLS.
       String[] tok = protocol.split("-");
       return tok[0];
    }

    private String getPhase2Protocol(String protocol)
    {
        String[] tok = protocol.split("-");
        // Only an exact two-part name yields a phase 2 method; TLS or A-B-C give null.
        return tok.length == 2 ? tok[1] : null;
    }

    /**
     * Check if the WEP key is hex of ascii.
     *
     * @param wepKey
     * @return true if hex
     */
    private static boolean isHexWepKey(String wepKey) {
        final int len = wepKey.length();
        // WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        return isHex(wepKey);
    }

    private static boolean isHex(String key) {
        // An empty string counts as hex, so callers check the length first.
        for (int i = key.length() - 1; i >= 0; i--) {
            char c = key.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))) {
                return false;
            }
        }

        return true;
    }
    
    public static String android2ipassWifiEncryption(String enc)
    {
        String res ="";
        // enc must not be null; an unknown security name maps to the open bit "1".
        if(enc.equals(OPEN)) return SEC_BIT_OPEN;
        else if(enc.equals(WEP)) return SEC_BIT_OPEN_WEP;
        else if(enc.equals(WPA)) return SEC_BIT_PSK_TKIP;
        else if(enc.equals(WPA2)) return SEC_BIT_PSK_AES_11i;
        else if(enc.equals(IEEE8021X)){
            // 4 | 8 = 12, so 8021X maps to "12".
            int secbit = Integer.valueOf(SEC_BIT_8021X_NONE) | Integer.valueOf(SEC_BIT_8021X_WEP);
            return Integer.toString(secbit);
        }
        else if(enc.equals(EAP))
        {
            // 64 | 128 | 1024 | 2048 = 3264, so EAP maps to "3264".
            int secbit = Integer.valueOf(SEC_BIT_8021X_TKIP) |
                         Integer.valueOf(SEC_BIT_8021X_AES) |
                         Integer.valueOf(SEC_BIT_8021X_TKIP_11i) |
                         Integer.valueOf(SEC_BIT_8021X_AES_11i);
            return Integer.toString(secbit);
        }
        else res = SEC_BIT_OPEN;

        return res;
    }

    /**
     * Android puts lots of quotes around naughty ssids whose purpose in life is to confuse
     * developers.
     *
     * @param ssid An SSID, which may or may not be surrounded by double quotes.
     * @return The ssid without surrounding quotes.
     */
    public static String stripSsidQuotes(String ssid)
    {
        if (StringUtil.isNullOrEmpty(ssid))
        {
            ssid = "";
        }
        else
        {
            // Needs more than two characters, so "" is kept as is, while "a" becomes a. Only one
            // pair of quotes is removed.
            if (ssid.length() > 2
                    && ssid.charAt(0) == '"'
                    && ssid.charAt(ssid.length()-1) == '"')
            {
                ssid = ssid.substring(1, ssid.length()-1);
            }
        }

        return ssid;
    }

    /**
     * Compares with SSID of the WifiConfiguration object
     *
     * @param config
     * @return true or false
     */
    public boolean isSsidSame(WifiConfiguration config)
    {
        boolean ret = false;
        if((config != null) && (config.SSID != null))
        {
            // config.SSID must be in quoted form; an unquoted config SSID never matches.
            ret = config.SSID.equals("\"" + mSsid + "\"");
        }
        else
        {
            Log.e(TAG, "config/ssid is null");
        }
        return ret;
    }

    /*
     * Compares with SSID of the other object
     *
     * @param WiFiNetwork
     * @return true or false
     */
    public boolean isSsidSame(WiFiNetwork nw)
    {
        boolean ret = false;
        if((nw != null) && (nw.mSsid != null))
        {
            ret = nw.mSsid.equals(mSsid);
        }
        else
        {
            Log.e(TAG, "config/ssid is null");
        }
        return ret;
    }

    /*
     * Get authentication method for this network
     *
     * @return AuthMethod
     */
    public String getAuthMethod()
    {
        return (mNwRec!=null)?mNwRec.getAuthMethod():"";
    }

    public boolean isRoamingAlertShown()
    {
        return mIsRoamingAlertShown;
    }

    public void setRoamingAlertShown(boolean val)
    {
        mIsRoamingAlertShown = val;
    }

    public boolean isFalsePostiveNetwork() {
        return mIsFalsePositiveNetwork;
    }

    public void setFalsePostiveNetwork(boolean val) {
        mIsFalsePositiveNetwork = val;
    }

    public boolean isRTNFalsePostiveNetwork() {
        return mIsRTNFalsePositiveNetwork;
    }

    public void setRTNFalsePostiveNetwork(boolean val) {
        mIsRTNFalsePositiveNetwork = val;
    }

    public void setBlackListedInPreAuth(boolean val) {
        mIsBlackListedInPreAuth = val;
    }

    public boolean isBlackListedInPreAuth() {
        return mIsBlackListedInPreAuth;
    }

    public boolean isNetworkOutOfService() {
        return mIsNetworkOutOfService;
    }

    public void setNetworkOutOfService(boolean val) {
        mIsNetworkOutOfService = val;
    }

    public String getSSID()
    {
        return mSsid;
    }

    public String getBSSID()
    {
        return mBssid;
    }

    public String getCapabilities()
    {
        return mCapabilities;
    }

    public String getSecurity()
    {
        return mSecurity;
    }

    public String getWifiKey()
    {
        return mWifiKey;
    }

    public int getSignalLevel()
    {
        return mSignalLevel;
    }

    public void setCaptchaURL(String captchaURL) {
        mCaptchaURL = captchaURL;
    }

    public String getCaptchaURL() {
        return mCaptchaURL;
    }

    public void setTCMsg(String tcMsg) {
        mTCMsg = tcMsg;
    }

    public String getTCMsg() {
        return mTCMsg;
    }

    public NetworkAssessParams setAssessmentParams(NetworkAssessParams assessParams) {
        mNwAssessParams = assessParams;
        return mNwAssessParams;
    }


    public NetworkAssessParams getAssessmentParams() {
        return mNwAssessParams;
    }

    public boolean isAssessSupported() {
        boolean status = false;

        // Any one of the three conditions is enough.
        if (isDirectoryNetwork()) {
            status = true;
        }
        if (isThemisDefinedNetwork())
            status = true;
        if (isThemisFalsePositiveNetwork())
            status = true;

        return status;
    }

    public void setDirParamsAssessed(boolean isAssessed) {
           mIsDirParamsAssessed = isAssessed;
    }

    public boolean isDirParamsAssessed() {
           return mIsDirParamsAssessed;
    }

    public void setPreAuthAction(PreAuthAction action) {
            mPreAuthAction = action;
    }

    public PreAuthAction getPreAuthAction() {

        return mPreAuthAction;
    }

    public String getOverallConfidence() {

        return Integer.toString(mConfidence);
    }

    public String getDirConfidence() {
               return Integer.toString(mNwRec.getINPR());
    }

    public String getHistoryAvailability() {

        String strHistoryAvailability = "none";
        if (mNwAssessParams != null && mNwAssessParams.clientHistory != null) {
            if (mNwAssessParams.clientHistory.connectionHistoryCount > 0) {
                NetworkAssessParams.ClientHistory.ConnectionHistory connectionHistoryData;
               // positive if at least one successful connection is found,
               // otherwise negative if at least one failed connection is found
                for (int i=0; i<mNwAssessParams.clientHistory.connectionHistory.size(); i++){
                    connectionHistoryData = mNwAssessParams.clientHistory.connectionHistory.get(i);
                    // A success counts only when its status code is not 14407. Positive ends the
                    // scan; negative is set only while the result is still none. So [fail,
                    // success] gives positive and [fail] gives negative. Nothing is scanned when
                    // the history count is 0.
                    if (connectionHistoryData.connectionStatus == 1 &&
                        connectionHistoryData.connectionStatusCode != 14407) {
                        strHistoryAvailability = "positive" ;
                        break;
                    }
                    if (connectionHistoryData.connectionStatus == 0
                        && strHistoryAvailability.equals("none"))
                        strHistoryAvailability = "negative";
                }
            }
        }
        return strHistoryAvailability;
    }

    public String getHotspotAvailability() {

        String strHotspotAvailability = "none";
        if (mNwAssessParams != null) {
            // 0 leaves "none"; only the sign matters.
            if (mNwAssessParams.geocodeInfo > 0)
                strHotspotAvailability = "yes";
            else if (mNwAssessParams.geocodeInfo < 0)
                strHotspotAvailability = "no";
        }

        return strHotspotAvailability;
    }

    public String getHotspotListing() {

        String strHotspotListing = "none";
        if (mNwAssessParams != null) {
            // Both flags must equal exactly 1 to report "both".
            if (mNwAssessParams.blackList == 1 && mNwAssessParams.whiteList ==1)
                strHotspotListing = "both";
            else if (mNwAssessParams.blackList == 1)
                strHotspotListing = "blackList";
            else if (mNwAssessParams.whiteList == 1)
                strHotspotListing = "whiteList";
        }

        return strHotspotListing;
    }

    public void setSendFalsePositiveRecord(boolean value) {
        mSendFalsePositiveRecord = value;
    }

    public boolean getSendFalsePositiveRecord() {
        return mSendFalsePositiveRecord;
    }

    public void setNetworkRecord(IpassNwRecord record) {
        if(record != null) {
            mNwRec = record;
            setAccessTypes();
        }
    }

    public boolean isDirectoryNetwork(){
        // Exclusive networks are never treated as directory networks.
        return (mNwRec != null
                && mNwRec.getSource() == IpassNwRecord.Source.DIRECTORY) && ! isExclusive();
    }

    public boolean isThemisDefinedNetwork(){
        // Needs a usable, non-empty response and a network that is not exclusive.
        return canUseThemisResponse() && !hasEmptyThemisNetworksResponse() && ! isExclusive();
    }

    /**
     * Indicates whether the current network was known to iPass.
     * Either it is listed in the directory or present in Themis response
     * @return true if either it is listed in the directory or
     * present in Themis response
     */
    public boolean isIpassIdentifiedNetwork() {
        return isDirectoryNetwork() || isThemisTruePositiveNetwork();
    }

    public AuthRecordList getAuthRecords(){
        return mAuthRecordsList;
    }

    public void resetAuthRecordIteration() {
        // The position goes back to -1 first, so the next call starts at index 0. Then mNwRec is
        // taken from the first record, and records disabled by skipCurrentNwRecord or offloading
        // are enabled again.
        mCurAuthRecPos = -1;
        initNetworkFields();
        mAuthRecordsList.enableAllRecords();
        Log.i(TAG,mSsid + ": AuthRecords Iteration has been reset...");
    }

    private int getNextEnabledAuthRecordPos() {
        // Starts after the current position; at -1 the search begins at index 0.
        int nextPos = mCurAuthRecPos + 1;
        while (nextPos < mAuthRecordsList.size() &&
               mAuthRecordsList.get(nextPos).isEnabled() == false) {
                  ++nextPos;
        }
        return nextPos;
    }

    public boolean hasNextEnabledAuthRecord() {
        return getNextEnabledAuthRecordPos() < mAuthRecordsList.size();
    }

    public AuthNetworkRecord getNextEnabledAuthRecord()
    {
        int nextPos = getNextEnabledAuthRecordPos();
        // Advances only when an enabled record exists; otherwise the record at the unchanged
        // position is used.
        if (nextPos < mAuthRecordsList.size()) {
            mCurAuthRecPos = nextPos;
        }

        AuthNetworkRecord authRec = mAuthRecordsList.get(mCurAuthRecPos);
        // The chosen record becomes mNwRec, so the access types follow the iteration.
        mNwRec = authRec.getNwRecord();
        setAccessTypes();
        return authRec;
    }
    
    public AuthNetworkRecord getCurrentAuthRecord() {
        AuthNetworkRecord curAuthRec;
        // Before iteration starts, or after the position falls out of range, the first record is
        // returned.
        if (mCurAuthRecPos >= 0 && mCurAuthRecPos < mAuthRecordsList.size()) {
            curAuthRec = mAuthRecordsList.get(mCurAuthRecPos);
        }
        else {
            curAuthRec = mAuthRecordsList.get(0);
        }
        return curAuthRec;
    }
    
    public void setOffloadingState(Context context, boolean isOffloading) {
        // Passing false does not enable records that were skipped before.
        if (isOffloading) {
            mAuthRecordsList.skipNonOffloadRecords(context);
        }
    }

    public void skipCurrentNwRecord(){
        IpassNwRecord nwRec = getCurrentAuthRecord().getNwRecord();
        // Disables only the later records that hold the same IpassNwRecord instance (identity
        // comparison); earlier records are not touched.
        for(int pos = mCurAuthRecPos + 1; pos < mAuthRecordsList.size(); ++pos) {
            AuthNetworkRecord authRec = mAuthRecordsList.get(pos);
            if (authRec.getNwRecord() == nwRec) {
                authRec.setEnabled(false);
            }
        }
    }

    public void setExclusive(boolean isExclusiveOn){
        mAuthRecordsList.setExclusive(isExclusiveOn);
    }

    public boolean isExclusive(){
        return mAuthRecordsList.isExclusive();
    }

    public void setPreferred(boolean val) {
        mIsPreferred = val;
    }

    public boolean isPreferred() {
        return mIsPreferred;
    }
    public int getBestThemisPredictedSuccess() {
        int predictedSuccess = -1;
        for (ThemisNetworksResponse res : getThemisNetworksResponse()) {
            // Only positive values count: [0, 30, 70] gives 70, and [0] gives -1.
            if (res.mPredictedSuccess > 0 && res.mPredictedSuccess > predictedSuccess)
                predictedSuccess = res.mPredictedSuccess;
        }
        return predictedSuccess;
    }

    /**
     * Copies all the fields from another object.
     * At this time, the network configuration is left
     * unchanged.
     *
     * @param network The WifiNetwork to be copied from
     */
    public void copy(WiFiNetwork network){
        // Shallow copy: the auth record list and the Themis response list are shared with the
        // source, so enabling records or clearing responses in one object affects the other.
        // Fields not listed here, such as mIsPreferred, keep this object's values.
        if(network != null){
            mAccessType = network.mAccessType;
            mAltAccessType = network.mAltAccessType;
            mAuthRecordsList = network.mAuthRecordsList;
            mBssid = network.mBssid;
            mStrippedBssid = network.mStrippedBssid;
            mCapabilities = network.mCapabilities;
            mCaptchaURL = network.mCaptchaURL;
            mCmPolicy = network.mCmPolicy;
            mConfidence = network.mConfidence;
            mConfigured = network.mConfigured;
            mConnectionStatus = network.mConnectionStatus;
            mCurAuthRecPos = network.mCurAuthRecPos;
            mDisabled = network.mDisabled;
            mFrequency = network.mFrequency;
            mHiddenSsid = network.mHiddenSsid;
            mIsActive = network.mIsActive;
            mIsBlackListedInPreAuth = network.mIsBlackListedInPreAuth;
            mIsDirParamsAssessed = network.mIsDirParamsAssessed;
            mIsFalsePositiveNetwork = network.mIsFalsePositiveNetwork;
            mIsThemisFalsePositiveNetwork = network.mIsThemisFalsePositiveNetwork;
            mIsNetworkOutOfService = network.mIsNetworkOutOfService;
            mIsRoamingAlertShown = network.mIsRoamingAlertShown;
            mIsRTNFalsePositiveNetwork = network.mIsRTNFalsePositiveNetwork;
            mNetworkID = network.mNetworkID;
            mNwAssessParams = network.mNwAssessParams;
            mNwRec = network.mNwRec;
            mNwRecList = network.mNwRecList;
            mPreAuthAction = network.mPreAuthAction;
            mPriority = network.mPriority;
            mRank = network.mRank;
            mRankTs = network.mRankTs;
            mSecurity = network.mSecurity;
            mSendFalsePositiveRecord = network.mSendFalsePositiveRecord;
            mSignalLevel = network.mSignalLevel;
            mSsid = network.mSsid;
            mUisignalLevel = network.mUisignalLevel;
            mWifiKey = network.mWifiKey;
            mWifiKeyType = network.mWifiKeyType;
            mThemisNetworksResponse = network.mThemisNetworksResponse;
            mThemisRankingStatus = network.mThemisRankingStatus;
            mAssessmentSource = network.mAssessmentSource;
            mThemisDataSource = network.mThemisDataSource;
            mProfileRestricted = network.mProfileRestricted;
            mCanUseThemisResponse = network.mCanUseThemisResponse;
            mThemisMinSignalLevel = network.mThemisMinSignalLevel;
            mTCMsg=network.mTCMsg;
        }
    }

    /**
     * Rebuilds the auth records from the Themis response when the Themis status is known and
     * the response can be used.
     *
     * 1. If the profile is not restricted and the response is empty while a directory record is
     * present, the network is marked as a Themis false positive and all records are dropped.
     *
     * 2. Otherwise the records matching the auth methods of the response are kept, ordered by
     * predicted success (highest first).
     *
     * 3. If none of the auth records survived, a new PERSONAL auth record is created.
     *
     * @return true if the auth records were rebuilt and the network fields initialized.
     */
    private boolean modifyAuthRecordsBasedOnThemisResponse(Context context) {
        // Returns false without touching the records when there is no response list, the ranking
        // status is not 2 or 50, or the response was marked unusable; loadDirectoryRecord then
        // falls back to initNetworkFields. Whenever it returns true, mAuthRecordsList has been
        // replaced and holds at least one record.
        boolean isThemisResponseValid = true;
        if (mThemisNetworksResponse == null
            || !isThemisStatusKnown()
            || !canUseThemisResponse()) {
            isThemisResponseValid = false;
        } else {
            Log.d(TAG,"Reorganizing auth records based on Themis response");
            List<AuthNetworkRecord> themisFilteredAuthRecords = new ArrayList<>();

            // Only the first record of mNwRecList decides whether a directory record is present;
            // later directory records are not looked at.
            boolean isDirectoryRecordPresent = mNwRecList != null && mNwRecList.size() > 0 
                                  && mNwRecList.get(0).getSource() == IpassNwRecord.Source.DIRECTORY; 

            // With a restricted profile (value 1) the responses are not consulted at all, so the
            // list below stays empty and the network ends up with the single personal record added
            // further down.
            if (mProfileRestricted != 1) {
                if (mThemisNetworksResponse.size() == 0) {

                    if (isDirectoryRecordPresent) {
                        // False positive case.
                        Log.i(TAG, String.format("Marking %s as false positive based on Themis response", mSsid));
                        mIsThemisFalsePositiveNetwork = true;
                        mAuthRecordsList.dropAllRecords();
                        IpassNwRecord rec = createThemisPersonalNwRecord();
                        themisFilteredAuthRecords.add(new AuthNetworkRecord(rec));

                        EventCenter.getInstance().broadcast(
                                new OMThemisFalsePositiveResponseEvent(this));
                    } else {
                        mIsThemisFalsePositiveNetwork = false;
                    }
                } else {
                    ThemisNetworksResponse[] responsesArray = mThemisNetworksResponse
                            .toArray(new ThemisNetworksResponse[mThemisNetworksResponse.size()]);
                    // Sorts by predicted success, highest first: 80, 20, 50 becomes 80, 50, 20.
                    // Arrays.sort on objects is stable, so responses with equal values keep their
                    // received order.
                    Arrays.sort(responsesArray, new Comparator<ThemisNetworksResponse>() {
                        @Override
                        public int compare(ThemisNetworksResponse lhs,
                                ThemisNetworksResponse rhs) {
                            return (lhs.mPredictedSuccess == rhs.mPredictedSuccess) ? 0
                                    : (lhs.mPredictedSuccess > rhs.mPredictedSuccess) ? -1 : 1;
                        }
                    });
                    boolean hasPositivePredictedSuccess = false;
                    for (ThemisNetworksResponse themisResponse : responsesArray) {
                        // Responses with a negative predicted success add no records. Zero still
                        // counts, so a response with 0 clears the false positive flag.
                        if (themisResponse.mPredictedSuccess >= 0) {
                            updateAuthListForThemisResponse(context, themisFilteredAuthRecords,
                                    themisResponse);
                            hasPositivePredictedSuccess = true;
                        }
                    }
                    // When every response is negative and there is no directory record, the false
                    // positive flag keeps whatever value it had before this call.
                    if (hasPositivePredictedSuccess) {
                        mIsThemisFalsePositiveNetwork = false;
                    } else if (isDirectoryRecordPresent) {
                        mIsThemisFalsePositiveNetwork = true;
                    }

                }
            }
            // The exclusive flag is read from the old list before it is replaced, so the rebuilt
            // list keeps it.
            boolean isExclusive = mAuthRecordsList.isExclusive();
            // Fallback record so the rebuilt list is never empty and initNetworkFields always
            // finds a first record.
            if (themisFilteredAuthRecords.size() == 0) {
                IpassNwRecord rec = createThemisPersonalNwRecord();
                themisFilteredAuthRecords.add(new AuthNetworkRecord(rec));
            }
            mAuthRecordsList = new AuthRecordList(context, themisFilteredAuthRecords, true, isExclusive);
            // Must run after the list is replaced, so mNwRec, the key and the access types come
            // from the first Themis-ordered record.
            initNetworkFields();
            
            Log.v(TAG +"-OM.Themis", mAuthRecordsList.getLogString());
        }
        return isThemisResponseValid;
    }

    private void updateAuthListForThemisResponse(Context context, List<AuthNetworkRecord> themisFilteredAuthRecords, ThemisNetworksResponse themisResponse) {
        // The type is upper-cased before it is mapped. Existing records with that method are
        // reused and marked as probe records when mProbe is 1; otherwise a new record is built.
        EnumAuthenticationMethod authMethod = NetworkUtil.getAccessType(themisResponse.mType.toUpperCase());
        List<AuthNetworkRecord> authRecords = mAuthRecordsList.getAuthRecordsForAuthMethod(authMethod);
        if (authRecords.size() > 0) {
            for (AuthNetworkRecord rec : authRecords)
                rec.setThemisProbe(themisResponse.mProbe == 1);
            themisFilteredAuthRecords.addAll(authRecords);
        } else {
            addThemisAuthRecord(context, themisFilteredAuthRecords, themisResponse, authMethod);
        }
    }

    @NonNull
    private IpassNwRecord createThemisPersonalNwRecord()
    {
        // Source UNKNOWN, so this record makes neither isDirectoryNetwork nor
        // isThemisTruePositiveNetwork true.
        return new IpassNwRecord(mSsid, "", "", "", "", mSecurity, "",
                IpassNwRecord.Source.UNKNOWN, 1000,
                "", "");
    }

    public boolean isThemisStatusKnown() {
        boolean result = false;
        // Only RESPONSE_AVAILABLE (2) and KNOWN_SUCCESS (50) count as known; UNKNOWN, IN_PROGRESS
        // and KNOWN_FAIL do not.
        switch(mThemisRankingStatus){
            case WiFiNetwork.THEMIS_RANK_RESPONSE_AVAILABLE :
            case WiFiNetwork.THEMIS_RANK_KNOWN_SUCCESS :
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public NetworkAssessHelper.AssessmentSource getAssessmentSource() {
        return mAssessmentSource;
    }

    public void setAssessmentSource(NetworkAssessHelper.AssessmentSource source) {
        mAssessmentSource = source;
    }

    public boolean isThemisFalsePositiveNetwork()
    {
        return mIsThemisFalsePositiveNetwork;
    }


    public int getThemisDerivedConfidence()
    {
        int confidence = -1;

        // Gives -1 while the status is unknown, 0 for a false positive and 5 otherwise.
        if (isThemisStatusKnown()) {
            if (mIsThemisFalsePositiveNetwork)
                confidence = 0;
            else
                confidence = 5;
        }
        return confidence;
    }

    public boolean hasEmptyThemisNetworksResponse()
    {
        return mThemisNetworksResponse.size() == 0;
    }

    public void clearThemisResponses()
    {
        mThemisNetworksResponse.clear();
    }

    public boolean isThemisTruePositiveNetwork() {
        return (mNwRec != null
                && mNwRec.getSource() == IpassNwRecord.Source.THEMIS) && !isExclusive();
    }

    public boolean hasAutoconnectableThemisResponse() {
        boolean result = false;
        for (ThemisNetworksResponse r : mThemisNetworksResponse) {
            // True as soon as one response does not ask for a probe.
            if (r.mProbe == 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    public int getThemisProfileRestrictedValue() {
        return mProfileRestricted;
    }

    public void disableThemisProbeAuthRecords() {
        mAuthRecordsList.skipThemisProbeRecords();
    }

    private void addThemisAuthRecord(Context context, List<AuthNetworkRecord> themisFilteredAuthRecords, ThemisNetworksResponse themisResponse, EnumAuthenticationMethod authMethod) {
        switch (authMethod)
        {
            case CUSTOM:
                // CUSTOM rebuilds and adds every record from mNwRecList, not just one method.
                AuthRecordList allAuthRecords = AuthNetworkRecordBuilder.getInstance().buildAuthRecords(context, mNwRecList);
                if (allAuthRecords.size() > 0)
                    themisFilteredAuthRecords.addAll(allAuthRecords.getAllRecords());
                break;
            case DS:
                // Source THEMIS, so isThemisTruePositiveNetwork is true once this record is
                // current.
                IpassNwRecord rec = new IpassNwRecord(mSsid, "", "", authMethod.toString(),
                        "", mSecurity, "",
                        IpassNwRecord.Source.THEMIS, 1, "-109", "0");
                themisFilteredAuthRecords.add(new AuthNetworkRecord(rec));
                break;
            case GIS:
            case GC:
            case CG:
                rec = new IpassNwRecord(mSsid, "IPASS/", "", authMethod.toString(),
                        "", mSecurity, "",
                        IpassNwRecord.Source.THEMIS, 1, "-108", "0");
                themisFilteredAuthRecords.add(new AuthNetworkRecord(rec,
                                                                    Config.getInstance(context).getAuthFormat(""),
                                                                    "IPASS/","",
                                                                    true,
                                                                    themisResponse.mProbe == 1));
                break;
            case FHIS:
                FHISDBHelper fhisdbHelper  = FHISDBHelper.getInstance(context);
                FhisData data = fhisdbHelper.getFhisData(mSsid);
                // Added only when FHIS data exists for this SSID; otherwise nothing is added and
                // the personal fallback may apply.
                if (data != null) {
                        rec = new IpassNwRecord(mSsid, "", "", authMethod.toString(),
                                "", mSecurity, "",
                                IpassNwRecord.Source.THEMIS, 1, "-111", "0");
                        rec.setJsFhisData(data);
                        rec.setFhisDatabaseChecked(true);
                        themisFilteredAuthRecords.add(new AuthNetworkRecord(rec));
                }
                break;
            // 802.1X responses add no record.
            case X8021: Log.v(TAG, "801x auth method received in Kronos response");
                        break;
            default:
                break;
        }
    }
}
