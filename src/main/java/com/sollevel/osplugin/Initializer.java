package com.sollevel.osplugin;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMLocationRequestEvent;
import com.sollevel.osplugin.battery.OSBatteryReceiver;
import com.sollevel.osplugin.location.LocationHelper;
import com.sollevel.osplugin.location.OSLocationProviderChangedReceiver;
import com.sollevel.util.Log;

/**
 * Initializer is the registration class providing the following functionalities:
 * - initializes the different wifi objects that are registered / unregistered 
 * from the openmobile lifecycle.
 */
public class Initializer {
    private final static String TAG = "OM." + Initializer.class.getSimpleName();
    private Context mContext;
    private OSConnectionReceiver mConnectionReceiver;
    private OSScreenEventReceiver mScreenEventReceiver;
    private OSShutdownReceiver mShutDownReceiver;
    private OSLocaleChangeReceiver mLocaleChangeReceiver;
    private OSUserSwitchReceiver mUserSwitchEventReceiver;
    private OSWifiStateChangeReceiver mWifiStateChangeReceiver;
    private OSWifiNetworkChangeReceiver mWifiNetworkChangeReceiver;
    private OSWifiScanResultReceiver mWifiScanResultReceiver;
    private OSWifiSupplicantStateReceiver mWifiSupplicantStateReceiver;
    private OSWifiSupplicantConnectionReceiver mWifiSupplicantConnReceiver;
    private OSWifiRssiReceiver mWifiRssiReceiver;
    private OSBatteryReceiver mOSBatteryReceiver;
    private OSLocationProviderChangedReceiver mLocationProviderChangedReceiver;
    /**
     * These managers are static and cached after the first non-null lookup; a null lookup is not
     * cached, so the next call asks the system again.
     */
    private static ConnectivityManager mConnectivityManager;
    private static WifiManager mWifiManager;
    private static LocationManager mLocationManager;
    /**
     * Set by the first getInstance call only; later calls return this instance even when given a
     * different context, so mContext is always the first context passed in.
     */
    private static Initializer mInitializer = null;
    private boolean mAreWifiIntentsRegistered;
    private OMLocationRequestReceiver mLocationRequestReceiver;
    private WifiIntentHelper mWifiIntentHelper;
    private DeviceIntentHelper mDeviceIntentHelper;
    
    /**
     * private constructor facilitating singleton
     */
    private Initializer(Context context) {
        // Stays false until every wifi registration in registerWifiIntents has completed without
        // throwing.
        mAreWifiIntentsRegistered = false;
        mContext = context;
        
        mWifiIntentHelper = WifiIntentHelper.getInstance();
        mDeviceIntentHelper = DeviceIntentHelper.getInstance();
        LocationHelper helper = LocationHelper.getInstance(context);
        // registers the location helper before any of the receivers below
        helper.register(true);

        mConnectionReceiver = new OSConnectionReceiver();
        mScreenEventReceiver = new OSScreenEventReceiver();
        mUserSwitchEventReceiver = new OSUserSwitchReceiver();
        mLocaleChangeReceiver = new OSLocaleChangeReceiver();
        mShutDownReceiver = new OSShutdownReceiver();
        // Created here so that registerOMLocationRequestEvent finds it non-null and subscribes
        // this same object.
        mLocationRequestReceiver = new OMLocationRequestReceiver(context);
        mOSBatteryReceiver = new OSBatteryReceiver(false);
        mLocationProviderChangedReceiver = new OSLocationProviderChangedReceiver();
        
        // Connectivity is registered apart from the priority intents, and
        // unregisterPriorityIntents does not remove it.
        registerConnectivityIntent();
        registerPriorityIntents();
        registerOMLocationRequestEvent(context);
    }

    /**
     * Public interface to access the singleton method
     * @param context application context
     * @return Initializer object
     */
    public static Initializer getInstance(Context context) {
        if (mInitializer == null) {
            mInitializer = new Initializer(context);
        }
        return mInitializer;
    }

    /**
     * subscribes to the OMLocationRequestEvent so that any class that needs
     * location updates with given interval and displacement parameters can
     * request them through the event center.
     * 
     * @param context Context
     */
    private void registerOMLocationRequestEvent(Context context) {
        // Always non-null when called from the constructor; the check only matters for some other
        // path that reaches this method first.
        if(mLocationRequestReceiver == null) {
        mLocationRequestReceiver = new OMLocationRequestReceiver(context);  
        }

        // Each call adds a subscription, so this runs once, from the constructor.
        EventCenter.getInstance().subscribe(OMLocationRequestEvent.class, mLocationRequestReceiver);
    }
    
    /**
     * registers the priority os events which includes screen events, user switch
     * events, locale change, shutdown, battery events and location provider changes
     * 
     */
    private void registerPriorityIntents() {        
        mDeviceIntentHelper.registerScreenIntent(mContext,  mScreenEventReceiver);
        mDeviceIntentHelper.registerUserIntentReceiver(mContext, mUserSwitchEventReceiver);
        mDeviceIntentHelper.registerLocaleIntent(mContext, mLocaleChangeReceiver);
        mDeviceIntentHelper.registerShutdownIntent(mContext, mShutDownReceiver);
        mDeviceIntentHelper.registerBatteryIntentReceiver(mContext, mOSBatteryReceiver);
        mDeviceIntentHelper.registerLocationProviderChangedReceiver(mContext, mLocationProviderChangedReceiver);
    }

    /**
     * unregisters the priority os events which includes screen events, user switch
     * events, locale change, shutdown, battery events and location provider changes
     * 
     */
    private void unregisterPriorityIntents() {
        
        // Each receiver must be the object passed to registerPriorityIntents, because
        // Context.unregisterReceiver matches the receiver object and throws
        // IllegalArgumentException for one that is not registered.
        IntentHelper.unregisterReceiver(mContext, mScreenEventReceiver);
        IntentHelper.unregisterReceiver(mContext, mUserSwitchEventReceiver);
        IntentHelper.unregisterReceiver(mContext, mLocaleChangeReceiver);
        IntentHelper.unregisterReceiver(mContext, mShutDownReceiver);
        IntentHelper.unregisterReceiver(mContext, mOSBatteryReceiver);
        IntentHelper.unregisterReceiver(mContext, mLocationProviderChangedReceiver);

    }

    /**
     * registers the Wifi State Change intent through the
     * registerWifiStateChangeIntent function of the WifiIntentHelper.
     * 
     */
    void registerWifiStateChange(){

        // Wifi receivers are created on first use and then reused, so later register and
        // unregister calls all refer to the same object.
        if (mWifiStateChangeReceiver == null) {
            mWifiStateChangeReceiver = new OSWifiStateChangeReceiver();
        }
        mWifiIntentHelper.registerWifiStateChangeIntent(mContext,  mWifiStateChangeReceiver);
    }

    /**
     * registers the Wifi Scan Result intent through the
     * registerScanResultIntent function of the WifiIntentHelper.
     * 
     */
    void registerWifiScanResultChange(){
        if (mWifiScanResultReceiver == null) {
            mWifiScanResultReceiver = new OSWifiScanResultReceiver();
        }
        mWifiIntentHelper.registerScanResultIntent(mContext, mWifiScanResultReceiver);
    }
    
    /**
     * registers the Wifi Network Change intent through the
     * registerNetworkChangeIntent function of the WifiIntentHelper.
     * 
     */
    void registerNetworkChange() {
        if (mWifiNetworkChangeReceiver == null) {
            mWifiNetworkChangeReceiver = new OSWifiNetworkChangeReceiver();
        }
        mWifiIntentHelper.registerNetworkChangeIntent(mContext,  mWifiNetworkChangeReceiver);
    }
    
    /**
     * registers the Wifi Supplicant State Change intent through the
     * registerSupplicantStateIntent function of the WifiIntentHelper.
     * 
     */
    void registerSupplicantStateChange() {
        if (mWifiSupplicantStateReceiver == null) {
            mWifiSupplicantStateReceiver = new OSWifiSupplicantStateReceiver();
        }
        
        mWifiIntentHelper.registerSupplicantStateIntent(mContext, mWifiSupplicantStateReceiver);
    }

    /**
     * registers the Wifi Supplicant Connection Change intent through the
     * registerSupplicantConnectionIntent function of the WifiIntentHelper.
     * 
     */
    void registerSupplicantConnectionChange() {
        if(mWifiSupplicantConnReceiver == null) {
            mWifiSupplicantConnReceiver = new OSWifiSupplicantConnectionReceiver();
        }
        
        mWifiIntentHelper.registerSupplicantConnectionIntent(mContext,  mWifiSupplicantConnReceiver);  
    }
    
    /**
     * registers the Connectivity intent through the
     * registerConnectivityIntent function of the DeviceIntentHelper.
     * 
     */
    private void registerConnectivityIntent() {
        if (mConnectionReceiver == null) {
            mConnectionReceiver = new OSConnectionReceiver();
        }
        mDeviceIntentHelper.registerConnectivityIntent(mContext,  mConnectionReceiver);        
    }
    
    /**
     * registers the RSSI change intent through the registerRssiIntent
     * function of the WifiIntentHelper.
     * 
     */
    void registerRssiChangeIntent() {
        if (mWifiRssiReceiver == null) {
            mWifiRssiReceiver = new OSWifiRssiReceiver();
        }
        mWifiIntentHelper.registerRssiIntent(mContext, mWifiRssiReceiver);
    }

    /**
     * registers all the wifi intents
     */
    public void registerWifiIntents(){
        Log.i(TAG, "registering for wifi events");
        // If any step throws, the later registrations are skipped, the earlier ones stay in place
        // and the flag is left unchanged.
        try {
            registerWifiStateChange();
            registerWifiScanResultChange();
            registerNetworkChange();
            registerRssiChangeIntent();
            registerSupplicantConnectionChange();
            registerSupplicantStateChange();
            mAreWifiIntentsRegistered = true;
        } catch (Exception ex) {
            Log.e(TAG, "Exception:", ex.getMessage());
        }
    }
    
    /**
     * unregisters the wifi intents that were registered previously from registerWifiIntents
     */
    public void unregisterWifiIntents(){
        Log.i(TAG, "unregistering from wifi events");
        // An exception from one unregister call, such as for a receiver never registered, skips
        // the ones after it and leaves the flag true.
        try {
            IntentHelper.unregisterReceiver(mContext, mWifiNetworkChangeReceiver);
            IntentHelper.unregisterReceiver(mContext, mWifiSupplicantConnReceiver);
            IntentHelper.unregisterReceiver(mContext, mWifiSupplicantStateReceiver);
            IntentHelper.unregisterReceiver(mContext, mWifiStateChangeReceiver);
            IntentHelper.unregisterReceiver(mContext, mWifiRssiReceiver);
            mAreWifiIntentsRegistered = false;
        } catch (Exception ex) {
            Log.e(TAG, "Exception:", ex.getMessage());
        }
    }

    /**
     * This method creates a wifiManager if not already exists and gets the 
     * wifi service object
     * 
     * @return WifiManager object attached to the system wifi service
     */
    public WifiManager getWifiManagerInstance() {
        if (mWifiManager == null) {
            // The lookup uses mContext, the context given to the first getInstance call, and the
            // result is cached statically for all callers.
            mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager == null) {
                Log.e(TAG, "wifi service doesnt exist");
            }
        }
        return mWifiManager;
    }
    
    /**
     * This method creates a locationManager if not already exists and gets the 
     * location service object
     * 
     * @return locationManager object attached to the system location manager service
     */
    public LocationManager getLocationManagerInstance() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) 
                    mContext.getSystemService(Context.LOCATION_SERVICE);

            if (mLocationManager == null) {
                Log.e(TAG, "LocationManager service doesnt exist");
            }
        }
        return mLocationManager;
    }

    /**
     * This method creates a Connectivity Manager object if not already exists and gets the 
     * connection service system object
     * 
     * @param context Context
     * @return ConnectivityManager object attached to the system connectivity service
     */
    ConnectivityManager getConnectivityManagerInstance(Context context) {
        // Unlike the other getters this one uses the context passed in, but because the field is
        // static only the first successful lookup is ever used.
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) 
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return mConnectivityManager;
    }

    /**
     * checks if all the wifi functionalities is registered or not
     *
     * @return boolean true if wifi intents are registered, else false
     */
    public boolean areWifiIntentsRegistered() {
        return mAreWifiIntentsRegistered;
    }
}
