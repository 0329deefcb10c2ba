package com.sollevel.http;

import java.io.File;

/**
 * A HTTP request originating the user interface
 *
 */
public class UserRequest
{
    /**
     * These are the values for requestMethod; HTTP_NONE is also what remove() sets.
     */
    public final static int HTTP_GET = 0;
    public final static int HTTP_POST = 1;
    public final static int HTTP_HEAD = 2;
    public final static int HTTP_PUT = 3;
    public final static int HTTP_NONE = 4;
    public final static int SCHEME_NONE = 0;
    public final static int SCHEME_HTTP = 1;
    public final static int SCHEME_HTTPS = 2;
    public final static int STOP_EVENT = 0;
    public final static int REQUEST_EVENT = 1;
    public final static int EXIT_EVENT = 2;
    private String requestUrl = null;
    private int requestMethod = HTTP_NONE;
    private int requestId = 0;
    private int requestType;
    private String postData = null;
    private long timeStamp;
    private int retryCount;
    private boolean sync = false;
    private File mFile;


    /*
       @param: requesttype type of the request
       @param: targetUrl String representation of the request Url
       @param: withMehtod METHOD type  of HTTP
       @param: file file request attachd
       @param: id identifier for the request
       @param: bSync whether the request is synchronous
    */
    public UserRequest(int requesttype, String targetUrl, int withMehtod, File file,int id, boolean bSync)
    {
        // The file constructor leaves postData null and the other constructor leaves mFile null.
        // Both start with zero retries and record the creation time in milliseconds.
        requestType = requesttype;
        requestUrl = targetUrl;
        requestMethod = withMehtod;
        mFile = file;
        requestId = id;
        timeStamp = System.currentTimeMillis();
        retryCount = 0;
        sync = bSync;
    }


    /*
       @param: requesttype type of the request
       @param: targetUrl String representation of the request Url
       @param: withMehtod METHOD type  of HTTP
       @param: postdata string postdata
       @param: id identifier for the request
       @param: bSync whether the request is synchronous
    */
    public UserRequest(int requesttype, String targetUrl, int withMehtod, String postdata,
                       int id, boolean bSync)
    {
        requestType = requesttype;
        requestUrl = targetUrl;
        requestMethod = withMehtod;
        postData = postdata;
        requestId = id;
        timeStamp = System.currentTimeMillis();
        retryCount = 0;
        sync = bSync;
    }

    /**
       @return : request type assigned to the request
    */
    public int getRequestType()
    {
       return requestType;
    }

    /**
       @return : url associated with the request
    */
    public String getRequestUrl()
    {
       return requestUrl;
    }

    /**
       @return : method associated with the request
    */
    public int getRequestMethod()
    {
       return requestMethod;
    }

    /**
       @return : request id associated with the request
    */
    public int getRequestId()
    {
       return requestId;
    }

    /**
       mark the request for removal
    */
    public void remove()
    {
       // Only the method and URL are cleared, so a removed request shows HTTP_NONE and a null URL.
       // Its id, type, payload, file and retry count stay readable.
       requestMethod = HTTP_NONE;
       requestUrl = null;
    }

    /**
       @return : postdata associated with the request
    */
    public String getPostData()
    {
       return postData;
    }

    /**
       @return : timestamp of the request
    */
    public long getTS()
    {
      // This is set once at construction, and retries do not refresh it.
      return timeStamp;
    }

    /**
       @return : how many times the request is retried
    */
    public int getRetryCount()
    {
      return retryCount;
    }

    /**
       to increase the retry count
    */

    public void incrementRetryCount() 
    {
      // No upper limit on retries is applied here.
      retryCount++;
    }

    public boolean getSync()
    {
      return sync;
    }

    public File getFile()
    {
      return mFile;
    }
}
