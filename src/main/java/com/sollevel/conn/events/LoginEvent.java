/*
 * Builds the event that starts a login, and both constructors create a LoginPayload. One uses the
 * fixed name LoginEvent and carries a pre-auth HTTP response; the other takes a caller-chosen name
 * and has no pre-auth response. Each setter reads the payload back, casts it to LoginPayload and
 * stores one more option on it, so the setters only configure the payload a constructor already
 * created.
 */
package com.sollevel.conn.events;

import com.sollevel.auth.fhis.data.FhisLoginData;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.payload.LoginPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.util.AmIOnEntry;

import java.util.ArrayList;

public class LoginEvent extends ConnectivityEvent
{
    /**
     * An event to initiate a login action
     * 
     */

    public LoginEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork, Credentials credentials,
            AmIOnResult amIOnResult,
            HttpResponse preAuthResponse)
        {
            super("LoginEvent");
            mPayload = new LoginPayload(connectionMode, wifiNetwork, credentials, amIOnResult, preAuthResponse );
        }
    
    /** 
	 * Creates a LoginEvent with the specified name
	 */
	 public LoginEvent(String eventName, EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork, Credentials credentials,
		            AmIOnResult amIOnResult)
        {
            // Lets the same payload shape be posted under another event name. The pre-auth
            // response is passed as null here, so handlers of such events must not expect one.
            super(eventName);
            mPayload = new LoginPayload(connectionMode, wifiNetwork, credentials, amIOnResult,  null);
        }

	    /**
	     * Overrides the connection mode passed to the constructor.
	     */
	    public void setConnectionMode(EnumConnectionMode connectionMode){
	        // Reads the payload through getPayload(); the LoginPayload cast holds only as long as
	        // that returns the payload either constructor stored.
	        LoginPayload payload = (LoginPayload) super.getPayload();
	        payload.setConnectionMode(connectionMode);
	    }

	    /**
	     * Passes the AmIOn entries to the payload's setAmIonList, whose name differs in letter
	     * case from this method's name.
	     */
	    public void setAmIOnList(ArrayList<AmIOnEntry> list)
	    {
			LoginPayload payload = (LoginPayload) super.getPayload();
			payload.setAmIonList(list);
	    }
	    
		public void setFhisData(FhisLoginData fhisLoginData)
		{
			LoginPayload payload = (LoginPayload) super.getPayload();
            payload.setFhisLoginInfo(fhisLoginData);
		}
		
	    // Pre auth - check the authorization
		public void setPreAuthValidationEnabled(boolean isPreAuthValidationEnabled)
		{
			LoginPayload payload = (LoginPayload) super.getPayload();
            payload.setPreAuthValidationEnabled(isPreAuthValidationEnabled);
		}
		
		// RTN - Real Time Notification Disabled
		public void setRtnDisabled(boolean rtnDisabled)
		{
			LoginPayload payload = (LoginPayload) super.getPayload();
			payload.setRTNDisabled(rtnDisabled);
		}

        /**
         * The three ISEEL setters each store one string on the payload independently; none of them
         * checks for null or looks at the other two values.
         */
        public void setISEELPublicKey(String iseelPublicKey) {
            LoginPayload payload = (LoginPayload) super.getPayload();
            payload.setISEELPublicKey(iseelPublicKey);
        }

        public void setISEELAlgorithm(String iseelAlgorithm) {
            LoginPayload payload = (LoginPayload) super.getPayload();
            payload.setISEELAlgorithm(iseelAlgorithm);
        }

        public void setISEELKeyVersion(String iseelKeyVersion) {
            LoginPayload payload = (LoginPayload) super.getPayload();
            payload.setISEELKeyVersion(iseelKeyVersion);
        }
		
        /**
         * This flag (dsLoginAfterAmIon) is used to make an amion request before issuing the DS login request.
         */
        public void setDSLoginAfterAmIon(boolean dsLoginAfterAmIon){
            LoginPayload payload = (LoginPayload) super.getPayload();
            payload.setDSLoginAfterAmIon(dsLoginAfterAmIon);
        }

}
