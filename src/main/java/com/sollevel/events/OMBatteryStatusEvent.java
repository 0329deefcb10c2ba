package com.sollevel.events;

public class OMBatteryStatusEvent extends OMEvent {
    public enum BatteryStatusUpdateType { STATUS_UPDATE, POWER_SAVE_MODE }
    /**
     * Each constructor fills only its own fields; the rest keep Java defaults.
     */
    private boolean mIsCharging, mIsPowerSaveModeEnabled;
    private float mBatteryPercent;
    private int mBatteryHealth, mTemperature, mVoltageLevel, mChargeType;
    private final BatteryStatusUpdateType mUpdateType;

    /**
     * Constructor for battery status update.
     * @param isCharging        True if charging.
     * @param batteryPercent    Percent charge.
     * @param batteryHealth     Health of battery.
     * @param chargeType        Charge type.
     * @param temperature       Temperature.
     * @param voltageLevel      Voltage level.
     */
    public OMBatteryStatusEvent(boolean isCharging, float batteryPercent,
            int batteryHealth, int chargeType, int temperature, int voltageLevel) {
        this.mIsCharging = isCharging;
        this.mBatteryPercent = batteryPercent;
        this.mBatteryHealth = batteryHealth;
        // The parameter order puts chargeType before temperature, unlike the field order.
        this.mTemperature = temperature;
        this.mVoltageLevel = voltageLevel;
        this.mChargeType = chargeType;
        // Always check getUpdateType first: this constructor leaves isPowerSaveModeEnabled false.
        this.mUpdateType = BatteryStatusUpdateType.STATUS_UPDATE;
    }

    /**
     * Constructor for power save event.
     * @param isPowerSaveModeEnabled    True if power save mode is enabled.
     */
    public OMBatteryStatusEvent(boolean isPowerSaveModeEnabled) {
        this.mIsPowerSaveModeEnabled = isPowerSaveModeEnabled;
        // This constructor leaves charging false, percent 0.0 and health, temperature, voltage and
        // charge type 0.
        this.mUpdateType = BatteryStatusUpdateType.POWER_SAVE_MODE;
    }

    public boolean isCharging() {
        return mIsCharging;
    }

    public boolean isPowerSaveModeEnabled() {
        return mIsPowerSaveModeEnabled;
    }

    public float getBatteryPercent() {
        return mBatteryPercent;
    }

    public int getBatteryHealth() {
        return mBatteryHealth;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public int getVoltageLevel() {
        return mVoltageLevel;
    }

    public int getChargeType() {
        return mChargeType;
    }

    public BatteryStatusUpdateType getUpdateType() {
        return mUpdateType;
    }
}
