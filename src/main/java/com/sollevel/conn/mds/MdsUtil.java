/*
 * Answers questions about the device's current data connection: whether it is mobile, fast or
 * roaming, and which generation label the telephony network type falls into. Most checks read the
 * active network reported by ConnectivityManager, while getNetworkClass reads the telephony
 * network type instead, so the two can disagree while Wi-Fi is active. isConnectedFast combines
 * getNetworkInfo with isConnectionFast.
 */
package com.sollevel.conn.mds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sollevel.jsonlog.connection.Log;

public class MdsUtil {

	private static String TAG = "OM.MdsUtil";

	/**
	 * Returns false when there is no connectivity service or no active network; any active type
	 * other than Wi-Fi counts as mobile data, so an Ethernet link, for example, returns true.
	 */
	public static boolean isMdsConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean mdsConnected = false;
		if (connMgr != null) {
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if (info != null) {
				Log.i(TAG, "active network:", info);
				switch (info.getType()) {
					case ConnectivityManager.TYPE_WIFI :
						mdsConnected = false; // Wi-Fi is not a mobile data connection
						break;
					case ConnectivityManager.TYPE_MOBILE :
						mdsConnected = true;
						break;
					default :
						mdsConnected = true;
				}
			}
		}

		return mdsConnected;
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);

		return cm.getActiveNetworkInfo();
	}

	/**
	 * True only when an active network exists, is connected, and its type and subtype pass
	 * isConnectionFast.
	 */
	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return (info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype()));
	}

	/**
	 * Maps the telephony network type to a label: for example EDGE gives 2G, HSDPA gives 3G, LTE
	 * or HSPAP gives 4G, and any type not listed, including unknown, gives Unknown.
	 */
	public static String getNetworkClass(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager)
				context.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = mTelephonyManager.getNetworkType();
		Log.i(TAG, "Network Type: ", networkType);
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS :
			case TelephonyManager.NETWORK_TYPE_EDGE :
			case TelephonyManager.NETWORK_TYPE_CDMA :
			case TelephonyManager.NETWORK_TYPE_1xRTT :
			case TelephonyManager.NETWORK_TYPE_IDEN :
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS :
			case TelephonyManager.NETWORK_TYPE_EVDO_0 :
			case TelephonyManager.NETWORK_TYPE_EVDO_A :
			case TelephonyManager.NETWORK_TYPE_HSDPA :
			case TelephonyManager.NETWORK_TYPE_HSUPA :
			case TelephonyManager.NETWORK_TYPE_HSPA :
			case TelephonyManager.NETWORK_TYPE_EVDO_B :
			case TelephonyManager.NETWORK_TYPE_EHRPD :
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE :
			case TelephonyManager.NETWORK_TYPE_HSPAP :
				return "4G";
			default :
				return "Unknown";
		}
	}

	/**
	 * Wi-Fi is always fast; a mobile link is fast only for the subtypes that return true below, so
	 * GPRS, EDGE, CDMA, 1xRTT, iDEN and unknown subtypes count as slow, as does every other
	 * connection type.
	 */
	public static boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT :
					return false; // ~ 50-100 kbps
				case TelephonyManager.NETWORK_TYPE_CDMA :
					return false; // ~ 14-64 kbps
				case TelephonyManager.NETWORK_TYPE_EDGE :
					return false; // ~ 50-100 kbps
				case TelephonyManager.NETWORK_TYPE_EVDO_0 :
					return true; // ~ 400-1000 kbps
				case TelephonyManager.NETWORK_TYPE_EVDO_A :
					return true; // ~ 600-1400 kbps
				case TelephonyManager.NETWORK_TYPE_GPRS :
					return false; // ~ 100 kbps
				case TelephonyManager.NETWORK_TYPE_HSDPA :
					return true; // ~ 2-14 Mbps
				case TelephonyManager.NETWORK_TYPE_HSPA :
					return true; // ~ 700-1700 kbps
				case TelephonyManager.NETWORK_TYPE_HSPAP :
					return true; // ~ 700-1700 kbps
				case TelephonyManager.NETWORK_TYPE_HSUPA :
					return true; // ~ 1-23 Mbps
				case TelephonyManager.NETWORK_TYPE_UMTS :
					return true; // ~ 400-7000 kbps
				case TelephonyManager.NETWORK_TYPE_EHRPD :
					return true; // ~ 1-2 Mbps
				case TelephonyManager.NETWORK_TYPE_EVDO_B :
					return true; // ~ 5 Mbps
				case TelephonyManager.NETWORK_TYPE_IDEN :
					return false; // ~25 kbps
				case TelephonyManager.NETWORK_TYPE_LTE :
					return true; // ~ 10+ Mbps
				// Unknown
				case TelephonyManager.NETWORK_TYPE_UNKNOWN :
				default :
					return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Reports the roaming flag of whatever network is active, not only mobile ones, and false when
	 * none is active.
	 */
	public static boolean isMdsRoaming(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isMdsRoaming = false;
		if (connMgr != null) {
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if (info != null) {
				isMdsRoaming = info.isRoaming();
			}
		}
		return isMdsRoaming;
	}
}
