/*
 * Requests a Wi-Fi network transport and lets a caller block briefly until it is available.
 * setTransport subscribes two EventCenter receivers, arms a one-shot CountDownLatch and asks
 * NetworkTransportHelper for Wi-Fi. The available receiver records the Network, sets
 * mIsTransportAvailable and releases the latch, while the loss receiver clears them.
 * getTransportAvailability waits on that latch and returns the flag. The expected order is
 * setTransport, then getTransportAvailability and getTransportNetwork, then resetTransport to
 * unsubscribe.
 */
package com.sollevel.auth.devicescape;

import android.content.Context;
import android.net.Network;

import com.sollevel.conn.ActiveTransportNetwork;
import com.sollevel.conn.NetworkTransportHelper;
import com.sollevel.constants.EnumTransportNetwork;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMTransportAvailableEvent;
import com.sollevel.events.OMTransportLostEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DSTransportRequestHelper
{
    private static final String TAG = "OM.DS.DSTransportRequestHelper";

    private Context mContext;

    // Indicates if Transport is available
    private boolean mIsTransportAvailable;

    // Signal indicates transport availability
    private CountDownLatch mTransportAvailableSignal;

    // Network object associated with default WLAN transport
    private Network mTransportNetwork = null;

    // network transport helper
    private NetworkTransportHelper mTransportHelper;

    // transport available event receiver
    private TransportAvailableReceiver mTransportAvailableReceiver;

    // transport loss event receiver
    private TransportLossReceiver mTransportLossReceiver;

    public DSTransportRequestHelper(Context ctx)
    {
        mContext = ctx;
    }

    /**
     * Receivers are subscribed before the request so an event raised during requestNetwork reaches
     * them. The latch and stored network are reset only when a helper instance is obtained. If the
     * request reports AVAILABLE at once, the latch is released immediately so the later wait does
     * not block, while mIsTransportAvailable and mTransportNetwork are still set only by the
     * available event. Any other status leaves the latch armed for TransportAvailableReceiver.
     */
    public NetworkTransportHelper.NetworkTransportStatusCode setTransport()
    {
        NetworkTransportHelper.NetworkTransportStatusCode networkStatus = NetworkTransportHelper.NetworkTransportStatusCode.NOT_REQUESTED;

        mIsTransportAvailable = false;

        // register Transport receivers
        registerTransportReceivers();

        // Get network transport helper and set the transport
        mTransportHelper = getNetworkTransportHelper();
        if (mTransportHelper != null)
        {
            mTransportAvailableSignal = new CountDownLatch(1);
            mTransportNetwork = null;
            networkStatus = mTransportHelper.requestNetwork(EnumTransportNetwork.TRANSPORT_NETWORK_WIFI);
        }

        if (networkStatus == NetworkTransportHelper.NetworkTransportStatusCode.AVAILABLE)
            setTransportAvailableSignal();
        else
        {
            Log.i(TAG, "Requested network transport to Wi-Fi");
            // If the request status is "Requested", we wait for a transport available event.
        }

        return networkStatus;
    }

    protected final NetworkTransportHelper getNetworkTransportHelper()
    {
        return NetworkTransportHelper.getInstance(mContext);
    }

    /**
     * Blocks for at most 5000 ms, returning early once the latch is released; a timeout is not
     * treated as an error and simply returns the current flag.
     */
    public boolean getTransportAvailability()
    {
        waitForResult(5000L);

        return mIsTransportAvailable;
    }

    public Network getTransportNetwork()
    {
        return mTransportNetwork;
    }

    /**
     * Interruption or any other exception, including a null latch when setTransport never created
     * one, is logged, and the method returns as if the wait had ended.
     */
    private void waitForResult(long timeOut)
    {
        try
        {
            Log.d(TAG, "Waiting for mTransportAvailableSignal Result...");
            mTransportAvailableSignal.await(timeOut, TimeUnit.MILLISECONDS);
            Log.d(TAG, "Waiting for mTransportAvailableSignal Result Done");
        }
        catch (InterruptedException e)
        {
            Log.e(TAG, e);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex);
        }
    }

    /**
     * Set mTransportAvailableSignal to indicate to the Requester that the network transport is available
     */
    private void setTransportAvailableSignal()
    {
        try
        {
            Log.d(TAG, "Setting Transport Available Signal");
            mTransportAvailableSignal.countDown();
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex);
        }
    }

    /**
     * Only unsubscribes; the flag, the stored network and the latch keep their last values until
     * the next setTransport.
     */
    public void resetTransport()
    {
        unregisterTransportReceivers();
    }

    private void registerTransportReceivers()
    {
        mTransportAvailableReceiver = new TransportAvailableReceiver();
        mTransportLossReceiver = new TransportLossReceiver();

        EventCenter.getInstance().subscribe(OMTransportAvailableEvent.class, mTransportAvailableReceiver);
        EventCenter.getInstance().subscribe(OMTransportLostEvent.class, mTransportLossReceiver);
    }

    private void unregisterTransportReceivers()
    {
        EventCenter.getInstance().unsubscribe(mTransportAvailableReceiver);
        EventCenter.getInstance().unsubscribe(mTransportLossReceiver);

        mTransportAvailableReceiver = null;
        mTransportLossReceiver = null;
    }

    /**
     * Only the first available event while the flag is false is accepted; later ones are ignored
     * until a loss event clears the flag. An event without an ActiveTransportNetwork is logged and
     * leaves the latch armed, so the waiter runs into its timeout.
     */
    private class TransportAvailableReceiver extends OMEventReceiver<OMTransportAvailableEvent>
    {
        @Override
        public void onEvent(OMTransportAvailableEvent event)
        {
            if (event != null)
            {
                if (!mIsTransportAvailable)
                {
                    ActiveTransportNetwork activeTransport = event.getTransportNetwork();
                    if (activeTransport != null)
                    {
                        Network network = activeTransport.getNetwork();

                        Log.i(TAG, "onAvailable:", network);

                        mIsTransportAvailable = true;

                        // set transport Network object
                        mTransportNetwork = network;

                        setTransportAvailableSignal();
                    }
                    else
                        Log.e(TAG, "invalid active transport");
                }
            }
        }
    }

    /**
     * The flag is cleared for any non-null event, but the stored Network is cleared only when the
     * event carries a transport. The latch is not re-armed, so a later getTransportAvailability
     * returns at once with false.
     */
    private class TransportLossReceiver extends OMEventReceiver<OMTransportLostEvent>
    {
        @Override
        public void onEvent(OMTransportLostEvent event)
        {
            if (event != null)
            {
                mIsTransportAvailable = false;
                ActiveTransportNetwork activeTransport = event.getTransportNetwork();

                if (activeTransport != null)
                {
                    Network network = activeTransport.getNetwork();

                    Log.i(TAG, "onLost:", network);

                    // reset transport Network object
                    mTransportNetwork= null;
                }
            }
        }
    }
}
