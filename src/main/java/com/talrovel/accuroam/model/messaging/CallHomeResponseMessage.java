/*
 * Parses a call-home response. The superclass constructor receives the HTTP code and stream, then
 * decode() is called, and this class's decodeParams override turns each "key=value" entry of the
 * inherited parameters list into a typed field plus a copy in the parameter map. Keys it does not
 * know are logged and dropped. After the loop, total_mb and remaining_mb are checked as a pair, so
 * callers see either a plausible quota or -1 for both.
 */
package com.talrovel.accuroam.model.messaging;

import android.util.Log;

import com.talrovel.accuroam.AccuROAMConstants;

import java.io.InputStream;
import java.net.URLDecoder;

public class CallHomeResponseMessage extends GenericPostResponseMessage {
	
	private String sessionTimeLeft = null, sessionBandwidthLeft = null;
	private boolean logOffNow = false;
	private int callHomeAgain = 0;
	private boolean wipeRegistration = false;
	private String updateTermsAndConditions = null;
	/**
	 * A value of -1 in remainingMb and totalMb means no usable quota was received; see the checks
	 * at the end of decodeParams.
	 */
	private int remainingMb = -1;
	private int totalMb = -1;

	public static final String KEY_SESSION_TIME_LEFT		= "session_time_left";  
	public static final String KEY_SESSION_BANDWIDTH_LEFT	= "session_bandwidth_left";
	public static final String KEY_LOG_OFF_NOW				= "log_off_now";
	public static final String KEY_CALL_HOME_AGAIN			= "call_home_again";
	public static final String KEY_WIPE_REGISTRATION		= "wipe_registration";
	public static final String KEY_UPDATE_TERMS_AND_CONDITIONS = "update_terms_and_conditions";
	public static final String KEY_SSID_LIST_UPDATE			= "ssid_list_update";
	public static final String KEY_TOTAL_MB					= "total_mb";
	public static final String KEY_REMAINING_MB				= "remaining_mb";
	
	private static final String TAG = AccuROAMConstants.tag(CallHomeResponseMessage.class);

	public CallHomeResponseMessage(int httpResponseCode, InputStream responseStream)
			throws Exception {
		
		super(httpResponseCode, responseStream);
		// This runs only after super(...) returns. An exception from decoding, such as a malformed
		// number, escapes the constructor, so no partly decoded object reaches the caller.
		decode();
	}

	public String getSessionTimeLeft() {
		return sessionTimeLeft;
	}
	
	public String getSessionBandwidthLeft() {
		return sessionBandwidthLeft;
	}
	
	public boolean getLogOffNow() {
		return logOffNow;
	}
	
	public int getCallHomeAgain() {
		return callHomeAgain;
	}
	
	public boolean isWipeRegistration() {
		return wipeRegistration;
	}

	public String getUpdateTermsAndConditions() {
		return updateTermsAndConditions;
	}

	public int getRemainingMb() {
		return remainingMb;
	}

	public int getTotalMb() {
		return totalMb;
	}

	@Override
	protected void decodeParams() throws Exception {
				
		for (int i = 0; i < parameters.size(); i++) {
		
			// Limit 2 splits at the first '=' only, so a value may itself contain '='. Entries
			// without any '=' give one element and are skipped silently.
			String[] paramKeyValue = parameters.get(i).split("=", 2);
			if (paramKeyValue.length == 2) {
			
				if (paramKeyValue[0].equals(KEY_RESULT)) {
					
					// Integer.valueOf throws NumberFormatException on a non-numeric value, which
					// ends decoding; the same holds for the other numeric keys.
					result = Integer.valueOf(paramKeyValue[1]);
					setParam(KEY_RESULT, paramKeyValue[1]);
				} 
				else if (paramKeyValue[0].equals(KEY_WORKING_UUID)) {
				
					workingUuid = paramKeyValue[1];																																				
					setParam(KEY_WORKING_UUID, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_SERVER_KEY)) {
				
					serverKey = decodeKey(paramKeyValue[1]);
					setParam(KEY_SERVER_KEY, paramKeyValue[1]);
				}
				else if (KEY_SERVER_KEY_REV.equals(paramKeyValue[0])) {
				
					serverKeyRev = Integer.valueOf(paramKeyValue[1]);
					setParam(KEY_SERVER_KEY_REV, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_SESSION_TIME_LEFT)) {
				
					sessionTimeLeft = paramKeyValue[1];																																				
					setParam(KEY_SESSION_TIME_LEFT, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_SESSION_BANDWIDTH_LEFT)) {
					
					sessionBandwidthLeft = paramKeyValue[1];		
					setParam(KEY_SESSION_BANDWIDTH_LEFT, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_LOG_OFF_NOW)) {
					
					// Any value other than exactly "0", including "true" or an empty string,
					// counts as set.
					logOffNow = !paramKeyValue[1].equals("0");
					setParam(KEY_LOG_OFF_NOW, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_CALL_HOME_AGAIN)) {
				
					callHomeAgain = Integer.valueOf(paramKeyValue[1]);
					setParam(KEY_CALL_HOME_AGAIN, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_WIPE_REGISTRATION)) {
					
					wipeRegistration = !paramKeyValue[1].equals("0");
					setParam(KEY_WIPE_REGISTRATION, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_UPDATE_TERMS_AND_CONDITIONS)) {
					
					// Only the field gets the decoded text; the map keeps the raw, still-encoded
					// value. The one-argument decode uses the platform default charset.
					updateTermsAndConditions = URLDecoder.decode(paramKeyValue[1]);
					setParam(KEY_UPDATE_TERMS_AND_CONDITIONS, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_GROUP_ID)) {
					
					groupId = paramKeyValue[1];
					setParam(KEY_GROUP_ID, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_WORKING_USERNAME)) {
					
					workingUsername = paramKeyValue[1];
					setParam(KEY_WORKING_USERNAME, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_REMAINING_MB)) {
					
					remainingMb = Integer.valueOf(paramKeyValue[1]);
					setParam(KEY_REMAINING_MB, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_TOTAL_MB)) {
					
					totalMb = Integer.valueOf(paramKeyValue[1]);
					setParam(KEY_TOTAL_MB, paramKeyValue[1]);
				}
				else {
			
					Log.e(TAG, "Unknown server response parameter: " + paramKeyValue[0]);
				}
			}
		}
		
		// When exactly one of the two keys is present, both fields go back to -1 and both keys are
		// removed, so the map never carries half a quota.
		if((containsParamByKey(KEY_TOTAL_MB) && !containsParamByKey(KEY_REMAINING_MB)) || 
				(!containsParamByKey(KEY_TOTAL_MB) && containsParamByKey(KEY_REMAINING_MB))){
			
			remainingMb = -1;
			totalMb = -1;
			removeParam(KEY_TOTAL_MB);
			removeParam(KEY_REMAINING_MB);
			
		} else if(containsParamByKey(KEY_TOTAL_MB) && containsParamByKey(KEY_REMAINING_MB)){
			
			// When both keys are present but inconsistent, for example total 100 and remaining
			// 150, or a negative value, the fields reset to -1, yet the raw keys stay in the map.
			if(remainingMb < 0 || totalMb < 0){
				remainingMb = -1;
				totalMb = -1;
			}
			if(remainingMb > totalMb){
				remainingMb = -1;
				totalMb = -1;
			}
		}
	}
}
