/*
 * Runs the pre-authentication step before a Wi-Fi login. On entry it broadcasts PRE_AUTH and
 * adjusts the network by connection mode. When the probe result says a probe is required, it asks
 * PreAuthProcessor for a rule matching the SSID, BSSID and probe response, and runs that rule. A
 * rule can narrow the network's auth records, or show a notification and post a
 * ConnectionFailedEvent that stops the login. Otherwise initiateLogin records the user identity
 * and posts a WaitForThemisStatusEvent, or a WalledGardenEvent when an OS connection lacks
 * required credentials.
 */
package com.sollevel.conn.states;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.AuthNetworkRecord;
import com.sollevel.auth.AuthRecordList;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.events.ConnectionFailedEvent;
import com.sollevel.conn.events.WaitForThemisStatusEvent;
import com.sollevel.conn.events.WalledGardenEvent;
import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.payload.PreAuthPayload;
import com.sollevel.conn.payload.PreAuthProbeResult;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumPreAuthAction;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.preauth.PreAuthProcessor;
import com.sollevel.preauth.data.PreAuthAction;
import com.sollevel.preauth.data.PreAuthActionResult;
import com.sollevel.uicallbacks.INotificationsCallback;
import com.sollevel.util.AccountUtil;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;

public class PreAuthState extends ConnectionState {
	/**
	 * Shared PreAuthProcessor instance, fetched once per state object; it decides which pre-auth
	 * rule applies to a network.
	 */
	private PreAuthProcessor mPreAuthProcessor;

	public PreAuthState(ConnectionManagerSM manager){
		super("PreAuthState", manager);
		mPreAuthProcessor =  PreAuthProcessor.getInstance(mAppContext);

	}


	public void onEnter() {
		super.onEnter();
		Log.i(TAG, "PreAuthEvent Received");

		PreAuthPayload payload = (PreAuthPayload) super.getPayload();
		if (payload == null) {
			Log.e(TAG, "received null payload - preauth failure");
		} else {
			WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
			broadcastConnectionEvent(EnumConnectionStatus.PRE_AUTH, network);
			EnumConnectionMode connectionMode = payload.getConnectionMode();
			// Only FORCED_CONN and AUTO_CONN change the network, and any other mode passes through
			// the switch untouched. Forced connections set the offloading state, while automatic
			// ones disable the Themis probe auth records.
			switch(connectionMode){
			case FORCED_CONN:
				network.setOffloadingState(mAppContext, true);
				break;
			case AUTO_CONN:
				// Disable Themis Probe AuthRecords
				network.disableThemisProbeAuthRecords();
				break;				
			}       

			PreAuthProbeResult preAuthProbeResult = payload.getPreAuthProbeResult();
			// With no probe result, or when no probe is needed, login starts without a probe
			// response.
			if (preAuthProbeResult != null && preAuthProbeResult.getProbeRequired()) {
				PreAuthActionResult preAuthActionResult = null;
				PreAuthAction paa = mPreAuthProcessor.getPreAuthAction(network.mSsid, 
						network.mBssid, preAuthProbeResult.getHttpResponse());                                  
				if (paa != null)
					preAuthActionResult = handlePreAuthAction(network, paa);

				// Login is skipped only when a rule result sets doNotProceedForLogin. When no rule
				// matches, the result stays null and login goes ahead.
				boolean doNotProceedForLogin = (preAuthActionResult != null && preAuthActionResult.doNotProceedForLogin);
				if (doNotProceedForLogin) {
					Log.i(TAG, ",PreAuth result=> Do not proceed for login");
				} else {
					initiateLogin(mAppContext, network, preAuthProbeResult.getHttpResponse());
				}                           
			} else {
				Log.i(TAG, "PreAuth probe not required");
				initiateLogin(mAppContext, network, null);
			}
		}
	}

	/**
	 * Runs the rule and stores it on the network only when the result reports it was executed. Any
	 * exception is logged, and the result so far is returned; it is null if the exception came
	 * before execution returned.
	 */
	private PreAuthActionResult handlePreAuthAction(WiFiNetwork network, 
			PreAuthAction rule) {
		PreAuthActionResult preAuthActionResult = null;      
		try {
			String ssid = network.mSsid;
			preAuthActionResult = executePreAuthAction(rule, network, ssid);

			if (preAuthActionResult != null && preAuthActionResult.actionExecuted) {
				network.setPreAuthAction(rule);
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
		return preAuthActionResult;
	}

	private PreAuthActionResult executePreAuthAction(PreAuthAction rule, 
			WiFiNetwork network, String ssid) {
		// A fresh result is built for each rule. An unknown command is only logged, which leaves
		// actionExecuted at the new object's default.
		PreAuthActionResult preAuthActionResult = new PreAuthActionResult();
		String command = rule.execute.command;
		String value = rule.execute.value;

		// Commands match case-insensitively. useAuth counts as executed only when the network's
		// records were narrowed, while blacklist and showNotification always count as executed.
		if (command.equalsIgnoreCase("useAuth")) {
			Log.i(TAG, "PreAuth Command: " ,command, " value: " , value, " on network: ", ssid);            
			boolean handled = updateNetworkRecordList(network, command, value);         
			preAuthActionResult.actionExecuted = handled;
		} else if (command.equalsIgnoreCase("blacklist")) {
			Log.i(TAG, "PreAuth Command: " ,command,"on network: ", ssid);
			preAuthActionResult.actionExecuted = true;
		} else if (command.equalsIgnoreCase("showNotification")) {
			Log.i(TAG, "PreAuth Command: " ,command,"on network: ", ssid);
			handleShowNotificationCommand(rule, preAuthActionResult);
			preAuthActionResult.actionExecuted = true;
		} else {
			Log.w(TAG, "executePreAuthAction: invalid preauth command: ", command);
		}
		return preAuthActionResult;
	}      

	private void handleShowNotificationCommand(PreAuthAction rule,        
			PreAuthActionResult preAuthActionResult) {

		PreAuthPayload payload = (PreAuthPayload) super.getPayload();
		INotificationsCallback notificationsCallback = payload.getNotificationsCallback();
		
		if (notificationsCallback != null) {
			
			// The notification text is the rule's value. With no callback in the payload nothing
			// is shown, but nextCommand is still handled.
			notificationsCallback.showNotification(1, rule.execute.value, null);
		}
		String nextCommand = rule.execute.nextCommand;
		// disconnectNetwork and stayAssociatedToNetwork both post a ConnectionFailedEvent and stop
		// the login; they differ only in the EnumPreAuthAction passed. proceedToLogin lets login
		// go on, and any other or empty nextCommand leaves the flag unchanged.
		if (!StringUtil.isNullOrEmpty(nextCommand)) {
			Log.i(TAG, "nextCommand is", nextCommand);
			if (nextCommand.equalsIgnoreCase("disconnectNetwork")) { 
				sendConnectionFailedEvent(payload, EnumPreAuthAction.DISCONNECT);     
				preAuthActionResult.doNotProceedForLogin = true;       
			}
			else if (nextCommand.equalsIgnoreCase("stayAssociatedToNetwork")) {
				sendConnectionFailedEvent(payload, EnumPreAuthAction.ASSOCIATE);     
				preAuthActionResult.doNotProceedForLogin = true;       
			}
			else if (nextCommand.equalsIgnoreCase("proceedToLogin")) 
				preAuthActionResult.doNotProceedForLogin = false;
		}
	}

	/**
	 * Used when login cannot proceed; unlike the walled-garden event posted in PreAmIonState, this
	 * one carries no InflightUrlMap.
	 */
	private void sendWalledGardenEvent(PreAuthPayload payload) {
		WalledGardenEvent walledGardenEvent = new WalledGardenEvent(payload.getConnectionMode(), (WiFiNetwork) payload.getNetwork());
		walledGardenEvent.setAccumulator(mAccumulator);
		super.postEvent(walledGardenEvent);
	}  

	/**
	 * Send ConnectionFailedEvent with the given pre-auth action
	 * @param payload
	 * @param preauthResultAction
	 */
	private void sendConnectionFailedEvent(PreAuthPayload payload, EnumPreAuthAction preauthResultAction) {

		ConnectionFailedEvent connectFailedEvent = new ConnectionFailedEvent(payload.getConnectionMode(), 
				(WiFiNetwork) payload.getNetwork(), preauthResultAction);
		connectFailedEvent.setAccumulator(mAccumulator);
		super.postEvent(connectFailedEvent);
	}

	/**
	 * Keeps enabled auth records whose method is a prefix of value and disables all others, but
	 * only when at least one such record exists; otherwise nothing changes and false is returned.
	 * For example, value "EAP-SIM" with an enabled "EAP" record and a "WISPr" record disables
	 * WISPr and returns true. A null record list also returns false.
	 */
	private boolean updateNetworkRecordList(WiFiNetwork network, String command, String value) {
		boolean actionExecuted = false;
		AuthRecordList authRecordList = network.getAuthRecords();

		if (authRecordList != null) {
			boolean authMethodDefinedInDir = false;
			// Disabling waits until the loop ends so that nothing changes when no record matches.
			// Null entries are skipped and never disabled.
			ArrayList<AuthNetworkRecord> authRecPendingDisabled = new ArrayList<AuthNetworkRecord>();
			for(int i =0; i <authRecordList.size(); i++) {

				AuthNetworkRecord authRecord = authRecordList.get(i);

				if (authRecord == null)
					continue;

				if (authRecord.isEnabled() && value.startsWith(authRecord.getNwRecord().getAuthMethod())) {
					authMethodDefinedInDir = true;
					String nwRecordId = authRecord.getNwRecord().getDirectoryId();
					Log.i(TAG, "NwRecord ID:", nwRecordId, "authMethod: ", authRecord.getAuthMethod(), "enabled");
				} else {
					authRecPendingDisabled.add(authRecord);      
				}
			}
			if (authMethodDefinedInDir) {                
				actionExecuted = true;
				for(AuthNetworkRecord authRec:authRecPendingDisabled) {
					String nwRecordId = authRec.getNwRecord().getDirectoryId();
					authRec.setEnabled(false);
					Log.i(TAG, "NwRecord ID:", nwRecordId, "authMethod: ", authRec.getAuthMethod(), "disabled");
				}
			} else {                
				actionExecuted = false;
				Log.i(TAG, "authMethod:", value, "is not configured in directory,will ignoring pre-auth action");
			}
		}        
		return actionExecuted;
	}

	protected void initiateLogin(Context appContext, WiFiNetwork network, 
			HttpResponse preAuthProbeResponse){
		PreAuthPayload payload = (PreAuthPayload) super.getPayload();
		EnumConnectionMode connectionMode = payload.getConnectionMode();
		Credentials creds = payload.getCredentials();
		boolean dsLogin = payload.getDSLoginAfterAmIon();

		// The rtnId leaf is added before the credentials check, so it is recorded even when the
		// walled-garden path is taken.
		addUserIdentity(creds, getAccumulator());
		if (canProceedForLogin(appContext, connectionMode, network, creds)) {

			AmIOnResult amIOnResult = payload.getAmIOnResult();
			WaitForThemisStatusEvent waitForThemisStatusEvent = 
					new WaitForThemisStatusEvent(connectionMode, 
							network, creds, amIOnResult, preAuthProbeResponse);
			waitForThemisStatusEvent.setAccumulator(mAccumulator);
			waitForThemisStatusEvent.setDSLoginAfterAmIon(dsLogin);
			super.postEvent(waitForThemisStatusEvent);
		} else {
			sendWalledGardenEvent(payload);
		}
	}  

	private void addUserIdentity(Credentials credentials, OMAccumulator acc){
		if (acc != null){
			try{
				// Failures while building the rtnId are logged and swallowed, so they do not stop
				// the login from continuing.
				acc.addLeafAccumulator(new OMLeafAccumulator("rtnId", getRTNUserIdentity(credentials)));
			}
			catch(Exception e){
				Log.e(TAG, e.getMessage());
			}
		}
	}

	protected boolean canProceedForLogin(Context appContext, 
			EnumConnectionMode connectionMode, WiFiNetwork network, Credentials credentials) {

		boolean canProceedForLogin = true;
		// Login is blocked only when all three hold: an OS_CONN connection, a network that needs a
		// username and password, and credentials that are not set. Every other mode or network
		// proceeds.
		if (connectionMode == EnumConnectionMode.OS_CONN && network.requiresUsernamePassword() && !AccountUtil.areCredentialsSet(appContext, credentials)) {
			canProceedForLogin = false;
			Log.e(TAG, "will not proceed to Login as credentials are missing");
		}
		return canProceedForLogin;
	}    
}
