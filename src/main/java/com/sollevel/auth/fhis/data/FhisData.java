/*
 * Holds a parsed FHIS config as two lookups, regex to action id and action id to FhisAction, plus
 * the raw JSON text. Callers resolve in two steps: getActionId for a matched regex, then
 * getFhisAction for that id.
 */
package com.sollevel.auth.fhis.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FhisData implements Serializable
{
	private static final long serialVersionUID = 8455559387967920208L;

	private HashMap<String, String> mRegexMap;
	private HashMap<String, FhisAction> mActionMap;
	private String mRawData;

	public FhisData()
	{
		mRegexMap = new HashMap<String, String>();
		mActionMap = new HashMap<String, FhisAction>();
	}

	public void addRegexData(String regex, String actionId)
	{
		// Null regexes are ignored and the first action id stored for a regex wins.
		if (regex != null && !mRegexMap.containsKey(regex))
		{
			mRegexMap.put(regex, actionId);
		}
	}

	public void addActionData(String actionId, FhisAction action)
	{
		// A null id is ignored, but a null action value is stored.
		if (actionId != null && !mActionMap.containsKey(actionId))
		{
			mActionMap.put(actionId, action);
		}
	}

	public String getActionId(String regex)
	{
		String actionId = null;
		if (regex != null)
		{
			actionId = mRegexMap.get(regex);
		}
		return actionId;
	}

	public FhisAction getFhisAction(String actionId)
	{
		FhisAction jsFhisAction = null;
		if (actionId != null)
		{
			jsFhisAction = mActionMap.get(actionId);
		}
		return jsFhisAction;
	}

	public String getRawData()
	{
		return mRawData;
	}

	public void setRawData(String rawData)
	{
		this.mRawData = rawData;
	}

	public Set<String> getRegexList()
	{
		// Returns the map's live key view, so removing from it removes regex entries.
		return mRegexMap.keySet();
	}

	@Override
	public String toString()
	{
		return "FhisData [mRegexMap=" + MapToString(mRegexMap)
				+ ", mActionMap=" + MapToString(mActionMap) + "]";
	}

	/**
	 * Builds entries as "(key,value)" with no separator, such as "(a,1)(b,2)".
	 */
	private String MapToString(HashMap<String, ? extends Object> map)
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ? extends Object> entry : map.entrySet())
		{
			sb.append("(" + entry.getKey());
			sb.append(",");
			sb.append(entry.getValue().toString() + ")");
		}
		return sb.toString();
	}

}
