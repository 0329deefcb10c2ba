package com.sollevel.data;

import com.sollevel.util.StringUtil;

/**
 * A gateway entry with its host name, country code and display text.
 */
public class Gateway {
	private String mHostName;
	private String mISOCountryCode;
	//The display text set for this gateway
	private String mDisplayText;
	//Determine if this gateway is the default one
	private boolean mIsDefault;
	
	//The resource holding the default display text for this gateway
	private ResourceData mResource;
	
	public Gateway(String hostName, String isoCountryCode, boolean isDefault){
		mHostName = hostName;
		mISOCountryCode = isoCountryCode;
		mIsDefault = isDefault;
		// This is always non-null, so the setters and getDisplayText need no null checks.
		mResource = new ResourceData();
	}
	
	public boolean isDefault(){
		return mIsDefault;
	}
	
	public String getHostName(){
		return mHostName;
	}
	public String getIsoCountryCodeString(){
		return  mISOCountryCode;
	}
	
	public void setResource(String resId, String filename, boolean useDefault){
		mResource.setResourceId(resId);
		mResource.setResourceFileName(filename);
		mResource.setUseDefault(useDefault);
	}
	public void setDefaultDisplayText(String value){
		mResource.setDefaultValue(value);
	}
	ResourceData getResource(){
		return mResource;
	}
    
	public void setDisplayText(String value){
		mDisplayText = value;
	}
	
	/**
	 * The resource default is used unless useDefault is false and a non-empty display text was
	 * set. For example, with useDefault false, a default of "A" and display text "B", the result
	 * is "B".
	 */
	public String getDisplayText(){
		String displayText = mResource.getDefaultValue();
		if (!mResource.useDefault() && !StringUtil.isNullOrEmpty(mDisplayText)){
			displayText = mDisplayText;
		}
		return displayText;
	}
	
}
