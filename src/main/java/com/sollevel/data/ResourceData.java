/*
 * Mutable holder for a resource file name, a resource id and a default value, plus a flag telling
 * whether the default is used; the strings start empty and the flag false.
 */
package com.sollevel.data;

public class ResourceData 
{
	
	private String mResourceFileName = "";
	private String mResourceId = "";
	private String mDefaultValue = "";
	private boolean mUseDefault = false;	
	
	/**
	 * Package-private, so instances are created only within com.sollevel.data.
	 */
	ResourceData()
	{
	
	}
	
	public String getResourceFileName()
	{
		return mResourceFileName;
	}
	
	public String getResourceId()
	{
		return mResourceId;
	}
	
	public String getDefaultValue()
	{
		return mDefaultValue;
	}
	
	public boolean useDefault()
	{
		return mUseDefault;
	}
	
	public void setResourceFileName(String value)
	{
		mResourceFileName = value;
	}
	
	public void setResourceId(String value)
	{
		mResourceId = value;
	}
	
	public void setDefaultValue(String value)
	{
		mDefaultValue = value;
	}
	
	public void setUseDefault(boolean value)
	{
		mUseDefault = value;
	}

}
