/*
 * Holds one snapshot of battery state: charging flag, percent, health, temperature, voltage, plug
 * type and power-save mode. Raw BatteryManager integer codes for health and plug type are turned
 * into the local enums at construction or in the setters, so readers only ever see enum values.
 */
package com.sollevel.util;

import android.os.BatteryManager;

public class BatteryStatus {
	private boolean mIsCharging = false;
	private float mBatteryPercent;
	private BatteryHealth mBatteryHealth;
	private int mTemperature;
	private int mVoltageLevel;
	private ChargeType mChargeType;
	/**
	 * Both boolean flags default to false when a constructor does not set them.
	 */
	private boolean mIsPowerSaveModeEnabled = false;
	
	/**
	 * Mirrors the BatteryManager health codes, with BATTERY_HEALTH_UNKNOWN also used for any code
	 * not matched.
	 */
	public enum BatteryHealth {
		BATTERY_HEALTH_UNKNOWN,
		BATTERY_HEALTH_GOOD,
		BATTERY_HEALTH_OVERHEAT,
		BATTERY_HEALTH_DEAD,
		BATTERY_HEALTH_OVER_VOLTAGE,
		BATTERY_HEALTH_UNSPECIFIED_FAILURE,
		BATTERY_HEALTH_COLD
	}
	
	/**
	 * BATTERY_PLUGGED_STATUS_UNKNOWN covers every plug value that is not exactly AC, USB or
	 * wireless.
	 */
	public enum ChargeType {
		BATTERY_PLUGGED_AC,
		BATTERY_PLUGGED_USB,
		BATTERY_PLUGGED_WIRELESS,
		BATTERY_PLUGGED_STATUS_UNKNOWN
	}

	public BatteryStatus(){
		
	}
	
	/**
	 * Sets only power-save mode; percent, temperature and voltage stay 0, and health and charge
	 * type stay null.
	 */
	public BatteryStatus(boolean isPowerSaveModeEnabled){
		mIsPowerSaveModeEnabled = isPowerSaveModeEnabled;
	}
	
	/**
	 * batteryHealth and chargeType take the raw BatteryManager integers and are converted to enums
	 * here.
	 */
	public BatteryStatus(boolean isCharging, 
						 float batteryPercent, 
						 int batteryHealth, 
						 int temperature, 
						 int voltageLevel,
						 int chargeType){
		mIsCharging = isCharging;
		mBatteryPercent = batteryPercent;
		mBatteryHealth = getBatteryHealth(batteryHealth);
		mTemperature = temperature;
		mVoltageLevel = voltageLevel;
		mChargeType = getChargeType(chargeType);
	}
	
	public boolean isCharging(){
		return mIsCharging;
	}
	
	public float getBatteryPercent(){
		return mBatteryPercent;
	}
	
	public BatteryHealth getBatteryHealth(){
		return mBatteryHealth;
	}
	
	public int getTemperature(){
		return mTemperature;
	}
	
	public int getVoltageLevel(){
		return mVoltageLevel;
	}
	
	public ChargeType getChargeType(){
		return mChargeType;
	}
	
	public boolean isPowerSaveModeEnabled(){
		return mIsPowerSaveModeEnabled;
	}
	
	public void setBatteryPercent(float batteryPercent){
		mBatteryPercent = batteryPercent;
	}
	
	public void setIsCharging(boolean isCharging) {
		mIsCharging = isCharging;
	}

	public void setBatteryHealth(int batteryHealth) {
		mBatteryHealth = getBatteryHealth(batteryHealth);
	}
	
	public void setTemperature(int temperature) {
		mTemperature = temperature;
	}
	
	public void setVoltageLevel(int voltageLevel) {
		mVoltageLevel = voltageLevel;
	}
	
	public void setChargeType(int chargeType) {
		mChargeType = getChargeType(chargeType);
	}
	public void setPowerSaveMode(boolean powerSaveMode){
		mIsPowerSaveModeEnabled = powerSaveMode;
	}
	
	/**
	 * Maps each BatteryManager health constant to the enum of the same meaning; any other integer
	 * falls to BATTERY_HEALTH_UNKNOWN.
	 */
	private BatteryHealth getBatteryHealth(int batteryHealth){
		BatteryHealth health;
		switch(batteryHealth)
		{
			case BatteryManager.BATTERY_HEALTH_COLD:
				health = BatteryHealth.BATTERY_HEALTH_COLD;
				break;
				
			case BatteryManager.BATTERY_HEALTH_DEAD:
				health = BatteryHealth.BATTERY_HEALTH_DEAD;
				break;
					
			case BatteryManager.BATTERY_HEALTH_GOOD:
				health = BatteryHealth.BATTERY_HEALTH_GOOD;
				break;
				
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				health = BatteryHealth.BATTERY_HEALTH_OVERHEAT;
				break;
				
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				health = BatteryHealth.BATTERY_HEALTH_OVER_VOLTAGE;
				break;
				
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				health = BatteryHealth.BATTERY_HEALTH_UNKNOWN;
				break;
				
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				health = BatteryHealth.BATTERY_HEALTH_UNSPECIFIED_FAILURE;
				break;
			default:
				health = BatteryHealth.BATTERY_HEALTH_UNKNOWN;
				break;
		}
		return health;
	}
	
	/**
	 * An unplugged value of 0, or any combined or unknown value, falls to the default and becomes
	 * BATTERY_PLUGGED_STATUS_UNKNOWN.
	 */
	private ChargeType getChargeType(int chargePlug){
		ChargeType type;
		switch(chargePlug)
		{
			case BatteryManager.BATTERY_PLUGGED_AC:
				type = ChargeType.BATTERY_PLUGGED_AC;
				break;
				
			case BatteryManager.BATTERY_PLUGGED_USB:
				type = ChargeType.BATTERY_PLUGGED_USB;
				break;
			
			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
				type = ChargeType.BATTERY_PLUGGED_WIRELESS;
				break;
				
			default:
				type = ChargeType.BATTERY_PLUGGED_STATUS_UNKNOWN;
				break;
		}
		return type;
	}
}
