/*
 * Turns connection-state notifications into request messages built by a native library, sends each
 * one as a DNS query, and decodes replies into server actions. `rtnMessageProcessor` is the
 * synchronized entry point; it picks a handler from `rtnParams.eventId`. The handlers build a
 * header, ask `RTNJniHelper` for the query text, send it through `sendDNSRequest`, and copy any
 * decoded action into the caller's `RTNResponse` before notifying the callback. Two pieces of
 * state join the steps. `mDialerCounter` must be set before `createHeader` reads it. The static
 * `sNextHostName`, taken from each decoded reply, replaces the hostname suffix of the next query.
 * Every handler catches its own exceptions and reports failure only through its `Boolean` result.
 */
package com.evtavia.rtn;

import android.content.Context;

import com.sollevel.conn.ConnMgrStatusNotification;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMRtnRequestProgressEvent;
import com.sollevel.util.Log;
import com.sollevel.util.Util;
import com.sollevel.util.iPassThread;

import java.util.Locale;

public class RTNHelper
{
	/**
	 * Called on the same thread that runs `rtnMessageProcessor`, only after a connect-attempt or
	 * auth reply is decoded. It receives the caller's own `rtnResponse`, already filled in.
	 */
	public interface ResponseCallback
	{
		public void updateResponse(RTNParams rtnParams, RTNResponse rtnResponse);
	}

	/**
	 * Copied from `rtnParams.mDialerCounter` through an int cast in `processAssociationSuccess`
	 * and `processLoggingIn`. `processAuthFail` and `processConnectionSuccess` do not set it, so
	 * their headers carry whatever value the last of those two calls left.
	 */
	int 		mDialerCounter;
	private static final String TAG = "OM.RTNHelper";
	private Context mContext;
	private ResponseCallback mResponseCallBack;


	/**
	 * Log settings are pushed to the native library at once. If that fails, the failure is only
	 * logged and the constructor still completes.
	 */
	public RTNHelper(Context context, ResponseCallback responseCallback) 
	{
		mDialerCounter = 0;
		mContext = context;
		mResponseCallBack = responseCallback;
		SetLogConfigParams();
	}

	/**
	 * An empty dialer ID or "00000" makes the lowercased client MAC the meta, with
	 * `metaIsDialerID` false. For example, an ID of "" and a MAC of "AA:BB" give meta "aa:bb".
	 * `Locale.US` keeps the lowercasing independent of the device language. Any exception, such as
	 * a null `mDialerID` or `mClientMAC`, yields null, and every caller checks for that before
	 * sending.
	 */
	private RTNMessageHeader createHeader(RTNParams rtnParams) 
	{
		RTNMessageHeader header = null;
		try
		{
			header = new RTNMessageHeader();
			if (rtnParams.mDialerID.length() <= 0 || rtnParams.mDialerID.equals("00000")) 
			{
				header.metaIsDialerID = false;
				header.meta = rtnParams.mClientMAC.toLowerCase(Locale.US);
				header.dialerCounter = mDialerCounter;
			}
			else
			{
				header.metaIsDialerID = true;
				header.meta = rtnParams.mDialerID;		
				header.dialerCounter = mDialerCounter;
			}
		}catch(Exception ex)
		{
			Log.e(TAG, "RTNHelper.createHeader() Exception: " + ex.getMessage());
		}
		return header;
	}

	/**
	 * Sends three messages in order: connect attempt, info 15 with location, then info 25 with
	 * platform details. All three share one header. Each later step re-reads `sNextHostName`, so a
	 * reply can redirect the suffix of the next query. Returns the result of the last send that
	 * ran, or false if none did.
	 */
	private Boolean processAssociationSuccess(RTNParams rtnParams, RTNResponse rtnResponse) 
	{
		Boolean bRet = false;
		RTNMessageHeader header = null;
		// Clearing first means only a reply received during this call can change the suffix.
		setNextHostName("");
		try
		{
			// This must come before `createHeader`, which copies the counter into the header.
			mDialerCounter = (int)rtnParams.mDialerCounter;
			header = createHeader(rtnParams);
			Log.i(TAG, "ProcessAssociationSuccess : SSID:  " + rtnParams.mSsid);
			if (RTNJniHelper.libraryLoaded() && header != null)
			{
				// The progress event carries the API id and a `System.nanoTime` stamp taken just
				// before the query is built.
				raiseRTNRequestProgressEvent(RTNResponse.API.API_CONNECT_ATTEMPT.toInt(),System.nanoTime());
				String strDnsQuery = RTNJniHelper.rtnMsgAPIConnectAttempt(header, rtnParams.mSsid, rtnParams.mAccessPointMAC,
						rtnParams.mSignalStrength, rtnParams.mClientIp, rtnParams.mHostnameSuffix);                    

				Log.i(TAG, strDnsQuery);
				int timeout = rtnParams.mRTNDNSResponseTimeout;
				StringBuilder strResponse = new StringBuilder();

				// The same builder goes to every attempt, and the timeout grows by 500 before each
				// send. With `mRTNDNSResponseTimeout` at 2000, the attempts wait 2500, 3000 and
				// 3500. The loop stops at the first non-empty response.
				for(int attempt = 1; attempt <= 3; attempt++)
				{
					Log.i(TAG, "APIConnectAttempt, attempt#", String.valueOf(attempt));
					timeout += 500;
					bRet = sendDNSRequest(strDnsQuery, timeout, strResponse);
					if(strResponse != null && strResponse.length() > 0)
						break;
				}
				if (strResponse != null && strResponse.length() > 0) {
					// Besides decoding, `processRTNResponse` may store a next host name that the
					// following steps pick up.
					RTNResponseMsgAction responseAction = processRTNResponse(RTNResponse.API.API_CONNECT_ATTEMPT, strResponse.toString());
					RTNResponse rtnRes = getRTNResponseAction(responseAction);
					if(rtnRes!=null)
					{
						// The result is written into the caller's object, so it is visible even
						// with no callback registered. `mApiID` tells the receiver which message
						// produced it.
						rtnResponse.action=rtnRes.action;
						rtnResponse.data=rtnRes.data;
						rtnResponse.mApiID=RTNResponse.API.API_CONNECT_ATTEMPT.toInt();
						if(mResponseCallBack!=null)
							mResponseCallBack.updateResponse(rtnParams,rtnResponse);
					}
				}
			}
		}catch(Exception ex)
		{
			Log.e(TAG, "Exception: " + ex.getMessage());
		}

		// Applies a host name from the connect-attempt reply to the info-15 query. Otherwise the
		// current suffix is kept.
		String nextHostName = getNextHostName(); 
		if (nextHostName != null &&nextHostName.length() > 0) {
			rtnParams.mHostnameSuffix = nextHostName;
		}        

		try
		{
			// Only an input that splits into exactly two parts is sent. For example, "37.7,-122.4"
			// becomes `arr` ["37.7","-122.4"], while "" gives one element and the step is skipped.
			// A null `mLatLong` throws inside this try, so info 25 is still attempted.
			String[] arr = rtnParams.mLatLong.split(",");
			if( arr != null && arr.length == 2)
			{
				if (RTNJniHelper.libraryLoaded() && header != null)
				{
					String strDnsQuery = RTNJniHelper.rtnMsgAPIConnectInfo15(header, arr[0], arr[1], rtnParams.mSource, rtnParams.mHostnameSuffix); 
					Log.i(1, TAG, Util.addEncDelimiter(strDnsQuery));
					StringBuilder strResponse = new StringBuilder();
					bRet = sendDNSRequest(strDnsQuery, rtnParams.mRTNDNSResponseTimeout, strResponse);
					if (strResponse != null && strResponse.length() > 0) {
						// The decoded action is not used here; the only lasting effect is a
						// possible new next host name.
						processRTNResponse(RTNResponse.API.API_CONNECT_INFO_15, strResponse.toString());                                
					}
				}
			}

		}catch (UnsatisfiedLinkError e){
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		catch (Exception ex){
			Log.e(TAG, "Exception: " + ex.getMessage());
		}                                    

		nextHostName = getNextHostName(); 
		if (nextHostName != null && nextHostName.length() > 0) {
			rtnParams.mHostnameSuffix = nextHostName;
		}            

		try{
			if (RTNJniHelper.libraryLoaded() && header != null)
			{
				String strDnsQuery = RTNJniHelper.rtnMsgAPIConnectInfo25(header, rtnParams.mClientPlatform, rtnParams.getOSVersion(),
						rtnParams.mClientVersion, rtnParams.mClientMAC, rtnParams.mHostnameSuffix); 
				Log.i(1, TAG, Util.addEncDelimiter(strDnsQuery));
				StringBuilder strResponse = new StringBuilder();
				bRet = sendDNSRequest(strDnsQuery, rtnParams.mRTNDNSResponseTimeout, strResponse);
				if (strResponse != null && strResponse.length() > 0) {
					processRTNResponse(RTNResponse.API.API_CONNECT_INFO_25, strResponse.toString());                                
				}
			}
		}catch (UnsatisfiedLinkError e){
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		catch (Exception ex){
			Log.e(TAG, "Exception: " + ex.getMessage());
		}   
		return bRet;
	}

	/**
	 * Sends the failure code with SSID and access-point MAC, ignores any reply, then writes a
	 * record. The record is written only when the library is loaded and the header is non-null.
	 * `createHeader` catches its own exceptions, so calling it outside the try cannot throw.
	 */
	private Boolean processAuthFail(RTNParams rtnParams, RTNResponse rtnResponse)  
	{
		Boolean bRet = false;
		RTNMessageHeader header = createHeader(rtnParams);

		try
		{
			String nextHostName = getNextHostName(); 
			if (nextHostName != null && nextHostName.length() > 0) {
				rtnParams.mHostnameSuffix = nextHostName;
			}            
			Log.i(TAG, "ProcessAuthFail : SSID:  " + rtnParams.mSsid);
			if (RTNJniHelper.libraryLoaded() && header != null)
			{
				String strDnsQuery = RTNJniHelper.rtnMsgAPIConnectionFailure(header, rtnParams.mFailureCode.toString(), rtnParams.mSsid, 
						rtnParams.mAccessPointMAC, rtnParams.mHostnameSuffix);                    

				Log.i(TAG, strDnsQuery);
				StringBuilder strResponse = new StringBuilder();

				bRet = sendDNSRequest(strDnsQuery, rtnParams.mRTNDNSResponseTimeout, strResponse);
				CDBDataCollector.writeRTNRecord(mContext, rtnParams);
			}
		}catch (UnsatisfiedLinkError e){
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		catch (Exception ex){
			Log.e(TAG, "Exception: " + ex.getMessage());
		}
		Log.i(TAG, "ProcessAuthFail : Completed");
		return bRet;
	}

	/**
	 * Replaces the callback given to the constructor; only one is held at a time.
	 */
	void registerResponseCallback(ResponseCallback cb)
	{
		mResponseCallBack = cb;
	}

	void unRegisterResponseCallback()
	{
		mResponseCallBack = null;
	}

	/**
	 * Being synchronized, one event's whole sequence of queries and counter updates finishes
	 * before another event on this instance starts. `sNextHostName` is static and is shared beyond
	 * this instance's lock.
	 */
	public synchronized Boolean rtnMessageProcessor(RTNParams rtnParams, RTNResponse rtnResponse)      
	{
		Boolean retVal = false;

		try
		{
			switch (rtnParams.eventId)
			{
			// `CONNECTING` and `DISCONNECTED` send nothing and return false.
			case ConnMgrStatusNotification.CONNECTING:
				// no RTN message for this event
				break;

			case ConnMgrStatusNotification.DISCONNECTED:
				Log.i(TAG, "Received ConnectionMgrState=DISCONNECTED : SSID:  " + rtnParams.mSsid);
				break;

			case ConnMgrStatusNotification.RECEIVED_IP_ADDRESS:
				Log.i(TAG, "Received ConnectionMgrState=RECEIVED_IP_ADDRESS : SSID:  " + rtnParams.mSsid);                    
				retVal = processAssociationSuccess(rtnParams,rtnResponse);
				break;

			case ConnMgrStatusNotification.LOGGING_IN:
				// Only the exact "00000" is refused here. An empty dialer ID still goes on to
				// `processLoggingIn`, which takes its header from preferences rather than
				// `createHeader`.
				if (rtnParams.mDialerID.equals("00000")) 
				{
					Log.i(TAG, "Dialer id is not available,cannot do RTN pre-auth");
					retVal = false;
				}
				else
				{
					Log.i(TAG, "Received ConnectionMgrState=LOGGING_IN : SSID:  " + rtnParams.mSsid);
					retVal = processLoggingIn(rtnParams,rtnResponse);
				}
				break;

			case ConnMgrStatusNotification.CONNECTED_TO_INTERNET:
				Log.i(TAG, "Received ConnectionMgrState=CONNECTED_TO_INTERNET : SSID:  " + rtnParams.mSsid);
				retVal =  processConnectionSuccess(rtnParams,rtnResponse);
				break;

			// Both failures only write a record with no DNS message, and both report true.
			case ConnMgrStatusNotification.ASSOCIATION_FAILED:
			case ConnMgrStatusNotification.FAILED_TO_OBTAIN_IP_ADDRESS:
			{
				CDBDataCollector.writeRTNRecord(mContext, rtnParams);
				retVal = true;
				break;
			}
			// Any other event id, including ones not listed, is handled as an authentication
			// failure. It returns true whatever the send's result.
			default:
			{
				processAuthFail(rtnParams,rtnResponse);
				retVal = true;
			}
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Exception: "  + ex.getMessage());
		}

		return retVal;
	}

	/**
	 * Sets `mAuthSuceess` before anything else, so the flag is set even if sending fails. After
	 * the success query, it starts the background record and upload whatever the DNS result was.
	 * The reply is not decoded.
	 */
	private Boolean processConnectionSuccess(RTNParams rtnParams, RTNResponse rtnResponse) 
	{
		Boolean bRet= false;
		try
		{
			rtnParams.mAuthSuceess = true;
			String nextHostName = getNextHostName(); 
			if (nextHostName != null && nextHostName.length() > 0) {
				rtnParams.mHostnameSuffix = nextHostName;
			}
			Log.i(TAG, "processConnectionSuccess : SSID:  " + rtnParams.mSsid);
			RTNMessageHeader header = createHeader(rtnParams);
			if (RTNJniHelper.libraryLoaded() && header != null)
			{
				String strDnsQuery = RTNJniHelper.rtnMsgAPIConnectionSuccess(header, rtnParams.mSsid, rtnParams.mAccessPointMAC, rtnParams.mHostnameSuffix);                    
				Log.i(TAG, strDnsQuery);
				StringBuilder strResponse = new StringBuilder();

				bRet = sendDNSRequest(strDnsQuery, rtnParams.mRTNDNSResponseTimeout, strResponse);
				sendRTNDataOverHttp(rtnParams);
			}
		}catch (UnsatisfiedLinkError e){
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		catch (Exception ex){
			Log.e(TAG, "Exception: " + ex.getMessage());
		}
		return bRet;

	}

	private void raiseRTNRequestProgressEvent(int api_connect_attempt, long currentTimeInNanos) 
	{
		OMRtnRequestProgressEvent evt = new OMRtnRequestProgressEvent(api_connect_attempt, currentTimeInNanos);
		EventCenter.getInstance().broadcast(evt);
	}

	/**
	 * Runs the record write and HTTP upload on a new thread so the locked caller does not wait for
	 * them. The thread reads `params` later, so changes the caller makes to that object afterwards
	 * may be seen.
	 */
	private void sendRTNDataOverHttp(final RTNParams params) {
		try
		{
			final Context context = mContext;
			iPassThread th = new iPassThread(new Runnable() {
				public void run() {
					CDBDataCollector.writeRTNRecord(context, params);
					CDBDataCollector.sendRTNDataOverHTTP(context);
				} }, "OM.sendRTNOverHttp");
			th.start();
		}catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}



	/**
	 * Needs a stored key. The credentials are JSON-encoded, AES-encrypted and sent as a
	 * connect-attempt-auth message, using the header saved in preferences. Returns true whenever
	 * any reply arrives, whatever its action. On `AUTH_INVALID_JSON_OR_BAD_KEY` it runs one key
	 * exchange and retry.
	 */
	private Boolean processLoggingIn(RTNParams rtnParams,RTNResponse rtnResponse) 
	{
		Boolean bRet= false;
		try
		{
			String nextHostName = getNextHostName(); 
			if (nextHostName != null && nextHostName.length() > 0) {
				rtnParams.mHostnameSuffix = nextHostName;
			}        
			StringBuilder strResponse = new StringBuilder();
			// Stored so later `createHeader` calls use this counter. The header used here gets it
			// directly a few lines below.
			mDialerCounter = (int) rtnParams.mDialerCounter;
			Log.i(TAG, "processLoggingIn :  ", rtnParams.mSsid);
			if (RTNJniHelper.libraryLoaded())
			{
				RTNKey rtnKey = EcdhKeyExchanger.getStoredRTNKey(mContext);
				// Returns false before any progress event or query is sent.
				if (rtnKey == null || rtnKey.getRTNKey() == null)
				{
					Log.e(TAG, "processLoggingIn: No RTN key available");
					return bRet;
				}
				raiseRTNRequestProgressEvent(RTNResponse.API.API_CONNECT_ATTEMPT_AUTH.toInt(),System.nanoTime());
				byte[] aesKey = rtnKey.getRTNKey();

				// If preferences hold no header, the next line throws and the method returns
				// false.
				RTNMessageHeader header = ApplicationPrefs.getInstance(mContext).getRTNKeyHeader();  
				header.dialerCounter = (int)rtnParams.mDialerCounter;            
				// The plaintext is kept so a retry after a key exchange can encrypt it again with
				// the new key.
				String data = makeJSONCredString(rtnParams.getUserName(),rtnParams.getPassword());                
				String cipherTxt = Crypto.getInstance().aesEncrypt(data.getBytes(), aesKey);                
				String rtnStr = RTNJniHelper.rtnMsgAPIConnectAttemptAuth(header, cipherTxt, rtnParams.mHostnameSuffix);

				int timeOut = 2000;

				// Trace: attempt 1 waits 6000 ms; after each empty reply the timeout drops to 2000
				// for attempts 2 to 5. That is at most five sends and 14000 ms of waiting.
				for (int i = 0; i < 5; i++) {
					if ( i == 0 ) timeOut = 6000;
					Log.d(TAG, "processLoggingIn: sendDNSRequest attempt#", String.valueOf(i + 1));

					// Do not care for the result of DNS recieved.
					sendDNSRequest(rtnStr, timeOut , strResponse);
					if (strResponse != null && strResponse.length() > 0)
						break;
					timeOut = 2000;
				}
				if (strResponse != null && strResponse.length() > 0) {
					RTNResponseMsgAction responseAction = processRTNResponse(RTNResponse.API.API_CONNECT_ATTEMPT_AUTH, strResponse.toString());
					RTNResponse rtnRes = getRTNResponseAction(responseAction);
					if(rtnRes!=null)
					{
						rtnResponse.action=rtnRes.action;
						rtnResponse.data=rtnRes.data;
						rtnResponse.mApiID=RTNResponse.API.API_CONNECT_ATTEMPT_AUTH.toInt();
						if(mResponseCallBack!=null)
							mResponseCallBack.updateResponse(rtnParams,rtnResponse);
						
						// The callback has already fired with the bad-key action. A successful
						// retry fires it again and overwrites `rtnResponse`.
						if(rtnResponse.action==RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_INVALID_JSON_OR_BAD_KEY)
						{
							Log.i(TAG, "processLoggingIn: Received AUTH_INVALID_JSON_OR_BAD_KEY, doing key exchnage and retrying pre-auth");
							doKeyExchangeAndRetryPreAuth(rtnParams, header, rtnKey, data,rtnResponse);
						}
					}
					bRet = true;
				}
				else
				{
					Log.e(TAG, "processLoggingIn: No response from RTN server");
				}
			}
		}catch (UnsatisfiedLinkError e){
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		catch (Exception ex){
			Log.e(TAG, "Exception: " + ex.getMessage());
		}
		return bRet;
	}



	/**
	 * Starts a DNS-mode key exchange, sleeps 1500 ms, then calls `waitForKeyExchange(6500)`. All
	 * of this happens while the caller holds the `rtnMessageProcessor` lock. A retry is sent only
	 * if the stored key is present and not `equals` to the old one. It reuses the original header
	 * and the 6000/2000 retry schedule, and tries only once.
	 */
	private void doKeyExchangeAndRetryPreAuth(RTNParams rtnParams,RTNMessageHeader header,
			RTNKey oldRTNKey, String data, RTNResponse rtnResponse) {
		try
		{
			EcdhKeyExchanger keyExchanger = EcdhKeyExchanger.getInstance(mContext);
			keyExchanger.generateRTNKey(EcdhKeyExchanger.KeyExchangeMode.DNS);
			Thread.sleep(1500);
			keyExchanger.waitForKeyExchange(6500);	
			RTNKey rtnKey = EcdhKeyExchanger.getStoredRTNKey(mContext);

			if (rtnKey != null && rtnKey.getRTNKey() != null && !rtnKey.equals(oldRTNKey) )
			{
				StringBuilder strResponse = new StringBuilder();
				byte[] aesKey =  rtnKey.getRTNKey();                 
				String cipherTxt = Crypto.getInstance().aesEncrypt(data.getBytes(), aesKey);                
				String rtnStr = RTNJniHelper.rtnMsgAPIConnectAttemptAuth(header, cipherTxt, rtnParams.mHostnameSuffix);
				int timeOut = 2000;
				for (int i = 0; i < 5; i++) {
					if ( i == 0 ) timeOut = 6000;
					Log.d(TAG, "doKeyExchangeAndRetryPreAuth: sendDNSRequest attempt#", String.valueOf(i + 1));

					// Do not care for the result of DNS recieved.
					sendDNSRequest(rtnStr, timeOut , strResponse);
					if (strResponse != null && strResponse.length() > 0)
						break;
					timeOut = 2000;
				}
				if (strResponse != null && strResponse.length() > 0) {
					RTNResponseMsgAction responseAction = processRTNResponse(RTNResponse.API.API_CONNECT_ATTEMPT_AUTH, strResponse.toString());
					RTNResponse rtnRes = getRTNResponseAction(responseAction);
					if(rtnRes!=null)
					{
						rtnResponse.action=rtnRes.action;
						rtnResponse.data=rtnRes.data;
						rtnResponse.mApiID=RTNResponse.API.API_CONNECT_ATTEMPT_AUTH.toInt();
						if(mResponseCallBack!=null)
							mResponseCallBack.updateResponse(rtnParams,rtnResponse);
					}
				}
			}    
			else
			{
				Log.i(TAG, "doKeyExchangeAndRetryPreAuth:New RTN key is not available,cannot retry pre-auth"); 
			}
		}
		catch(Exception ex)
		{                
			Log.e(TAG, "doKeyExchangeAndRetryPreAuth: ", ex.getMessage());

		}
	}

	/**
	 * The native call fills `responseAction`. A non-empty `nextHostName` overwrites the static
	 * field; null or empty leaves the previous value.
	 */
	private RTNResponseMsgAction processRTNResponse (RTNResponse.API api, String strResponse)
	{
		RTNResponseMsgAction responseAction = new RTNResponseMsgAction();
		RTNJniHelper.rtnProcessResponse(api.toInt(), strResponse, responseAction);
		if (responseAction != null &&responseAction.nextHostName != null && responseAction.nextHostName.length()> 0) {
			setNextHostName(responseAction.nextHostName);
		}                    	
		return responseAction;

	}

	/**
	 * Maps the native int code to the enum by comparing it with each constant's `toInt`. A code
	 * that matches none leaves `action` as `RTNResponse` sets it by default. `data` is copied in
	 * every case.
	 */
	private RTNResponse getRTNResponseAction(RTNResponseMsgAction responseAction) 
	{
		RTNResponse rtnResponse=new RTNResponse();
		rtnResponse.data=responseAction.data;

		if (RTNResponse.RTN_SERVER_RESPONSE_ACTION.UNKNOWN.toInt()== responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.UNKNOWN;
		else if (RTNResponse.RTN_SERVER_RESPONSE_ACTION.OK.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.OK;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.SEND_AS_RTN_MSG.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.SEND_AS_RTN_MSG;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_SUCCESS.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_SUCCESS;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_REJECTED.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_REJECTED;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_UNRESOLVED.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_UNRESOLVED;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_INVALID_JSON_OR_BAD_KEY.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_INVALID_JSON_OR_BAD_KEY;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.NOT_AN_IPASS_NETWORK.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.NOT_AN_IPASS_NETWORK;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTHENTICATE_USING_GIS.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTHENTICATE_USING_GIS;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTHENTICATE_USING_DS.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTHENTICATE_USING_DS;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.SERVER_ECCDH_X_Y.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.SERVER_ECCDH_X_Y;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.SERVICE_OUTAGE_INFO.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.SERVICE_OUTAGE_INFO;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.SERVICE_OUTAGE_ABORT_ATTEMPT.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.SERVICE_OUTAGE_ABORT_ATTEMPT;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_RS_INACCESSIBLE.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_RS_INACCESSIBLE;
		else if ( RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_CUSTOMER_AAA_ERROR.toInt() == responseAction.action)
			rtnResponse.action=RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_CUSTOMER_AAA_ERROR;

		Log.i(TAG,"Received RTN response action: ",rtnResponse.action.toString());
		return rtnResponse;
	}

	/* Sends strDnsQuery with the given timeout and fills strResponse with the reply */
	private Boolean sendDNSRequest(String strDnsQuery, int timeout, StringBuilder strResponse)
	{
		Boolean bRet = false;
		// A new `DNSUtil` for each query, so no state carries over between sends. Any caught
		// failure leaves the result false.
		DNSUtil dnsUtil = new DNSUtil();      
		try
		{
			bRet = dnsUtil.sendDNSRequest(strDnsQuery,timeout,strResponse);
		}catch (UnsatisfiedLinkError e){
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		catch (Exception ex){
			Log.e(TAG, "Exception: " + ex.getMessage());
		}
		return bRet;
	}

	/**
	 * For user `a"b` and password `x`, the result is `{"u":"a\"b","p":"x"}`. A null value is
	 * formatted by `String.format` as the text null inside the quotes.
	 */
	private String makeJSONCredString(String strUserName, String strPassword) 
	{
		String creddata = String.format("\"u\":\"%s\",\"p\":\"%s\"", escapeJSON(strUserName), escapeJSON(strPassword));
		String data = "{"+creddata+"}";        
		return data;
	}

	/* Escapes backslashes and quotes so the value stays a valid JSON string */
	private String escapeJSON(String value)
	{
		if (value == null)
			return null;
		// Backslashes must be doubled first. Otherwise the backslash added before a quote would
		// itself be doubled, turning `"` into `\\"`.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * An empty value means no reply has supplied a host, and the current suffix is kept.
	 */
	public static String getNextHostName() {
		return sNextHostName;
	}

	private void setNextHostName(String nextHostName) {
		sNextHostName = nextHostName;
	}


	/**
	 * Static, so every instance reads and writes the same value. It starts empty and is reset at
	 * the start of each association-success run.
	 */
	private static String sNextHostName = "";

	/**
	 * Returns false only when an Exception is thrown or the native call cannot be linked while
	 * reading the directory or passing the settings.
	 */
	public boolean SetLogConfigParams()
	{
		boolean success = true;
		try
		{
			// This instance is used for getting application logs directory
			String appLogDir = mContext.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();

			// The level is read at call time and passed to the native side once per call.
			int logLevel = Log.getLogLevel();

			// `getDir` creates the directory if it is absent, so the native side receives an
			// existing path.
			RTNJniHelper.setLogConfigParams(appLogDir, logLevel);
		}
		catch (UnsatisfiedLinkError e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			success = false;
		}
		catch (Exception ex)
		{
			com.sollevel.util.Log.e(TAG,ex);
			success = false;
		}
		return success;
	}
}
