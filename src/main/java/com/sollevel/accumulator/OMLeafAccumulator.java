package com.sollevel.accumulator;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OMLeafAccumulator extends AbstractAccumulator
{
	/**
	 * Name of the Leaf element.
	 */
	private String mName;
	/**
	 * Value of the Leaf element.
	 */
	private String mValue;

	/**
	 * Creation of the Leaf element.
	 * 
	 * @param name
	 *            Name of the leaf element.
	 * @param value
	 *            Value of the leaf element.
	 */
	public OMLeafAccumulator(final String name, final String value)
	{
		mName = name;
		mValue = value;
	}

	@Override
	public String getName()
	{
		return mName;
	}

	public String getValue()
	{
		return mValue;
	}

	@Override
	public String toString()
	{
		// Always empty; the pair is read through getValue or getJsonObject.
		return "";
	}

	/**
	 * Returns a JSON object holding the name/value pair of this leaf.
	 */
	public JSONObject getJsonObject()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// A null value adds no entry; a null name throws JSONException, which is logged below,
			// and the empty object is still returned.
			jsonObject.put(mName, mValue);
		}
		catch (JSONException e)
		{
			Log.e("OMLeafAccumulator", e.getMessage());
		}
		return jsonObject;
	}
	
	@Override
	public OMLeafAccumulator clone()
	{
		return new OMLeafAccumulator(mName, mValue);
	}
}
