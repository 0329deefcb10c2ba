/*
 * Stores small device and registration settings in Android SharedPreferences. A lazily created
 * singleton keeps the registration and first-connection flags in the "DsPref" preferences file,
 * while static methods read and write the device id in a separate "hotspot" file. Each write uses
 * commit, so it is saved synchronously before the setter returns.
 */
package com.sollevel.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollevel.util.Log;

public class DsPref
{
	private static final String 		TAG = "DsPref";
	private static final String 		SETTINGS_BUNDLE = "hotspot";
	private static final String 		SETTINGS_DEVICE_ID = "device-id";
	private static final String 		SETTINGS_REGISTRATION_STATUS = "registration-status";
	
	static final String                 DS_FIRST_CONNECTION = "first_connection";
	static final String                 DS_REGISTERED = "devicescape_registered"; 
	
	private static DsPref sInstance;
	private SharedPreferences mPref;
	
	private DsPref(Context context)
	{
		mPref =  context.getSharedPreferences("DsPref", Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the context is used
	 * only on the first call.
	 */
	public static synchronized DsPref getInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new DsPref(context);
           
        }
        return sInstance;
    }
	
	public void setDsRegistered(boolean isDsRegistered) 
    {
		SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(DS_REGISTERED, isDsRegistered);
        edit.commit();
      
    }
	
	public boolean isDsRegistered()
    {
        return mPref.getBoolean(DS_REGISTERED, false);
    }
	
	/**
	 * The flag defaults to true when never written, so the first connection counts as pending
	 * until this stores false.
	 */
	public void setFirstConnectionDone()
	{
		SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(DS_FIRST_CONNECTION, false);
        edit.commit();
	}
	
	public boolean isDsFirstConnection()
	{
		return mPref.getBoolean(DS_FIRST_CONNECTION, true);
	}
	
	public static void setPrefDeviceId(Context context, String deviceId)
	{
	    SharedPreferences appSettings = 
	            context.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = appSettings.edit();
	    edit.putString(SETTINGS_DEVICE_ID, deviceId);
	    edit.commit();
	}
	
	public static String getPrefDeviceId(Context context)
	{
	    SharedPreferences appSettings = 
	            context.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
	    String deviceId = appSettings.getString(SETTINGS_DEVICE_ID, null);
	    
	    return deviceId;
	}

	/**
	 * Returns false when no id is stored or when the stored id equals the fixed value below,
	 * ignoring case; any other stored id counts as valid.
	 */
	public static boolean isValidDeviceId(Context context)
	{
		boolean isValid = false;
        String deviceId = getPrefDeviceId(context);
        if (null == deviceId)
        {
            // No device id is stored
            Log.i(TAG, "device id is null");
        }
        else
        {
            if(!deviceId.equalsIgnoreCase("02:00:00:00:00:00")) {
            	isValid = true;
            }
        }
        return isValid;
	}
}
