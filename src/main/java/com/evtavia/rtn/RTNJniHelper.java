/*
 * Wraps the native RtnApi library's message builders, response parser and log setup behind static
 * Java methods. A static initializer tries to load the library once and records the outcome in
 * mLibraryLoaded, which libraryLoaded exposes. Each public wrapper passes its arguments straight
 * to the matching native method, with an RTNMessageHeader that callers can build with
 * createRTNMessageHeader. Each wrapper returns the native string, or "" if the call throws an
 * Exception. Only the key-exchange and log-config wrappers check mLibraryLoaded before calling
 * native code.
 */
package com.evtavia.rtn;

import com.sollevel.util.Log;

public class RTNJniHelper
{
	/**
	 * Written only by the static initializer below, so after class initialization it tells whether
	 * any native method here can be linked.
	 */
	private static boolean mLibraryLoaded = false; 
	private	static final String	TAG="OM.RTNJniHelper";
	static RTNJniHelper mInstance = null;
	
    /**
     * Native declarations whose bodies live in the RtnApi library; each one builds an outgoing
     * message string from the header plus the named fields.
     */
    private static native String
    CreateRTNMsgAPIConnectAttempt(RTNMessageHeader rtnhdr, String ssid,
			String ap_mac, String signalStrength, String clientIp,
			String hostName);

	private static native String 
	CreateRTNMsgAPIConnectInfo15(RTNMessageHeader rtnhdr, String latitude, String longitude, String orientation,  String hostName);
	
	private static native String
	CreateRTNMsgAPIConnectInfo25(RTNMessageHeader rtnhdr,
			String clientPlatform, String OSVersion,
			String clientVersion, String clientMac, String hostName);

	private static native String
	CreateRTNMsgAPIConnectInfo30(RTNMessageHeader rtnhdr, String redirectURL, String hostName);
	
	private static native String 
	CreateRTNMsgAPIConnectInfo35(RTNMessageHeader rtnhdr, String available_network_list, String hostName);
	
	private static native String 
	CreateRTNMsgAPIConnectionFailure(RTNMessageHeader rtnhdr, String error_code, String ssid, String apMac, String hName);
	
	private static native String
	CreateRTNMsgAPIConnectionSuccess(RTNMessageHeader rtnhdr, String ssid, String apMac, String hName);
	
	private static native String
	CreateRTNMsgAPIConnectAttemptAuth(RTNMessageHeader rtnhdr, String base64DeflatedJsonString, String hostName);
	
	private static native String
	CreateRTNMsgAPIConnectKeyExchange(RTNMessageHeader rtnMsgHeader,String client_public_x, String client_public_y, String hName);

	/**
	 * Parses a server reply for the given API code in native code; actTaken is handed through
	 * unchanged.
	 */
	private static native String 
	ProcessRTNMsgResponse(int apicode, String rtnResponse, RTNResponseMsgAction actTaken );
	
	public static native int
	SetRTNLogConfig(String dir, int logLevel_engg);

	static{
		// Runs once when the class initializes; an UnsatisfiedLinkError is caught so the class
		// still loads with the flag left false instead of failing every later use.
		try {
			System.loadLibrary("RtnApi");
			mLibraryLoaded = true;
			Log.i(TAG, "RTNApi library loaded successfully");
		} catch (UnsatisfiedLinkError e) {
		    Log.e(TAG, "Unable to load RTNApi library - RTN will not be supported");
		    mLibraryLoaded = false;
		}
	}
	public static boolean libraryLoaded() {
		return mLibraryLoaded;
	}

	
	public static String rtnMsgAPIConnectAttempt(RTNMessageHeader rtnhdr,String ssid, String ap_mac, String signalStrength, String clientIp, String hName){
		// Starting from "" means a thrown Exception yields an empty string, not null, so callers
		// cannot tell a failure from an empty native result.
		String resultMsg="";
		
		try {
		resultMsg = CreateRTNMsgAPIConnectAttempt(rtnhdr,ssid, ap_mac, signalStrength,clientIp, hName);
		}catch (Exception msg){
			Log.e(TAG,"rtnMsgAPIConnectAttempt : "+msg);
		}
		return resultMsg;
	}

	public static String rtnMsgAPIConnectInfo15(RTNMessageHeader rtnhdr,  String latitude, String longitude, String orientation, String hName){
		String resultMsg="";
		try {
			resultMsg = CreateRTNMsgAPIConnectInfo15(rtnhdr,  latitude, longitude, orientation, hName);
		}catch (Exception msg){
			Log.e(TAG,"rtnMsgAPIConnectAttempt : "+msg);
		}
		return resultMsg;
	}
	
	public static String rtnMsgAPIConnectInfo25(RTNMessageHeader rtnhdr, String clientPlatform, String OSVersion, String clientVersion, String clientMAC, String hName){
		String resultMsg="";
		try {
			resultMsg = CreateRTNMsgAPIConnectInfo25(rtnhdr,clientPlatform, OSVersion,clientVersion,clientMAC,  hName);
		}catch (Exception msg){
			Log.e(TAG,"rtnMsgAPIConnectInfo25 : "+msg);
		}
		return resultMsg;
	}
	
	
	public static String rtnMsgAPIConnectInfo30(RTNMessageHeader rtnhdr, String redirectURL, String hName ){
		String resultMsg="";
		try {
			resultMsg = CreateRTNMsgAPIConnectInfo30(rtnhdr, redirectURL,hName);
		}catch (Exception msg){
			Log.e(TAG,"rtnMsgAPIConnectInfo30 : "+msg);
		}
		return resultMsg;
	}

	public static String rtnMsgAPIConnectInfo35(RTNMessageHeader rtnhdr, String available_network_list, String hName){
		String resultMsg="";
		try {
			resultMsg = CreateRTNMsgAPIConnectInfo35(rtnhdr, available_network_list, hName);
		}catch (Exception msg){
			Log.e(TAG,"rtnMsgAPIConnectAttempt : "+msg);
		}
		return resultMsg;
	}
	
	public static String rtnMsgAPIConnectionFailure(RTNMessageHeader rtnhdr,String error_code,String ssid, String apMac, String hName){
		String resultMsg="";
		try {
		resultMsg =CreateRTNMsgAPIConnectionFailure( rtnhdr, error_code, ssid,  apMac, hName);
		}catch (Exception msg){
			Log.e(TAG,"rtnMsgAPIConnectAttempt : "+msg);
		}
		return resultMsg;
	}
	
	public static String rtnMsgAPIConnectionSuccess(RTNMessageHeader rtnhdr,String ssid, String apMac, String hName){
		String resultMsg = "";
		try {
			resultMsg = CreateRTNMsgAPIConnectionSuccess(rtnhdr, ssid, apMac, hName);
		}catch (Exception msg){
			Log.e(TAG,"rtnMsgAPIConnectAttempt : "+msg);
		}
		return resultMsg;
	}
	
	public static String rtnMsgAPIConnectAttemptAuth(RTNMessageHeader rtnhdr, String base64DeflatedJsonString, String hostName) {
		String  resultMsg = "";
		try {
			resultMsg = CreateRTNMsgAPIConnectAttemptAuth(rtnhdr, base64DeflatedJsonString, hostName);
		}catch (Exception msg){
			Log.e(TAG,"rtnMsgAPIConnectAttemptAuth : "+msg);
		}
		return resultMsg;
	}

	public static String rtnCreateRTNMsgAPIConnectKeyExchange(RTNMessageHeader rtnMsgHeader,String client_public_x, String client_public_y, String hName){
		String resultMsg = "";
		try {
			// Without this guard the native call would throw UnsatisfiedLinkError, an Error that
			// the catch (Exception) below does not handle.
			if(mLibraryLoaded)
			{
				resultMsg = CreateRTNMsgAPIConnectKeyExchange(rtnMsgHeader, client_public_x,client_public_y,hName);
			}
			else
			{
				Log.e(TAG,"RTN library not loaded.CreateRTNMsgAPIConnectKeyExchange Failed.");
			}
			
		}catch (Exception msg){
			Log.e(TAG,"rtnCreateRTNMsgAPIConnectKeyExchange : "+msg);
		}
		return resultMsg;
	}

	/**
	 * Same pattern as the builders: the native parse result is returned, or "" if it throws an
	 * Exception.
	 */
	public static String 
	rtnProcessResponse(int apicode, String rtnResponse, RTNResponseMsgAction actTaken ){
		String resultMsg ="";
		try {
			resultMsg = ProcessRTNMsgResponse( apicode, rtnResponse, actTaken );
		}catch (Exception msg){
			Log.e(TAG,"rtnProcessResponse : "+msg);
		}
		return resultMsg;
	}
	
	/**
	 * RTNMessageHeader's constructors are package-private, so this public factory is how code in
	 * other packages obtains a header.
	 */
	public static RTNMessageHeader createRTNMessageHeader (String meta, int dialerCounter, boolean metaIsDialerID ) {
			return new RTNMessageHeader(meta, dialerCounter, metaIsDialerID);
	}

	
	public static int setLogConfigParams( String logFolder, int logLevel)
	{
		// Stays -1 when the library is missing; otherwise it holds whatever SetRTNLogConfig
		// returns.
		int retVal = -1;
		if( mLibraryLoaded)
		{
			retVal = SetRTNLogConfig(logFolder, logLevel);
		}
		else
		{
			Log.e(TAG,"RTN library not loaded.setLogConfig Failed.");
		}
		return retVal;
	}

}
