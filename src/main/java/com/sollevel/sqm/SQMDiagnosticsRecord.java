/*
 * Builds a diagnostic trace as a newest-first list of named JSON objects and serializes it into a
 * compressed Base64 blob. Link, IP and AmIOn traces push a new entry on every call, while auth and
 * error traces reuse the entry findRecord returns. Discovery, login-poll and login-URL traces only
 * update an existing Auth entry, so addAuthenticationTrace must come first. toString keeps one
 * entry per key, the most recently added, then zips the JSON text and returns it Base64-encoded,
 * or returns empty when it is too long or JSON fails.
 */
package com.sollevel.sqm;

import android.util.Base64;
import android.util.Pair;

import com.sollevel.util.Log;
import com.sollevel.util.ZipUtil;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 
 * JSON based dignostics record in SQM records. This class keeps record stack of errors and associated trace data
 * (values of variables/data/decisions which caused the error).
 */
public class SQMDiagnosticsRecord {
	
	/* Standard key names for record objects added to stack. */
	private final String KEY_LINK = "Link";
	private final String KEY_NETWORK_NAME = "SSID";
	private final String KEY_SIG_STRENTH = "Sig";
	private final String KEY_SECURITY = "Sec";
	private final  String KEY_AP_MAC = "apmac";
	
	private final String KEY_IP = "IP";
	private final String KEY_NICIP = "NIC";
	private final String KEY_DNS = "DNS";
	private final String KEY_DHCP = "DHCP";
	private final String KEY_GATEWAY = "GW";

	private final String KEY_AMION = "AmION";
	private final String KEY_URL = "URL";
	private final String KEY_RESPONSE = "Resp";
	private final String KEY_USER_AGENT = "UA";
	private final String KEY_HTTP_STAT = "Stat";
	private final String KEY_PROXY = "Proxy";
	
	private final String KEY_AUTH = "Auth";
	private final String KEY_PROTOCOL = "P";
	private final String KEY_DIR = "Dir";
	private final String KEY_DISCOVERY = "Dis";
	private final String KEY_ATTEMPT = "A";
	private final String KEY_LOGIN = "Login";
	private final String KEY_LOGINPOLL = "LoginPoll";
	
	private final String KEY_POSTAUTHAMION = "PostAuthAmION";
	
	private static final String KEY_TRACE = "Trace"; 
	private static final String KEY_ERROR = "Error";
	private static final String KEY_ERROR_CODE = "Code";
	private static final String KEY_DETAILS = "Details";
	
	/* Message tag for logging */
	private final String TAG;
	
	/**
	 * The head is the newest entry, and keys may repeat.
	 */
	private LinkedList<Pair<String, JSONObject>> mRecordStack;
	
	SQMDiagnosticsRecord() {
		TAG = getClass().getSimpleName();
		mRecordStack = new LinkedList<Pair<String, JSONObject>>();
	}
	
	/**
	 * The scan runs to the end without stopping, so with duplicate keys it returns the last match,
	 * which is the oldest entry for that key; it returns null when absent. key must be non-null
	 * because compareTo is called on it.
	 */
	private JSONObject findRecord(String key) {
		JSONObject obj = null;
		Iterator<Pair<String, JSONObject>> pairIter = mRecordStack.iterator();
		while (pairIter.hasNext()) {
		    Pair<String, JSONObject> pair = pairIter.next();
		    if (key.compareTo(pair.first) == 0 ) {
		    		obj = pair.second;
		    }
		}
		return obj;
	}
	
	void addLinkTrace(String networkName, int signalStrength, String security, String apMac) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(KEY_NETWORK_NAME, networkName);
			obj.put(KEY_NETWORK_NAME, networkName);
			obj.put(KEY_SIG_STRENTH, signalStrength);
			obj.put(KEY_SECURITY, security);
			obj.put(KEY_AP_MAC, apMac);
			// Pushed only after every put succeeds, so a JSONException leaves the list unchanged;
			// each call adds another Link entry.
			mRecordStack.addFirst(new Pair<String, JSONObject>(KEY_LINK, obj));
		} catch (JSONException ex) {
			Log.e(TAG, ex.getMessage());
		}
	}
	
	void clearRecords() {
		Log.i("SQMDiag", "Diagnostic traces cleared.");
		mRecordStack.clear();
	}
	
	void addAcquiringIPTrace(String nicIP, String dnsIP, String dhcpIP, String gateway) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(KEY_NICIP, nicIP);
			obj.put(KEY_DNS, dnsIP);
			obj.put(KEY_DHCP, dhcpIP);
			obj.put(KEY_GATEWAY, gateway);
			// Like the link trace, a new IP entry is added per call and only when all fields were
			// stored.
			mRecordStack.addFirst(new Pair<String, JSONObject>(KEY_IP, obj));
		} catch (JSONException ex) {
			Log.e(TAG, ex.getMessage());
		}
	}
	
	/**
	 * isPreAuth true stores under "AmION" and false under "PostAuthAmION", so both phases show up
	 * separately in the output.
	 */
	private void addAmIOnTrace(boolean isPreAuth, String url, String userAgent, String resp, int httpStatus, boolean proxyused) {
		String key;
		if (isPreAuth)
			key = KEY_AMION;
		else 
			key = KEY_POSTAUTHAMION;
		JSONObject obj = new JSONObject();
		// Unlike the link and IP traces, the entry is pushed before its fields are filled, so a
		// JSONException leaves a partly filled entry in the list.
		mRecordStack.addFirst(new Pair<String, JSONObject>(key, obj));
		try {
			obj.put(KEY_URL, url);
			obj.put(KEY_USER_AGENT, userAgent);
			obj.put(KEY_RESPONSE, resp);
			obj.put(KEY_HTTP_STAT, httpStatus);
			obj.put(KEY_PROXY, proxyused);
		} catch (JSONException ex) {
			Log.e(TAG, ex.getMessage());
		}
	}

	void addPreAuthAmIOnTrace(String url, String userAgent, String resp, int httpStatus, boolean proxyused) {
		addAmIOnTrace(true, url, userAgent, resp, httpStatus, proxyused);
	}

	void addPostAuthAmIOnTrace(String url, String userAgent, String resp, int httpStatus, boolean proxyused) {
		addAmIOnTrace(false, url, userAgent, resp, httpStatus, proxyused);
	}
	
	void addAuthenticationTrace(String protocol, String dirId,  String userAgent) {
		// Reuses the Auth entry if one exists, so protocol, directory and user agent are
		// overwritten rather than duplicated.
		JSONObject obj = findRecord(KEY_AUTH);
		// If we have not created object by this name - create it;
		if (obj == null) {
			obj = new JSONObject();
			mRecordStack.addFirst(new Pair<String, JSONObject>(KEY_AUTH, obj));
		}
		try {
			obj.put(KEY_PROTOCOL, protocol);
			obj.put(KEY_DIR, dirId);
			obj.put(KEY_USER_AGENT, userAgent);
			
			// Each call replaces the "Dis" and "LoginPoll" arrays with empty ones, dropping
			// attempts recorded earlier, while an existing "Login" object is kept.
			JSONArray attemptArray = new JSONArray();
			obj.put(KEY_DISCOVERY, attemptArray);
			
			JSONArray loginPollArray = new JSONArray();
			obj.put(KEY_LOGINPOLL, loginPollArray);
			
		} catch (JSONException ex) {
			Log.e(TAG, ex.getMessage());
		}
	}

	/**
	 * Without a prior Auth entry this does nothing, and a JSONException is dropped silently.
	 */
	void addAuthLoginUrlTrace(String url) {
		JSONObject obj = findRecord(KEY_AUTH);
		if (obj != null) {
			try {
				JSONObject loginObj = new JSONObject();
				loginObj.put(KEY_URL, url);
				obj.put(KEY_LOGIN, loginObj);
			} catch (JSONException ex) {
			}
		}			
	}
	
	void addAuthDiscoveryAttemptTrace(String url, String resp) {
		appendAuthAttemptTrace(KEY_DISCOVERY, url, resp);
	}
	
	void addAuthLoginPollTrace(String url, String resp) {
		appendAuthAttemptTrace(KEY_LOGINPOLL, url, resp);
	}
	
	/**
	 * subKey must name one of the arrays addAuthenticationTrace created. Each attempt is wrapped
	 * as {"A": {"URL": url, "Resp": resp}}, and a missing array makes getJSONArray throw, which is
	 * only logged.
	 */
	private void appendAuthAttemptTrace(String subKey, String url, String resp) {
		JSONObject obj = findRecord(KEY_AUTH);
		if (obj == null) {
			return;
		}
			 
		try {
			JSONObject attemptInfo = new JSONObject();
			attemptInfo.put(KEY_URL, url);
			attemptInfo.put(KEY_RESPONSE, resp);
			
			JSONObject attempt = new JSONObject();
			attempt.put(KEY_ATTEMPT, attemptInfo);
			
			JSONArray attemptArray = obj.getJSONArray(subKey);
			// The array is the one stored in the Auth object, so appending updates the trace in
			// place.
			attemptArray.put(attempt);
		} catch (JSONException ex) {
			Log.e(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Only one Error entry exists; later calls overwrite its code and details, so only the latest
	 * error is kept.
	 */
	void addErrorTrace(String code, String detail) {
		Log.i("SQMDiag", "Adding errror trace" +  code + " Det: " + detail);
		JSONObject obj = findRecord(KEY_ERROR);
		// If we have not created object by this name - create it;
		if (obj == null) {
			obj = new JSONObject();
			mRecordStack.addFirst(new Pair<String, JSONObject>(KEY_ERROR, obj));
		}
		try {
			obj.put(KEY_ERROR_CODE, code);
			obj.put(KEY_DETAILS, detail);
		} catch (JSONException ex) {
			Log.e(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Stays true from the first error trace until clearRecords.
	 */
	public boolean hasError() {
		JSONObject obj = findRecord(KEY_ERROR);
		return obj != null;
		}
	
	@Override
	public String toString() {
		if (hasError()) {
			Log.i("SQMDiag", "has error");
		}

		JSONObject diagnostics = new JSONObject();
		try {		
			JSONObject stackObj = new JSONObject();
			diagnostics.put(KEY_TRACE,  stackObj);
			Iterator<Pair<String, JSONObject>> pairIter = mRecordStack.iterator();
			while (pairIter.hasNext()) {
			    Pair<String, JSONObject> sample = pairIter.next();
			    // isNull is true for an absent key, so the first entry met per key wins. Because
			    // the list is newest-first, two Link traces produce only the later one.
			    if (stackObj.isNull(sample.first)) {
			    	stackObj.put(sample.first, sample.second);
			    }
			}	    
		} catch (JSONException ex) {
			Log.e(TAG, ex.getMessage());
			return "";
		} 	
		
		// Compress the JSON text and Base64-encode it
		String res = diagnostics.toString();
		String res1 = Base64.encodeToString(ZipUtil.compress(res), Base64.NO_WRAP);
		// The limit counts Base64 characters. A 3000-byte compressed payload encodes to exactly
		// 4000 characters and is dropped, while 2997 bytes gives 3996 and is kept.
		if (res1.length() >= 4000) {
			// Blobs of 4000 characters or more are discarded
			res1 = "";
			Log.i(TAG, "Discarding Diagnostis stack as the length of blob is greater than 4000 bytes.");
		}
		return res1;
	}
}
