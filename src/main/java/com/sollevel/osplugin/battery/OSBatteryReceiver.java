package com.sollevel.osplugin.battery;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.sollevel.events.OMBatteryStatusEvent;
import com.sollevel.osplugin.OSEventReceiver;
import com.sollevel.util.Log;

/**
 * This receiver is used to broadcast events for OM about battery changes.
 */
public class OSBatteryReceiver extends OSEventReceiver{
    private final static String TAG = "OM.OSBatteryReceiver";
    /**
     * Elapsed realtime in ms of the last processed battery change; 0 means none yet, so the first
     * change is always processed.
     */
    private long mElapsedBatteryMonitor = 0;
    private final static int INTERVAL_THIRTY_MINUTES_MILLIS = 30*60*1000;
    /**
     * When true, the receiver unregisters itself on the first battery change it handles and skips
     * the 30 minute throttle.
     */
    private boolean mIsMonoUpdate = false;

    public OSBatteryReceiver(boolean isMonoUpdate){
        mIsMonoUpdate = isMonoUpdate;
    }

    /**
     * The power save action and isPowerSaveMode need API 21.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onReceive(Context context, Intent intent){
        super.onReceive(context, intent);
        if(intent == null){
            //no intent received, just return.
            return;
        }

        String action = intent.getAction();

        if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
            // Only process if at least 30 minutes have elapsed since last update or if we don't care about time since last update(i.e. mIsMonoUpdate == true)
        	long elapsedBatteryChangedMonitor = SystemClock.elapsedRealtime() - mElapsedBatteryMonitor;

            // Example: last processed at 10,000 ms, now 1,800,000 ms, elapsed 1,790,000 is under
            // 1,800,000, so this change is skipped.
            if (mIsMonoUpdate || mElapsedBatteryMonitor == 0 || elapsedBatteryChangedMonitor >= INTERVAL_THIRTY_MINUTES_MILLIS){

                //unregister battery change monitor so to avoid broadcasting
                //multiple events with the same stale information. Any onReceive
                //requests after unregister, until next valid call to registerReceiver
                //for battery change will be ignored

                if (mIsMonoUpdate) {
                    try {
                    	Context applicationContext = context.getApplicationContext();
                    	// If unregistering fails, the error is only logged and the event is still
                    	// broadcast below.
                    	applicationContext.unregisterReceiver(this);
                    } 
                    catch(Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                }

                onBatteryChanged(intent);
                // The timestamp is taken after broadcasting, so the next 30 minute window starts
                // when handling finished.
                mElapsedBatteryMonitor = SystemClock.elapsedRealtime();
            }
        }
        else if (action.equals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)){
            // We don't care about checking for elapsed time since last battery change monitor
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            boolean powerSaveModeEnabled = powerManager.isPowerSaveMode();

            broadcastBatteryStatusEvent(powerSaveModeEnabled);
        }
    }

    private void onBatteryChanged(Intent intent){
        // Are we charging / charged?
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        // How are we charging?
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A percentage: level 45 and scale 100 give 45. Missing extras default to -1, so -1/-1
        // gives 100.
        float batteryPercent = level * 100f / scale;
        Log.v(TAG, "battery percent: " + batteryPercent + " isCharging: "
                + isCharging + " status: " + status);

        //Get voltageLevel and temperature:
        int voltageLevel = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        // Temperature is in tenths of a degree Celsius and voltage in millivolts; both are passed
        // on unconverted.
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        Log.v(TAG, "voltage Level: " + voltageLevel + " temperature: " + temperature);
        broadcastBatteryStatusEvent(isCharging,
                batteryPercent,
                status,
                chargePlug,
                voltageLevel,
                temperature);
    }

    private void broadcastBatteryStatusEvent(boolean isCharging,
                                             float batteryPercent,
                                             int conditionStatus,
                                             int chargePlug,
                                             int voltageLevel,
                                             int temperature){
        OMBatteryStatusEvent event = new OMBatteryStatusEvent(isCharging,
                batteryPercent,
                conditionStatus,
                chargePlug,
                voltageLevel,
                temperature);
        broadcastEvent(event);
    }

    /**
     * This event carries only the power save flag; no battery extras are read.
     */
    private void broadcastBatteryStatusEvent(boolean isPowerSaveModeEnabled){
        OMBatteryStatusEvent event = new OMBatteryStatusEvent(isPowerSaveModeEnabled);
        broadcastEvent(event);
    }

}
