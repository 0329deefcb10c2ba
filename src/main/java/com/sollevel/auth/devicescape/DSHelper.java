package com.sollevel.auth.devicescape;

import android.content.Context;
import android.content.Intent;

import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.jsonlog.activation.Log;
import com.sollevel.receiver.OMEventReceiver;

/**
 * DSHelper receives various events from core subsystems and communicates
 * with the Devicescape SDK when appropriate (Example: Uploading logs to
 * server when Wi-Fi connection is available).
 *
 */
public class DSHelper
{
    private final static String TAG = "OM.DSHelper";

    private static DSHelper mSingleton = null;

    private Context mContext = null;

    /**
     * Constructs a DSHelper that helps OM to communicate with Devicescape SDK.
     * @param context the current application context.
     */
    public DSHelper(Context context)
    {
        mContext = context;

        // subscribe to OMConnectionProgressEvent to get connection status changes.
        EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, new ConnectivityEventListener());
        Log.i(TAG, "Initialized DSHelper");
    }

    /**
     * Method to get singleton reference to DSHelper.
     * @param context the current application context.
     * @return DSHelper  the DSHelper instance.
     */
    public static DSHelper getInstance(Context context)
    {
        if (mSingleton == null)
            mSingleton = new DSHelper(context);
        return mSingleton;
    }

    // 'onConnectionEvent' handles OMConnectionProgressEvent and Devicescape SDK
    // requests are triggered only on connection status change to CONNECTED and
    // for Wi-Fi network type.
    public void onConnectionEvent(OMConnectionProgressEvent event)
    {
        switch (event.getStatus())
        {
            case CONNECTED:

                if (event.getNetworkType()==EnumOMNetworkType.WIFI)
                {
                     Log.i(TAG, "connected to WIFI network, calling DSService uploadlog");
                    Intent intent = new Intent(mContext, DSService.class);
                    intent.setAction("com.iPass.intent.DS.uploadlog");
                    mContext.startService(intent);
                }
                else
                {
                    Log.i(TAG, "connected to network type other than Wi-Fi");
                }
                break;
            default:
                break;
        }
    }

    private class ConnectivityEventListener extends OMEventReceiver<OMConnectionProgressEvent>
    {
        public void onEvent(OMConnectionProgressEvent event)
        {
            if (event != null)
            {
                onConnectionEvent(event);
            }
        }
    }
}
