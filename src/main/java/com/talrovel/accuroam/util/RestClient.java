package com.talrovel.accuroam.util;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

public interface RestClient {

	/**
	 * Shared instance for every user of the interface.
	 */
	public static final RedirectHandler DEFAULT_REDIRECT_HANDLER = new DefaultRedirectHandler();
	/**
	 * Never follows a redirect, so a 3xx response comes back to the caller as it is.
	 */
	public static final RedirectHandler NO_REDIRECT_HANDLER = new RedirectHandler() {
		public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
			return false;
		}

		public final URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
			return null;
		}
	};

	/**
	 * The handler may be null.
	 */
	String getString(String url, /* @Nullable */RedirectHandler redirectHandler) throws IOException;

	void log(String msg);

	/**
	 * Posts data to the given url.
	 * 
	 * @param url
	 *            Url to post on.
	 * @param data
	 *            Data to post.
	 * @param redirectHandler
	 *            Redirect handler.
	 * @return A string version of the server's response.
	 * @throws IOException
	 */
	String postString(String url, List<NameValuePair> data, /* @Nullable */RedirectHandler redirectHandler)
			throws IOException;
}
