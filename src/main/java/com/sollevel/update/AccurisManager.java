/*
 * Registers the device through the Ipass client and turns the outcome into a
 * ProvisionManager.ProvisionResult. registerWithAccuris is the entry point. It stores the Config,
 * then returns success at once if the client already reports a registration. Otherwise it
 * registers using the config's SMS code, host, realm and user agent. After a successful
 * registration it copies the client's username and password into UserPref and turns off account
 * settings. All state is static, so the last Config and the last registration result are shared by
 * every caller.
 */
package com.sollevel.update;

import android.content.Context;

import com.talrovel.accuroam.Ipass;
import com.talrovel.accuroam.NotRegisteredException;
import com.talrovel.accuroam.ResultMessages;
import com.talrovel.accuroam.UsernamePassword;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

class AccurisManager
{
	/**
	 * One Ipass client serves every static method, so registration checks and credential reads go
	 * through the same object.
	 */
	private static Ipass accurisNetIpass = new Ipass();
	private static String TAG = "OM.AccurisManager";
	/**
	 * Stays null until a registration attempt runs, and is not updated when the device was already
	 * registered.
	 */
	private static ResultMessages.RegistrationResult mRegistrationResult;
	/**
	 * registerWithAccuris sets this before setAccurisUsernamePasword reads it to build the
	 * credential prefix.
	 */
	private static Config mConfigInstance;

	AccurisManager()
	{

	}

	private static ResultMessages.RegistrationResult register(
		Context context,
		String smsCode,
		String urlPath,
		String realm,
		String userTestRTAAgent) throws java.io.UnsupportedEncodingException, java.net.MalformedURLException
	{
		ResultMessages.RegistrationResult res;
		// A null or empty user agent selects the four-argument register overload; otherwise the
		// agent is passed as a fifth argument.
		if (StringUtil.isNullOrEmpty(userTestRTAAgent))
		{
			res = accurisNetIpass.register(context, smsCode, urlPath, realm);
		}
		else
		{
			res = accurisNetIpass.register(context, smsCode, urlPath, realm, userTestRTAAgent);
		}
		Log.i(TAG, "Accuris Registration Status: " + res);
		return res;
	}

	private static void setAccurisUsernamePasword(Context context) throws NotRegisteredException
	{
		UserPref uPref = UserPref.getInstance(context);
		//get the username and password
		UsernamePassword up = accurisNetIpass.getUsernamePassword(context);
		String username = up.username;
		String realm = "";
		// Splits "abc@xyz" into username "abc" and realm "xyz". With no '@', or an '@' at index 0,
		// the whole string stays the username and the realm stays empty.
		int atIndex = up.username.indexOf('@');
		if ( atIndex > 0 )
		{
			username = up.username.substring(0, atIndex);
			realm = up.username.substring(atIndex + 1);
		}
		//set the username and domain
		uPref.setCredentials(uPref.getPrefix(mConfigInstance), username, realm, true);
		uPref.setPassword(up.password);
		ApplicationPrefs.getInstance(context).enableAccountSettings(false);
	}
	
	public static ResultMessages.RegistrationResult getRegistrationResult() {
		return mRegistrationResult;
	}
	
	public static boolean isRegistered(Context context) {
		boolean isRegistered = false;
		if (accurisNetIpass.checkIfRegistered(context)) {
			isRegistered = true;
			Log.i(TAG, "already registered with accuris");
		}
		return isRegistered;
	}

	/**
	 * Synchronized on the class, so two registrations cannot run at once or swap mConfigInstance
	 * midway. Malformed-URL and encoding failures from register become ACCURIS_REGISTRATION_ERROR
	 * instead of propagating.
	 */
	static synchronized ProvisionManager.ProvisionResult registerWithAccuris(Context context, Config config)
	{
		//Store one instance of config for later use
		mConfigInstance = config;
		
		ProvisionManager.ProvisionResult provResult = ProvisionManager.ProvisionResult.NONE;

		try
		{
			if (accurisNetIpass.checkIfRegistered(context))
			{
				Log.i(TAG, "already registered with accuris");
				provResult = ProvisionManager.ProvisionResult.ACCURIS_REGISTRATION_SUCCESSFUL;
			}
			else
			{
				mRegistrationResult = register(context, config.getSmsCode(), config.getHost(), config.getRealm(), config.getUserAgent());

				switch (mRegistrationResult)
				{
					case REGISTRATION_SUCCESSFUL:
						provResult = ProvisionManager.ProvisionResult.ACCURIS_REGISTRATION_SUCCESSFUL;
						try
						{
							// If reading credentials throws NotRegisteredException after a
							// successful registration, the result is downgraded to
							// ACCURIS_REGISTRATION_ERROR.
							setAccurisUsernamePasword(context);
						}
						catch (NotRegisteredException nre)
						{
							provResult = ProvisionManager.ProvisionResult.ACCURIS_REGISTRATION_ERROR;
							Log.e(TAG, "NotRegisteredException: " + nre.getMessage());
						}
						break;
					case NO_SIM_CARD_PRESENT:
						provResult = ProvisionManager.ProvisionResult.ACCURIS_NO_SIM_CARD_PRESENT;
						break;
					case SMS_SEND_ERROR:
						provResult = ProvisionManager.ProvisionResult.ACCURIS_SMS_SEND_ERROR;
						break;
					case REGISTRATION_FAILED_NO_SUBSCRIPTION:
						provResult = ProvisionManager.ProvisionResult.ACCURIS_AUTHORIZATION_FAILED;
						break;
					// Any registration outcome not listed above maps to
					// ACCURIS_REGISTRATION_ERROR.
					default:
						provResult = ProvisionManager.ProvisionResult.ACCURIS_REGISTRATION_ERROR;
						break;
				}

			}

			if (provResult == ProvisionManager.ProvisionResult.ACCURIS_REGISTRATION_SUCCESSFUL)
			{
				Log.i(TAG, "Service activation successful");
			}
			else
			{
				Log.e(TAG, "Error in activating the service");
			}
		}
		catch (java.net.MalformedURLException me)
		{
			Log.e(TAG, "MalformedURLException: " + me.getMessage());
			provResult = ProvisionManager.ProvisionResult.ACCURIS_REGISTRATION_ERROR;
		}
		catch (java.io.UnsupportedEncodingException ue)
		{
			Log.e(TAG, "UnsupportedEncodingException: " + ue.getMessage());
			provResult = ProvisionManager.ProvisionResult.ACCURIS_REGISTRATION_ERROR;
		}

		return provResult;
	}
}
