/*
 * Copies the fields of a parsed activation response into the app's preference stores. save first
 * writes credentials and password. For AutoAssigned credentials it also stores the dynamic
 * credential data, disables account settings and creates accounts. It then records the client ID
 * and finally sets the DeviceScape registration flag from the response status and code. A null
 * argument makes save do nothing.
 */
package com.sollevel.update;

import android.content.Context;

import com.sollevel.auth.devicescape.DSRegistrar;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.data.WebActivationXml;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

/**
 * Class that writes the received activation info to the preferences
 */
public class ActivationDataWriter
{
	private final String TAG = "ActivationDataWriter";
	/**
	 * Used for every preference and registrar lookup in save.
	 */
	private Context mContext;

	public ActivationDataWriter(Context context)
	{
		mContext = context;
	}

	public void save(WebActivationXml webActivationXml)
	{
		if(webActivationXml != null)
		{
			// Save username/password
			UserPref uPref = UserPref.getInstance(mContext);
			String pass = webActivationXml.getPassword();
			String username = webActivationXml.getUsername();
			String prefix = webActivationXml.getPrefix(); 
			String domain = webActivationXml.getDomain(); 
			String credsType = webActivationXml.getCredType();
			String email = webActivationXml.getActivationEmail();
			String vertoken = webActivationXml.getSecret();
			String autoGenPass = webActivationXml.getAuthToken();
			uPref.setCredentials(prefix, username, domain, true);
			// The password is only overwritten when the response carries one; null keeps the
			// stored password.
			if (pass != null)
			{
				uPref.setPassword(pass);
			}
			
			// Matched case-insensitively, so "autoassigned" also enables the dynamic-credential
			// path.
			if (!StringUtil.isNullOrEmpty(credsType) && credsType.equalsIgnoreCase("AutoAssigned"))
			{
				// The activation email, the secret as verification token and the auth token are
				// stored together as dynamic credential data.
				uPref.setDynamicCredData(credsType, email, vertoken, autoGenPass);
				ApplicationPrefs.getInstance(mContext).enableAccountSettings(false);
				// Create accounts
				Config.getInstance(mContext).createAccounts();
				
				Log.i(TAG, "Received AutoAssigned credentials, (CFC enabled client)");
			}
			
			// Set the client ID
			String clientID = webActivationXml.getDialerId();
			// A null or empty dialer ID leaves the existing client ID untouched.
			if (!StringUtil.isNullOrEmpty(clientID))
			{
				ApplicationPrefs.setClientID(mContext, clientID);
			}
			
			String dsResponseErrCode = webActivationXml.getDSResponseCode();
			String dsResponseMsg = webActivationXml.getDSResponseMsg();
			String dsResponseStatus = webActivationXml.getDSResponseStatus();
			Log.i(TAG, "dsRegisterResponse: " + "Status=", dsResponseStatus, " Msg=",
					dsResponseMsg, " ," + "Code=", dsResponseErrCode);
			// set devicescape registration status
			if (StringUtil.isNullOrEmpty(dsResponseErrCode) || StringUtil.isNullOrEmpty(dsResponseStatus)) {
				// the server sent no registration status, so mark as not registered
				DSRegistrar ds = new DSRegistrar(mContext);
				ds.setDSRegistered(false);
			} else if ((dsResponseStatus.compareToIgnoreCase("OK") == 0) && (dsResponseErrCode.compareToIgnoreCase("0") == 0)) {
				// registration succeeded
				DSRegistrar ds = new DSRegistrar(mContext);
				// Registered only when status is "OK" and code is "0", both ignoring case. Any
				// other non-empty pair, for example status "OK" with code "5", leaves the stored
				// flag unchanged.
				ds.setDSRegistered(true);
			}
		}
	}
}
