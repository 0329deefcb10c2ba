package com.sollevel.conn.states;

import com.sollevel.auth.IAuthenticator;
import com.sollevel.auth.fhis.FHISAuthNotification;
import com.sollevel.auth.gis.CaptchaNotification;
import com.sollevel.auth.gis.DSAuthNotification;
import com.sollevel.auth.gis.GisAuthNotification;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.conn.AuthenticatorFactory;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.LogoutCompleteEvent;
import com.sollevel.conn.payload.LogoutPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.LogoutStore;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.networksvc.NetworkService;

/**
 * This state processes connection status LOGGING_OUT. It asks the
 * authenticator to log off the subscriber session and, once the GIS
 * or Devicescape auth notification arrives, posts a LogoutCompleteEvent.
 */
public class LoggingOutState extends AuthenticationState {	
	
	/**
	 * Passes the name of this state to the super class
	 * 
	 * @param owner reference to our owner, the SM
	 */
	public LoggingOutState(ConnectionManagerSM owner) {
		super("LoggingOutState", owner);
	}	
	
	/**
	 * Calls its super class, broadcasts a status event of LOGGING_OUT
	 * and then processes the logoff.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		LogoutPayload payload = (LogoutPayload)super.getPayload(); 
        // A null payload skips both the LOGGING_OUT broadcast and the logoff.
        if (payload == null) {
        	Log.e(TAG, "received null LoginResultPayload");
        	return;
        }
        
        // Just making sure it is a Wi-Fi Network
        WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
        
        // Broadcast a logging out status event
        broadcastConnectionEvent(EnumConnectionStatus.LOGGING_OUT, network);
        processLogout(payload);
	}
	
	/** 
	 * Calls the authenticator for the payload's authentication method
	 * to logout the session.
	 */			
	protected void processLogout(LogoutPayload payload) {
				
		EnumAuthenticationMethod authMethod = payload.getAuthenticationMethod();
		WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
		doLogout(authMethod, network);
	}
		
	/**
	 * Only GIS, GC, CG and DS reach logoff. Any other method is only logged, so no auth
	 * notification and no LogoutCompleteEvent follow from this call.
	 */
	protected void doLogout(EnumAuthenticationMethod authMethod, WiFiNetwork network) {
		IAuthenticator authenticator = AuthenticatorFactory.getAuthenticator(authMethod, mAppContext);
		switch(authMethod) {			
			case GIS:
			case GC:
			case CG:
				// Different Access Points may have different logout url
				// so we rebuild it before passing on to authenticator 
				LogoutStore logoutStore = new LogoutStore();
				logoutStore.load(mAppContext);
				
				// Looked up by SSID from a freshly loaded store on every logout, because each
				// access point may use its own URL.
				String logOutUrl = logoutStore.getLogOffUrl(network.mSsid);
				// setting TLS protocols
				String[] tls = CMPolicyManager.getInstance().getTLSProtocols(network.mSsid);
				// TLS protocols must be set before logoff so the logoff request uses the policy
				// for this SSID.
				authenticator.setTLSProtocols(tls);
				
				authenticator.logoff(logOutUrl);
				Log.i(TAG, String.format("initiated logout for method: %s", authMethod));
				break;
			case DS:

				// The Devicescape logoff takes no URL.
				authenticator.logoff(null);
				Log.i(TAG, "initiated logout for method: DS");
				break;				
			default:
				Log.e(TAG, String.format("invalid logout call for method: %s", authMethod));
				break;
		}
	}
	
	@Override
	protected void onGisAuthNotification(GisAuthNotification authNotification){
		// Every outcome, including a null notification and any response code, ends in a
		// LogoutCompleteEvent. The code is only logged.
		String gisResultMessage = null;
		if(authNotification == null) {
			Log.e(TAG, "received null gis auth result during logff");
		} else {
			int responseCode = authNotification.getResponseCode();
			
			switch(responseCode) {
			   case 150: { // GIS logoff success
				   gisResultMessage = "GIS logoff success";	
				   break;
			   }
			   default:
				   gisResultMessage = String.format("Sending logout succes for unhandled GIS response code= %d", responseCode);
			}
			Log.i(TAG,gisResultMessage);
		}
		
		sendLogoutCompleteEvent();
	}
	
	@Override
	protected void onDSAuthNotification(DSAuthNotification authNotification){
		// As with GIS, any Devicescape result, including null, completes the logout.
		String dsResultMessage = null;
		if(authNotification == null) {
			Log.e(TAG, "received null Devicescape auth result during logff");
		} else {
			int responseCode = authNotification.getResponseCode();
			
			switch(responseCode) {
			   case 20: { // Devicescape logoff success
				   dsResultMessage = "Devicescape logof success";						
				   break;
			   }
			   default:
				   dsResultMessage = String.format("Sending logout succes for unhandled Devicescape response code= %d", responseCode);
			}
			Log.i(TAG,dsResultMessage);
		}
		
		sendLogoutCompleteEvent();
	}
	

	/**
	 * FHIS and captcha notifications are ignored here and do not complete the logout.
	 */
	@Override
	protected void onFHISAuthNotification(FHISAuthNotification result) {
	}

	@Override
	protected void onCaptchaNotification(CaptchaNotification message) {
	}
	
	/**
	 * The event carries the network that NetworkService reports as active, not the payload's
	 * network. Only the connection mode comes from the payload.
	 */
	protected void sendLogoutCompleteEvent() {
		LogoutPayload payload = (LogoutPayload)super.getPayload(); 
		WiFiNetwork wiFiNetwork = NetworkService.getInstance(mAppContext).getActiveNetwork();
		EnumConnectionMode mode = payload.getConnectionMode();
		LogoutCompleteEvent evt = new LogoutCompleteEvent(mode, wiFiNetwork);
		evt.setAccumulator(mAccumulator);
		super.postEvent(evt);
	}
}
