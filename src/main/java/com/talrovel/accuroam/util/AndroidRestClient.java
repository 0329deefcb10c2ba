/*
 * Sends HTTP GET and form-encoded POST requests and returns the response body as a string, a byte
 * array or a stream, building a fresh client for every call. Each request gets a client-version
 * header. Each client copies the connect and socket timeouts kept in httpParams and, when one is
 * set, the user agent. The string-returning calls share executeRequest, which logs the request and
 * response and turns a response without an entity into an IOException. When the supplied redirect
 * handler is a ResponseReadHandler, the body is taken from that handler instead of being read from
 * the response entity.
 */
package com.talrovel.accuroam.util;

import android.util.Log;

import com.talrovel.accuroam.AccuROAMConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AndroidRestClient implements RestClient {

	private static final String LOG_TAG = AccuROAMConstants.tag(AndroidRestClient.class);

	/**
	 * Holds only the two timeouts, because clients are never reused and createHttpClient reads the
	 * values back for each new one.
	 */
	private HttpParams httpParams;

	private final String userAgent;

	private final String applicationVersion;

	/**
	 * The one value, in milliseconds, serves as both the connect timeout and the socket read
	 * timeout.
	 */
	public AndroidRestClient(int connectionTimeout, String userAgent, String applicationVersion) {
		httpParams = new BasicHttpParams();
		this.userAgent = userAgent;
		this.applicationVersion = applicationVersion;

		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
	}

	/**
	 * Request headers are logged before addVersionHeader runs, so the version header never shows
	 * up in the logged request headers.
	 */
	private String executeRequest(HttpUriRequest request, RedirectHandler redirectHandler) throws IOException {
		Log.d(LOG_TAG, "Http request : " + request.getMethod() + " " + request.getURI());
		Log.d(LOG_TAG, "Request headers: " + headersToString(request.getAllHeaders()));
		
		addVersionHeader(request);

		HttpResponse response = createHttpClient(redirectHandler).execute(request);

		HttpEntity entity = response.getEntity();

		// A missing entity becomes an IOException, so this method never returns the body as null.
		if (entity == null) {
			Log.e(LOG_TAG, "Empty response");
			throw new IOException("Empty response");
		}
		
		Log.d(LOG_TAG, "Response headers: " + headersToString(response.getAllHeaders()));

		String result = null;
		// When the handler is a ResponseReadHandler, its getResponse value is returned and the
		// entity here is left unread.
		if (redirectHandler instanceof ResponseReadHandler) {
			result = ((ResponseReadHandler) redirectHandler).getResponse();
		} else {
			result = EntityUtils.toString(entity);
		}

		Log.d(LOG_TAG, "Http response: " + result);

		return result;
	}
	
	private void addVersionHeader(HttpUriRequest request) {
		request.addHeader("X-AccuROAM-Client-Version", applicationVersion);
	}

	/**
	 * The redirect handler is passed straight to the client and may be null, as
	 * postStringGetInputStream shows. The user agent replaces the client default only when it is
	 * non-null and non-empty.
	 */
	private HttpClient createHttpClient(RedirectHandler redirectHandler) {
		DefaultHttpClient httpClient = new SecureHttpClient(redirectHandler);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), HttpConnectionParams.getConnectionTimeout(httpParams));
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), HttpConnectionParams.getSoTimeout(httpParams));

		if (userAgent != null && userAgent.length() != 0) {
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		}

		return httpClient;
	}

	@Override
	public String getString(String url, RedirectHandler redirectHandler) throws IOException {
		return executeRequest(new HttpGet(url), redirectHandler);
	}

	@Override
	public void log(String msg) {
		Log.d(LOG_TAG, "WISPR-CLIENT: " + msg);

	}

	@Override
	public String postString(String url, List<NameValuePair> data, RedirectHandler redirectHandler) throws IOException {
		// Form fields are encoded as UTF-8, and the content type is set on both the entity and the
		// request header.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data, HTTP.UTF_8);
		entity.setContentType("application/x-www-form-urlencoded");

		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httpPost.setEntity(entity);

		return executeRequest(httpPost, redirectHandler);
	}

	/**
	 * 
	 * Return the byte[] of the server response
	 * 
	 */
	@Deprecated
	public byte[] postStringGetByteArray(String url, List<NameValuePair> data, RedirectHandler redirectHandler)
			throws IOException {
		// Builds the request the same way as postString but skips executeRequest, so the request
		// and response are not logged.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data, HTTP.UTF_8);
		entity.setContentType(URLEncodedUtils.CONTENT_TYPE);

		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Content-Type", URLEncodedUtils.CONTENT_TYPE);
		httpPost.setEntity(entity);
		addVersionHeader(httpPost);

		HttpResponse response = createHttpClient(redirectHandler).execute(httpPost);

		HttpEntity responseEntity = response.getEntity();

		if (responseEntity == null) {
			Log.e(LOG_TAG, "Empty response");
			throw new IOException("Empty response");
		}

		byte[] result = null;
		// As in executeRequest, a ResponseReadHandler supplies the bytes through
		// getResponseAsByteArray, and the entity is not read.
		if (redirectHandler instanceof ResponseReadHandler) {
			result = ((ResponseReadHandler) redirectHandler).getResponseAsByteArray();
		} else {
			result = EntityUtils.toByteArray(responseEntity);
		}

		return result;
	}

	/**
	 * Posts with no redirect handler and returns the entity stream unread; the caller must read it
	 * and close it.
	 */
	public InputStream postStringGetInputStream(String url, List<NameValuePair> data)
			throws IOException {
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data, HTTP.UTF_8);
		entity.setContentType(URLEncodedUtils.CONTENT_TYPE);

		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Content-Type", URLEncodedUtils.CONTENT_TYPE);
		httpPost.setEntity(entity);		
		addVersionHeader(httpPost);
		
		HttpResponse response = createHttpClient(null).execute(httpPost);
		HttpEntity responseEntity = response.getEntity();
		if (responseEntity == null) {
			Log.e(LOG_TAG, "Empty response");
			throw new IOException("Empty response");
		}

		return responseEntity.getContent();
		
	}
	/**
	 * Joins the headers one per line using each Header's toString; an empty array gives an empty
	 * string.
	 */
	private static String headersToString(Header[] headers) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < headers.length; i++) {
			sb.append(headers[i]).append("\n");
		}
		return sb.toString();
	}
}
