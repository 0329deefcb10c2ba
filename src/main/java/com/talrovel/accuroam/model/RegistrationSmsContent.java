/*
 * Immutable registration SMS text built from a lead string, UUID and IMSI; the IMSI is passed
 * through Encryption.encodeToSHA1 and Base64-encoded without line breaks at construction.
 */
package com.talrovel.accuroam.model;

import android.util.Base64;

import com.talrovel.accuroam.util.Encryption;

public class RegistrationSmsContent
{
	private final String		leadString;
	private final String		uuid;
	private final String		imsi;
	private final String		deviceId;
	private final String		hashedPayload;
	
	public RegistrationSmsContent(final String mLeadString, final String mUuid, final String mImsi, final String mDeviceId)
	{
		leadString = mLeadString;
		// Removing dashes means a null UUID throws NullPointerException here.
		uuid = mUuid.replace("-", "");
		imsi = mImsi;
		deviceId = mDeviceId;
		hashedPayload = Base64.encodeToString(Encryption.encodeToSHA1(imsi), Base64.NO_WRAP);
	}
	
	public String getLeadString()
	{
		return leadString;
	}
	
	public String getmUuid()
	{
		return uuid;
	}
	
	public String getmImsi()
	{
		return imsi;
	}
	
	public String getmDeviceId()
	{
		return deviceId;
	}
	
	public String getHashedPayload()
	{
		return hashedPayload;
	}
	
	/**
	 * String.valueOf turns a null lead string into "null"; the text is lead string, dashless UUID,
	 * a comma and the hashed payload, leaving out IMSI and device id.
	 */
	public String getSmsContent()
	{
		return new StringBuilder(String.valueOf(leadString))
		.append(uuid)
		.append(",")
		.append(hashedPayload)
		.toString(); 
	}
}
