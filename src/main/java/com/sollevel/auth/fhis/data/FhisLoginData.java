/*
 * Mutable holder pairing parsed FHIS data with the SSID and BSSID it was looked up for; every
 * field starts null until set.
 */
package com.sollevel.auth.fhis.data;

public final class FhisLoginData
{
	private FhisData mFhisData;
	private String mSsid;
	private String mBssid;

	public FhisData getFhisData()
	{
		return mFhisData;
	}

	public void setFhisData(FhisData fhisData)
	{
		this.mFhisData = fhisData;
	}

	public String getSsid()
	{
		return mSsid;
	}

	public void setSsid(String mSsid)
	{
		this.mSsid = mSsid;
	}

	public String getBssid()
	{
		return mBssid;
	}

	public void setBssid(String bssid)
	{
		this.mBssid = bssid;
	}
}
