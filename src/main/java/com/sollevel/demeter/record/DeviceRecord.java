/*
 * Describes the installed app and the device it runs on as one JSON object. The Builder's setters
 * take every value as a string, build() calls the constructor, and getJSONObject writes the values
 * under short keys. Identity and version fields are written on every call, while the MAC address,
 * network name, the value set by addIME and the carrier number are added only when they hold data.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;
import com.sollevel.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRecord extends Record 
{
	private static String TAG = "OM.DeviceRecord";
	private String mInstallId;
	private String mProductName;
	private String mProductVersion;
	private String mLanguage;
	private String mOS;
	private String mOSVersion;
	private String mMacAddress;
	private String mProfileId;
	private String mProfileVersion;
	private String mNetworkName;
	private String mIME;
	private String mMobCarrierNum;
	private String mManufacturerName;
	private String mModel;
	
	/**
	 * Private, so instances come only from Builder.build(); every field is copied straight from
	 * the builder.
	 */
	private DeviceRecord(Builder builder)
	{
		super(builder);
		mInstallId = builder.mInstallId;
		mProductName = builder.mProductName;
		mProductVersion = builder.mProductVersion;
		mLanguage = builder.mLanguage;
		mOS = builder.mOS;
		mOSVersion = builder.mOSVersion;
		mMacAddress = builder.mMacAddress;
		mProfileId = builder.mProfileId;
		mProfileVersion = builder.mProfileVersion;
		mNetworkName = builder.mNetworkName;
		mIME = builder.mIME;
		mMobCarrierNum = builder.mMobCarrierNum;
		mManufacturerName = builder.mManufacturerName;
		mModel = builder.mModel;
	}

	@Override
	public JSONObject getJSONObject()
	{
		JSONObject devRec = new JSONObject();
		try
		{
			devRec.put("t", mTimeStamp); //timestamp	
			// These keys are written through StringUtil.null2Empty, while the optional keys
			// further down are guarded with isNullOrEmpty and skipped instead.
			devRec.put("iid", StringUtil.null2Empty(mInstallId));
			devRec.put("mfg", StringUtil.null2Empty(mManufacturerName));	
			devRec.put("ml", StringUtil.null2Empty(mModel));		
			devRec.put("pn", StringUtil.null2Empty(mProductName));
			devRec.put("pv", StringUtil.null2Empty(mProductVersion));
			devRec.put("lang", StringUtil.null2Empty(mLanguage));
			devRec.put("os", StringUtil.null2Empty(mOS));
			devRec.put("osv", StringUtil.null2Empty(mOSVersion));
			// Optional keys are omitted when the value is null or empty, so a consumer must treat
			// "cmac", "n", "ime" and "mcn" as possibly absent.
			if (!StringUtil.isNullOrEmpty(mMacAddress))
				devRec.put("cmac", mMacAddress);
			devRec.put("plid", StringUtil.null2Empty(mProfileId));
			devRec.put("plv", StringUtil.null2Empty(mProfileVersion));
			if (!StringUtil.isNullOrEmpty(mNetworkName)) 
				devRec.put("n", mNetworkName);
			if (!StringUtil.isNullOrEmpty(mIME))
				devRec.put("ime", mIME);
			if (!StringUtil.isNullOrEmpty(mMobCarrierNum))
			{
				// The carrier number is held as text and converted here with NumberUtil.getLong;
				// the resulting long, not the text, is what gets written.
				long nCarrierNum = NumberUtil.getLong(mMobCarrierNum);
				// A result of 0 is not written, so a carrier number that getLong turns into 0
				// leaves "mcn" out, just as an empty string does.
				if ( nCarrierNum != 0)
					devRec.put("mcn", nCarrierNum);
			}
		} 
		catch (JSONException e)
		{
			// Unlike the other records, the message is concatenated into a single argument here;
			// the partially built object is still returned.
			Log.e(TAG, "JSONException: " + e.getMessage());
		}
		return devRec;
	}
	
	public static class Builder extends Record.Builder
	{
		private String mInstallId;
		private String mProductName;
		private String mProductVersion;
		private String mLanguage;
		private String mOS;
		private String mOSVersion;
		private String mMacAddress;
		private String mProfileId;
		private String mProfileVersion;
		private String mNetworkName;
		private String mIME;
		private String mMobCarrierNum;
		private String mManufacturerName;
		private String mModel;
		
		public Builder addInstallId( String installId )
		{
			mInstallId = installId;
			return this;
		}
		
		public Builder addProductName( String name )
		{
			mProductName = name;
			return this;
		}
		
		public Builder addProductVersion( String version )
		{
			mProductVersion = version;
			return this;
		}
		
		public Builder addLanguage( String language )
		{
			mLanguage = language;
			return this;
		}
		
		public Builder addOS( String os )
		{
			mOS = os;
			return this;
		}
		
		public Builder addOSVersion ( String osver )
		{
			mOSVersion = osver;
			return this;
		}
		
		public Builder addMacAddress( String mac )
		{
			mMacAddress = mac;
			return this;
		}
		
		public Builder addProfileId( String profileId)
		{
			mProfileId = profileId;
			return this;
		}
		
		public Builder addProfileVersion( String profileVersion )
		{
			mProfileVersion = profileVersion;
			return this;
		}
		
		public Builder addNetworkName( String networkName )
		{
			mNetworkName = networkName;
			return this;
		}
		
		public Builder addIME( String ime )
		{
			mIME = ime;
			return this;
		}
		
		/**
		 * Kept as a string in the builder; it is converted to a number only when getJSONObject
		 * runs.
		 */
		public Builder addMobileCarrierNumber( String mcn )
		{
			mMobCarrierNum = mcn;
			return this;
		}
		
		public Builder addManufacturerName( String mfgName )
		{
			mManufacturerName = mfgName;
			return this;
		}
		
		public Builder addModelName( String modelName )
		{
			mModel = modelName;
			return this;
		}
		
		@Override
		public DeviceRecord build()
		{
			return new DeviceRecord(this);
		}
	}
}
