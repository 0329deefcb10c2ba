/*
 * Records Wi-Fi connection results in the recent connection history. A receiver subscribed to
 * connection-result events picks out Wi-Fi CONNECTED and CONNECTION_FAILED results. For each, it
 * starts a background thread that builds one RecentConnectionRecord from the event and its
 * WiFiNetwork. That record is stored through RecentConnectionHelper for the connected AP's BSSID,
 * then again for each other BSSID associated with the same SSID. Finally it is broadcast as a
 * history event. The lazily created singleton subscribes once, in its constructor.
 */
package com.sollevel.data;

import android.content.Context;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.database.RecentConnectionHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionResultEvent;
import com.sollevel.events.OMRecentConnectionHistoryEvent;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassThread;

import java.util.Date;
import java.util.List;

/* 
 * Listens for connection result events and records them in the recent connection history
 */

public class EventReciverClientHistory {
	private Context mContext;
	private static final String TAG = "EventReciverClientHistory";
	private static EventReciverClientHistory mInstance = null;
	
	/**
	 * The first call creates the instance with its context; later calls return that instance and
	 * ignore their context argument.
	 */
	public static EventReciverClientHistory getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new EventReciverClientHistory(context);
		}
		return mInstance;
	}
	
	private EventReciverClientHistory(Context context){
		mContext = context;

	// initialize the mapping of events and handlers
		EventCenter.getInstance().subscribe(OMConnectionResultEvent.class, new ConnectionStatusReceiver());
		
	}

private class ConnectionStatusReceiver extends OMEventReceiver<OMConnectionResultEvent>{
	@Override
	public void onEvent(final OMConnectionResultEvent event){
		EnumConnectionStatus connStatus = event.getStatus();
		EnumOMNetworkType netType = event.getNetworkType();
		
		// Results for any network type other than Wi-Fi are not recorded.
		if(netType.equals(EnumOMNetworkType.WIFI)){ // presently only for Wifi
			// Connection status becomes the stored status: CONNECTION_FAILED is 0 and CONNECTED is
			// 1; every other status is ignored.
			switch(connStatus) {
			case CONNECTION_FAILED: 
				recordHistory(event, 0);
				break;
			case CONNECTED:
				recordHistory(event, 1);
				break;
			default:
				break;
			}
		}
		
	}
}

private void recordClientHistory(OMConnectionResultEvent event, int Status) {
	
	try {
	
	// A network that is not a WiFiNetwork throws ClassCastException, which the outer catch logs,
	// so nothing is recorded.
	WiFiNetwork net = (WiFiNetwork) event.getNetwork();
	String ssid = net.getSSID();
	if (StringUtil.isNullOrEmpty(ssid)) {
		Log.i(TAG, "SSID is null or empty, not writing ClientHistory");
		return;
	}
	
    EnumConnectionMode connMode = event.getConnectionMode();
    int conStatus = Status;
    int conStatusCode = event.getStatusCode();
    int rtnStatus = 0;
    // Stays -1 for open networks. When authentication is required, it is 0 if CheckCred is
    // disabled; otherwise 50, 100 or 1 for AUTHENTICATED, REJECTED or UNRESOLVED, and -1 for any
    // other result.
    int credCheckStatus = -1;
    int requireAuth = 0;
   
	if (net.requiresAuthentication()) {
		// 0 means no authentication required.
		// 1 means authentication is required.
		requireAuth = 1; 
		if (Config.getInstance(mContext).isCheckCredEnabled()) {

			UserPref userPref = UserPref.getInstance(mContext);
			String authResult = userPref.getAuthCheckResult();
			if (authResult.equals("AUTHENTICATED")) {
				credCheckStatus = 50;
			} else if (authResult.equals("REJECTED")) {
				credCheckStatus = 100;
			} else if (authResult.equals("UNRESOLVED")) {
				credCheckStatus = 1;
			}

		} else {
			credCheckStatus = 0; //CheckCred not enabled.
		}

		// Only a non-empty String extra is parsed: "12" gives rtnStatus 12, while unparseable text
		// is logged and leaves 0.
		Object extras = event.getExtras();
		if (extras != null && extras instanceof String) {
			String rtnStatusStr = (String) extras;
			if (!StringUtil.isNullOrEmpty(rtnStatusStr)){
				try {
					rtnStatus = Integer.parseInt(rtnStatusStr);
				} catch (NumberFormatException e) {
					Log.e(TAG, "rtnStatus: ", e.getMessage());

				}

			}
		}

	}; 

	RecentConnectionHelper conHelper = RecentConnectionHelper.getInstance(mContext);

	RecentConnectionRecord recentConnection =  new RecentConnectionRecord();

	recentConnection.setSsid(ssid);   // ssid of the AP which our client is connected to.

	recentConnection.setBssid(net.mBssid); // AP's mac address

	/* BSSID of the AP itself, used below to skip it when recording
	 * the other BSSIDs associated with the same SSID.
	 */
	String apBssid = net.mBssid;
	// Null becomes an empty string so the equals test in the BSSID loop has a non-null operand to
	// compare against.
	if(apBssid == null) apBssid = "";
	
	recentConnection.setConnectionStatus(conStatus);

	recentConnection.setConnectionStatusCode(conStatusCode);

	try {
		// The connection mode is stored as its enum ordinal.
		recentConnection.setConnect_mode(connMode.ordinal());
	} catch (EnumConstantNotPresentException e) {
		Log.e(TAG,e.getMessage());
	}

	recentConnection.setDirId(net.getDirID());

	recentConnection.setRtnStatus(rtnStatus);

	recentConnection.setCredStatus(credCheckStatus);

	recentConnection.setRequreAuth(requireAuth);

	recentConnection.setExclusive(net.isExclusive());

	String timeStamp = StringUtil.getDateTimeString(new Date(),mContext);
	recentConnection.setTimeStamp(timeStamp);
	recentConnection.setSysTime(System.currentTimeMillis());

	// Flag 1 marks the record for the AP actually connected to; its sibling BSSIDs are stored with
	// flag 0.
	conHelper.recordRecentConnection(recentConnection, 1);

	//record status for all bssids as well
	if(ssid!=null) {
			 List<String> bssids = NetworkService.getInstance(mContext).getAssociatedBSSIDs(ssid);
			 if(bssids!=null) {
				 for(String bssid: bssids) {
					 if(bssid!=null && !bssid.equals(apBssid)) {
						 // The same record object is reused for each BSSID; the AP's BSSID
						 // is restored before the broadcast.
						 recentConnection.setBssid(bssid);
						 // Each sibling record gets a fresh system time but keeps the status,
						 // credential fields and formatted timestamp of the primary record.
						 recentConnection.setSysTime(System.currentTimeMillis());
							conHelper.recordRecentConnection(recentConnection, 0);
					 }
				 }
			 }
		 }
	
	recentConnection.setBssid(net.mBssid);
	// The broadcast happens whether or not any associated BSSIDs were found.
	EventCenter.getInstance().broadcast(new OMRecentConnectionHistoryEvent(recentConnection));
	
		}
	catch (NumberFormatException as) {
		Log.e(TAG, as.getMessage());
	}
	catch (Exception e) {
		Log.e(TAG,e.getMessage());
	}
}
/**
 * The record is built and stored on a separate named thread, so the event callback returns without
 * waiting for storage; a failure to start the thread is only logged.
 */
private void recordHistory(final OMConnectionResultEvent event, final int result) {

	try {
		iPassThread r = new iPassThread(new Runnable() {
			@Override
			public void run() {
				recordClientHistory(event, result);
			}
		}, "OM.recordHistory");
		r.start();
	}

	catch (Exception e) {
		Log.e(TAG, e.getMessage());
	}

	}
}
