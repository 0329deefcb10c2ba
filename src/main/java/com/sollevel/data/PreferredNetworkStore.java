package com.sollevel.data;

import android.content.Context;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMPreferredNetworksEvent;
import com.sollevel.receiver.OMEventReceiver;

import java.util.List;

/**
 * Class to provide current user preferred list.
 */
public class PreferredNetworkStore
{
    private List<String> mSsidList;
    private static PreferredNetworkStore mInstance;

    /**
     * The instance is created lazily under the class lock. Only the first caller's context is
     * used.
     */
    public static synchronized PreferredNetworkStore getInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new PreferredNetworkStore(context);

        return mInstance;
    }

    private PreferredNetworkStore(Context context)
    {
        super();
        mSsidList = ApplicationPrefs.getInstance(context).getPreferredNetworks();
        // The subscription lasts as long as the instance. Each event replaces the whole list.
        EventCenter.getInstance().subscribe(OMPreferredNetworksEvent.class, new PreferredWifiNetworksChangeReceiver());
    }

    /* Check to see if a preferred network exist with the ssid passed in.*/
    public boolean isNetworkPreferred(String ssid)
    {
        boolean pfd = false;
        // A null list means no network is preferred. contains uses equals, so the ssid must match
        // exactly.
        if(mSsidList!=null && mSsidList.contains(ssid))
            pfd = true;

        return pfd;
    }

    /* Event handler class to handle onEvent for PreferredNetworkEvents. */
    private class PreferredWifiNetworksChangeReceiver extends OMEventReceiver<OMPreferredNetworksEvent>
    {
        @Override
        public void onEvent(OMPreferredNetworksEvent event)
        {
            // A null event is ignored. An event carrying a null list makes every lookup false.
            if(event != null)
                mSsidList = event.getPreferredList();
        }
    }
}
