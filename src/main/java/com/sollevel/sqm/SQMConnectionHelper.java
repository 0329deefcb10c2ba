/*
 * Builds SQM connection records for Wi-Fi and mobile data connections from accumulator trees and
 * writes them through SQMDataCollector, and sendConnectionRecords hands the queued records to
 * SQMUploader. A single lazily created instance holds the Wi-Fi and mobile traffic counters, the
 * latest location and a shared SQMDiagnosticsRecord. Trace methods fill that diagnostics buffer
 * and writeWifiRecord empties it after each write. Traces reach the buffer in two ways: callers
 * add them through the ISQMDiagnosticsHelper methods, or they are read from accumulator sub-nodes
 * while a Wi-Fi start record is built. Record builders and the upload call all lock on this
 * instance.
 */
package com.sollevel.sqm;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sollevel.R;
import com.sollevel.accumulator.AbstractAccumulator;
import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.database.RecentConnectionHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMLocationEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.usage.DataUsage;
import com.sollevel.usage.TrafficCounter;
import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SQMConnectionHelper implements ISQMDiagnosticsHelper {

	/**
	 * The only instance, set by the first getInstance call and never replaced, so the Context
	 * passed at that call is the one every later call uses.
	 */
	private static SQMConnectionHelper sInstance;
	private Context mContext;
	private final String TAG = "OM.SQMConnectionHelper";	
	/**
	 * Both counters are tagged "sqm". The Wi-Fi counter gets its dBm reading from NetworkInfo when
	 * a start record is built; the mobile counter gets its reading from the phone signal listener.
	 */
	private TrafficCounter mWifiTrafficCounter;
	private TrafficCounter mMdsTrafficCounter;
	private SQMUploader mUploader;
	/**
	 * Kept in a field so the same listener object registered with TelephonyManager stays
	 * referenced for the life of the instance.
	 */
	private PhoneStateListener mSignalListener;
	/**
	 * Holds only the CDATA-wrapped gateway reply between setGisReplyMessage and the next
	 * writeWifiRecord, which clears it. This record is never written itself.
	 */
	private SQMWifiConnectionRecord mSqmWifiRecord = new SQMWifiConnectionRecord();
	private LocationEventReceiver mLocationEventReceiver = new LocationEventReceiver();
	/**
	 * Shared trace buffer: every add*Trace call appends to it, and writeWifiRecord or
	 * clearDiagnosticsRecords empties it.
	 */
	private SQMDiagnosticsRecord mDiagnosticsRecord = new SQMDiagnosticsRecord();
	private String mLocation;  // lat,long
	private String mSource; // GPS, Other
	/**
	 * Delimiters that addCDataTags uses to open and close each CDATA section.
	 */
	private static final String CDataStart="<![CDATA[";
	private static final String CDataEnd="]]>";
	public final static int Connection_Limit = 5;
	
	/**
	 * Private, so instances come only from getInstance. Sets the location to empty with source
	 * "Other" until the first OMLocationEvent arrives, subscribes to location events, and listens
	 * for signal strength changes when the telephony service is available.
	 */
	private SQMConnectionHelper(Context context) {
		mContext = context;
		mUploader = new SQMUploader(mContext);
		mWifiTrafficCounter = new TrafficCounter(TrafficCounter.TYPE_WIFI, "sqm");
		mMdsTrafficCounter = new TrafficCounter(TrafficCounter.TYPE_MDS, "sqm");
		mSignalListener = new PhoneStateListener(){
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				// GSM readings go through setSignalLevel with the raw GSM value, while CDMA
				// readings go through setSignalStrength as dBm, so the two setters receive
				// different kinds of value.
				if (signalStrength.isGsm()) {
					mMdsTrafficCounter.setSignalLevel(signalStrength.getGsmSignalStrength());
				} else {
					mMdsTrafficCounter.setSignalStrength(signalStrength.getCdmaDbm());
				}
			}
		};
		
		// initialize RecentConnectionHelper, will use this to add info to the recent connections table
		RecentConnectionHelper.getInstance(context);
		mLocation = "";
		mSource = "Other";
		registerLocationListener();	
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a TelephonyManager the mobile counter's signal is never updated by this
		// listener.
		if (tm != null) {
			tm.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}
	
    /**
     * Creates the instance lazily without locking; once the instance exists the context argument
     * is ignored.
     */
    public static SQMConnectionHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SQMConnectionHelper(context);
        }
        return sInstance;
    }
    
    /**
     * Subscribe and unsubscribe use the same receiver object, so unRegisterLocationListener can
     * remove this subscription.
     */
    public void registerLocationListener() {
    	EventCenter ec = EventCenter.getInstance();
    	ec.subscribe(OMLocationEvent.class, mLocationEventReceiver);  
    }

    public void unRegisterLocationListener() {
        EventCenter ec = EventCenter.getInstance();
        ec.unsubscribe(mLocationEventReceiver);
    }
    
    /**
     * Joins the two values with a comma; for example "51.5" and "-0.1" give "51.5,-0.1". A null
     * part becomes the text "null" through string concatenation.
     */
    private String getLocationString(String latitude, String longitude) {
    	// comma is required between  latitude and longitude
    	String locStr = latitude + "," + longitude;
    	return locStr;
    }
    
	/*
	 *  Convert the network type defined in TelephonyManager to a description string.  
	 */
	public String networkType2String(int networkType) {
		
		// The array is indexed by the TelephonyManager network type value; for example 8 gives
		// "HSDPA" and 13 gives "LTE".
		final String networkTypeStr[] = {"UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE"}; 
		// Negative or too-large values, such as -1 or 14, fall back to index 0, which gives
		// "UNKNOWN".
		if (networkType < 0 || networkType >= networkTypeStr.length) {
			networkType = 0;	
		}
		return networkTypeStr[networkType];
	}
	
	/**
	 * Wraps text in CDATA so it can sit inside XML, splitting at every "]]>" because that sequence
	 * would end a section early. Each split comes after the first ']' of the match. For example
	 * "a]]>b" becomes "<![CDATA[a]]]>" followed by "<![CDATA[]>b]]>", which parse back to "a]]>b".
	 * Empty input gives an empty string; null input throws NullPointerException at indexOf.
	 */
	private String addCDataTags(String diag) {
		
		ArrayList<String> tempList = new ArrayList<String>();
		String temp = diag;
		int index = 0;
		do {
			index = temp.indexOf(CDataEnd);
			if (index >= 0) {								
				tempList.add(CDataStart + temp.substring(0, index+1) + CDataEnd);
				// The rest starts at the second ']', so the next search cannot match the same
				// "]]>" again and the loop always advances.
				temp = temp.substring(index+1);		
			}
		} while (index >= 0);
		// No empty trailing section is added when the text ends right after a split.
		if (temp.length() > 0) {
			tempList.add(CDataStart + temp + CDataEnd);
		}
		StringBuilder res = new StringBuilder();
		for (String str : tempList) {
			res.append(str);
		}
		return res.toString();
	}

	/**
	 * Clears the record first, so it must run before any other attribute is set. Stage is always
	 * "start" here. startTime, clientId and userId come from the accumulator; the remaining fields
	 * come from UserPref and Config.
	 */
	private void addCommonFields(SQMConnectionRecord  record, OMAccumulator accumulator) {
		record.clear();
		record.setAttribute("stage", "start");
		record.setAttribute("startTime", accumulator.getValue("ConnectionStartTime"));
		record.setAttribute("clientId", accumulator.getValue("clientId"));
		record.setAttribute("timestamp", UserPref.getInstance(mContext).getClientIDTimestamp());
		record.setAttribute("companyid", Config.getInstance(mContext).getCompanyID());
		record.setAttribute("userId", accumulator.getValue("userId"));
		record.setAttribute("profileId", Config.getInstance(mContext).getProfileID());
	}
	
	
	/**
	 * 1. Create WiFi SQM start record.
	 * 2. Fill common fields.
	 * 3. Add NetworkInfo fields.
	 * 4. Add location info.
	 * 5. Fill rtnStatus code.
	 * 6. Add INR info and Wifi details info.
	 * 7. Add AcquiringIP, AmIOn and Authentication traces of the connection.
	 * 8. For each Authentication attempt add its fields and traces and write a record, otherwise write a single record.
	 * @param accumulator
	 * @param network
	 * @param recordType
	 */
	public void createWifiStartRecord(OMAccumulator accumulator, WiFiNetwork network, SQMHelper.SQMRecordType recordType) {
		// Locking the instance stops two builders from interleaving their use of the shared
		// diagnostics buffer and mSqmWifiRecord.
		synchronized (this) {
			// A fresh record is made per call, but the loop below reuses it for every
			// authentication attempt. Attributes set for one attempt remain unless a later attempt
			// sets them again.
			SQMWifiConnectionRecord sqmWifiRecord = new SQMWifiConnectionRecord();
			Log.i(TAG, "createWifiStartRecord");
			
			// Returns before any field is set or any record is written, leaving the diagnostics
			// buffer untouched.
			if (accumulator == null) {
				Log.e(TAG, "Accumulator is null!");
				return;
			}

			// initialize and add the common fields to the record
			addCommonFields(sqmWifiRecord, accumulator);
			
			// add network information to the record
			addNetworkInfoFields(sqmWifiRecord, accumulator, network);
			
			sqmWifiRecord.setAttribute("connectReason", accumulator.getValue("connectReason"));
			sqmWifiRecord.setAttribute("locClass", accumulator.getValue("locClass"));
			sqmWifiRecord.setAttribute("baseSessionId", accumulator.getValue("baseSessionId"));
			// Index "0" marks the start leg; the stop records use "1".
			sqmWifiRecord.setAttribute("index", "0");
			
			addLocationFields(sqmWifiRecord);
			
			// rtnStatus is set only when non-empty, whereas most other attributes are passed
			// straight through from the accumulator.
			String rtnStatusCode = accumulator.getValue("rtnStatus");
			if (!StringUtil.isNullOrEmpty(rtnStatusCode)) {
				sqmWifiRecord.setAttribute("rtnStatus", rtnStatusCode);
			}
			
			// add INR fields
			addINRFields(sqmWifiRecord, accumulator);
			// add wifi fields
			addWiFiDetailsFields(sqmWifiRecord, accumulator);
		
			// The SessionID for this leg
			sqmWifiRecord.setAttribute("sessionId", accumulator.getValue("baseSessionId"));
			
			// status and end time
			sqmWifiRecord.setAttribute("connectionStatus", accumulator.getValue("connectionStatus"));
			// These connection-level status values are replaced for each attempt by addAuthFields
			// when an Authentication node exists.
			sqmWifiRecord.setAttribute("connectionStatusCode", accumulator.getValue("connectionStatusCode"));
			sqmWifiRecord.setAttribute("endTime", accumulator.getValue("ConnectionEndTime"));
			// the gateway's reply message that setGisReplyMessage kept for this connection
			sqmWifiRecord.setAttribute("gisReplyMessage", mSqmWifiRecord.getRawAttribute("gisReplyMessage"));
		    
			// add Acquiring IP Log on SQM
			addAcquiringIPTrace(accumulator);
			
			// add AmIOn Trace on SQM
			addAmIOnTrace(accumulator, true);
			
			// add Authentication Trace on SQM
			addAuthTrace(accumulator);
			
			// With an Authentication node, one record is written per attempt in list order. The
			// connection-level traces added just above enter the buffer before the first write, so
			// they appear only in the first attempt's record. Without the node, a single record is
			// written with the connection-level values.
			OMAccumulator authNode = accumulator.getAccumulator("Authentication");
			if (authNode != null) {
				Iterator<AbstractAccumulator> iterator = authNode.getList().iterator();
				while (iterator.hasNext()) {
					// The cast runs before addAuthData's own type check, so an entry of another
					// type throws ClassCastException out of this method.
					OMAccumulator acc = (OMAccumulator)iterator.next();
					addAuthData(accumulator, sqmWifiRecord, acc);
					// Only the last attempt of a cancelled connection is marked. It gets status
					// "0", code 23003 and the connection's end time instead of the attempt's,
					// overriding what addAuthFields just set.
					if (recordType == SQMHelper.SQMRecordType.CANCEL && !iterator.hasNext()) {
						sqmWifiRecord.setAttribute("connectionStatus", "0");
						sqmWifiRecord.setAttribute("connectionStatusCode", String.valueOf(23003));//Status code is set to 23003 when the connection is cancelled
						sqmWifiRecord.setAttribute("endTime", accumulator.getValue("ConnectionEndTime"));
					}
					writeWifiRecord(sqmWifiRecord); // Write to disk
				}
			} else {
				// add Diagnostics info to the record, if needed
				if (mDiagnosticsRecord.hasError()) {
					String diag = mDiagnosticsRecord.toString();
					if (diag.length() > 0) {
						sqmWifiRecord.setAttribute("connectionDiagnostics", diag);
					}
				}
				writeWifiRecord(sqmWifiRecord); // Write to disk
			}
		}
	}

	/**
	 * 
	 * @param accumulator - OMAccumulator
	 * @param sqmWifiRecord - SQMWifiConnectionRecord
	 * @param acc - AbstractAccumulator, expected to be an OMAccumulator
	 */
	private void addAuthData(OMAccumulator accumulator, SQMWifiConnectionRecord sqmWifiRecord,
			AbstractAccumulator acc) {
		// Any exception from field or trace building is caught and logged, so the caller still
		// writes its record with whatever was set before the failure.
		try {
			// A null entry or one that is not an OMAccumulator only logs an error, and the caller
			// still writes the record.
			if (acc != null && acc instanceof OMAccumulator) {
				OMAccumulator authAcc = (OMAccumulator)acc;
				// Fields are set first. Then this attempt's login URL, poll, auth and error traces
				// enter the shared buffer, so the diagnostics check below sees them.
				addAuthFields(sqmWifiRecord, authAcc, accumulator);

				// Add Auth Login URL logs on SQM
				addAuthLoginURLTrace(authAcc);
				
				// Add Auth Login Poll logs on SQM
				addAuthLoginPollTrace(authAcc);
				
				// add Authentication Trace on SQM
				addAuthTrace(authAcc);
				
				// Add Error Trace on SQM
				addErrorTrace(authAcc);
				
				// add Diagnostics info to the record, if needed
				if (mDiagnosticsRecord.hasError()) {
					String diag = mDiagnosticsRecord.toString();
					if (diag.length() > 0) {
						sqmWifiRecord.setAttribute("connectionDiagnostics", diag);
					}
				}
			} else {
				Log.e(TAG, "Invalid AuthAccumulator");
				return;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns early when there is no NetworkInfo node, which skips the MAC, SSID, signal, link
	 * trace and access fields together. network must be non-null because its mBssid is read
	 * directly.
	 */
	private void addNetworkInfoFields(SQMWifiConnectionRecord sqmWifiRecord,
			OMAccumulator accumulator, WiFiNetwork network) {
		OMAccumulator networkInfoAccumulator = accumulator.getAccumulator("NetworkInfo");
		if (networkInfoAccumulator == null) {
			Log.e(TAG, "NetworkInfoAccumulator is null!");
			return;
		}
		
		sqmWifiRecord.setAttribute("clientMacAddress", networkInfoAccumulator.getValue("clientMacAddress"));
		sqmWifiRecord.setAttribute("accessPointMacAddress", network.mBssid);			
		
		sqmWifiRecord.setAttribute("securityMode", networkInfoAccumulator.getValue("securityMode"));
		sqmWifiRecord.setAttribute("ssid", networkInfoAccumulator.getValue("ssid"));
		
		String signalLevel = networkInfoAccumulator.getValue("signalStrength");
		if (signalLevel != null) {
			// Stores the dBm reading in the Wi-Fi counter, and createWifiStopRecord later reads
			// signal values from that counter. A non-numeric value throws NumberFormatException
			// out of createWifiStartRecord. A missing value leaves the counter's previous reading
			// in place.
			mWifiTrafficCounter.setSignalStrength(Integer.parseInt(signalLevel));
		}
		Log.i(TAG, String.format("Signal level (dBM)= %d", mWifiTrafficCounter.getSignalStrength()));				
		
		// The record's signal field takes the ready-made percentage, not the dBm value read above.
		sqmWifiRecord.setAttribute("signalStrength", networkInfoAccumulator.getValue("signalPercentage"));

		// add information to the Diagnostics record, if needed
		String ssid = networkInfoAccumulator.getValue("ssid");
		// The link trace uses the counter's dBm value, which is the previous reading when
		// NetworkInfo had no signalStrength.
		mDiagnosticsRecord.addLinkTrace(ssid, mWifiTrafficCounter.getSignalStrength(), networkInfoAccumulator.getValue("securityMode"), network.mBssid);
		
		sqmWifiRecord.setAttribute("accessProcedure", networkInfoAccumulator.getValue("accessProcedure"));
		sqmWifiRecord.setAttribute("authMethod", networkInfoAccumulator.getValue("authMethod"));
		sqmWifiRecord.setAttribute("directoryId", networkInfoAccumulator.getValue("directoryId"));
	}

	/**
	 * Uses the latest values set by LocationEventReceiver; before any event these are "" and
	 * "Other".
	 */
	private void addLocationFields (SQMWifiConnectionRecord sqmWifiRecord) {
	    sqmWifiRecord.setAttribute("latlong", mLocation );
	    sqmWifiRecord.setAttribute("source", mSource);
	    Log.i(1, TAG, new Object[] {"_Location fill SQM records SOURCE: " + mSource + ", LATLONG: " + Util.addEncDelimiter(mLocation) });
	}

	private void addINRFields(SQMWifiConnectionRecord sqmWifiRecord, OMAccumulator accumulator) {
		sqmWifiRecord.setAttribute("dirConfidence", accumulator.getValue("dirConfidence"));
		String strOCN = accumulator.getValue("overallConfidence");
		// Only the exact string "-1" is checked, and the value is still written to the record
		// below.
		if (strOCN != null && strOCN.equals("-1")) {
			// In a non-production build with log level 2 this throws AssertionError, which
			// createWifiStartRecord does not catch. In any other build it only logs.
			if (isDebugBuild(mContext) && com.sollevel.util.Log.getLogLevel() == 2) {
				throw new AssertionError("Overall confidence is -1,stopping the app to collect logs!");
			} else {
				Log.i(TAG, "Overall confidence is -1!!!");
			}
		}
		sqmWifiRecord.setAttribute("overallConfidence", strOCN);
		sqmWifiRecord.setAttribute("appVisibility", accumulator.getValue("appVisibility"));
		sqmWifiRecord.setAttribute("historyAvailability", accumulator.getValue("historyAvailability"));
		sqmWifiRecord.setAttribute("hotspotAvailability", accumulator.getValue("hotspotAvailability"));
		sqmWifiRecord.setAttribute("hotspotListing", accumulator.getValue("hotspotListing"));
	}

	private void addWiFiDetailsFields(SQMWifiConnectionRecord sqmWifiRecord,
			OMAccumulator accumulator) {
		sqmWifiRecord.setAttribute("linkSpeed", accumulator.getValue("linkSpeed"));
		sqmWifiRecord.setAttribute("frequency", accumulator.getValue("frequency"));
	}
	
	/**
	 * Reads these three values from the node it is given. addAuthFields passes an attempt node,
	 * which replaces the values addNetworkInfoFields took from NetworkInfo.
	 */
	private void addNwRecordInfo(SQMWifiConnectionRecord sqmWifiRecord, OMAccumulator accumulator) {
		sqmWifiRecord.setAttribute("accessProcedure", accumulator.getValue("accessProcedure"));
		sqmWifiRecord.setAttribute("authMethod", accumulator.getValue("authMethod"));
		sqmWifiRecord.setAttribute("directoryId", accumulator.getValue("directoryId"));	
	}
	
	/**
	 * Each optional field is written as "" when missing or empty. So an attempt without a login
	 * URL or location clears any value the previous attempt left on the reused record.
	 */
	private void addAuthFields(SQMWifiConnectionRecord sqmWifiRecord,
			OMAccumulator authAcc, OMAccumulator connAcc) {
		
		addNwRecordInfo(sqmWifiRecord, authAcc);
		
		// Set ConnectionStatus and end time
		sqmWifiRecord.setAttribute("connectionStatus", authAcc.getValue("connectionStatus"));
		// The status comes from the attempt, but the code may come from the connection node; see
		// getConnectionStatusCode.
		String connectionStatusCode = getConnectionStatusCode(authAcc, connAcc);
		sqmWifiRecord.setAttribute("connectionStatusCode", connectionStatusCode);
		sqmWifiRecord.setAttribute("endTime", authAcc.getValue("ConnectionEndTime"));

		//loginurl element
		String loginURL = authAcc.getValue("loginUrl");
		if (!StringUtil.isNullOrEmpty(loginURL)) {
			// The login URL is stored Base64-encoded through encodeURL, not as plain text.
			sqmWifiRecord.setAttribute("loginUrl", encodeURL(loginURL));
		} else {
			sqmWifiRecord.setAttribute("loginUrl", "");
		}
		
		//locationId and locationDescription elements
		String locationID = authAcc.getValue("locationId");
		if (!StringUtil.isNullOrEmpty(locationID)) {
			sqmWifiRecord.setAttribute("locationId", locationID);
		} else {
			sqmWifiRecord.setAttribute("locationId", "");
		}
		
		String locationDescription = authAcc.getValue("locationDescription");
		if (!StringUtil.isNullOrEmpty(locationDescription)) {
			sqmWifiRecord.setAttribute("locationDescription", locationDescription);
		} else {
			sqmWifiRecord.setAttribute("locationDescription", "");
		}
		
		//loginString element
		String naiString = authAcc.getValue("NAIString");
		if (!StringUtil.isNullOrEmpty(naiString)) {
			sqmWifiRecord.setAttribute("loginString", naiString);
		} else {
			sqmWifiRecord.setAttribute("loginString", "");
		}
		
		//The SessionID for this leg//
		sqmWifiRecord.setAttribute("sessionId", authAcc.getValue("sessionId"));
	}
	
	/**
	 * Picks the code in this order: the connection node's RTNConnectionStatusCode, then its
	 * PreAuthBlacklistStatusCode, then the attempt's own connectionStatusCode. For example, an
	 * empty RTN code with blacklist "17" gives "17" for every attempt, while both empty gives each
	 * attempt its own code. The result is null when all three are missing.
	 */
	private String getConnectionStatusCode(OMAccumulator authAcc, OMAccumulator connAcc){
		String rtnConnectionStatusCode = connAcc.getValue("RTNConnectionStatusCode");
		if (StringUtil.isNullOrEmpty(rtnConnectionStatusCode)) {
			String preAuthBlacklistStatusCode = connAcc.getValue("PreAuthBlacklistStatusCode");
			if (!StringUtil.isNullOrEmpty(preAuthBlacklistStatusCode)) {
				rtnConnectionStatusCode = preAuthBlacklistStatusCode;
			}else{
				rtnConnectionStatusCode = authAcc.getValue("connectionStatusCode");
			}
		}
		return rtnConnectionStatusCode;
		
	}
	
	// gets the Formatted record and writes the record to file
	
	private void writeWifiRecord(SQMWifiConnectionRecord sqmWifiRecord) {
		// Sets the record and sub-record type before writing, then empties the diagnostics buffer
		// and the kept reply message. As a result, each written record carries only the traces
		// gathered since the previous write.
		sqmWifiRecord.getFormattedRecord(mContext);
		// write the record out to disk
		SQMDataCollector collector = SQMDataCollector.getInstance(mContext);
		sqmWifiRecord.setRecType("connection");
		sqmWifiRecord.setSubRecType("wifi");
		collector.WriteSQMRecord(sqmWifiRecord);
		// clear the saved diagnostics records, as they have all been written to the record
		mDiagnosticsRecord.clearRecords();
		mSqmWifiRecord.clear();
	}
	
	/**
	 * Builds the mobile start record from the global ConnectionInfo node rather than from a passed
	 * accumulator. It adds no diagnostics or location fields and does not touch the shared
	 * diagnostics buffer.
	 */
	public void createMDSStartRecord() {
		
		synchronized (this) {
			SQMMdsConnectionRecord sqmMdsRecord = new SQMMdsConnectionRecord();
			
			// Works on the value returned by clone(), which the rest of the method only reads.
			OMAccumulator accumulator = DataAccumulator.getInstance().getAccumulator("ConnectionInfo").clone();
			Log.i(TAG, "createMdsStartRecordBegin");
			Log.i(TAG, String.format("Signal level (dBM)= %d", mMdsTrafficCounter.getSignalStrength()));
			addCommonFields(sqmMdsRecord, accumulator);
			sqmMdsRecord.setAttribute("cellId", accumulator.getValue("cellId"));
			sqmMdsRecord.setAttribute("country", accumulator.getValue("country"));		
			sqmMdsRecord.setAttribute("deviceId", accumulator.getValue("deviceId"));
			sqmMdsRecord.setAttribute("imei", accumulator.getValue("imei"));		
			sqmMdsRecord.setAttribute("imsi", accumulator.getValue("imsi"));
			sqmMdsRecord.setAttribute("networkId", accumulator.getValue("networkId"));
			sqmMdsRecord.setAttribute("networkName", accumulator.getValue("networkName"));
			sqmMdsRecord.setAttribute("networkType", accumulator.getValue("networkType"));
			sqmMdsRecord.setAttribute("roamingIndicator", accumulator.getValue("roamingIndicator"));
			// The signal comes from the mobile counter, which the phone signal listener keeps
			// updated, not from the accumulator.
			sqmMdsRecord.setAttribute("signalStrength", Integer.toString(mMdsTrafficCounter.getMdsSignalPercentage()));
			
			sqmMdsRecord.setAttribute("endTime", accumulator.getValue("ConnectionEndTime"));
			// Index "0" for start and "1" for stop, matching the Wi-Fi records.
			sqmMdsRecord.setAttribute("index", "0");
			sqmMdsRecord.setAttribute("connectionStatus", accumulator.getValue("connectionStatus"));
			sqmMdsRecord.setAttribute("connectionStatusCode", accumulator.getValue("connectionStatusCode"));
			

			SQMDataCollector collector = SQMDataCollector.getInstance(mContext);
			sqmMdsRecord.setRecType("connection");
			sqmMdsRecord.setSubRecType("mobile");
			collector.WriteSQMRecord(sqmMdsRecord);
		}
	}
	
	/**
	 * Unlike the start record, this skips addCommonFields, so userId and profileId are absent, and
	 * it neither reads nor empties the diagnostics buffer. network must be non-null. Signal and
	 * byte totals come from the Wi-Fi counter, which updateWifiCounters and resetWifiCounters
	 * maintain.
	 */
	public void createWifiStopRecord(int disconnectReasonCode, OMAccumulator accumulator, WiFiNetwork network) {
		
		synchronized (this) {
			SQMWifiConnectionRecord sqmWifiRecord = new SQMWifiConnectionRecord();
			
			if (accumulator == null) {
				Log.e(TAG, "Accumulator is null!");
				return;
			}

			Log.i(TAG, "createWifiStopRecord");
			// add network information to the record
			OMAccumulator wifiInfoAccumulator = accumulator.getAccumulator("NetworkInfo");
			// Without NetworkInfo the record has no ssid, but every other field is still written.
			if (wifiInfoAccumulator != null) {
				sqmWifiRecord.setAttribute("ssid", wifiInfoAccumulator.getValue("ssid"));
			}
			sqmWifiRecord.setAttribute("clientId", accumulator.getValue("clientId"));
			sqmWifiRecord.setAttribute("timestamp", UserPref.getInstance(mContext).getClientIDTimestamp());
			sqmWifiRecord.setAttribute("companyid", Config.getInstance(mContext).getCompanyID());
			sqmWifiRecord.setAttribute("stage", "stop");
			sqmWifiRecord.setAttribute("startTime", accumulator.getValue("DisconnectStartTime"));
			addSessionID(accumulator, sqmWifiRecord);
			sqmWifiRecord.setAttribute("accessPointMacAddress", network.mBssid);	
			sqmWifiRecord.setAttribute("disconnectReasonCode", String.format("%d", disconnectReasonCode));
			Log.i(TAG, String.format("Signal level (dBM)= %d", mWifiTrafficCounter.getSignalStrength()));
			sqmWifiRecord.setAttribute("signalStrength", Integer.toString(mWifiTrafficCounter.getWiFiSignalPercentage()));
			sqmWifiRecord.setAttribute("uploadedBytes", Long.toString(mWifiTrafficCounter.getBytesTx()));
			sqmWifiRecord.setAttribute("downloadedBytes", Long.toString(mWifiTrafficCounter.getBytesRx()));
			sqmWifiRecord.setAttribute("endTime", accumulator.getValue("DisconnectEndTime"));
			sqmWifiRecord.setAttribute("index", "1");

			sqmWifiRecord.getFormattedRecord(mContext);
			// write the record out to disk
			SQMDataCollector collector = SQMDataCollector.getInstance(mContext);
			sqmWifiRecord.setRecType("connection");
			sqmWifiRecord.setSubRecType("wifi");
			collector.WriteSQMRecord(sqmWifiRecord);
		}
	}

	/**
	 * sessionId gets the last authentication attempt's sessionId and falls back to baseSessionId
	 * when there is no Authentication node. An empty attempt list makes get(-1) throw
	 * IndexOutOfBoundsException. That exception is caught and logged, leaving both sessionId and
	 * baseSessionId unset.
	 */
	private void addSessionID(OMAccumulator accumulator, SQMWifiConnectionRecord sqmWifiRecord) {
		try {
			String baseSessionID = accumulator.getValue("baseSessionId");
			//default the USID to baseSessionID in case we dont have an authentication accumulator
			String usid = baseSessionID;
			OMAccumulator authNode = accumulator.getAccumulator("Authentication");
			if (authNode != null) {
				AbstractAccumulator acc = authNode.getList().get(authNode.getList().size() - 1);
				// When the last entry is null or of another type, usid stays equal to
				// baseSessionId.
				if (acc != null && acc instanceof OMAccumulator) {
					OMAccumulator authAcc = (OMAccumulator)acc;
					usid = authAcc.getValue("sessionId");
				}
				else {
					Log.e(TAG, "Invalid data inside AuthAccumulator");
				}
			}
			
			
			sqmWifiRecord.setAttribute("sessionId", usid);
			sqmWifiRecord.setAttribute("baseSessionId", baseSessionID);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Built like the Wi-Fi stop record but without any client, network or session fields; signal
	 * and traffic come from the mobile counter.
	 */
	public void createMDSStopRecord(int disconnectReasonCode) {
		
		synchronized (this) {
			SQMMdsConnectionRecord sqmMdsRecord = new SQMMdsConnectionRecord();
			
			OMAccumulator accumulator = DataAccumulator.getInstance().getAccumulator("ConnectionInfo").clone();
			Log.i(TAG, "createMdsStopRecordBegin");
			sqmMdsRecord.setAttribute("stage", "stop");
			sqmMdsRecord.setAttribute("startTime", accumulator.getValue("DisconnectStartTime"));
			sqmMdsRecord.setAttribute("disconnectReasonCode", String.format("%d", disconnectReasonCode));
			Log.i(TAG, String.format("Signal level (dBM)= %d", mMdsTrafficCounter.getSignalStrength()));	
			sqmMdsRecord.setAttribute("signalStrength", Integer.toString(mMdsTrafficCounter.getMdsSignalPercentage()));
			sqmMdsRecord.setAttribute("uploadedBytes", Long.toString(mMdsTrafficCounter.getBytesTx()));
			sqmMdsRecord.setAttribute("downloadedBytes", Long.toString(mMdsTrafficCounter.getBytesRx()));
			sqmMdsRecord.setAttribute("endTime", accumulator.getValue("DisconnectEndTime"));
			sqmMdsRecord.setAttribute("index", "1");

			// write the record out to disk
			
			SQMDataCollector collector = SQMDataCollector.getInstance(mContext);
			sqmMdsRecord.setRecType("connection");
			sqmMdsRecord.setSubRecType("mobile");
			collector.WriteSQMRecord(sqmMdsRecord);
		}
	}
	
	
	
	/**
	 * Hands the usage sample to the counter; the stop records read the byte totals back from it.
	 */
	public void updateWifiCounters(DataUsage counter) {
		mWifiTrafficCounter.updateCounters(counter);	 
	}
	
	public void updateMdsCounters(DataUsage counter) {
		mMdsTrafficCounter.updateCounters(counter);	 
	}
	
	public TrafficCounter getWifiCounters() {
		return mWifiTrafficCounter;
	}
	
	public TrafficCounter getMdsCounters() {
		return mMdsTrafficCounter;
	}
	
	/**
	 * Restarts the Wi-Fi counter for the named network; the log line ties this to the Wi-Fi
	 * connected event.
	 */
	public void resetWifiCounters(String networkName) {
		Log.i(TAG, "wifi CONNECTED, resetting wifi counters");
		mWifiTrafficCounter.resetCounters(networkName);
	}
	
	public void resetMdsCounters(String networkName) {
		mMdsTrafficCounter.resetCounters(networkName);
	}
	
	/**
	 * Holding the lock keeps an upload from starting while a record is being built.
	 */
	public void sendConnectionRecords() {
		synchronized (this) {
			mUploader.uploadRecords("SQM", "Queued/SQMConnection");
		}
	}
	
	/**
	 * Moves an older SQM log file into the current record file. The whole file is read, wrapped in
	 * the record's XML header and footer, appended to the target and then deleted. A file of 0
	 * bytes or over 750000 bytes is deleted without being copied. Every exception is caught and
	 * logged, and on failure the old file is kept.
	 */
	public void migrateRecord() {
		FileReader reader = null;
		BufferedWriter writer = null;
		try {
			SQMWifiConnectionRecord rec = new SQMWifiConnectionRecord();
			File basefile = new File(rec.getSQMLogFileName(mContext));
			String targetFileName = rec.getFileName(mContext); 
			File targetFile = new File(targetFileName);
			if (basefile != null && basefile.exists()) {
				Log.i(TAG, "SQM Migrating File " + basefile.getName() +
						" To " + targetFileName);
				// Delete the file if it is empty or too large
				long len = basefile.length();
				if (len > 750000L || len == 0) {
					basefile.delete();
					Log.e(TAG,  basefile.getName() +
							" SQM file  is too large, ignoring  and deleting existing contents");
					return;
				}

				// open a file for reading
				reader = new FileReader(basefile);			
				// open the output...
				writer = new BufferedWriter(new FileWriter(targetFile, true));
				if (reader != null && writer != null) {
					// read the whole file, wrap it in the XML header and footer and append it to the new file
					StringBuffer strBuf = new StringBuffer((int)basefile.length() + 100 );
					strBuf.append(rec.getXMLHeader());
					char[] buf = new char[1024];
					int count;
					while ((count = reader.read(buf)) > 0) {
						strBuf.append(buf, 0, count);
					}
					strBuf.append(rec.getXMLFooter());
					writer.write(strBuf.toString());
					writer.flush();
					// The finally block closes both again, which covers exits through exceptions;
					// closing an already closed reader or writer has no effect.
					writer.close();					
					reader.close();						
					// delete the old file					
					basefile.delete();										
				}
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Encodes the platform-default bytes of the string as Base64 with no line breaks; null becomes
	 * "<null>" first. For example "ab" gives "YWI=".
	 */
	public static String encodeURL(String url) {
		if (url == null) {
			url = "<null>";
		}
		String retval = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
		return retval;
	}
	
	/**
	 * This method and the trace methods below only forward to the shared buffer, where entries
	 * stay until the next writeWifiRecord or clearDiagnosticsRecords.
	 */
	public void addAcquiringIPTrace(String nic, String dns, String dhcp, String gateway) {
		mDiagnosticsRecord.addAcquiringIPTrace(nic, dns, dhcp, gateway);	
		
	}
	
	
	public void addPreAuthAmIOnTrace(String url, String userAgent, String resp, int httpStatus, boolean proxyused) {
		mDiagnosticsRecord.addPreAuthAmIOnTrace(url, userAgent, resp, httpStatus, proxyused);
	}

	public void addPostAuthAmIOnTrace(String url, String userAgent, String resp, int httpStatus, boolean proxyused) {
		mDiagnosticsRecord.addPostAuthAmIOnTrace(url, userAgent, resp, httpStatus, proxyused);
	}
	
	public void addAuthenticationTrace(String protocol, String dirId, String userAgent) {
		mDiagnosticsRecord.addAuthenticationTrace(protocol, dirId, userAgent);
	}
	
	@Override
	public void addAuthLoginUrlTrace(String url) {
		mDiagnosticsRecord.addAuthLoginUrlTrace(url);
	}
	
	@Override
	public void addAuthDiscoveryAttemptTrace(String url, String resp) {
		mDiagnosticsRecord.addAuthDiscoveryAttemptTrace(url, resp);
	}
	
	@Override
	public void addAuthLoginPollTrace(String url, String resp) {
		mDiagnosticsRecord.addAuthLoginPollTrace(url, resp);
	}
	@Override
	public void addErrorTrace(String code, String detail) {
		mDiagnosticsRecord.addErrorTrace(code, detail);
	}
	/**
	 * Chooses the list by connection state at call time: post-auth when Wi-Fi is connected, and
	 * pre-auth while login is required or in progress. In any other state the trace is dropped.
	 */
	@Override
	public void addAmIOnTrace(String url, String userAgent, String resp, int httpStatus, boolean proxyUsed){
		ConnectionManagerSM connMgr = ConnectionManagerSM.getInstance(mContext) ;
		if (connMgr.isWifiConnected()) {
			addPostAuthAmIOnTrace(url, userAgent, resp, httpStatus, proxyUsed);
		} else if (connMgr.isWifiRequiresLogin() || connMgr.isLoggingIn()) {
			addPreAuthAmIOnTrace(url, userAgent, resp, httpStatus, proxyUsed);
		} 
	}
		
	/**
	 * Empties the shared buffer without writing any record.
	 */
	public void clearDiagnosticsRecords () {
		mDiagnosticsRecord.clearRecords();
	}
	
	@Override
	public void setGisReplyMessage(String gisReplyMessage){
		// The reply is wrapped in CDATA so that markup inside it does not break the record. It is
		// kept here until createWifiStartRecord writes the connection's record.
		String msg = addCDataTags(gisReplyMessage);
		mSqmWifiRecord.setAttribute("gisReplyMessage", msg);
	}
	
	/**
	 * Each DHCPInfo sub-node becomes one acquiring-IP trace. Null entries are skipped and a
	 * missing list adds nothing. The trace helpers below follow the same pattern, each with its
	 * own node name and keys.
	 */
	private void addAcquiringIPTrace(
			com.sollevel.accumulator.OMAccumulator accumulator) {
		List<OMAccumulator> accumulators = accumulator.getAllAccumulators("DHCPInfo");
		if (accumulators != null) {
			for (OMAccumulator acc : accumulators) {
				if (acc != null) {
					String nic = acc.getValue("NIC");
					String dns = acc.getValue("DNS1");
					String dhcp = acc.getValue("DHCP");
					String gateway = acc.getValue("Gateway");						
					addAcquiringIPTrace(nic, dns, dhcp, gateway);
				}
				
			}
		}
		
	}

	/**
	 * StatusCode is converted with NumberUtil.getInteger, so a missing value gives 0.
	 */
	private void addAmIOnTrace(OMAccumulator accumulator, boolean isPreAuth) {
		// Entries go through the public addAmIOnTrace, so the pre- or post-auth choice depends on
		// the connection state at the moment the start record is built.
		List<OMAccumulator> accumulators = accumulator.getAllAccumulators("AmIOnTrace");
		if(accumulators != null) {
			for (OMAccumulator acc : accumulators) {
				if (acc != null) {
					String url = acc.getValue("URL");
					String userAgent = acc.getValue("UserAgent");
					String resp = acc.getValue("ResponseData");
					int httpStatus = NumberUtil.getInteger(acc.getValue("StatusCode"));
					// parseBoolean gives true only for "true" in any letter case, so a missing
					// value gives false.
					boolean proxyUsed = Boolean.parseBoolean(acc.getValue("ProxyUsed"));
					
					addAmIOnTrace(url, userAgent,resp, httpStatus, proxyUsed);
				}
			}
		}
	}

	private void addErrorTrace(com.sollevel.accumulator.OMAccumulator accumulator) {
		List<OMAccumulator> accumulators = accumulator.getAllAccumulators("ErrorTrace");
		if (accumulators != null) {
			for (OMAccumulator acc : accumulators) {
				if (acc != null) {
					String code = acc.getValue("Code");
					String detail = acc.getValue("Detail");						
					addErrorTrace(code, detail);
				}
			}
		}
		
	}

	private void addAuthLoginURLTrace(
			com.sollevel.accumulator.OMAccumulator accumulator) {
		List<OMAccumulator> accumulators = accumulator.getAllAccumulators("AuthLoginURLTrace");
		if (accumulators != null) {
			for (OMAccumulator acc : accumulators) {
				if (acc != null) {
					String url = acc.getValue("URL");
					addAuthLoginUrlTrace(url);
				}
			}
		}
		
	}

	private void addAuthDiscoveryAttemptTrace(
			com.sollevel.accumulator.OMAccumulator accumulator) {
		List<OMAccumulator> accumulators = accumulator.getAllAccumulators("AuthDiscovery");
		if (accumulators != null) {
			for (OMAccumulator acc : accumulators) {
				if (acc != null) {
					String url = acc.getValue("URL");
					String resp = acc.getValue("Response");						
					addAuthDiscoveryAttemptTrace(url, resp);
				}
			}
		}
		
	}

	private void addAuthLoginPollTrace(
			com.sollevel.accumulator.OMAccumulator accumulator) {
		// The response key here is "Resp", unlike the "Response" key read for discovery attempts.
		List<OMAccumulator> accumulators = accumulator.getAllAccumulators("AuthLoginPollTrace");
		if (accumulators != null) {
			for (OMAccumulator acc : accumulators) {
				if (acc != null) {
					String url = acc.getValue("URL");
					String resp = acc.getValue("Resp");						
					addAuthLoginPollTrace(url, resp);
				}
			}
		}
		
	}
	
	private void addAuthTrace(
			com.sollevel.accumulator.OMAccumulator accumulator) {
		// Called on the connection node and on each attempt node, so authentication traces from
		// both levels reach the buffer.
		List<OMAccumulator> accumulators = accumulator.getAllAccumulators("AuthTrace");
		if (accumulators != null) {
			for (OMAccumulator acc : accumulators) {
				if (acc != null) {
					String authMethod = acc.getValue("AuthMethod");
					String dirId = acc.getValue("DirID");
					String userAgent = acc.getValue("UserAgent");					
					addAuthenticationTrace(authMethod, dirId, userAgent);
				}
			}
		}
		
	}
	
	/**
	 * A null context counts as a production build; otherwise the production_build boolean resource
	 * decides.
	 */
	private boolean isDebugBuild(Context context) {
		return ((context != null)) && (!context.getResources().getBoolean(R.bool.production_build));
	}	
	
	/**
	 * Runs when a location event is delivered and replaces the location and source without taking
	 * this object's lock. Builders read whichever values are current.
	 */
	private class LocationEventReceiver extends OMEventReceiver<OMLocationEvent> {
		@Override
		public void onEvent(OMLocationEvent event) {
			if (event != null) {
				String lat = event.getLat();
				String lon = event.getLong();
				String provider = event.getProvider();
				// A provider of "gps" in any letter case counts as GPS; a null or any other
				// provider gives "Other".
				if (provider != null && provider.equalsIgnoreCase("GPS")) {
					mSource = "GPS";
				} else {
					mSource = "Other";
				}
				mLocation = getLocationString(lat, lon);
			}
		}		
	}
}
