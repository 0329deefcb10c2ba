package com.sollevel.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters of AsyncHttpClient: URL (or form) parameters, or a multipart body.
 */
public class HttpParams
{
	public final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private SimpleMultipart mMultipart;

	/**
	 * the parameters as name=value pairs joined by '&', values URL encoded
	 */
	public String getParamString()
	{
		try
		{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet())
		{
			if (sb.length() > 0) sb.append('&');
			sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public boolean hasMultipartParams()
	{
		return mMultipart != null;
	}

	public SimpleMultipart getMultipart()
	{
		return mMultipart;
	}
}
