package com.sollevel.conn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.sollevel.conn.NetworkTransportHelper.NetworkTransportStatusCode;
import com.sollevel.constants.EnumTransportNetwork;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMTransportAvailableEvent;
import com.sollevel.events.OMTransportLostEvent;
import com.sollevel.jsonlog.connection.Log;

/**
 * This class handles the network connectivity requests for different transports and informs
 * the connectivity status to the registered listeners
 * 
 */
@SuppressLint("NewApi")
public class NetworkTransportManager extends ConnectivityManager.NetworkCallback
{
    private static String TAG = "OM.NetworkTransportManager";

    private Context mContext;
    private ConnectivityManager mConnectivityManager;
    private ActiveTransportNetwork mActiveTransport;
    private Network mTransportNetwork;

    private EnumTransportNetwork mLastRequestedTransport = EnumTransportNetwork.NONE;
    /**
     * Holds the result of setProcessDefaultNetwork, not just whether onAvailable fired. Together
     * with mLastRequestedTransport it decides whether requestNetwork can skip a new request.
     */
    private Boolean mIsNetworkAvailable = false;

    NetworkTransportManager(Context context)
    {
        mContext = context;
        mConnectivityManager = getConnectivityManager(mContext);
        mTransportNetwork = null;
    }

    /**
     * Returns the cached manager when one is set and looks up the system service only otherwise.
     * Callers invoke it again before each use, so a lookup that failed in the constructor is
     * retried.
     */
    private ConnectivityManager getConnectivityManager(Context context)
    {
        return mConnectivityManager == null ? (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE) : mConnectivityManager;
    }

    /**
     * 
     * @param transportMedia - client is requesting network of this type {WIFI,CELLULAR}
     * @return status of the request
     */
    NetworkTransportStatusCode requestNetwork(EnumTransportNetwork transportMedia)
    {
        NetworkTransportStatusCode code = NetworkTransportStatusCode.NOT_REQUESTED;

        // The request is skipped only when the same transport is already bound. A different
        // transport, or the same one before onAvailable has bound it, issues a fresh request.
        if (mIsNetworkAvailable && (mLastRequestedTransport == transportMedia))
        {
            // Client requested a network which is already available
            code = NetworkTransportStatusCode.AVAILABLE;
        }
        else
        {
            // Any exception while building or registering the request is logged, and the caller
            // gets NOT_REQUESTED.
            try
            {
                // A callback still registered by an earlier request is unregistered first
                releaseNetwork();
                mConnectivityManager = getConnectivityManager(mContext);
                if (mConnectivityManager != null)
                {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder() ;

                    // Create new request with mandatory transport and capability parameters
                    int network = getTransportMedia(transportMedia);
                    builder.addTransportType(network);

                    // The request asks for a network that is not restricted
                    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);

                    NetworkRequest networkRequest = builder.build();

                    if (networkRequest != null)
                    {
                        Log.i(TAG, "requestNetwork:", transportMedia);

                        // Register call back to track the changes in network level connectivity
                        mConnectivityManager.requestNetwork(networkRequest, this);
                        // This is recorded only after requestNetwork returned without throwing, so
                        // releaseNetwork unregisters only a callback that was actually registered.
                        mLastRequestedTransport = transportMedia;
                        code = NetworkTransportStatusCode.REQUESTED;
                    }
                    else
                    {
                        Log.e("not a valid network request");
                    }
                }
                else
                {
                    Log.e(TAG, "failed to get", "connectivity", "service");
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
        }

        return code;
    }

    /**
     * 
     * @return false if the connectivity service is not available
     */
    public boolean releaseNetwork()
    {
        Log.d(TAG, "releaseNetwork");
        boolean result = true;

        mConnectivityManager = getConnectivityManager(mContext);
        if (mConnectivityManager != null)
        {
            // unregisterNetworkCallback rejects a callback that is not registered, so this guard
            // keeps repeated releases harmless.
            if (mLastRequestedTransport != EnumTransportNetwork.NONE)
            {
                // Unregister CallBack
                mConnectivityManager.unregisterNetworkCallback(this);
                mLastRequestedTransport = EnumTransportNetwork.NONE;
                mTransportNetwork = null;
                mIsNetworkAvailable = false;
                ConnectivityManager.setProcessDefaultNetwork(null);
                mActiveTransport = null;
            }
        }
        else
        {
            Log.e(TAG, "failed to get", "connectivity", "service");
            result = false;
        }

        return result;
    }

    /**
     * force active transport network to re-evaluate current network connectivity status
     * 
     * @return false if the connectivity service is not available
     */
    public boolean evaluate()
    {
        Log.d(TAG, "evaluateNetwork");
        boolean result = true;

        mConnectivityManager = getConnectivityManager(mContext);
        if (mConnectivityManager != null)
        {
            if (mActiveTransport != null)
            {
                Network network = mActiveTransport.getNetwork();
                mConnectivityManager.reportBadNetwork(network);
            }
            else
            {
                Log.e(TAG, "no active transport network");
            }
        }
        else
        {
            Log.e(TAG, "failed to get", "connectivity", "service");
            result = false;
        }

        return result;
    }

    /**
     * Network callback to notify system about new availability of the requested network. We are
     * setting the connectivity manager's process default network to this network so that our
     * HTTP/HTTPS/socket requests utilize only this active transport network.
     * 
     * @param network
     */
    @Override
    public void onAvailable(Network network)
    {
        if (network != null)
        {
            Log.i(TAG, "onAvailable,", "Network:", network.toString());

            super.onAvailable(network);
            // Binds every socket of the process to this network. If binding fails,
            // mIsNetworkAvailable stays false, so a later requestNetwork for the same transport
            // requests again. The available event is broadcast either way.
            mIsNetworkAvailable = ConnectivityManager.setProcessDefaultNetwork(network);
            mActiveTransport = new ActiveTransportNetwork(network);
            mTransportNetwork = network;

            // Send message to client about availability of transport network
            EventCenter.getInstance().broadcast(new OMTransportAvailableEvent(mActiveTransport));
        }
        else
        {
            Log.e(TAG, "invalid active transport network");
        }
    }

    /**
     * Only logged - part of callback
     */
    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties)
    {
        Log.v(TAG, "onLinkPropertiesChanged,", "Network:", network.toString(), "LinkProperties:",
                linkProperties.toString());
        super.onLinkPropertiesChanged(network, linkProperties);
    }

    /**
     * Only logged - part of callback
     */
    @Override
    public void onLosing(Network network, int maxMsToLive)
    {
        Log.i(TAG, "onLosing,", "Network:", network.toString(), "maxMsToLive:", maxMsToLive);
        super.onLosing(network, maxMsToLive);
    }

    /**
     * Network callback to notify system that the active network has been lost. We are
     * resetting the process default network to null so that we remove the binding of our
     * HTTP/HTTPS/socket requests to any transport networks. releaseNetwork is invoked to
     * unregister this callback if a transport was requested.
     * 
     * @param network
     */
    @Override
    public void onLost(Network network)
    {
        if (network != null)
        {
            Log.i(TAG, "onLost,", "Network:", network.toString());

            super.onLost(network);

            // Send active transport message to client about the transport loss
            EventCenter.getInstance().broadcast(
                    new OMTransportLostEvent(new ActiveTransportNetwork(network)));
            // Unregisters this callback and resets mLastRequestedTransport, so no further
            // callbacks arrive until requestNetwork is called again.
            releaseNetwork();

            mIsNetworkAvailable = false;
            mTransportNetwork = null;
            // Unbinds the process, so later sockets use the system default network.
            ConnectivityManager.setProcessDefaultNetwork(null);
            mActiveTransport = null;
        }
        else
        {
            Log.e(TAG, "invalid active transport network");
        }
    }

    /**
     * @return transport network
     */
    public Network getTransportNetwork()
    {
        return mTransportNetwork;
    }

    /**
     * 
     * @param type requested transport
     * @return integer that corresponds to the type
     */
    private int getTransportMedia(EnumTransportNetwork type)
    {
        int network = 0;

        // A null type makes this switch throw NullPointerException, which requestNetwork's catch
        // turns into NOT_REQUESTED.
        switch (type)
        {
            case TRANSPORT_NETWORK_CELLULAR:

                network = NetworkCapabilities.TRANSPORT_CELLULAR;
                break;

            case TRANSPORT_NETWORK_WIFI:

                network = NetworkCapabilities.TRANSPORT_WIFI;
                break;

            default:
                Log.e(TAG, "unsupported type:", type);
                break;
        }

        return network;
    }
}
