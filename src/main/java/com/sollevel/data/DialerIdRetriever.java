/*
 * Requests a dialer id over HTTP and hands a validated result to a manager. The constructor passes
 * this object to an OMHttpClient as its callback and sets a key header and the content type.
 * getDialerId stores the manager and sends the request; httpInterfaceCallback later reads the
 * status code and body. getDialerId must run before any callback, because the callback uses mMgr.
 * A 200 response is accepted only while the manager is in RETRIEVING_CLIENT_ID and the body passes
 * isValidDialerId; any other status code resets the state to INIT.
 */
package com.sollevel.data;

import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

/**
 * Retrieves the dialer id from the ACA Server
 */
public class DialerIdRetriever implements HttpCallBack
{
    private static final String TAG = "DialerIdRetriever";
    private static final String KeyValue = "YOUR_ACA_KEY";
    private static final String KeyName = "X-OM-ACA-Key";

    OMHttpClient mHttpClient = null;
    IDialerIdMgr mMgr;

    public DialerIdRetriever(String userAgent, String contentType)
    {
        mHttpClient = new OMHttpClient(this, userAgent, true);
        mHttpClient.setHeader(KeyName, KeyValue);
        mHttpClient.setContentType(contentType);
    }
  
    /**
     * HttpCallback implementation
     */
    @Override
    public void httpInterfaceCallback(UserRequest userReq)
    {
        // Holding the instance lock keeps two callbacks on this retriever from interleaving their
        // reads of the client's status and body.
        synchronized (DialerIdRetriever.this)
        {
            int code = mHttpClient.getStatusCode();
            Log.i(TAG, "received response code: " + code);

            switch (code)
            {
                case 200:
                    // If the state has moved on, for example back to INIT, a 200 body is dropped
                    // and the state is left as it is.
                    if (mMgr.getState() == ApplicationPrefs.EnumClientIdState.RETRIEVING_CLIENT_ID)
                    {
                        String s = mHttpClient.getResponseData();

                        boolean isValid = isValidDialerId(s);
                       
                        if (isValid)
                        {
                            mMgr.handleReceivedDialerId(s);
                        }
                        else
                        {
                            // An invalid id is only logged; the state stays RETRIEVING_CLIENT_ID.
                            Log.e(TAG, "invalid dialerid: ", s);
                        }
                    }
                    break;

                default:
                    // Every code other than 200, including other 2xx codes such as 204, resets the
                    // manager to INIT.
                    mMgr.setState(ApplicationPrefs.EnumClientIdState.INIT);
                    break;
            }
        }
    }
    /**
     * This is the public interface for sending request to retrieve the dialer id from the ACA server.
     */
    public void getDialerId(String uri, int method, IDialerIdMgr mgr)
    {
        mMgr = mgr;
        mHttpClient.sendHttpRequest(uri, method, null);
    }

    /**
     * Null or empty input returns false. Otherwise every character must appear in the allowed set
     * of letters, digits, underscore and caret: "ab_9" passes, while "ab-9" fails at '-'.
     */
    static boolean isValidDialerId(String dialerid)
    {
        boolean rtn = false;

        if (!StringUtil.isNullOrEmpty(dialerid))
        {
            for (int i = 0; i < dialerid.length(); i++)
            {
                String validbase64 = "_^abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
                int n = validbase64.indexOf(dialerid.charAt(i));
                if (n < 0)
                    return rtn;
            }
            rtn = true;
        }

        return rtn;
    }
    
    public interface IDialerIdMgr
    {
        void handleReceivedDialerId(String dialerId);
        String getDialerId();
        ApplicationPrefs.EnumClientIdState getState();
        void setState(ApplicationPrefs.EnumClientIdState state);
    }
}
