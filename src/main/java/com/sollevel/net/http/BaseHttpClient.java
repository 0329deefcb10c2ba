/*
 * Holds per-instance timeout and redirect settings, and turns the state of an OMHttpClient
 * subclass into an HttpResponse that is posted to an AsyncHttpHandler. When onResponsehandler runs
 * on an OMHttpClient that has a handler, getHttpResponse reads the status code, the body and, for
 * codes below 400, the stored Apache headers. The code then picks event 1 for codes 0–399 and
 * event 2 for any other code. postMessage clears the handler after sending, so each setHandler
 * call yields at most one message. Other client types get null from getHttpResponse and post
 * nothing.
 */
package com.sollevel.net.http;

import android.os.Message;

import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * base class for HttpUrlConnection
 * and third party Apache network implementations through OMHttpClient.
 *
 */
public class BaseHttpClient
{
	/**
	 * Both defaults are 20000 ms (20 s). They are copied into the mutable fields below, and the
	 * setters replace them per instance.
	 */
	private static final int CONNECTION_TIMEOUT = 20000; // milliseconds
	private static final int SOCKET_TIMEOUT = 20000; // milliseconds

	protected boolean mIsFollowHttpRedirects = false;
	protected int mConnectTimeOut = CONNECTION_TIMEOUT;
	protected int mReadTimeOut = SOCKET_TIMEOUT;
	/**
	 * Read by getHttpResponse only for codes 0–399. While it is null, no header map is attached to
	 * the response.
	 */
	protected Header[] mResponseHeader;
	protected AsyncHttpHandler mAsyncHttpHandler;

	public void setFollowHttpRedirects(boolean enable)
	{
		mIsFollowHttpRedirects = enable;
	}

	/**
	 * @param connectTimeout
	 * 		Time in ms
	 */
	public void setConnectTimeout(int connectTimeout)
	{
		mConnectTimeOut = connectTimeout;
	}

	/**
	 * @param readTimeout
	 * 		Time in ms
	 */
	public void setReadTimeout(int readTimeout)
	{
		mReadTimeOut = readTimeout;
	}

	protected void setHandler(AsyncHttpHandler handler)
	{
		// A null argument is ignored, so it cannot clear a handler that is already set.
		if (handler != null)
		{
			mAsyncHttpHandler = handler;
		}
	}

	private void postMessage(int event, HttpResponse response)
	{
		if (null != mAsyncHttpHandler)
		{
			Message msg = mAsyncHttpHandler.obtainMessage();
			msg.what = event;
			msg.arg1 = -1;
			msg.obj = response;
			mAsyncHttpHandler.sendMessage(msg);
			// Clearing the handler after one send means later calls post nothing until setHandler
			// is called again.
			mAsyncHttpHandler = null;
		}
	}

	/**
	 * Generates HTTP event based on HTTP responseCode when running in OMHttpClient mode.
	 *
	 */
	protected void onResponsehandler(UserRequest userReq)
	{
		// Locking the instance makes the handler check, the build and the post one step, so of two
		// concurrent calls only the first finds a handler.
		synchronized (this)
		{
			if (null != mAsyncHttpHandler && (this instanceof OMHttpClient))
			{
				HttpResponse response = getHttpResponse(userReq);
				int httpCode = response.getResponseCode();
				// For example, 302 gives event 1, while 404 and any negative code give event 2.
				if (httpCode >= 0 && httpCode < 400)
				{
					postMessage(1, response); // data available
				} else
				{
					postMessage(2, response); // http error
				}
			}
		}
	}

	private void setResponse(int responseCode, String responseData, HttpResponse response)
	{
		if (response != null)
		{
			response.setResponseCode(responseCode);
			response.setResponseBody(responseData);
		}
	}

	/**
	 *
	 * Sets the response headerFields from Apache responseHeaders.
	 *
	 */
	private void setHeader(Header[] responseHeader, HttpResponse response)
	{
		if (responseHeader != null)
		{
			Header hdr;
			String headerKey;
			String headerValue;
			// Each header gets a fresh one-element list under its name, so a repeated name keeps
			// only its last value. The same map object is handed to the response on every pass.
			// Unlike setResponse, this code needs a non-null response.
			HashMap<String, List<String>> mHeaderMap = new HashMap<String, List<String>>();
			for (int i = 0; i < responseHeader.length; i++)
			{
				hdr = responseHeader[i];
				if (hdr != null)
				{
					headerKey = hdr.getName();
					headerValue = hdr.getValue();
					List<String> valueList = new ArrayList<String>();
					valueList.add(headerValue);
					mHeaderMap.put(headerKey, valueList);
					response.setHeaderFields(mHeaderMap);
				}
			}
		}
	}

	/**
	 * Returns the HttpResponse built from the OMHttpClient instance, or null for other clients.
	 */
	public HttpResponse getHttpResponse(UserRequest userReq)
	{
		HttpResponse response = null;
		if (this
				instanceof OMHttpClient) { // get data from Apache based OMHttpClient
			OMHttpClient httpMgr = (OMHttpClient) this;
			int httpCode = httpMgr.getMappedStatusCode();
		    String responseBody = httpMgr.getResponseData();
			// userReq must be non-null. Its request URL becomes the response's fixed URL.
			response = new HttpResponse(userReq.getRequestUrl());
			// create response object
			if (httpCode >= 0 && httpCode < 400) {
				setResponse(httpCode, responseBody, response);
				setHeader(mResponseHeader,response);
			} else {
				// Error codes still carry the body, plus a Throwable built from the client's
				// exception message, but no headers.
				setResponse(httpCode, responseBody, response);
				Throwable throwable = new Exception(httpMgr.getExceptionMessage());
				response.setThrowable(throwable);
			}
			// The target URI is copied only when the client reports that it follows HTML
			// redirects.
			if (httpMgr.isFollowHtmlRedirect()) {
				response.setTargetUri(httpMgr.getTargetUri());
			}
		}
		return response;
	}
}
