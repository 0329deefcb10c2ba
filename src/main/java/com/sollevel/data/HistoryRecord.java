/*
 * Serializable value holder for one connection history entry: an SSID, a result message, a connect
 * time and a duration. The constructor sets every field, all but the message have setters, and
 * toString joins the four values with spaces.
 */
package com.sollevel.data;

import java.io.Serializable;

public class HistoryRecord implements Serializable
{
	private static final long serialVersionUID = 3114916800158169202L;
	
	private String mSSID="";
	private String mConnResult="";
	private long mConnectedtime =-1;
	private long mConnDuration = -1;
	
    /**
     * The fourth argument is stored as the duration exactly as given; nothing is computed from the
     * two times.
     */
    public HistoryRecord(String ssid, String msg, long connTime, long conendTime )
	{
		mSSID = ssid;
		mConnResult = msg;
		mConnectedtime = connTime;
		mConnDuration = conendTime;
	}	
	public String getSSIDName()
	{
		return mSSID;
	}
	public void setSSIDName(String ssid)
	{
		mSSID = ssid;
	}
   public String getMsg()
	{
		return mConnResult;
	}
	
	public long getConnectTime()
	{
		return mConnectedtime;
	}
	public void setSaveTime(long saveTime)
	{
		mConnectedtime = saveTime;
	}
	public long getConnectionDuration()
	{
		return mConnDuration;
	}
	public void setConnectionDuration(long duration)
	{
		mConnDuration = duration;
	}
	public String toString()
	{
	  return mSSID+"   "+mConnResult+"  "+String.valueOf(mConnectedtime)+" "+String.valueOf(mConnDuration);
	}
}
