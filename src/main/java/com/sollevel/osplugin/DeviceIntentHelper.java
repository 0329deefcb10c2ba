package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.sollevel.osplugin.battery.OSBatteryReceiver;
import com.sollevel.osplugin.location.OSLocationProviderChangedReceiver;
import com.sollevel.util.Log;

/**
 * DeviceIntentHelper is the helper utility class providing the helper methods
 * to register the device related intents with the android framework
 * 
 */
class DeviceIntentHelper extends IntentHelper {

    private final static String TAG = "OM." + DeviceIntentHelper.class.getSimpleName();
    
    /**
     * Created on the first getInstance call and shared afterwards, so every caller sees the same
     * registration state through IntentHelper.
     */
    private static DeviceIntentHelper mDeviceHelper = null;
    private DeviceIntentHelper() {
    }
    
    public static DeviceIntentHelper getInstance() {
        if (mDeviceHelper == null) {
            mDeviceHelper = new DeviceIntentHelper();
        }
        return mDeviceHelper;
    }
    
    /**
     * registers Connectivity Intent receiver with the android framework
     * 
     * @param context Context
     * @param connectionReceiver - OSConnectionReceiver object
     */
    void registerConnectivityIntent(Context context, OSConnectionReceiver connectionReceiver) {
        // The check looks up this exact receiver object in IntentHelper's static map, so passing
        // the same object again returns early, while a new receiver instance is registered a
        // second time.
        if (isRegistered(connectionReceiver)) {
            Log.i(TAG, "screen intent already registered");
            return;
        }
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network
        // state at once; OSConnectionReceiver handles that first delivery separately.
        final IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        
        registerReceiver(context, connectionReceiver, screenIntentFilter);
        return;
    }

    /**
     * registers screen event intent receiver with the android framework
     *      
     * @param context Context
     * @param screenIntentReceiver - ScreenEventReceiver object
     */
    void registerScreenIntent(Context context, OSScreenEventReceiver screenIntentReceiver) {
        if (isRegistered(screenIntentReceiver)) {
            Log.i(TAG, "screen intent already registered");
            return;
        }
        // Screen on and screen off go to one receiver, which must tell them apart by the intent
        // action.
        final IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        
        registerReceiver(context, screenIntentReceiver, screenIntentFilter);
        return;
    }

    /**
     * registers User Intent Receiver with the android framework
     * 
     * @param context Context
     * @param userSwitchEventReceiver OSUserSwitchEventReceiver object
     */
    void registerUserIntentReceiver(Context context, OSUserSwitchReceiver userSwitchEventReceiver) {

        if (isRegistered(userSwitchEventReceiver)) {
            Log.i(TAG, "user intent already registered");
            return;
        }
        final IntentFilter screenIntentFilter = new IntentFilter();
        // Both user switch directions share a single receiver, so it has to check the action to
        // see which way the switch went.
        screenIntentFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        screenIntentFilter.addAction(Intent.ACTION_USER_FOREGROUND);

        registerReceiver(context, userSwitchEventReceiver, screenIntentFilter);
        return;
    }

    /**
     * registers LocationProviderChanged Intent Receiver with the android framework
     * 
     * @param context Context
     * @param locationProviderChangedReceiver OSLocationProviderChangedReceiver object
     */
    void registerLocationProviderChangedReceiver(Context context, 
            OSLocationProviderChangedReceiver locationProviderChangedReceiver) {
        if (isRegistered(locationProviderChangedReceiver)) {
            Log.i(TAG, "Location Provider intent already registered");
            return;
        }
        final IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        registerReceiver(context, locationProviderChangedReceiver,
                screenIntentFilter);
        return;
    }

    /**
     * registers battery Intent Receiver with the android framework
     * 
     * @param context Context
     * @param batteryReceiver OSBatteryReceiver object
     */
    void registerBatteryIntentReceiver(Context context, OSBatteryReceiver batteryReceiver) {
        if (isRegistered(batteryReceiver)) {
            Log.i(TAG, "Battery intent already registered");
            return;
        }
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery intent at
        // once and IntentHelper logs it as sticky; the power save change shares this receiver.
        final IntentFilter batteryIntentFilter = new IntentFilter();
        batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryIntentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);

        registerReceiver(context, batteryReceiver, batteryIntentFilter);
        return;
    }

    /**
     * registers Locale change Intent Receiver with the android framework
     * 
     * @param context Context
     * @param localeReceiver OSLocaleChangeReceiver object
     */
    void registerLocaleIntent(Context context, OSLocaleChangeReceiver localeReceiver) {
        if (isRegistered(localeReceiver)) {
            Log.i(TAG, "locale intent already registered");
            return;
        }
        // The constructor form adds a single action, the same as an empty filter followed by
        // addAction.
        IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(context, localeReceiver, localeFilter);
    }

    /**
     * registers Shutdown Intent Receiver with the android framework
     * 
     * @param context Context
     * @param shutdownReceiver OSShutdownReceiver object
     */
    void registerShutdownIntent(Context context, OSShutdownReceiver shutdownReceiver) {
        if (isRegistered(shutdownReceiver)) {
            Log.i(TAG, "shutdown intent already registered");
            return;
        }
        IntentFilter shutdownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
        registerReceiver(context, shutdownReceiver, shutdownFilter);
    }

}
