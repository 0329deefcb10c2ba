package com.sollevel.net.http;

import com.sollevel.http.OMHttpClient;

/**
 *
 * Creates the HTTP Instances in factory patterns
 *
 */
public final class HttpFactory
{

	public HttpFactory()
	{

	}

	/**
	 * used by HttpurlConnection implementation
	 *
	 * @return AsyncHttpClient instance
	 */
	public AsyncHttpClient getURLConnectionInstance()
	{
		// No instance is cached; every call returns a new client.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		return httpClient;
	}

	/**
	 * Used by Apache implementation
	 *
	 * @param httpuseragentProperty
	 * @return OMHttpClient instance
	 */
	public OMHttpClient getApacheInstance(String httpuseragentProperty)
	{
		// Both Apache variants pass null as the first constructor argument; only the user agent
		// and the protocols come from the caller.
		OMHttpClient httpClient = new OMHttpClient(null, httpuseragentProperty);
		return httpClient;
	}

	/**
	 * Used by Apache implementation
	 *
	 * @param httpuseragentProperty
	 * @param protocols
	 * @return OMHttpClient instance
	 */
	public OMHttpClient getApacheInstance(String httpuseragentProperty, String[] protocols)
	{
		OMHttpClient httpClient = new OMHttpClient(null, httpuseragentProperty, protocols);
		return httpClient;
	}

}
