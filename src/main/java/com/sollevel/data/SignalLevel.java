/*
 * Holds one signal band as min and max strings, plus its units, notification id, message id and a
 * list of error strings that errorIncludeList matches against.
 */
package com.sollevel.data;

import com.sollevel.util.StringUtil;

import java.util.ArrayList;

public class SignalLevel
{
	private String min;
	private String max;
	private String units;
	private String notificationId;
	private String messageId;
	public ArrayList<String> mPostErrorExcludeList;
	
	SignalLevel()
	{
		min = "";
		max = "";
		units = "";
		notificationId = "";
		messageId = "";
		// An empty list means every error matches in errorIncludeList.
		mPostErrorExcludeList = new ArrayList<String>();
	}

	public String getMin()
	{
		return min;
	}

	public void setMin(String value)
	{
		min = value;
	}

	public String getMax()
	{
		return max;
	}

	public void setMax(String value)
	{
		max = value;
	}

	public String getUnits()
	{
		return units;
	}

	public void setUnits(String value)
	{
		units = value;
	}

	public String geNotificationId()
	{
		return notificationId;
	}

	public void setNotificationId(String value)
	{
		notificationId = value;
	}

	public String getMessageId()
	{
		return messageId;
	}

	public void setMessageId(String value)
	{
		messageId = value;
	}
	
	/**
	 * Returns true when the list is null or empty, or when a non-empty entry equals Err ignoring
	 * case. For example, with the list ["Timeout"], "timeout" gives true and "Auth" gives false.
	 */
	public boolean errorIncludeList(String Err)
	{
		String error;
		boolean bAlways = false;
		boolean res = false;
		if (mPostErrorExcludeList != null)
		{
			if (mPostErrorExcludeList.size() == 0)
				bAlways = true;
				
			for (int i=0; i<mPostErrorExcludeList.size(); i++)
			{
				error = mPostErrorExcludeList.get(i);
				
				// Null or empty entries are skipped rather than compared.
				if (!StringUtil.isNullOrEmpty(error) && error.equalsIgnoreCase(Err))
				{
					res = true;
					break;
				}
			}
		}
		else
		{
			bAlways = true;
		}

		return (res || bAlways);
	}
	
}
