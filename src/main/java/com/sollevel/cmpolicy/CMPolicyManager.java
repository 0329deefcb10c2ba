/*
 * Singleton that gathers the connection-manager policies (roaming alerts, timeouts, TLS,
 * auto-redirect, SSL errors, inflight URLs, login errors), loads the policy store files, and
 * reacts to connection events. initialize must run before events arrive: it stores the context and
 * alert callback, configures each policy, subscribes three listeners to EventCenter, then parses
 * the policy files into mPolicyStores. Pre-login and pre-connect events pass through the roaming
 * policy, which may hold them behind an alert, and are then re-broadcast as OMLoginEvent or
 * OMProceedConnectEvent. Connection progress events start or stop WiFi session control, and reinit
 * reloads every policy and the store list.
 */
package com.sollevel.cmpolicy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.data.AutoRedirectConfig;
import com.sollevel.data.Config;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.data.IpassDirectoryRecord;
import com.sollevel.data.PolicyStoreParser;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMLoginEvent;
import com.sollevel.events.OMPreConnectEvent;
import com.sollevel.events.OMPreLoginEvent;
import com.sollevel.events.OMProceedConnectEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.uicallbacks.ICMPolicyAlertCallback;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMPolicyManager implements CMPolicyInterface
{
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static CMPolicyManager sCMPolicyManager;
    private static final String TAG = "OM.CMPolicyManager";

    /**
     * Set by initialize and reused by reinit, the event handlers and session control; it stays
     * null until initialize runs.
     */
    static Context mContext;

    /**
     * Read by continueProcessing; while it is null, pre-connect events never lead to an
     * OMProceedConnectEvent broadcast.
     */
    private ICMPolicyAlertCallback mPolicyAlertCallback = null;


    /**
     * Keyed by policy file name, so parsing the same file again replaces its entry; filled by
     * loadPolicyFiles, emptied by reinit and read by getPolicyIds.
     */
    private Map<String, PolicyStoreInfo> mPolicyStores = null;
    private RoamingAlertPolicy mRoamingPolicy;
    private TimeoutPolicy mTimeoutPolicy;
    private HTTPSSecurityPolicy mTlsSecurityPolicy;
    private AutoRedirectPolicy mAutoRedirectPolicy;
    private SslErrorPolicy mSslErrorPolicy;
    private InflightPolicy mInflightPolicy;
    private LoginErrorPolicy mLoginErrorPolicy;

    /**
     * The listener objects are built once so the same instances can later be passed to
     * unsubscribe.
     */
    private ConnectivityEventListener mConnectivityEventListener;
    private PreConnectEventListener mPreConnectEventListener;
    private PreLoginEventListener mPreLoginEventListener;

    /**
     * constructor will be private;
     */
    private CMPolicyManager()
    {
        // Every policy object exists from here on but holds no configuration until initialize
        // calls its initialize method.
        mPolicyStores = new HashMap<String, PolicyStoreInfo>();
        mRoamingPolicy = new RoamingAlertPolicy();
        mTimeoutPolicy = new TimeoutPolicy();
        mTlsSecurityPolicy = new HTTPSSecurityPolicy();
        mAutoRedirectPolicy = new AutoRedirectPolicy();
        mSslErrorPolicy = new SslErrorPolicy();
        mInflightPolicy = new InflightPolicy();
        mLoginErrorPolicy = new LoginErrorPolicy();
        mConnectivityEventListener = new ConnectivityEventListener(); 
        mPreConnectEventListener = new PreConnectEventListener();
        mPreLoginEventListener = new PreLoginEventListener();
    }

    public static CMPolicyManager getInstance()
    {
        if (sCMPolicyManager == null)
        {
            sCMPolicyManager = new CMPolicyManager();
        }
        return sCMPolicyManager;
    }

    /**
     * Initializes the CM policy manager.
     * 
     * @param ctxt
     * @param callback
     */
    public void initialize(Context ctxt, ICMPolicyAlertCallback callback)
    {
        mContext = ctxt;
        mPolicyAlertCallback = callback;
        mRoamingPolicy.initialize(mContext, callback);
        mTimeoutPolicy.initialize(mContext);
        mTlsSecurityPolicy.initialize(mContext);
        mAutoRedirectPolicy.initialize(mContext);
        mSslErrorPolicy.initialize(ctxt);
        mInflightPolicy.initialize(ctxt);
        mLoginErrorPolicy.initialize(ctxt);
        // Listeners are subscribed before the policy files are parsed.
        registerListeners();
        loadPolicyFiles(mContext);
    }

    void registerListeners()
    {
        // Unsubscribing first keeps a second initialize call from leaving each listener subscribed
        // twice.
        unRegisterListener();

        EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class,
                mConnectivityEventListener);
        EventCenter.getInstance().subscribe(OMPreConnectEvent.class,
                mPreConnectEventListener);  
        EventCenter.getInstance().subscribe(OMPreLoginEvent.class,
                mPreLoginEventListener);  
    }

    void unRegisterListener()
    {
        EventCenter.getInstance().unsubscribe(mConnectivityEventListener);
        EventCenter.getInstance().unsubscribe(mPreConnectEventListener);
        EventCenter.getInstance().unsubscribe(mPreLoginEventListener);
    }

    private class PreLoginEventListener extends OMEventReceiver<OMPreLoginEvent> { 
        public void onEvent(OMPreLoginEvent event) { 
            if (event != null)   
                handlePreloginEvent(event);
        } 
    } 

    private class PreConnectEventListener extends OMEventReceiver<OMPreConnectEvent> { 
        public void onEvent(OMPreConnectEvent event) { 
            if (event != null)
                handlePreconnectEvent(event);
        } 
    }

    private void handlePreloginEvent(OMPreLoginEvent evt)
    {    
        // Login waits for an OMLoginEvent; when no alert is shown it goes ahead at once.
        if(mRoamingPolicy.processPreloginEvent(evt))
        {
            EventCenter.getInstance().broadcast(new OMLoginEvent(evt.getWifiNetwork()));
        }
    }

    private void handlePreconnectEvent(OMPreConnectEvent evt)
    {    
        // Lets the roaming policy resume the connection later, after its alert is answered,
        // through the same continueProcessing path.
        RoamingAlertPolicy.IProceedConnectionCallback callback =
                new RoamingAlertPolicy.IProceedConnectionCallback()
                {
                    @Override
                    public void proceedConnect(WiFiNetwork network, EnumConnectionMode conMode)
                    {
                        continueProcessing(network, conMode);
                    }
                };
        /**
         * send event connection mode and network to process
         */
        if(mRoamingPolicy.processPreconnectEvent(evt, callback))
        {
            // A true result means the roaming policy is not holding the connection, so processing
            // continues at once with the event's own network and mode.
            continueProcessing(evt.getWifiNetwork(), evt.getConnectionMode());
        } 
    }

    /**
     * The alert callback gets the first say: a true result from handlePreConnectEvent ends here
     * with no broadcast, while false broadcasts OMProceedConnectEvent carrying the network and
     * mode.
     */
    void continueProcessing(WiFiNetwork network, EnumConnectionMode connMode)
    {
        if (mPolicyAlertCallback != null)   
        {
            boolean result = mPolicyAlertCallback.handlePreConnectEvent(network);
            if (!result)
            {
                EventCenter.getInstance().broadcast(new OMProceedConnectEvent(network, connMode));
            }
        }
    }

    private class ConnectivityEventListener extends OMEventReceiver<OMConnectionProgressEvent> { 
        public void onEvent(OMConnectionProgressEvent event) { 
            if (event != null)   
                onConnectionInfoAvailable(event);
        } 
    }

    void onConnectionInfoAvailable(OMConnectionProgressEvent evt)
    {
        // Only CONNECTED and DISCONNECTED do any work; every other status falls to default and is
        // ignored.
        switch(evt.getStatus())
        {
            case CONNECTED:
                Log.i(TAG, "connection type is " , evt.getNetworkType());
                if(evt.getNetworkType() == EnumOMNetworkType.WIFI)
                {
                    // The cast relies on a WIFI network type always carrying a WiFiNetwork.
                    WiFiNetwork wifiNetwork = (WiFiNetwork)evt.getNetwork();
                    String dirID = wifiNetwork.getDirID();
                    IpassDirectoryRecord dirRecord = Config.getInstance(mContext).getDirectoryRecord(dirID);
                    // Stays false when the directory has no record for this dirID, so such
                    // networks are treated as not forced-auto.
                    boolean forcedAuto = false;
                    if(dirRecord != null)
                        forcedAuto = dirRecord.getForcedAutoConnect();
                    // Session control runs only for GIS networks that are neither forced-auto nor
                    // exclusive; for example a GIS network with no directory record that is not
                    // exclusive qualifies.
                    if((wifiNetwork.getAccessType() == EnumAuthenticationMethod.GIS) &&
                            (!forcedAuto) && (!wifiNetwork.isExclusive()))
                    {
                        Log.i(TAG, "starting wifi session control");
                        // The running check keeps a second control from starting when an earlier
                        // CONNECTED event already started one.
                        if(getWIFISessionLimit().isTimeoutEnabled() && !getWIFISessionLimit().isSessionControlRunning())
                            getWIFISessionLimit().startControl(mContext);
                    }
                }
                break;
            case DISCONNECTED:
                if(evt.getNetworkType() == EnumOMNetworkType.WIFI)
                {
                    Log.i(TAG, "network disconnected");
                    // On WiFi disconnect the pending alert is cancelled, session control is marked
                    // stopped and a local broadcast with the disconnect extra tells listeners the
                    // session ended.
                    getWIFISessionLimit().cancelAlert(mContext);
                    Intent intent = new Intent("com.iPass.OpenMobile.intent.Session");
                    // Session control not running
                    getWIFISessionLimit().setSessionControlRunning(false);
                    intent.putExtra("com.iPass.OpenMobile.SESSION_LIMIT_EVENT", "disconnect");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns a WifiSessionLimit obj
     * @return WifiSessionLimit
     */
    public WifiSessionLimit getWIFISessionLimit()
    {
        // Each call returns a new object, and the callers here call it again each time rather than
        // holding one instance.
        return new WifiSessionLimit();
    }

    /**
     * One entry per parsed policy file, holding the store name, version and delimiter used to
     * build its policy id.
     */
    class PolicyStoreInfo
    {
        private PolicyStoreInfo(String file, String id, String version, String delim)
        {
            mFile = file;
            mId = id;
            mVersion = version;
            mDelimiter = delim;
        }

        private String getId()
        {
            // For example id "store", delimiter "_" and version "3" give "store_3".
            return mId + mDelimiter +  mVersion;
        }

        private String mFile = null;
        private String mId = null;
        private String mVersion = null;
        private String mDelimiter = null;
    }

    /**
     * Each listed file is looked up under the profile path and skipped if absent;
     * PolicyStoreParser reports stores through the callback, which adds them to mPolicyStores. A
     * failure in one file is logged and the loop goes on to the next. The map is not cleared here,
     * so callers that need a fresh list clear it first, as reinit does.
     */
    public void loadPolicyFiles(Context ctxt)
    {
        Config config = Config.getInstance(ctxt);

        List<String> policyFilesList = config.getPolicyFilesList();

        for (String fileName : policyFilesList)
        {
            try
            {
                String path = Config.getProfilePath();
                File file = new File(path, fileName);
                if(file.exists())
                {
                    FileInputStream fis = null;
                    try
                    {
                        fis = new FileInputStream(file);
                        PolicyStoreParser cmParam = new PolicyStoreParser(new PolicyStoreParser.ICMPolicyStore()
                        {
                            @Override
                            public void addStoreInfo(String file, String storeName, String delimiter, String policyId)
                            {
                                // Argument order matters: storeName becomes the id and policyId
                                // becomes the version field that getId appends after the
                                // delimiter.
                                mPolicyStores.put(file, new PolicyStoreInfo(file, storeName, policyId, delimiter));
                            }
                        }, fileName);
                        cmParam.readXML(fis);
                    }
                    catch(Exception e)
                    {
                        Log.e(TAG, "Exception:", e.getMessage());
                    }
                    finally
                    {
                        // Runs whether parsing succeeded or threw, so each opened stream is closed
                        // before the next file.
                        close(fis);
                    }
                }
            }
            catch (Exception e)
            {
                // Catches failures outside the inner try, such as building the profile path or
                // file, so one bad entry does not stop the loop.
                e.printStackTrace();     
            }
        }
    }

    /**
     * Builds a query-string fragment such as "&policyid=a_1&policyid=b_2", one part per store, in
     * the map's iteration order; with no stores it returns an empty string.
     */
    public String getPolicyIds()
    {
        StringBuilder sb = new StringBuilder();
        if(mPolicyStores != null)
        {
            for(PolicyStoreInfo psi : mPolicyStores.values())
            {
                String id = psi.getId();
                if(id != null && id.length() > 0)
                    sb.append("&policyid=" + id);
            }
        }

        Log.i(TAG, "Returning policyids= " + sb.toString());

        return sb.toString();
    }

    /**
     * The store map is cleared before reloading so entries for files no longer listed disappear.
     */
    public void reinit()
    {
        mRoamingPolicy.initialize(mContext, mPolicyAlertCallback);
        mPolicyStores.clear();
        loadPolicyFiles(mContext);
        mTlsSecurityPolicy.initialize(mContext);
        mTimeoutPolicy.initialize(mContext);
        mAutoRedirectPolicy.initialize(mContext);
        mSslErrorPolicy.initialize(mContext);
        mInflightPolicy.initialize(mContext);
        mLoginErrorPolicy.initialize(mContext);
        WifiSessionLimit sessionLimit = getWIFISessionLimit();
        // If the new configuration turns the timeout off while control is still running, control
        // is stopped and listeners are told through a session broadcast.
        if(!sessionLimit.isTimeoutEnabled() && sessionLimit.isSessionControlRunning())
        {
            sessionLimit.cancelAlert(mContext);
            sessionLimit.setSessionControlRunning(false);
            // Unlike the disconnect broadcast, this intent carries no SESSION_LIMIT_EVENT extra.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.iPass.OpenMobile.intent.Session"));
        }
    }

    public boolean isRoaming(WiFiNetwork wifiNetwork)
    {
        return mRoamingPolicy.isRoaming(wifiNetwork);
    }

    /*
     * Get timeout values defined in CM policy
     * @param ssid
     * @return Timeout
     */
    public TimeoutPolicy.Timeout getTimeout(String ssid, TimeoutPolicy.Type type)
    {
        return mTimeoutPolicy.getTimeout(ssid, type);
    }

    /**
     * Returns the TLS protocols configured for the network.
     * 
     * @param ssid id of the wifi network
     * @return Array of protocol names, or null if none are configured.
     */
    public String[] getTLSProtocols(String ssid)
    {
        return mTlsSecurityPolicy.getTLSProtocols(ssid);
    }

    /*
     * Get url mapping for the wifi network
     * @param ssid
     * @return InflightUrlMap
     */
    public InflightUrlMap getUrlMap(String ssid)
    {
        return mInflightPolicy.getInFlightUrlMap(ssid);
    }

    /**
     * Method to find whether AmION is required for the network
     * @param ssid
     * @param errorCode
     * @return true if AmION is required
     */
    public boolean isAmIonRequired(String ssid, int errorCode)
    {
        return mLoginErrorPolicy.isAmIonRequired(ssid, errorCode);
    }

    /**
     * Method to get the URL redirection configuration
     * @param networkName
     * @param type
     * @return true if the first configuration of the given type is enabled
     */
    public boolean isAutoRedirectEnabled(String networkName, AutoRedirectPolicy.Type  type)
    {
        // The first configuration whose type matches decides the result; no list or no match gives
        // false.
        boolean isEnabled = false;
        List<AutoRedirectConfig> AutoRedirectConfigList = mAutoRedirectPolicy.getAutoRedirectConfig(networkName);
        if (AutoRedirectConfigList != null)
        {
            for (AutoRedirectConfig autoRedirectConfig : AutoRedirectConfigList)
            {
                if (autoRedirectConfig.getType() == type)
                {
                    isEnabled = autoRedirectConfig.getIsEnabled();
                    break;
                }
            }
        }
        return isEnabled;
    }

    /**
     * Method to find whether an SSL error should be ignored
     * @param networkName
     * @param errorCode
     * @return true if the first configuration for the error type says to ignore it
     */
    public boolean isIgnoreSslError(String networkName, SslErrorPolicy.Type errorCode)
    {
        // The first entry whose error type matches decides; a network with no list or no matching
        // entry gives false, so the error is not ignored.
        boolean isIgnore = false;
        List<SslErrorPolicy.SslConfig> sslConfigList = mSslErrorPolicy.getSslConfig(networkName);
        if (sslConfigList != null)
        {
            for (SslErrorPolicy.SslConfig sslConfig : sslConfigList)
            {
                if (sslConfig.getErrorType() == errorCode)
                {
                    isIgnore = sslConfig.shouldIgnore();
                    break;
                }
            }
        }
        return isIgnore;
    }

    /**
     * Null-tolerant close used by loadPolicyFiles, since the stream stays null when opening the
     * file fails.
     */
    private void close(FileInputStream fis)
    {
        if(fis != null)
        {
            try
            {
                fis.close();
            }
            catch(IOException e)
            {
                Log.e(TAG, "IOException: ", e.getMessage());
            }
        }
    }
}
