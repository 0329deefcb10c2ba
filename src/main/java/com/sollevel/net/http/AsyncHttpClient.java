/*
 * Sends GET and POST requests over HttpURLConnection, either on a new iPassThread with progress
 * posted to an AsyncHttpHandler, or synchronously on the calling thread. Each asynchronous request
 * gets an integer id, and mRequests maps it to a Handler that the worker thread also runs as its
 * Runnable. cancel messages that Handler, which sets the request's canceled flag; execute checks
 * the flag between steps. Request.execute builds the URL and headers, connects, writes the POST
 * body or follows GET redirects, and fills an HttpResponse. Timeouts, retries and header
 * conversion come from one shared RequestOptions.
 */
package com.sollevel.net.http;

import android.os.Handler;
import android.os.Message;

import com.sollevel.http.HttpsAllowAllUtil;
import com.sollevel.http.IPassURLEncoder;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.iPassThread;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicHeader;
import org.apache.http.util.ByteArrayBuffer;

public class AsyncHttpClient extends BaseHttpClient
{

    private static final String TAG = "OM. " + AsyncHttpClient.class.getSimpleName();
	private static final String DEFAULT_ENCODING = "UTF-8";

    private static final int    DEFAULT_READ_TIMEOUT = 10 * 1000;
    private static final int    DEFAULT_CONNECT_TIMEOUT = 15 * 1000;
    /**
     * Retries are extra attempts after an IOException, so the default allows three attempts in
     * total.
     */
    private static final int    DEFAULT_MAX_RETRIES = 2;

    /**
     * Every request reads this one options object when it executes, so a setter call affects
     * requests that have not yet reached the relevant step.
     */
    private final RequestOptions        mRequestOptions = new RequestOptions();
	private HttpsAllowAllUtil			mHttpsUtil;
    


    public static enum Method
	{
		GET, POST;
	}

    /**
     * Next id to hand out; only incrementRequestId changes it.
     */
    private int mRequestId = 0;

    /**
     * Holds only in-flight asynchronous requests: an entry is added before its thread starts and
     * removed when the thread's run ends. While running, the worker thread holds a strong
     * reference to the same object, so the weak reference stays resolvable until the entry is
     * removed.
     */
    protected ConcurrentHashMap<Integer, WeakReference<Handler>> mRequests = new ConcurrentHashMap<Integer, WeakReference<Handler>>();

	public AsyncHttpClient()
	{
	
	}
	
	/**
	 * The asynchronous overloads return the request id that cancel takes; doRequest replaces null
	 * headers or params with defaults.
	 */
	public int get(String url, AsyncHttpHandler handler)
	{
		return doRequest(Method.GET, url, null, null, handler);
	}

	public int get(String url, HttpHeaders headers, AsyncHttpHandler handler)
	{
		return doRequest(Method.GET, url, headers, null, handler);
	}

    /**
     * Blocks the calling thread until the request finishes and returns its response; no handler
     * messages are posted and the request cannot be canceled.
     */
    public HttpResponse get(String url, HttpHeaders headers)
    {
        return doRequest(Method.GET, url, headers, null);
    }
	public int get(String url, HttpParams params, AsyncHttpHandler handler)
	{
		return doRequest(Method.GET, url, null, params, handler);
	}

	public int get(String url, HttpHeaders headers, HttpParams params, AsyncHttpHandler handler)
	{
		return doRequest(Method.GET, url, headers, params, handler);
	}

	public int post(String url, AsyncHttpHandler handler)
	{
		return doRequest(Method.POST, url, null, null, handler);
	}

	public int post(String url, HttpHeaders headers, AsyncHttpHandler handler)
	{
        return doRequest(Method.POST, url, headers, null, handler);

	}

	public int post(String url, HttpParams params, AsyncHttpHandler handler)
	{
        return doRequest(Method.POST, url, null, params, handler);

	}

	public int post(String url, HttpHeaders headers, HttpParams params, AsyncHttpHandler handler)
	{
        return doRequest(Method.POST, url, headers, params, handler);
	}

    /**
     * Default headers, carrying only the user agent, are built only when headers is null; a
     * supplied HttpHeaders is sent without one being added. The id drawn here is discarded and the
     * request keeps mId 0, but the counter still advances: if an async call got 0 and this call
     * drew 1, the next async call gets 2.
     */
    protected HttpResponse doRequest(Method method, String url, HttpHeaders headers, HttpParams params)
    {

        if (headers == null)
        {
            headers = new HttpHeaders();
            headers.addHeader("user-agent", Constants.USER_AGENT);
        }
        if (params == null)
        {
            params = new HttpParams();
        }
        incrementRequestId();
        Request request = new Request(method, url, headers, params, null);
        HttpResponse response = request.execute();
        return response;
    }

    /**
     * handler must not be null, since its client field is set first. The id is drawn and the
     * Handler registered in mRequests before the thread starts, so a cancel issued right after
     * this method returns can find it.
     */
    protected int doRequest(Method method, String url, HttpHeaders headers, HttpParams params, AsyncHttpHandler handler)
    {

        if (headers == null)
        {
            headers = new HttpHeaders();
            headers.addHeader("user-agent", Constants.USER_AGENT);
        }
        if (params == null)
        {
            params = new HttpParams();
        }
        handler.client = this;

        final int requestId = incrementRequestId();
        final Request request = new Request(method, url, headers, params, handler);
        request.mId = requestId;
        // Serves both as the worker's Runnable and as the target of cancel messages. Its implicit
        // Handler constructor binds it to the Looper of the thread that calls doRequest, so that
        // thread must have one. Cancel messages are therefore handled on that thread, not on the
        // worker.
        class HandlerRunnableEx extends Handler implements Runnable
        {
            public void run()
            {
                try
                {
                    request.execute();
                }
                finally
                {
                    // Runs even when execute throws, so cancel returns false once the request is
                    // over.
                    mRequests.remove(requestId);
                }
            }

            @Override
            public void handleMessage(Message msg)
            {
                // Only the cancel message is acted on; setting the volatile flag lets the worker
                // stop at its next check.
                if (msg.what == AsyncHttpHandler.MESSAGE_CANCEL)
                {
                    request.canceled = true;
                }
            }
        }
        HandlerRunnableEx hr = new HandlerRunnableEx();

        mRequests.put(requestId, new WeakReference<Handler>(hr));


        iPassThread thread = new iPassThread(hr, "OM.AsyncHttpClient");
        thread.start();
        return requestId;
    }


    /**
     * Cancels the request with the supplied identifier.
     *
     * @param requestId request identifier to cancel
     * @return true if the request was canceled; otherwise, false.
     */
    public boolean cancel(int requestId)
    {

        // A true result means the cancel message was sent, not that the request has stopped;
        // execute stops only at its next check of canceled. The worker can remove the entry
        // between containsKey and get, and any exception from that is logged and reported as
        // false.
        try
        {
            if (mRequests.containsKey(requestId))
            {
                WeakReference<Handler> wr = mRequests.get(requestId);
                Handler h = wr.get();
                if (h != null)
                {
                    h.sendEmptyMessage(AsyncHttpHandler.MESSAGE_CANCEL);
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            Log.w(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * The amount of time to wait (in milliseconds) for a read from the input stream
     * before timing out.
     * <p/>
     * Default value is 10000 miliseconds.
     *
     * @return the number of milliseconds to wait before timing out while reading from input stream.
     */
    public int getReadTimeout()
    {
        return mRequestOptions.readTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout)
    {
        // In milliseconds; applied when a request configures its connection and copied onto each
        // redirect hop.
        mRequestOptions.readTimeout = readTimeout;
    }

    /**
     * The amount of time to wait (in milliseconds) while establishing a connection
     * before timing out.
     * <p/>
     * Default value is 15000 miliseconds.
     *
     * @return the amount of time to wait before creating a connection and a time out occurs.
     */
    public int getConnectTimeout()
    {
        return mRequestOptions.connectTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout)
    {
        // In milliseconds; read by each request when it configures its connection.
        mRequestOptions.connectTimeout = connectTimeout;
    }


	/**
	 * The number of times to retry a request after an I/O failure.
	 * <p>
	 * Default value is 2.
	 *
	 * @return the number of times to retry request.
	 */
	public int getMaxRetries()
	{
		return mRequestOptions.maxRetries;
	}

	public void setMaxRetries(int maxRetries)
	{
		// Zero turns retries off; the count applies per request and only to IOExceptions.
		mRequestOptions.maxRetries = maxRetries;
	}

    /**
     * Synchronized so that concurrent callers get distinct ids; it returns the value before the
     * increment, so the first id is 0.
     */
    private synchronized int incrementRequestId()
    {
        return mRequestId++;
    }

	public void setConvertToApacheHeaders(boolean value)
	{
		// When true, execute also stores the response headers on each HttpResponse as a
		// BasicHeader array.
		mRequestOptions.convertToApacheHeaders = value;
	}

    /**
     * Each Request belongs to one call: execute runs on a single thread and calls itself for
     * retries, and canceled is the only field written from another thread.
     */
    class Request
    {
		private final Method mMethod;
		/**
		 * Not final, because execute appends the GET query string to it.
		 */
		private String mUrl;
		private final HttpHeaders mHeaders;
		private final HttpParams mParams;
        private HttpResponse mResponse;
        private AsyncHttpHandler mHandler;

        /**
         * Volatile because the cancel Handler sets it on its own thread while the worker reads it.
         */
        private volatile boolean canceled = false;
        /**
         * Counts the retries already made; it also stops the query string from being appended
         * again on a retry.
         */
        private int retries = 0;
        /**
         * Set only for asynchronous requests and sent to the handler as arg1.
         */
        private int mId;

		protected Request (Method method, String url, HttpHeaders headers, HttpParams params, AsyncHttpHandler handler)
		{
			this.mMethod = method;
			this.mUrl = url;
			this.mHeaders = headers;
			this.mParams = params;
            this.mResponse = null;
            this.mHandler = handler;
		}
		
		/**
		 * Runs one attempt and, after an IOException, calls itself for the next one; each attempt
		 * starts with a fresh HttpResponse. canceled is checked before connecting, after the
		 * headers are set, and after the body is sent or the redirects are followed. Each check
		 * disconnects where needed, posts cancel and returns the partial response.
		 */
		private HttpResponse execute()
		{
			// initialize response object with the current request id
			this.mResponse = new HttpResponse(mRequestId, mMethod, mUrl);

			HttpURLConnection conn = null;
			
			try
			{
				// Append to the query string the parameters if it is a GET request.
				if ((this.mMethod == Method.GET) && (!this.mParams.urlParams.isEmpty()) && (retries == 0))
				{
					this.mUrl += "?" + this.mParams.getParamString();
				}

				// Add the charset and content-type based on the method
				if (mMethod == Method.POST)
				{
					// Add the Accept-Charset header
					this.mHeaders.addHeader("Accept-Charset", mRequestOptions.encoding);
					// Multipart bodies take their content type from the multipart object; other
					// POSTs are declared form-encoded with the configured encoding, UTF-8 by
					// default.
					if (this.mParams.hasMultipartParams())
					{
						SimpleMultipart multipartData = this.mParams.getMultipart();
						this.mHeaders.addHeader("Content-Type", multipartData.getContentType());
					}
					else
					{
						this.mHeaders.addHeader("Content-Type", "application/x-www-form-urlencoded;charset="
							+ mRequestOptions.encoding);
					}
				}

                // First check: nothing has been opened yet, so only the cancel message is posted.
                if (canceled) {
                    postCancel();
                    return this.mResponse;
                }

                String requestUrl = null;
                try {
                    // Trimmed so that surrounding whitespace neither fails the URI check nor
                    // reaches the connection.
                    requestUrl = this.mUrl.trim();
                    Log.i(TAG, "requestUrl:"+ requestUrl);
                    // Only checks the syntax; an invalid URL gets encoded below.
                    new URI(requestUrl);
                } catch (URISyntaxException uriEx) {
                    Log.i(TAG, "requestUrl:"+uriEx.getMessage());
                    IPassURLEncoder encoder = new IPassURLEncoder();
                    requestUrl = encoder.encodeUrl(requestUrl);
                    Log.i(TAG, "encoded requestUrl:"+ requestUrl);
                }

				// openConnection does not connect yet. A URL that is not http or https fails the
				// cast, and the resulting ClassCastException goes to the general catch, which
				// posts an error without retrying.
				conn = (HttpURLConnection) new URL(requestUrl).openConnection();

                // Start is posted once the connection object exists, but before any network
                // traffic.
                postStart();

				/*
				 * Set the connection properties and request method
				 * 
				 */

				if (mMethod == Method.GET)
				{
					conn.setRequestMethod("GET");
				}
				else if (mMethod == Method.POST)
				{
					conn.setRequestMethod("POST");
					// doOutput must be set for the getOutputStream call further down to be
					// allowed.
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
				}

				conn.setAllowUserInteraction(false);
				// Both timeouts are taken from the shared options as they stand at this moment.
				conn.setReadTimeout(mRequestOptions.readTimeout);
				conn.setConnectTimeout(mRequestOptions.connectTimeout);

				/*
				 * Add headers to request
				 * 
				 */
				
				for (Map.Entry<String, List<String>> entry : mHeaders.getHeaders().entrySet())
				{
					// addRequestProperty keeps every value of a multi-valued header, whereas
					// setRequestProperty would keep only the last.
					for (String value : entry.getValue())
						conn.addRequestProperty(entry.getKey(), value);
				}
			
				/* 
				 * Make connection and write/read data to the stream
				 * 
				 */
                if (canceled) {
                    // Second check: the connection has not been made yet, so disconnect only
                    // releases the object, and a failure there is ignored.
                    try { conn.disconnect(); } catch (Exception ignore) {}
                    postCancel();
                    return mResponse;
                }
				// Read before connecting, since URLConnection throws IllegalStateException for
				// this call once it is connected.
				Map<String, List<String>> ai = conn.getRequestProperties();
				this.mResponse.setRequestProperties(ai);
				InputStream responseStream = null;
                    
				// If it is a POST request, add the parameters to the stream
				if (this.mMethod == Method.POST)
				{
					// The POST body comes either from the multipart stream or from the parameter
					// string, encoded with the platform default charset.
					if (this.mParams.hasMultipartParams())
						responseStream = this.mParams.getMultipart().getContent();
					else
						responseStream = new ByteArrayInputStream(this.mParams.getParamString().getBytes());

					// Getting the output stream connects and sends the headers; writeStream then
					// sends the body and closes the streams.
					OutputStream outStream = conn.getOutputStream();
					writeStream(outStream, responseStream);
				}
				else
				{
                    // When following redirects, the helper returns the final hop's connection with
                    // its input stream already open, and conn is replaced by it. Because
                    // getInputStream throws for error statuses, a 4xx or 5xx on this path ends in
                    // the IOException handler rather than in the error branch below.
                    if (mIsFollowHttpRedirects) {
                        // The status, headers and body are all read from the connection the
                        // last redirect leads to.
                        conn = (HttpURLConnection) openConnectionCheckRedirects(conn);
                        responseStream = conn.getInputStream();
                    } else {
                        conn.connect();
                    }
				}
                // Third check, made after the body was sent or the connection was made.
                if (canceled) {
                    try { conn.disconnect(); } catch (Exception e) {Log.e(TAG, "Exception:" , e.getMessage()); }
                    postCancel();
                    return mResponse;
                }
                mResponse.setRawInputStream(responseStream);
                // These getters read the response headers and wait for them if the reply has not
                // yet arrived.
                String contentEncoding = conn.getContentEncoding();
                mResponse.setContentEncoding(contentEncoding);
                int contentLength = conn.getContentLength();
                mResponse.setContentLength(contentLength);

                String contentType = conn.getContentType();
                mResponse.setContentType(contentType);

                long date = conn.getDate();
                mResponse.setDate(date);

                long expirationTime = conn.getExpiration();
                mResponse.setExpiration(expirationTime);

                // The map HttpURLConnection returns holds the status line under a null key.
                Map<String, List<String>> headerFields = conn.getHeaderFields();
                mResponse.setHeaderFields(headerFields);

                if (mRequestOptions.convertToApacheHeaders)
                {
                    convertToApacheHeaders(conn, headerFields);
                }

                long ifModifiedSince = conn.getIfModifiedSince();
                mResponse.setIfModifiedSince(ifModifiedSince);

                long lastModified = conn.getLastModified();
                mResponse.setLastModified(lastModified);

                // getResponseCode returns -1 when the reply is not valid HTTP, and that value
                // falls into the error branch below.
                int responseCode = conn.getResponseCode();
                mResponse.setResponseCode(responseCode);

                String responseMessage = conn.getResponseMessage();
                mResponse.setResponseMessage(responseMessage);

                // Codes 0 through 399 count as success: a 304 takes this branch, a 404 takes the
                // other.
                if ((responseCode >= 0) && (responseCode < 400))
                {
                    // A GET that follows redirects has already opened its stream; POST and plain
                    // GET open it here.
                    if (!mIsFollowHttpRedirects || (mMethod == Method.POST))
                    {
                        responseStream = conn.getInputStream();
                    }
                    String responseBody = readStream(responseStream);
                    mResponse.setResponseBody(responseBody);
                    postSuccess();
                }
                else
                {
                    // The error body comes from getErrorStream, and the Throwable carries the
                    // status message text.
                    String responseBody = readStream(conn.getErrorStream());
                    mResponse.setResponseBody(responseBody);

                    Throwable ex = new Exception(mResponse.getResponseMessage());
                    mResponse.setThrowable(ex);
                    postError();
                }
            }
            catch (IOException ioe)
			{
                Log.e(TAG, "IOException in SendRequest: "+ ioe.getMessage()+"\n" + Log.getStackTraceString(ioe));
                Log.e(TAG, ioe.getCause());
                // A reset connection is reported as success.
                if ((ioe.getMessage() != null) && (ioe.getMessage().contains("The connection was reset") ||
                        ioe.getMessage().contains("Connection reset by peer"))) {
                    // Matched on the message text; no retry follows, and the response keeps only
                    // what was set before the failure.
                    postSuccess();
                    return mResponse;
                }

                 // With maxRetries 2, failures on the first and second attempts each post retry
                 // and recurse, and a third failure posts the error with the message as the body.
                 // The recursive call replaces mResponse, so the response returned is the last
                 // attempt's.
                 if (retries < mRequestOptions.maxRetries)
                 {
                    retries++;
                     postRetry();
                    execute();
                     return mResponse;
                }
                else
                {
                    Throwable th = (Throwable) ioe;
                    String errorMessage = ioe.getMessage();
                    mResponse.setResponseBody(errorMessage);
                    mResponse.setThrowable(th);
                    postError();
                    return mResponse;
                }
            }
			catch (Exception e)
			{
                Log.e(TAG, e.getMessage());
                String errorMessage = e.getMessage();
                mResponse.setResponseBody(errorMessage);
                mResponse.setThrowable(e);
                postError();
			}
			finally
			{
				// Reached on every return path, including the cancel returns and after a recursive
				// retry, so this attempt's connection is released.
				if (conn != null)
				{
					conn.disconnect();
				}
			}

			return this.mResponse;
		}

        /**
         * Builds one BasicHeader per distinct header name; when a name repeats, getHeaderField
         * gives its last value. The null status-line key is skipped and the array is trimmed to
         * its filled part: keys null, Date and Server give a 3-slot array with 2 filled, cut to 2.
         * An empty map leaves the response's Apache headers unset.
         */
        private void convertToApacheHeaders(HttpURLConnection conn, Map<String, List<String>> headerFields)
        {
            Set<String> keys = headerFields.keySet();
            BasicHeader[] headers = null;
            if ((keys != null) && (keys.size() > 0))
            {
                headers = new BasicHeader[keys.size()];

                int headerIndex = 0;
                for (String key : keys) {
                    if (key != null) {
                        String headerValue = conn.getHeaderField(key);
                        headers[headerIndex] = new BasicHeader(key, headerValue);
                        headerIndex++;
                    }
                }
                headers = Arrays.copyOf(headers, headerIndex);
            }
            if (headers != null) {
                mResponse.setApacheHeaders(headers);
            }
        }

        /**
         * Reads 8 KB chunks into a growing buffer until end of stream or until canceled is set, so
         * a cancel mid-read yields a partial body. Both streams are closed and close errors are
         * only logged; the bytes are decoded with the platform default charset.
         */
        private String readStream(InputStream is) throws IOException
        {
            BufferedInputStream bufStream = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            byte[] buffer = new byte[8192];

            while (!canceled) {
                int read = bufStream.read(buffer);
                if (read == -1) break;
                baf.append(buffer, 0, read);
            }
            try {
                bufStream.close();
            } catch (IOException ioe) {
                Log.e(TAG, "IOException: ", ioe.getMessage());
            }
            try {
                is.close();
            } catch (IOException ioe) {
                Log.e(TAG, "IOException: ", ioe.getMessage());
            }

            return new String(baf.toByteArray());
        }

        /**
         * Copies the body in 8 KB chunks until end of stream or cancel and flushes only when not
         * canceled. It then closes the output, the wrapper and the source, logging any close
         * failure.
         */
        private void writeStream(OutputStream os, InputStream is) throws IOException
        {

            BufferedInputStream bufStream = new BufferedInputStream(is);

            byte[] buffer = new byte[8192];

            while (!canceled) {
                int read = bufStream.read(buffer);
                if (read == -1) break;
                os.write(buffer, 0, read);
            }

            if (!canceled) os.flush();
            try {
                os.close();
            } catch (IOException ioe) {
                Log.e(TAG, "IOException: ", ioe.getMessage());
            }
            try {
                bufStream.close();
            } catch (IOException ioe) {
                Log.e(TAG, "IOException: ", ioe.getMessage());
            }
            try {
                is.close();
            } catch (IOException ioe) {
                Log.e(TAG, "IOException: ", ioe.getMessage());
            }
        }

        private void postSuccess()
        {
            postMessage(AsyncHttpHandler.MESSAGE_SUCCESS);
        }

        private void postError()
        {
            postMessage(AsyncHttpHandler.MESSAGE_ERROR);
        }

        private void postCancel()
        {
            postMessage(AsyncHttpHandler.MESSAGE_CANCEL);
        }

        private void postStart()
        {
            postMessage(AsyncHttpHandler.MESSAGE_START);
        }

        private void postRetry()
        {
            postMessage(AsyncHttpHandler.MESSAGE_RETRY);
        }

        /**
         * A null handler, as in synchronous requests, means no message is sent. what holds the
         * event type, arg1 the request id and obj the response object, which later steps keep
         * filling in.
         */
        private void postMessage(int msgType)
        {
            if (mHandler != null)
            {
                Message handlerMessage = mHandler.obtainMessage();
                handlerMessage.what = msgType;
                handlerMessage.arg1 = mId;
                handlerMessage.obj = mResponse;
                mHandler.sendMessage(handlerMessage);
            }
        }

    }

    /**
     * Follows redirects by hand so that each hop can be checked. Statuses 300 to 307 except 304
     * and 306 count as redirects, and Location is resolved against the current URL, so relative
     * targets work. A missing Location, a scheme other than http or https, or a sixth redirect
     * throws SecurityException. Each hop gets the previous timeouts and the first connection's
     * request properties; the connection returned has its input stream open.
     */
    private static URLConnection openConnectionCheckRedirects(URLConnection c) throws IOException
    {
        boolean redir;
        int redirects = 0;
        InputStream in = null;
        // Captured before getInputStream connects, since getRequestProperties would throw after
        // that.
        Map<String, List<String>> requestProperties = c.getRequestProperties();
        do
        {
            if (c instanceof HttpURLConnection) {
                ((HttpURLConnection) c).setInstanceFollowRedirects(false);
            }

            in = c.getInputStream();

            redir = false;
            if (c instanceof HttpURLConnection)
            {
                HttpURLConnection http = (HttpURLConnection) c;
                int stat = http.getResponseCode();

                if (stat >= 300 && stat <= 307 && stat != 306 && stat != HttpURLConnection.HTTP_NOT_MODIFIED)
                {
                    URL base = http.getURL();
                    String loc = http.getHeaderField("Location");
                    URL target = null;
                    if (loc != null) {
                        target = new URL(base, loc);

                    }
                    if (target == null
                            || !(target.getProtocol().equals("http") || target.getProtocol().equals("https"))
                            || redirects >= 5)
                    {
                        throw new SecurityException("illegal URL redirect");
                    }

                    redir = true;
                    // The redirect response is closed and disconnected before the next hop is
                    // opened.
                    try { in.close(); } catch (IOException ignore) {}
                    http.disconnect();
                    c = target.openConnection();
                    c.setConnectTimeout(http.getConnectTimeout());
                    c.setReadTimeout(http.getReadTimeout());
                    for (Map.Entry<String, List<String>> entry : requestProperties.entrySet())
                    {
                        for (String value : entry.getValue())
                            c.addRequestProperty(entry.getKey(), value);
                    }
                    redirects++;
                }
            }
        }
        while (redir);
        return c;
    }

	/**
	 * Held once per client and read by each request at execution time; convertToApacheHeaders
	 * defaults to off.
	 */
	private class RequestOptions
	{
		public int readTimeout =DEFAULT_READ_TIMEOUT;
		public int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
		public int maxRetries = DEFAULT_MAX_RETRIES;
		public String encoding = DEFAULT_ENCODING;

		private boolean convertToApacheHeaders = false;
		}

}
