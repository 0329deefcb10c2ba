/*
 * Static device and client descriptors, which getDeviceTypeForRegistration joins into one
 * colon-separated string.
 */
package com.talrovel.accuroam.model;

import android.content.Context;
import android.os.Build;

import com.talrovel.accuroam.AccuROAMConstants;

public abstract class DeviceType {
	
	public static String getOsName() {
		return "Android";
	}
	
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getHwModel() {
		return Build.MODEL;
	}
	
	/**
	 * Returns the same fixed branding id whatever the context.
	 */
	public static String getAccurisClientBrandingId(final Context context) {
		return "Library";
	}
	
	public static String getAccurisClientVersion(Context context) {
		 return AccuROAMConstants.getApplicationVersion(context);
	}
	
	/**
	 * Fields run OS name, OS version, hardware model, branding id, client version, giving for
	 * example "Android:<release>:<model>:Library:<client version>".
	 */
	public static String getDeviceTypeForRegistration(Context context) {
		return new StringBuilder()
		.append(getOsName())
		.append(':')
		.append(getOsVersion())
		.append(':')
		.append(getHwModel())
		.append(':')
		.append(getAccurisClientBrandingId(context))
		.append(':')
		.append(getAccurisClientVersion(context))
		.toString();
	}

}
