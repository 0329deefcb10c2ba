/*
 * Defines the integer status codes the connection manager reports and maps each code back to a
 * readable name through toString, with out-of-range codes printed as plain numbers.
 */
package com.sollevel.conn;

/**
 * Connection manager status notification codes
 */
public final class ConnMgrStatusNotification {
	/**
	 * Being negative, this code has no table entry, so toString(-1) yields "-1".
	 */
	public static final int FATAL_ERROR = -1;
	public static final int SCANNING_NETWORKS_END = 0;
	public static final int SCANNING_NETWORKS_START = 1;
	public static final int OM_CONNECTING = 2;
	public static final int CONNECTING = 3;
	public static final int LOGIN_COMPLETE = 4;
	public static final int LOGOUT_COMPLETE = 5;
	/**
	 * Code 6 is unused, so the table holds "n/a" at that index.
	 */
	public static final int GIS_PROGRESS = 7;
	public static final int WIFI_STATE_CHANGE = 8;
	public static final int MDS_STATE_CHANGE = 9;
	public static final int OBTAINING_IP_ADDRESS = 10;
	public static final int DISCONNECTING = 11;
	public static final int RECEIVED_IP_ADDRESS = 12;
	public static final int WIFI_KEY_NEEDED = 13;
	public static final int LOGGING_IN = 14;
	public static final int LOGGING_OUT = 15;
	public static final int ASSOCIATION_FAILED = 16;
	public static final int FAILED_TO_OBTAIN_IP_ADDRESS = 17;
	public static final int AUTHENTICATION_FAILED = 18;
	public static final int AUTHENTICATION_SUCCEEDED = 19;
	public static final int CONNECTED_TO_INTERNET = 20;
	public static final int CONNECTED_TO_WALLED_GARDEN = 21;
	/**
	 * The table entry at index 22 is "CONNECTED_NO_ACCESS", so toString(22) does not print this
	 * constant's name.
	 */
	public static final int NO_NETWORK_ACCESS = 22;
	public static final int CONNECTED_TO_UNKNOWN_NETWORK = 23;
	public static final int DISCONNECTED = 24;
	public static final int EAP_8021X_NOT_SUPPORTED = 25;
	public static final int CAPTCHA_STATUS = 26;
	/**
	 * Codes 27 and 28 are unused; toString returns "n/a/" for them.
	 */
	public static final int WIFI_KEY_INVALID = 29;
	public static final int CERTIFICATE_EXPIRED = 30;
	public static final int AUTHENTICATION_TIMEOUT = 31;
	public static final int PRE_LOGIN = 32;
	public static final int NOT_AN_IPASS_NETWORK = 33;
	public static final int SERVICE_OUTAGE_INFO = 34;
	/**
	 * Highest code; the table has 36 entries (indices 0 to 35), so a code of 36 prints as "36"
	 * until a name is appended.
	 */
	public static final int SERVICE_OUTAGE_ABORT_ATTEMPT = 35;
	
    /**
     * The array index equals the code value. Placeholders at 6, 27 and 28 keep each later name
     * at its code, so a new code's name must go at its own index.
     */
    private static final String[] strings = { 
		"SCANNING_NETWORKS_END", 
		"SCANNING_NETWORKS_START",
		"OM_CONNECTING", 
		"CONNECTING", 
		"LOGIN_COMPLETE", 
		"LOGOUT_COMPLETE", 
		"n/a",
		"GIS_PROGRESS",
		"WIFI_STATE_CHANGE", 
		"MDS_STATE_CHANGE",
		"OBTAINING_IP_ADDRESS", 
		"DISCONNECTING", 
		"RECEIVED_IP_ADDRESS",
		"WIFI_KEY_NEEDED", 
		"LOGGING_IN",
		"LOGGING_OUT",
		"ASSOCIATION_FAILED",
		"FAILED_TO_OBTAIN_IP_ADDRESS",
		"AUTHENTICATION_FAILED", 
		"AUTHENTICATION_SUCCEEDED", 
		"CONNECTED_TO_INTERNET",
		"CONNECTED_TO_WALLED_GARDEN",
		"CONNECTED_NO_ACCESS",
		"CONNECTED_TO_UNKNOWN_NETWORK",
		"DISCONNECTED",
		"EAP_8021X_NOT_SUPPORTED",	
		"CAPTCHA_STATUS",		
		"n/a/", 
		"n/a/",
		"WIFI_KEY_INVALID",
		"CERTIFICATE_EXPIRED",
		"AUTHENTICATION_TIMEOUT",
		"PRE_LOGIN",
		"NOT_AN_IPASS_NETWORK",
		"SERVICE_OUTAGE_INFO",
		"SERVICE_OUTAGE_ABORT_ATTEMPT"
	};
	
	/**
	 * returns the string representation of the indicated connection manager code
	 * 
	 * @param code the code to convert
	 * @return the string
	 */
	public static String toString (int code) {
		// Bounds are checked before indexing, so no int can throw: toString(4) gives
		// "LOGIN_COMPLETE", toString(-1) gives "-1" and toString(40) gives "40".
		return code < 0 || code >= strings.length ? Integer.toString(code) : strings[code];
	}

}
