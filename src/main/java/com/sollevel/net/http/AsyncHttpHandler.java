package com.sollevel.net.http;

import android.os.Handler;
import android.os.Message;

/**
 * Sent in responses to requests by the AsyncHttpClient.
 *
 */
public abstract class AsyncHttpHandler extends Handler
{
    public static final int MESSAGE_START        = 0x5;
    public static final int MESSAGE_RETRY        = 0x4;
    public static final int MESSAGE_CANCEL       = 0x3;
    public static final int MESSAGE_ERROR        = 0x2;
    public static final int MESSAGE_SUCCESS      = 0x1;

    protected AsyncHttpClient client;


    /**
     * Return by the client when the request successfully returned.
     * <p/>
     * Implement this method in a derived-class to receive the response upon successful completion of the request.
     *
     * @param response HttpResponse object containing the response data
     */
    public abstract void onSuccess(HttpResponse response);

    /**
     * Return by the client when the request failed.
     * <p/>
     * Implement this method in a derived-class to receive details related to a failed request.
     *
     * @param response HttpResponse object containing the response data
     */
    public abstract void onError(HttpResponse response);

    /**
     * Return by client when the request was canceled using the AsyncHttpClient's <code>cancel</code> method.
     * <p/>
     * An application can cancel a request at any time by calling <code>client.cancel(requestId)</code> method.
     *
     * @param response HttpResponse object containing the response data
     */
    public void onCancel(HttpResponse response)
    {

    }
    
    public void onRetry(HttpResponse response)
    {

    }

    public void onStart(HttpResponse response)
    {
    }

    @Override
    public void handleMessage(Message msg)
    {
        int requestId = msg.arg1;

        switch (msg.what)
        {
            case MESSAGE_ERROR:
                if ((client != null) && client.mRequests.containsKey(requestId))
                client.mRequests.remove(requestId);
                onError((HttpResponse) msg.obj);
                break;

            case MESSAGE_CANCEL:
                if ((client != null) && client.mRequests.containsKey(requestId))
                    client.mRequests.remove(requestId);
                onCancel((HttpResponse) msg.obj);
                break;

            case MESSAGE_RETRY:
                onRetry((HttpResponse) msg.obj);
                break;

            case MESSAGE_SUCCESS:
                if ((client != null) && client.mRequests.containsKey(requestId))
                    client.mRequests.remove(requestId);
                onSuccess((HttpResponse) msg.obj);
                break;

            case MESSAGE_START:
                onStart((HttpResponse) msg.obj);
                break;
                
            default:
                break;
        }
    }

}
