/*
 * Collects request headers in insertion order, keeping every value given for a name rather than
 * replacing earlier ones.
 */
package com.sollevel.net.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request headers of AsyncHttpClient; a name may have several values.
 */
public class HttpHeaders
{
	private final Map<String, List<String>> mHeaders = new LinkedHashMap<String, List<String>>();

	public void addHeader(String name, String value)
	{
		List<String> values = mHeaders.get(name);
		if (values == null)
		{
			values = new ArrayList<String>();
			mHeaders.put(name, values);
		}
		values.add(value);
	}

	public Map<String, List<String>> getHeaders()
	{
		// Returns the live map, so changes made by the caller show up in later calls.
		return mHeaders;
	}
}
