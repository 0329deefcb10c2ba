/*
 * Caches the latest battery status published on the event center. init subscribes one receiver,
 * and each status-update event replaces the cached BatteryStatus. getCurrentBatteryStatus returns
 * whatever was cached last.
 */
package com.sollevel.util;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMBatteryStatusEvent;
import com.sollevel.receiver.OMEventReceiver;

/**
 * Keeps the last battery status that the battery receiver reported.
 */
public class BatteryUtil {

    private static BatteryStatus sBatteryStatus;
    private static BatteryEventReceiver sReceiver;

    /**
     * starts listening to battery status events
     */
    public static synchronized void init() {
        // This guard makes repeated init calls subscribe only a single receiver.
        if (sReceiver == null) {
            sReceiver = new BatteryEventReceiver();
            EventCenter.getInstance().subscribe(OMBatteryStatusEvent.class, sReceiver);
        }
    }

    /**
     * the last status reported, null before the first report
     */
    public static synchronized BatteryStatus getCurrentBatteryStatus() {
        return sBatteryStatus;
    }

    private static class BatteryEventReceiver extends OMEventReceiver<OMBatteryStatusEvent> {
        @Override
        public void onEvent(OMBatteryStatusEvent event) {
            // Locks the same class monitor as the static synchronized methods, so the write is
            // serialized with init and getCurrentBatteryStatus.
            synchronized (BatteryUtil.class) {
                // Other update types leave the cached status as it was.
                if (event.getUpdateType() == OMBatteryStatusEvent.BatteryStatusUpdateType.STATUS_UPDATE) {
                    sBatteryStatus = new BatteryStatus(event.isCharging(), event.getBatteryPercent(),
                            event.getBatteryHealth(), event.getTemperature(), event.getVoltageLevel(),
                            event.getChargeType());
                }
            }
        }
    }
}
