/*
 * Builds a JSON text describing one connection from the fields of a shared RTNParams.
 * getConnectionDetailsJSON calls the section builders in a fixed order: session, connection
 * status, client details, network info, location. Each builder returns a named member such as
 * "Session":{...}, or "" if it fails. The joined result has no outer braces, so a caller must wrap
 * it to get a complete object. Values are read at call time, so RTNParams must be filled in before
 * formatting.
 */
package com.evtavia.rtn;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

public class RtnJSONFormatter {
	private static final String TAG = RtnJSONFormatter.class.getName();
	
	/**
	 * Section names carry their own quotes and colon because they are prepended as raw text; inner
	 * keys are plain because the JSONObject quotes them.
	 */
	private static final String CONNECTION					 = "\"Connection\":";
	private static final String STATUS                       = "Status";
	private static final String ERROR_CODE					 = "ErrorCode";
	
	private static final String SESSION					     = "\"Session\":";
	private static final String DIALER_ID                    = "dialerID";
	private static final String COUNTER                      = "counter";
	
	private static final String NETWORK_INFO                 = "\"NetworkInfo\":";
	private static final String APMAC						 = "APMAC";
	private static final String CLIENT_IP					 = "ClientIP";
	private static final String SSID					     = "SSID";
	private static final String RSSI                         = "RSSI";
	
	private static final String CLIENT_MAC					 = "ClientMAC";
	private static final String CLIENT_OS_VERSION            = "ClientOSVersion";
	private static final String CLIENT_PLATFORM              = "ClientPlatform";
	private static final String OM_VERSION                   = "OMVersion";
	
	private static final String LOCATION  					 = "\"Location\":";
	private static final String LAT						     = "Lat";
	private static final String LONG                         = "Lng";
	private static final String SOURCE                       = "Source";
	
	RTNParams mRtnParams;
	
	public RtnJSONFormatter( RTNParams rtnparams)
	{
		mRtnParams = rtnparams;
	}
	
	public String getConnectionDetailsJSON() {

		StringBuilder jsonString = new StringBuilder();

		String json = getSessionJSON();
		// The first section is appended as-is, and every later one is preceded by a comma, so each
		// section is followed by the next with one separator.
		if (StringUtil.isNullOrEmpty(json) == false) {
			jsonString.append(json);
		}
		json = getConnectionStatusJSON();
		if (StringUtil.isNullOrEmpty(json) == false) {
			jsonString.append(",");
			jsonString.append(json);
		}
		json = getClientDetailsJSON();
		if (StringUtil.isNullOrEmpty(json) == false) {
			jsonString.append(",");
			jsonString.append(json);
		}
		json = getNetworkInfoJSON();
		if (StringUtil.isNullOrEmpty(json) == false) {
			jsonString.append(",");
			jsonString.append(json);
		}
		json = getLocationJson();
		if (StringUtil.isNullOrEmpty(json) == false) {
			jsonString.append(",");
			jsonString.append(json);
		}
		return jsonString.toString();
	}
	
	private String getSessionJSON() {
		
		StringBuilder jsonSb = new StringBuilder();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(DIALER_ID, mRtnParams.mDialerID);
	        // mDialerCounter is a long, so it is stored as a JSON number rather than a string.
	        jsonObj.put(COUNTER, mRtnParams.mDialerCounter);
	        String jsonStr = JSONValue.toJSONString(jsonObj);
	        jsonSb.append(SESSION).append(jsonStr);
		} catch (JSONException jex) {
			Log.e(TAG, "getSessionJSONP:", jex.getMessage());
			return "";
		}
		return jsonSb.toString();
	}
	
	private String getConnectionStatusJSON() {
		
		StringBuilder jsonSb = new StringBuilder();
		JSONObject jsonObj = new JSONObject();
		
		// Status is sent as the string "1" when authentication succeeded and "0" otherwise.
		String conStatus = "0";   // 0: Failure 1: Success
		if (mRtnParams.mAuthSuceess) {
			conStatus = "1";
		}
			
		try {
			jsonObj.put(STATUS, conStatus);
			// mFailureCode must be set whenever mAuthSuceess is false: its toString is called
			// here, and a NullPointerException would not be caught by the JSONException handler.
			if (!mRtnParams.mAuthSuceess) {
				jsonObj.put(ERROR_CODE,  mRtnParams.mFailureCode.toString());
			}
					
	        String jsonStr = JSONValue.toJSONString(jsonObj);
	        jsonSb.append(CONNECTION).append(jsonStr);
		} catch (JSONException jex) {
			Log.e(TAG, "getConnectionStatusJSON:", jex.getMessage());
			return "";
		}
		return jsonSb.toString();
	}
	
	private String getClientDetailsJSON() {
		
		StringBuilder jsonSb = new StringBuilder();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(OM_VERSION, mRtnParams.mClientVersion);
			jsonObj.put(CLIENT_PLATFORM, mRtnParams.mClientPlatform);
			jsonObj.put(CLIENT_OS_VERSION, mRtnParams.getOSVersion());
			jsonObj.put(CLIENT_MAC, mRtnParams.mClientMAC);
			 
	        String jsonStr = JSONValue.toJSONString(jsonObj);
                // This section name is written inline rather than through a constant like the
                // others.
                jsonSb.append("\"ClientDetails\":").append(jsonStr);
		} catch (JSONException jex) {
			Log.e(TAG, "getClientDetailsJSON:", jex.getMessage());
			return "";
		}
		return jsonSb.toString();
	}
	
	private String getNetworkInfoJSON() {
		
		StringBuilder jsonSb = new StringBuilder();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(APMAC, mRtnParams.mAccessPointMAC);
			jsonObj.put(CLIENT_IP,  mRtnParams.mClientIp); 
			// The SSID is URL-encoded as UTF-8, so "My Net" is sent as "My+Net"; a null mSsid
			// would make URLEncoder throw a NullPointerException.
			jsonObj.put(SSID, URLEncoder.encode(mRtnParams.mSsid, "UTF-8"));
			jsonObj.put(RSSI, mRtnParams.mSignalStrength); 
	        String jsonStr = JSONValue.toJSONString(jsonObj);
	        jsonSb.append(NETWORK_INFO).append(jsonStr);
		} catch (JSONException jex) {
			Log.e(TAG, "getNetworkInfoJSON:", jex.getMessage());
			return "";
		}catch (UnsupportedEncodingException ex) {
			Log.e(TAG, "getNetworkInfoJSON:", ex.getMessage());
			return "";
		}
		return jsonSb.toString();
	}
	
	private String getLocationJson() {
		
		StringBuilder jsonSb = new StringBuilder();
		JSONObject jsonObj = new JSONObject();
		
		String location = mRtnParams.mLatLong;
		// A null, empty or one-character location yields no section at all.
		if((location == null) || (location.length() <= 1)) {
			return "";
		}
		
		// expected format: "lat,long"
		String[] latLong = location.split(",");
		// For "37.5,-122.1" the parts become Lat 37.5 and Lng -122.1 as Floats; parts after the
		// second are ignored, text with no comma leaves the builder empty and returns "", and a
		// non-numeric part returns "" through NumberFormatException.
		if(latLong.length > 1) {
			try {
				jsonObj.put(LAT, new Float(latLong[0]));
				jsonObj.put(LONG, new Float(latLong[1]));
				jsonObj.put(SOURCE, mRtnParams.mSource);
		        String jsonStr = JSONValue.toJSONString(jsonObj);
		        jsonSb.append(LOCATION).append(jsonStr);
			} catch (NumberFormatException nFex) {
				Log.e(TAG, "getLocationJson:", nFex.getMessage());
				return "";
			} catch(JSONException jex) {
				Log.e(TAG, "getLocationJson:", jex.getMessage());
				return "";
			}
		} 
		
		return jsonSb.toString();
	} 

    private String getAvailableNetworksJSON() {
    	return "";
    }
}
