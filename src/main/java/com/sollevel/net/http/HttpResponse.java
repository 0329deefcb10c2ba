/*
 * Serializable record of one HTTP response. The URL is fixed at construction, and status, body,
 * headers, timing values, failure Throwable and raw stream are filled through setters.
 * BaseHttpClient uses the URL-only constructor. The three-argument constructor also records a
 * request id and the method's string form. Every field except the URL starts at 0 or null until
 * its setter runs. getResponseCode reports all redirect statuses as 302, while the stored code
 * keeps its raw value.
 */
package com.sollevel.net.http;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicHeader;

/**
 * Representation of an HTTP response.
 */
public class HttpResponse implements Serializable
{

	/**
	 * A fixed UID keeps serialized instances readable as long as this value stays the same.
	 */
	private static final long serialVersionUID = 5847719786957029870L;

	private int mRequestId;
	private String mContentEncoding;
	private int mContentLength;
	private String mContentType;
	private long mDate;
	private long mExpiration;
	/**
	 * Maps each header name to a list of values. BaseHttpClient fills every list with a single
	 * value.
	 */
	private Map<String, List<String>> mHeaderFields;
	private long mIfModifiedSince;
	private long mLastModified;
	private String mResponseMessage;
	private String mRequestMethod;
	private Map<String, List<String>> mRequestProperties;
	private int mResponseCode;
	private Throwable mThrowable;
	private String mTargetUri;
	private InputStream mInputStream;
	private BasicHeader[] mApacheHeaders;
	private String mResponseBody;
	/**
	 * The only final field, set once by either constructor.
	 */
	private final String mUrl;

	protected HttpResponse(String url)
	{
		mUrl = url;
	}

	/**
	 * Stores method.toString(), so a null method throws a NullPointerException.
	 */
	protected HttpResponse(int requestId, AsyncHttpClient.Method method, String mUrl)
	{
		mRequestId = requestId;
		mRequestMethod = method.toString();
		this.mUrl = mUrl;
	}

	public int getRequestId()
	{
		return mRequestId;
	}

	public String getContentEncoding()
	{
		return mContentEncoding;
	}

	public int getContentLength()
	{
		return mContentLength;
	}

	public String getContentType()
	{
		return mContentType;
	}

	public long getDate()
	{
		return mDate;
	}

	public long getExpiration()
	{
		return mExpiration;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller show up in this response.
	 */
	public Map<String, List<String>> getHeaderFields()
	{
		return mHeaderFields;
	}

	public BasicHeader[] getApacheHeaders()
	{
		return mApacheHeaders;
	}

	public long getIfModifiedSince()
	{
		return mIfModifiedSince;
	}

	public long getLastModified()
	{
		return mLastModified;
	}

	public String getResponseMessage()
	{
		return mResponseMessage;
	}

	public String getRequestMethod()
	{
		return mRequestMethod;
	}

	public Map<String, List<String>> getRequestProperties()
	{
		return mRequestProperties;
	}

	public String getResponseBody()
	{

		return mResponseBody;
	}

	public int getResponseCode()
	{
		// For example, 301, 303, 307 and 308 are all returned as 302, while 200 and 304 pass
		// through unchanged. The raw redirect code has no getter, and BaseHttpClient's event
		// choice sees only the folded value.
		int respCode = mResponseCode;
		// all redirect codes are reported as 302
		switch (respCode)
		{
			case HttpURLConnection.HTTP_MOVED_TEMP:
			// 307 and 308 are written as numbers because HttpURLConnection has no constants for
			// them.
			case 307: // Temporary redirect
			case 301: // redirected to a different url permanently
			case HttpURLConnection.HTTP_SEE_OTHER:
			case 308: // Permanent redirect, need to use same method
				respCode = HttpURLConnection.HTTP_MOVED_TEMP;
				break;
			default:
				break;
		}
		return respCode;
	}

	public String getTargetUri()
	{
		return mTargetUri;
	}

	public Throwable getThrowable()
	{
		return mThrowable;
	}

	public String getURL()
	{
		return mUrl;
	}

	public InputStream getInputStream()
	{
		// Returns whatever stream was set. This class neither reads nor closes it.
		return mInputStream;
	}

	/**
	 * Setters are package-private, so only classes in com.sollevel.net.http fill a response; other
	 * code sees it read-only through the getters.
	 */
	void setRequestId(int requestId)
	{
		this.mRequestId = requestId;
	}

	void setContentEncoding(String contentEncoding)
	{
		this.mContentEncoding = contentEncoding;
	}

	void setContentLength(int contentLength)
	{
		this.mContentLength = contentLength;
	}

	void setContentType(String contentType)
	{
		this.mContentType = contentType;
	}

	void setDate(long date)
	{
		this.mDate = date;
	}

	void setExpiration(long expiration)
	{
		this.mExpiration = expiration;
	}

	void setHeaderFields(Map<String, List<String>> headerFields)
	{
		this.mHeaderFields = headerFields;
	}

	void setApacheHeaders(BasicHeader[] headers)
	{
		this.mApacheHeaders = headers;
	}

	void setIfModifiedSince(long ifModifiedSince)
	{
		this.mIfModifiedSince = ifModifiedSince;
	}

	void setLastModified(long lastModified)
	{
		this.mLastModified = lastModified;
	}

	void setResponseMessage(String responseMessage)
	{
		this.mResponseMessage = responseMessage;
	}

	void setRequestMethod(String requestMethod)
	{
		this.mRequestMethod = requestMethod;
	}

	void setRequestProperties(Map<String, List<String>> requestProperties)
	{
		this.mRequestProperties = requestProperties;
	}

	void setRawInputStream(InputStream in)
	{
		mInputStream = in;
	}

	void setResponseBody(String responseData)
	{
		// BaseHttpClient passes the body for success codes and error codes alike.
		mResponseBody = responseData;
	}

	void setResponseCode(int responseCode)
	{
		// Stored unmapped. The redirect folding happens only in getResponseCode.
		this.mResponseCode = responseCode;
	}

	void setTargetUri(String targetUri)
	{
		// BaseHttpClient calls this only when the client follows HTML redirects.
		this.mTargetUri = targetUri;
	}

	void setThrowable(Throwable throwable)
	{
		// BaseHttpClient sets this only for codes outside 0–399.
		this.mThrowable = throwable;
	}
}
