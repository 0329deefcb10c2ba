package com.sollevel.conn;

import android.content.Context;
import android.net.Network;

import com.sollevel.constants.EnumTransportNetwork;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.DeviceInfo;

/**
 * Helper used to request a transport network
 */
 
public class NetworkTransportHelper {
	/**
	 * The first Context passed to getInstance builds the single instance, and later contexts are
	 * ignored.
	 */
	private static NetworkTransportHelper mNetworkInterfaceHelper;
	private static String TAG = "OM.NetworkTransportHelper";
	private NetworkTransportManager mNetworkInterface;
	private NetworkTransportHelper(Context context){
		// The manager exists only on SDK 21 and above. Below that, every method returns its
		// default: a null network, NOT_REQUESTED, or false.
		if(DeviceInfo.getAndroidSdkVersion()>=21){
			Log.d(TAG, "creating NetworkTransportManager"); 
			mNetworkInterface = new NetworkTransportManager(context);
		}
	}
	
	/**
	 * Returns a singleton instance of NetworkTransportHelper 
	 * @param context
	 */
	public static NetworkTransportHelper getInstance(Context context) {
		if (mNetworkInterfaceHelper == null) {
			mNetworkInterfaceHelper = new NetworkTransportHelper(context); 
		}
		return mNetworkInterfaceHelper;
	}

	/*Available status of the transport network*/
	 public enum NetworkTransportStatusCode {
		 NOT_REQUESTED, REQUESTED, AVAILABLE
	 };
	
	/**
	 * used to get the selected network interface for the transport layer
	 */
	public Network getTransportNetwork(){
		Network network = null;
		if(mNetworkInterface != null){
			network = mNetworkInterface.getTransportNetwork();
		}
		return network;
	}

	/**
	 * used to request for the data connectivity via the intended transport media
	 */
	public NetworkTransportStatusCode requestNetwork(EnumTransportNetwork transportMedia){
		// This stays NOT_REQUESTED when there is no transport manager.
		NetworkTransportStatusCode networkStatus = NetworkTransportStatusCode.NOT_REQUESTED;
		if(mNetworkInterface != null){
			networkStatus = mNetworkInterface.requestNetwork(transportMedia);
		}
		return networkStatus;
		
	}

	/**
	 * used to release any claimed network for the transport
	 */
	public boolean releaseNetwork(){
		boolean bRet = false;
		if(mNetworkInterface != null){
			bRet = mNetworkInterface.releaseNetwork();
		}
		return bRet;
	}

	/**
	 * used to re-evaluate the claimed network
	 */
	public boolean evaluate(){
		boolean bRet = false;
		if(mNetworkInterface != null){
			bRet = mNetworkInterface.evaluate();
		}
		return bRet;
	
	}
}
