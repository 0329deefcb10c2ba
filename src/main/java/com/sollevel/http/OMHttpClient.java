/*
 * Runs one HTTP request at a time through an Apache DefaultHttpClient, either on the caller's
 * thread or on a new thread, and keeps the outcome (status code, response text, response headers,
 * exception message, final host) in fields for the caller to read afterwards. Each public send
 * method stores a UserRequest in mCurrentRequest. sendRequest then builds a GET, POST or PUT from
 * it plus any pending extra headers, executes it, and maps exceptions and aborts to negative
 * status codes. For asynchronous requests the HttpCallBack and the inherited async handler are
 * notified when it ends, unless it was aborted. All request state lives in instance fields, so
 * starting a second request before the first finishes overwrites the fields the first is still
 * using.
 */
package com.sollevel.http;

import com.sollevel.net.http.AsyncHttpClient;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.BaseHttpClient;
import com.sollevel.net.http.HttpClientUtil;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpHeaders;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * HttpInterface handles http requests.
 */

public class OMHttpClient extends BaseHttpClient implements Runnable
{

    /**
     * Flag constants as used by the interface
     */
    public static final int REQUEST_IN_PROGRESS = 0;
    /**
     * REQUEST_COMPLETE is both the initial value of mRequestState and the value the finally block
     * of sendRequest always restores. REQUEST_IN_PROGRESS holds only while sendRequest runs.
     */
    public static final int REQUEST_COMPLETE    = 1;

    /*
     * Status code set when a generic connection error occurs.
     */
    public static final int HTTPINTERFACE_CONNERROR   = -1;

    /*
     * Status code set when the request was aborted.
     */
    public static final int HTTPINTERFACE_ABORTED     = -2;

    /**
     * Connection error code for socket timeout.
     */
    public static final int HTTPINTERFACE_TIMEDOUT    = -3;

    /**
     * Connection error code for SSL errors.
     */
    public static final int HTTPINTERFACE_SSL_ERROR    = -4;

    /**
     * Constants used internally in the Http Interface
     */
    private static String TAG          = "OM.OMHttpClient";
    /**
     * Name given to every worker thread created by startRequestThread.
     */
    private static String mThreadName  = "OM.OMHttpClient";

    /**
     * Header name that sendRequest sets from mContentType on every method, GET included.
     */
    private static String CONTENT_TYPE     = "Content-Type";
    private static String FORM_URLENCODED  = "application/x-www-form-urlencoded";

    /**
     * Indexed by the UserRequest method code: 0 GET, 1 POST, 2 HEAD, 3 PUT. HEAD is sent as a GET
     * by sendRequest. The lookup at the start of sendRequest sits outside its try block. An index
     * outside 0..3 therefore throws out of sendRequest, with no callback, and leaves the state at
     * REQUEST_IN_PROGRESS.
     */
    private static String[] requestMethods = { "GET", "POST", "HEAD", "PUT" };

    /**
     * Sent only on GET requests, and only when mEncodingType is exactly "gzip".
     */
    private static String ACCEPT_ENCODING       = "Accept-Encoding";
    /**
     * Read from the response headers to decide whether the body must be gunzipped before it is
     * turned into text.
     */
    private static String CONTENT_ENCODING      = "Content-Encoding";

    /**
     * Notified from sendRequest's finally block, only for asynchronous requests that were not
     * aborted.
     */
    private HttpCallBack    mHttpCallback;
    /**
     * The request being run or last run. Every send method replaces it, and it is handed to the
     * callbacks as the result carrier.
     */
    private UserRequest     mCurrentRequest = null;
    /**
     * The Apache request built by the latest sendRequest. abort() cancels it, and the
     * URLConnection fallback copies its headers.
     */
    HttpUriRequest          mHttpRequest;
    private int             mRequestState   = REQUEST_COMPLETE;
    DefaultHttpClient       mClient         = null;
    /**
     * Set by abort(). It is read in the finally block so an abort outranks any exception. It is
     * cleared at the start of each request and once the abort has been reported.
     */
    private boolean         mIsAbortActive  = false;
    /**
     * This flag and the next two classify the exception from one request. sendRequest clears them
     * at its start.
     */
    private boolean         mTimedOut       = false;
    private boolean         mConnReset      = false;
    private boolean         mSSLError       = false;
    private String          mUserAgent;
    /**
     * Either the HTTP status of the last response or one of the negative HTTPINTERFACE_ codes. It
     * stays 0 if a connection reset happened before any response arrived.
     */
    private int             mStatusCode;

    /**
     * Null when the request failed, when the status was 404, or when the response had no entity.
     */
    private String           mResponseData;
    private String          mExceptionMessage;
    /**
     * Empty unless HTML redirect following is on. Then it holds the URI of the final target host,
     * which is only scheme, host and port, not the path.
     */
    private String          mTargetUri;
    private HttpsAllowAllUtil          mUtil;
    /**
     * Also used as the content type of the FileEntity in PUT uploads.
     */
    private String           mContentType     = FORM_URLENCODED;
    /**
     * Extra headers waiting for the next request. sendRequest removes each entry as it applies it,
     * so every setHeader call affects only one request.
     */
    private Map<String, String> mHeaders      = new HashMap<>();
    /**
     * Any value other than "gzip" leaves the Accept-Encoding header out.
     */
    private String           mEncodingType    = null;
    private boolean          mLogCookies      = false;

    /**
     * when set to false url will not be logged.
     */
    private boolean          mLogUrl          = true;

    /**
     *  when set to false post data will not be logged
     */
    private boolean          mLogPostData     = false;
    private boolean          mLogResponseData = true;
    /**
     * When true, sendRequest executes with a context so it can record the final target host in
     * mTargetUri.
     */
    private boolean          mFollowHtmlRedirect = false;
    /**
     * Chooses whether logExceptionData puts the stack trace in the error log or only in the
     * verbose log.
     */
    private boolean          mPrintStackTrace = true;
    /**
     * Passed to mUtil when the client is set up in initialize. Two of the constructors leave it
     * null.
     */
    private String[]         mProtocols;

	/**
	 * Constructor of OMHttpClient class. It initializes the interface with a
	 * callback that it will use to signal when it is done with it request
	 * 
	 * @param httpCallback
	 *            The callback to be using
	 * @param userAgent
	 *            user agent used to make requests from.
	 */
    public OMHttpClient(HttpCallBack httpCallback, String userAgent)
    {
        this.mHttpCallback = httpCallback;
        this.mUserAgent = userAgent;
        this.mProtocols = null;

        // Must run after mUserAgent and mProtocols are assigned, because initialize reads both.
        initialize();
    }
    
    public OMHttpClient(HttpCallBack httpCallback, String userAgent, boolean addAcaKeysToGetRequest)
    {
        mHttpCallback = httpCallback;
        mUserAgent = userAgent;
        this.mProtocols = null;
        initialize();
    }

    /**
	 * @param httpCallback
	 * @param userAgent
	 * @param protocols
	 */
    public OMHttpClient(HttpCallBack httpCallback, String userAgent, String[] protocols)
    {
        mHttpCallback = httpCallback;
        mUserAgent = userAgent;
        this.mProtocols = protocols;

        initialize();
    }
    
    private void initialize()
    {
        // Client-wide parameters. Per-request timeouts and redirect handling are set later on each
        // request's own params in sendRequest.
        HttpParams httpParams = new BasicHttpParams();

        HttpProtocolParams.setUserAgent(httpParams, mUserAgent);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        // Each connection is closed after use (see the reuse strategy below), so a stale check
        // before sending would gain nothing.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        // POST and PUT bodies are sent at once instead of waiting for a 100 Continue reply.
        httpParams.setBooleanParameter("http.protocol.expect-continue", false);
        mClient  = new DefaultHttpClient(httpParams);
        // Every response closes its connection, so each request opens a fresh one.
        mClient.setReuseStrategy(new NoConnectionReuseStrategy());

        // Allow all certificates and hostnames.
        mUtil           = new HttpsAllowAllUtil();

        mUtil.allowAllHostname();
        // The listener is a field initialised at its declaration. Field initialisers run before
        // the constructor body, so it is already non-null here. It logs the TLS protocol of each
        // completed handshake.
        mUtil.httpClientAllowAllSSL(mClient, mProtocols, mHandshakeCompletedListener);

        // executionCount is the number of attempts made so far, so the first failure arrives with
        // 1. Retries are allowed at counts 1 and 2, which gives at most three attempts. A
        // NoHttpResponseException always retries and an SSLHandshakeException never does. Any
        // other IOException retries only for requests without a body.
        HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler()
        {
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context)
            {
                if (executionCount >= 3)
                {
                    // Do not retry if over max retry count
                    return false;
                }
                if (exception instanceof NoHttpResponseException)
                {
                    // Retry if the server dropped connection on us
                    return true;
                }
                else if (exception instanceof SSLHandshakeException)
                {
                    // Do not retry on SSL handshake exception
                    Log.e(TAG, exception.getMessage());
                    return false;
                }
                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                // POST and PUT carry an entity and are not repeated, because resending them could
                // apply the body twice. GET, including HEAD sent as GET, may be retried.
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                if (idempotent)
                {
                    // Retry if the request is considered idempotent
                    return true;
                }
                return false;
            }
        };
        mClient.setHttpRequestRetryHandler(myRetryHandler);
                
    }

    public int getRequestState()
    {
        // Reads REQUEST_IN_PROGRESS from the start of sendRequest until its finally block runs.
        return mRequestState;
    }

    public void setLogCookies(boolean logCookies)
    {
        mLogCookies = logCookies;
    }

    public void setLogUrl(boolean logUrl)
    {
        mLogUrl = logUrl;
    }

    public void setLogPostData(boolean logPostData)
    {
        mLogPostData = logPostData;
    }

    public void setLogResponseData(boolean logResponseData)
    {
        mLogResponseData = logResponseData;
    }

    /**
     * timeout is in seconds and is converted to milliseconds for the inherited connect timeout, so
     * 30 becomes 30000. A synchronous call runs sendRequest on the caller's thread, and the
     * callbacks are skipped. The result is read afterwards through the getters. The return value
     * is true on both paths.
     */
    public boolean sendHttpRequest(String targetUrl, int withMethod, String postdata, boolean sync, int timeout)
    {
        setConnectTimeout(timeout * 1000);

        mCurrentRequest = new UserRequest(1, targetUrl, withMethod, postdata, 0, sync);
        boolean bRet = false;
        if (sync)
        {
            sendRequest();
            bRet = true;
        }
        else
        {
            startRequestThread();
            bRet = true;
        }

        return bRet;
    }

    /**
     * Same flow as the String variant. The file becomes the body only for PUT, and only when it
     * names an existing regular file.
     */
    public boolean sendHttpRequest(String targetUrl, int withMethod, File file, boolean sync, int timeout)
    {
        setConnectTimeout(timeout * 1000);

        mCurrentRequest = new UserRequest(1, targetUrl, withMethod, file, 0, sync);
        boolean bRet = false;
        if (sync)
        {
            sendRequest();
            bRet = true;
        }
        else
        {
            startRequestThread();
            bRet = true;
        }

        return bRet;
    }

	/**
	 * This is the interface function that will be called to instruct
	 * HttpInterface to make an Http request to the specified target as such,
	 * using the specified post data. The HttpInterfaceCallback will be notified
	 * when the request has finished executing.
	 *
	 * @param targetUrl
	 *            The location to query
	 * @param withMethod
	 *            0 to indicate GET, 1 to indicate POST and 2 to indicate HEAD
	 * @param postdata
	 *            The data to be posted at the location also to include '?' if
	 *            required
	 */
	public void sendHttpRequest(String targetUrl, int withMethod, String postdata)
	{
		// Always asynchronous with correlation ID 0, and the connect timeout is left as it was.
		sendHttpRequest(targetUrl, withMethod, postdata, 0);
    }

	/**
	 * This is the interface function that will be called to instruct
	 * HttpInterface to make an Http request to the specified target as such,
	 * using the specified post data. The HttpInterfaceCallback will be notified
	 * when the request has finished executing.
	 * 
	 * @param targetUrl
	 *            The location to query
	 * @param withMethod
	 *            0 to indicate GET, 1 to indicate POST and 2 to indicate HEAD
	 * @param postdata
	 *            The data to be posted at the location also to include '?' if required
     * @param correlationID
     *            The code used to correlate the requests to the
     *            corresponding responses
	 */
	public void sendHttpRequest(String targetUrl, int withMethod, String postdata, int correlationID)
	{
		Log.i(TAG, "HttpInterface::sendHttpInterface starting the thread...");
		// The final false marks the request asynchronous, so the callback fires when it ends.
		mCurrentRequest = new UserRequest(1, targetUrl, withMethod, postdata, correlationID, false);
		startRequestThread();
	}

    private void startRequestThread()
    {
        // A new thread per request. Its run() simply calls sendRequest.
        iPassThread mRequestThread = new iPassThread(this, mThreadName);
        mRequestThread.start();
    }

    public void sendHttpRequest(String targetUrl, int withMethod, String postdata, AsyncHttpHandler handler, boolean sync, int timeout)
    {
        // The handler is registered before the request starts, so it is in place when the finally
        // block of sendRequest looks for the async handler.
        setHandler(handler);
        sendHttpRequest(targetUrl, withMethod, postdata, sync, timeout);
    }
    
	/**
     *
     * @param targetUrl    -- The location to query
     * @param withMethod   -- 0 for GET, 1 for POST
     * @param data         -- The data to be posted to the location
     * @param httpHandler  -- Pass the implemented AsycHttpHandler
	 */
    public void sendHttpRequest(String targetUrl, int withMethod,
                                String data, AsyncHttpHandler httpHandler)
    {
        // Registers the handler and then takes the asynchronous path with correlation ID 0.
        setHandler(httpHandler);
        sendHttpRequest(targetUrl, withMethod, data, 0);
    }
    
    /**
     * Send the request using the HttpInterface, the interface expect to have all
     * UserRequest filled out include the callback etc... for async implementation.
     *
     * @param userReq
     * Asychronously send the request generate the request and the the response
     * is returned via UserRequest. Currently attached callback is called.
     */
    public void sendHttpRequest(UserRequest userReq)
    {
        // The request is always run on a new thread, even if userReq is marked synchronous. In
        // that case the finally block skips both callbacks.
        mCurrentRequest = userReq;
        startRequestThread();
    }

	private void sendRequest()
    {
        // getTS is the creation time of the UserRequest, so this logs the delay before a thread
        // started the work.
        Log.i(TAG, String.format("sendRequest started after %d ms",
                (System.currentTimeMillis() - mCurrentRequest.getTS())));

        boolean     isExceptionEncountered = false;

        // Every per-request field is reset first so values from the previous request cannot leak
        // into this one's results.
        mIsAbortActive          = false;
        mRequestState           = REQUEST_IN_PROGRESS;
        mTimedOut               = false;
        mConnReset              = false;
        mSSLError               = false;
        mStatusCode             = 0;
        mResponseData           = null;
        URI uri = null;
        String httpMethod = requestMethods[mCurrentRequest.getRequestMethod()];
        mExceptionMessage = "";
        mTargetUri = "";
        String requestUrl = null;
        try{
            // A null URL throws NullPointerException here. The generic catch handles it and the
            // status ends as HTTPINTERFACE_CONNERROR.
            requestUrl = mCurrentRequest.getRequestUrl().trim();
            if (mLogUrl)
            {
                Log.i(TAG, "requestUrl:" + requestUrl);
            }
            try
            {
                // The raw URL is tried first. Only a URISyntaxException triggers encoding and a
                // second parse. If that second parse also fails, the outer URISyntaxException
                // catch records the message.
                uri = new URI(requestUrl);
            }
            catch (URISyntaxException urie)
            {
                Log.i(TAG, "requestUrl:" + urie.getMessage());
                IPassURLEncoder ipassURLEncoder = new IPassURLEncoder();
                requestUrl = ipassURLEncoder.encodeUrl(requestUrl);
                Log.i(TAG, "encoded requestUrl:" + requestUrl);
                uri = new URI(requestUrl);
            }
            if (requestMethods[1].equals(httpMethod)) // POST
            {
                HttpPost post_resp = new HttpPost(uri);
                // Content-Type is set before the extra headers. setHeader replaces an existing
                // header of the same name, so an entry named Content-Type in mHeaders overrides
                // it.
                post_resp.setHeader(CONTENT_TYPE, mContentType);
                Iterator it = mHeaders.entrySet().iterator();
                while(it.hasNext())
                {
                    Map.Entry pairs = (Map.Entry) it.next();
                    post_resp.setHeader((String) pairs.getKey(),(String) pairs.getValue());
                    // Removing while applying empties mHeaders, which makes the extra headers
                    // one-shot.
                    it.remove();
                }

                String postParam = mCurrentRequest.getPostData();
                if (postParam != null)
                {
                    // String.getBytes() without a charset uses the platform default encoding for
                    // the body bytes.
                    HttpEntity entity = new ByteArrayEntity(postParam.getBytes());

                    post_resp.setEntity(entity);
                    if(mLogPostData)
                        Log.d(TAG, "POST data: " + postParam);
                }

                mHttpRequest = post_resp;
            }
            else if(requestMethods[3].equals(httpMethod)) // PUT
            {
                HttpPut put_resp = new HttpPut(uri);
                put_resp.setHeader(CONTENT_TYPE, mContentType);
                Iterator it = mHeaders.entrySet().iterator();
                while(it.hasNext())
                {
                    Map.Entry pairs = (Map.Entry) it.next();
                    put_resp.setHeader((String) pairs.getKey(),(String) pairs.getValue());
                    it.remove();
                }

                java.io.File f = mCurrentRequest.getFile();
                // A file that is missing or is a directory falls through to the string body, and a
                // null string leaves the PUT without a body.
                if (f != null && f.isFile())
                {
                    HttpEntity entity = new FileEntity(f, mContentType);

                    put_resp.setEntity(entity);
                    if(mLogPostData)
                        Log.d(TAG, "File uploading using PUT. filename is " + f.getAbsolutePath());
                }
                else
                {
                    String postParam = mCurrentRequest.getPostData();
                    if (postParam != null)
                    {
                        HttpEntity entity = new ByteArrayEntity(postParam.getBytes());
    
                        put_resp.setEntity(entity);
                        if(mLogPostData)
                            Log.d(TAG, "PUT data: " + postParam);
                    }
                }

                mHttpRequest = put_resp;
            }
            else // GET
            {
                // Default to GET request even if it is only HEAD or something else
                mHttpRequest = new HttpGet(uri);
                // Content-Type is attached even though a GET has no body, and the extra headers
                // are consumed the same way as for POST and PUT.
                mHttpRequest.setHeader(CONTENT_TYPE, mContentType);
                Iterator it = mHeaders.entrySet().iterator();
                while(it.hasNext())
                {
                    Map.Entry pairs = (Map.Entry) it.next();
                    mHttpRequest.setHeader((String) pairs.getKey(),(String) pairs.getValue());
                    it.remove();
                }
                // If compressed response requested.
                if (mEncodingType != null && mEncodingType.equals("gzip"))
                {
                    mHttpRequest.setHeader(ACCEPT_ENCODING, mEncodingType);
                }
            }
            // URI.getPort() returns -1 when the URL names no port, and HttpHost then uses the
            // scheme's default port.
            HttpHost host = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()) ;

            if (mLogUrl)
            {
                Log.i(TAG, "sendRequest user-agent:"+this.mClient.getParams().getParameter(CoreProtocolPNames.USER_AGENT)+" "+this.mHttpRequest.getMethod()+" "+uri);
            }
            if(mLogCookies)
                logCookies();


            HttpResponse returnedResponse;

            // The inherited redirect flag and timeouts go on this request's params, so they apply
            // to this execution only.
            HttpClientParams.setRedirecting(mHttpRequest.getParams(), mIsFollowHttpRedirects);
            HttpConnectionParams.setConnectionTimeout(mHttpRequest.getParams(), mConnectTimeOut);
            HttpConnectionParams.setSoTimeout(mHttpRequest.getParams(), mReadTimeOut);
            if (mFollowHtmlRedirect)
            {
                Log.i(TAG, "FollowHtmlRedirect is" , mFollowHtmlRedirect);
                // The context captures the target host actually reached after any redirects, which
                // a plain execute call would not expose.
                HttpContext ctx = new BasicHttpContext();
                returnedResponse = mClient.execute(host, mHttpRequest, ctx);
                String targetUri = ((HttpHost) ctx.getAttribute(ExecutionContext.HTTP_TARGET_HOST)).toURI();
                if (!StringUtil.isNullOrEmpty(targetUri))
                {
                    mTargetUri = targetUri;
                }
            }
            else
            {
                returnedResponse = mClient.execute(host, mHttpRequest);
            }

            if(returnedResponse != null)
            {
                // Headers are stored before the body is read because isContentEncodingGzip looks
                // them up through getResponseHeader.
                mResponseHeader = returnedResponse.getAllHeaders();
                mStatusCode = returnedResponse.getStatusLine().getStatusCode();
            }
            else
            {
                Log.e("Response is null");
            }

            HttpEntity entity = returnedResponse.getEntity();
            // A 404 body is never read, so mResponseData stays null for it. Any other status with
            // an entity is converted to text.
            if(mStatusCode != HttpURLConnection.HTTP_NOT_FOUND && entity != null)
            {
                if(isContentEncodingGzip())
                {
                    // Gzip bodies are decompressed by hand because only the Accept-Encoding
                    // request header was added. Nothing in the client unpacks responses
                    // automatically.
                    InputStream instream = entity.getContent();
                    GZIPInputStream gis = new GZIPInputStream(instream);
                    mResponseData = HttpClientUtil.convertStreamToString(gis);
                }
                else
                {
                    // UTF-8 is the fallback charset, used when the entity names none.
                    mResponseData = EntityUtils.toString(entity, "UTF-8");
                }
            }
            // Consuming the entity releases its stream, including after the 404 case that skipped
            // reading it.
            if(entity != null)
                entity.consumeContent();
        }
        catch(URISyntaxException urise)
        {
            mExceptionMessage  = urise.getMessage();
            isExceptionEncountered = true;
            Log.e(TAG, "URISyntaxException in SendRequest: " + urise.getMessage());

        }
        catch (ClientProtocolException pre)
        {
            mExceptionMessage = pre.getMessage();
            isExceptionEncountered = true;
            Log.e(TAG, "ClientProtocolException in SendRequest: " + pre.getMessage());
         if(pre.getCause()!=null)
         {
           Log.e(TAG, "ClientProtocolException in SendRequest: " + pre.getCause().getMessage());
         }
            // Retry GET requests using URLConnection
            if (requestMethods[0].equals(httpMethod)) // Only for GET
            {
                Log.i(TAG, "Trying alternate connection using URLConnection");

                com.sollevel.net.http.HttpResponse response = getResponseUsingURLConnection(requestUrl);
                if (response != null)
                {
                    Log.i(TAG, "Received response using URLConnection");

                    isExceptionEncountered = false;
                    mResponseData = response.getResponseBody();
                    mStatusCode = response.getResponseCode();
                    mResponseHeader = response.getApacheHeaders();
                }
                else
                {
                    Log.i(TAG, "Tried alternate connection using URLConnection, received null response");
                }
            }
            else
            {
                Log.e(TAG, "Yet, No alternate API for HTTP post available");
            }
        }
        catch(SSLException exc)
        {
            mSSLError      = true;
            isExceptionEncountered = true;

            logExceptionData(exc);
        }
        catch (IOException ioe)
        {
            mExceptionMessage = ioe.getMessage();
            isExceptionEncountered = true;
            // Classification goes by message text. A message containing "timed out" marks a
            // timeout, and one containing "connection reset" in any case marks a reset. An abort()
            // during execute also ends up in one of these catches, but the finally block checks
            // the abort flag first.
            if (ioe.getMessage() != null && ioe.getMessage().contains("timed out"))
            {
                mTimedOut = true;
            }
            if (ioe.getMessage() != null && (ioe.getMessage().contains("The connection was reset")
                    || ioe.getMessage().contains("Connection reset by peer")
                    || ioe.getMessage().toLowerCase().contains("connection reset")))
            {
                mConnReset = true;
            }
            
            logExceptionData(ioe);
        }
        catch(Exception exc)
        {
            mExceptionMessage  = exc.getMessage();
            isExceptionEncountered = true;

            logExceptionData(exc);
        }
        finally
        {
            // A request is marked complete on every exit that reaches the try block, whether it
            // succeeded or threw.
            mRequestState = REQUEST_COMPLETE;

            if(mIsAbortActive)
            {
                mIsAbortActive          = false;
                mStatusCode          = HTTPINTERFACE_ABORTED;
                Log.e(TAG, "Http request aborted ");
            }
            //abort() controlled aborted flag superseeds other errors ie: exceptions
            else if(isExceptionEncountered)
            {
                Log.e(TAG,"Encountered exception");
                if(mTimedOut)
                {
                    mTimedOut              = false;
                    mStatusCode = HTTPINTERFACE_TIMEDOUT;
                }
                else if(mSSLError)
                {
                    mStatusCode = HTTPINTERFACE_SSL_ERROR;
                }
                else if (mConnReset)
                {
                    // Connection reset leaves the status code unchanged
                }
                else
                {
                    mStatusCode = HTTPINTERFACE_CONNERROR;
                }
            }

            // Aborted requests notify nobody. Synchronous requests also skip the callbacks,
            // because their caller reads the results directly.
            if (mStatusCode != HTTPINTERFACE_ABORTED)
            {
                if(!mCurrentRequest.getSync())
                {
                    if(mHttpCallback != null)
                    {
                        mHttpCallback.httpInterfaceCallback(mCurrentRequest);
                    }
                    if(mAsyncHttpHandler != null)
                    {
                        super.onResponsehandler(mCurrentRequest);
                    }
                }
            }
        }

        // The URL is added to the end log only when URL logging is enabled.
        String endLog = String.format("sendRequest end after %d ms", (System.currentTimeMillis() - mCurrentRequest.getTS()));

        if (mLogUrl)
        {
            endLog += " url="+uri;
        }

        Log.i(TAG, endLog);
    }

    private void logExceptionData(Exception ex)
    {
        // With mPrintStackTrace on, the trace goes into the error line. Otherwise only the message
        // is an error, and the trace goes to the verbose log.
        Log.e(TAG, "SendRequest: " + ex.getMessage() + (mPrintStackTrace ? "\n" + Log.getStackTraceString(ex) : ""));
        if (!mPrintStackTrace) {
            Log.v(TAG, Log.getStackTraceString(ex));
        }
    }

    private com.sollevel.net.http.HttpResponse getResponseUsingURLConnection(String requestUrl)
    {
        com.sollevel.net.http.HttpResponse response = null;

        try
        {
            // A separate URLConnection-based client from HttpFactory. It is used only as the GET
            // fallback after a ClientProtocolException.
            AsyncHttpClient client = new HttpFactory().getURLConnectionInstance();

            // Copy request headers to URLConnection
            org.apache.http.Header[] reqHeaders = mHttpRequest.getAllHeaders();

            HttpHeaders headers = new HttpHeaders();
            // Set UserAgent
            headers.addHeader("user-agent", Constants.USER_AGENT);

            if (reqHeaders != null)
            {
                for (org.apache.http.Header reqHeader: reqHeaders)
                {
                    headers.addHeader(reqHeader.getName(), reqHeader.getValue());
                }
            }
            // Asks for Apache-style headers so the result can be stored in mResponseHeader and
            // read by getResponseHeader as usual.
            client.setConvertToApacheHeaders(true);
            
            response = client.get(requestUrl, headers);
        }
        catch (Exception e)
        {
            if (e != null)
            {
                Log.e(TAG, e.getMessage()); 
                if (e.getCause() != null)
                {
                    Log.e(TAG, e.getCause());
                }
            }
            // Any failure here yields null, and the caller then keeps the original
            // ClientProtocolException outcome.
            response = null;
        }

        return response;
    }

    public void run()
    {
        // Entry point of the worker thread started by startRequestThread.
        sendRequest();
    }

    /**
     * Closes the request in progress, if any.
     * @return true if a request was in progress
     */

    private boolean closeConnection()
    {
        // Returns true only when a request was running. The state is set to complete before
        // abort() so getRequestState reports no request at once.
        boolean closing = true;
        if (mRequestState == REQUEST_IN_PROGRESS)
        {
            mRequestState = REQUEST_COMPLETE;
            Log.i(TAG, "Closing request in progress");
            abort();
        }
        else
        {
            closing = false;
        }

        return closing;
    }

    public void resetConnection()
    {
        // Unlike closeConnection, this aborts whatever mHttpRequest holds, whether or not a
        // request is running.
        mRequestState = REQUEST_COMPLETE;

        abort();
    }

    /**
     * @return the mExceptionMessage
     */
    public String getExceptionMessage()
    {
        return mExceptionMessage;
    }

    public void setContentType(String type)
    {
        mContentType = type;
    }

    public void setHeader(String headerKey, String value)
    {
        // Stored until the next sendRequest, which consumes and clears it. A repeated key keeps
        // only the last value.
        mHeaders.put(headerKey, value);
    }

    public void setEncodingType(String encodingTypeVal)
    {
        mEncodingType = encodingTypeVal;
    }

    private boolean isContentEncodingGzip()
    {
        // Checks the headers of the last response. With no headers stored, the answer is false.
        String contentEncoding = getResponseHeader(CONTENT_ENCODING);
        if(contentEncoding != null)
        {
            return contentEncoding.equalsIgnoreCase("gzip");
        }
        return false;
    }

    public boolean abort()
    {
		Log.i(TAG, "HttpInterface::abort starting");

        try
        {
            // Only the first call per request takes effect. mHttpRequest.abort() makes the running
            // execute throw, and the finally block then reports HTTPINTERFACE_ABORTED. The next
            // sendRequest clears the flag again. With no request ever built, this returns false.
            if(!mIsAbortActive && mHttpRequest!= null)
            {
                mIsAbortActive = true;
                mHttpRequest.abort();
            }
        }
        catch(UnsupportedOperationException e)
        {
            Log.e(TAG, e.getMessage());
        }

        return mIsAbortActive;
    }

    private void logCookies()
    {
        // The cookie store belongs to mClient, so cookies persist across all requests made by this
        // instance until clearCookies.
        List<Cookie> cookies = mClient.getCookieStore().getCookies();
        if (cookies != null)
        {
            for (int i=0; i<cookies.size(); i++) {
                Cookie cookie = (Cookie) cookies.get(i);
                Log.i(TAG, "cookie: "+cookie.toString());
            }
        }
    }

    public void clearCookies()
    {
    	mClient.getCookieStore().clear();
    }

    /**
     * This method returns the HTTP response code once a request is complete.
     * @return HTTP response code
     */
    public int getStatusCode()
    {
        Log.i(TAG,"got Http Response Code: "+this.mStatusCode);
        return mStatusCode;
    }
    
    /**
     * This method returns the HTTP response code with redirects mapped:
     *  301, 302, 303, 307, 308 -> 302
     *  
     * @return Mapped HTTP response code
     */
    public int getMappedStatusCode()
    {
        // Folds every redirect status into 302. For example, 307 gives 302, while 200, 404 and
        // negative error codes pass through unchanged.
        switch (mStatusCode)
        {
            case 301:
            case 302:
            case 303:
            case 307:
            case 308:
                return 302;
            default:
                return mStatusCode;
        }
    }

    /**
     * This method returns the response data of the HTTP request once
     * a request is complete.
     * @return String representation of the response data
     */
    public String getResponseData()
    {
        // Logs the whole body when enabled. The value is null after failures and 404s.
        if (mLogResponseData) {
            Log.i(TAG,"got Http Response Data: "+mResponseData);
        }
        return mResponseData;
    }

    public String getResponseHeader(String responseName)
    {
        String responseContent = null;
        if (mResponseHeader != null)
        {
            // The name match ignores case and the loop does not stop at a match, so with repeated
            // headers the last value wins. It returns null if no header matches or none were
            // stored.
            for (int i = 0; i < mResponseHeader.length; i++)
            {
                Header hdr = mResponseHeader[i];

                String responseKey = hdr.getName();
                if (responseKey.compareToIgnoreCase(responseName) == 0)
                {
                    responseContent = hdr.getValue();
                }
            }
            Log.i(TAG,"got Header name:"+responseName+"value:"+responseContent+" end");
        }
        return responseContent;
    }

   /**
    * Gets user agent used to make the http request.
    * @return
    */
   public String getUserAgent()
   {
       return mUserAgent;
   }

    /**
     * Gets the target URI when using HTML redirection follow
     * @return
     */
   public String getTargetUri()
   {
       return mTargetUri;
   }

   /**
    * This method allows clients to control if html redirects should be followed e.g. iframe
    * @param isSet
    */
   public void setAllowHtmlRedirect(boolean isSet)
   {
        mFollowHtmlRedirect = isSet;
   }
   
   /**
    * @return flag that indicates whether html redirect should be followed
    */
   public boolean isFollowHtmlRedirect()
   {
       return mFollowHtmlRedirect;
   }

    public void printStackTrace(boolean printStackTrace) {
        this.mPrintStackTrace = printStackTrace;
    }

    /**
     * Runs during the TLS handshake of each connection and logs the protocol version that was
     * negotiated. Any exception is caught so that logging cannot disturb the connection.
     */
    private HandshakeCompletedListener mHandshakeCompletedListener = new HandshakeCompletedListener()
    {
        @Override
        public void handshakeCompleted(HandshakeCompletedEvent event)
        {
            if (event != null)
            {
                try
                {
                    SSLSession session = event.getSession();
                    // The URL is logged only when URL logging is on. Otherwise this placeholder is
                    // printed in its place.
                    String requestUrl = "##hidden##";

                    if (mLogUrl)
                    {
                        requestUrl = mCurrentRequest.getRequestUrl();
                    }

                    if (session != null)
                    {
                        String protocol = session.getProtocol();
                        Log.i(TAG, String.format("Tls protocol version used for url => %s =  %s", requestUrl, protocol));
                    }
                }
                catch (Exception e)
                {
                    if (e != null)
                    {
                        //handled to prevent crash
                        Log.e(TAG, "Exception ocurred: " + e.getMessage());
                    }
                }
            }
        }
    };
}
