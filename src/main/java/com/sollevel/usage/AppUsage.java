/*
 * Pairs an application name with a long usage count, set by the constructor and read back through
 * two getters.
 */
package com.sollevel.usage;

import java.io.Serializable;

public class AppUsage implements Serializable
{

	private String mAppName;
	
	private long mUsage;
	
	
	/**
	 * Leaves the name null and the usage zero.
	 */
	public AppUsage()
	{
		
	}
	
	public AppUsage(String appName, long usage)
	{
		mAppName = appName;
		mUsage = usage;
	}
	
	public String getName()
	{
		return mAppName;
	}
	
	public long getUsage()
	{
		return mUsage;
	}
	
	
}
