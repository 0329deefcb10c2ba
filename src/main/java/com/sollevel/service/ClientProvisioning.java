/*
 * Runs URL-driven provisioning as a started service: onStartCommand reads parameters from the
 * intent's data URI, validates them, builds a Configuration and calls
 * ProvisionManager.doProvision. Statuses known at once are mapped to a result code, broadcast with
 * ACTION_PROVISION_RESULT, and the service stops. Otherwise it keeps running until the
 * ProvisionReceiver, registered in onCreate and unregistered in onDestroy, delivers a completed
 * OMProvisionEvent to onProvisionCallback, which broadcasts the final code and stops. Silent mode
 * switches to a local broadcast and keeps the service alive when busy.
 */
package com.sollevel.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.sollevel.constants.ActivationMode;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.receiver.ProvisionReceiver;
import com.sollevel.update.Configuration;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.Log;
import com.sollevel.util.SecureProvisionUtil;
import com.sollevel.util.StringUtil;

public class ClientProvisioning extends Service implements ProvisionReceiver.Callback {

	/**
	 * Flag values in the URI are matched case-insensitively, so "y" and "n" are accepted too.
	 */
	private final static String YES = "Y";
	private final static String NO = "N";

	/**
	 * Sent as the int EXTRA_RESULT of the ACTION_PROVISION_RESULT broadcast, from both
	 * onStartCommand and onProvisionCallback.
	 */
	public static final int PROVISION_RESULT_SUCCESS = 0;
	public static final int PROVISION_RESULT_FAILED = 1;
	public static final int PROVISION_RESULT_INTERNAL_ERROR = 2;

	public static final int PROVISION_RESULT_INVALID_PROFILE = 10;
	public static final int PROVISION_RESULT_INVALID_PARAMETER = 11;

	// Configuration information is incompatible
	public static final int PROVISION_RESULT_INCOMPATIBLE_DOMAIN = 20;
	public static final int PROVISION_RESULT_INCOMPATIBLE_PREFIX = 21;
	public static final int PROVISION_RESULT_INCOMPATIBLE_AUTOLOGIN = 22;
	public static final int PROVISION_RESULT_INCOMPATIBLE_USERNAME_PASSWORD = 23;

	public static final int PROVISION_RESULT_SERVER_ERROR = 30;
	public static final int PROVISION_RESULT_ACTIVATION_ERROR = 31;
	public static final int PROVISION_RESULT_NO_INTERNET = 32;
	public static final int PROVISION_RESULT_PROFILE_NOT_FOUND = 33;
	public static final int PROVISION_RESULT_PROVISION_BUSY = 34;

	private static String TAG = "OM.ClientProvisioning";
	public static String ACTION_PROVISION_RESULT = "client_x.android.prov.result";
	public static String EXTRA_RESULT = "EXTRA_RESULT";
	/**
	 * Picks the broadcast route in notifyProvisionResult and the handling of a busy status; reset
	 * on every start command and still read when the completion event arrives later.
	 */
	Boolean mSilentActivation = false;

	private ProvisionReceiver mProvisionReceiver = new ProvisionReceiver();

	@Override
	public void onCreate() {
		mProvisionReceiver.register(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		mProvisionReceiver.unregister();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stays true unless provisioning is still under way or busy in silent mode, so every
		// finished or rejected request ends the service.
		boolean bStopService = true;

		if (intent != null) {

			Uri uriData = intent.getData();

			// Without a data URI nothing is parsed and the service is not stopped.
			if (uriData == null)
				return super.onStartCommand(intent, flags, startId);

			String profileID = uriData.getQueryParameter("pid");
			String pin = uriData.getQueryParameter("pin");
			String test = uriData.getQueryParameter("test");
			String obfuscateFlag = uriData.getQueryParameter("obfuscation");
			String username = uriData.getQueryParameter("username");
			String password = uriData.getQueryParameter("password");
			String domain = uriData.getQueryParameter("domain");
			String prefix = uriData.getQueryParameter("prefix");
			String autologin = uriData.getQueryParameter("autologin");
			String silentMode = uriData.getQueryParameter("silentmode");
			String version = uriData.getQueryParameter("version");
			boolean bObfuscation = false;
			//Set this to false by default and if silent mode is true, it will be true below
			mSilentActivation = false;
			
			boolean bFreshProvision = true;

			// Silent mode also marks the request as not fresh, which doProvision receives as
			// bFreshProvision false.
			if (silentMode != null && silentMode.equalsIgnoreCase(YES)) {
				mSilentActivation = true;
				bFreshProvision = false;
				Log.i(TAG, "Provisioning started " + " in Silent Mode");
			}

			boolean bPasswordPresent = false;
			boolean bInvalidParameters = false;

			if (obfuscateFlag != null && obfuscateFlag.equalsIgnoreCase(YES))
				bObfuscation = true;

			if (!StringUtil.isNullOrEmpty(password)) 
				bPasswordPresent = true;

			if (bObfuscation && bPasswordPresent) {
			    password = Uri.decode(password);
				if (!StringUtil.isNullOrEmpty(version) 
						&& version.equals("2")) {
					password = SecureProvisionUtil.unObfuscateDatav2(password);
			    }
				else
					password = SecureProvisionUtil.unObfuscateData(password);
				// A null result means the password could not be restored, so the request is
				// rejected as an invalid parameter.
				if (password == null) {
					Log.i(TAG, "invalid parameter");
					bInvalidParameters = true;
					notifyProvisionResult(PROVISION_RESULT_INVALID_PARAMETER);
				}
			}

			// need to check all parameters
			if (autologin != null && !autologin.equalsIgnoreCase(YES)
					&& !autologin.equalsIgnoreCase(NO)) {
				// autologin, when present, must be Y or N; e.g. autologin=true is rejected here.
				Log.i(TAG, "invalid parameter");
				bInvalidParameters = true;
				notifyProvisionResult(PROVISION_RESULT_INVALID_PARAMETER);
			} else if (!StringUtil.isNullOrEmpty(profileID) && test != null
					&& !test.equalsIgnoreCase(YES)
					&& !test.equalsIgnoreCase(NO)) {
				// test is checked only when a profile ID is given, so test=maybe with no pid
				// passes validation.
				Log.i(TAG, "invalid parameter");
				bInvalidParameters = true;
				notifyProvisionResult(PROVISION_RESULT_INVALID_PARAMETER);
			}

			if (!bInvalidParameters) {

				// The presence of autologin sets the auto-connect flag and only Y sets the next
				// one: autologin=N gives true, false; no autologin gives false, false.
				Configuration config = new Configuration(prefix, username,
						domain, password, (autologin != null), // Auto-Connect flag
						(autologin == null ? false : autologin.equalsIgnoreCase(YES)));

				// A missing pin becomes "" and test is true only for Y; the third argument is
				// always an empty string.
				ProvisionManager.ProvisionStatus status = ProvisionManager
						.getInstance(getApplicationContext()).doProvision(
								profileID, pin==null ? "" : pin, "",
								test == null ? false : test.equalsIgnoreCase(YES),
								config, bFreshProvision,
								ActivationMode.URL_DRIVEN);

				if (status == ProvisionManager.ProvisionStatus.STATUS_BUSY) {
					// A busy manager is reported as PROVISION_BUSY with the service left running
					// in silent mode, but otherwise as a plain failure followed by stopSelf.
					if (mSilentActivation)
					{
						notifyProvisionResult(PROVISION_RESULT_PROVISION_BUSY);
						bStopService = false;
					}
					else
					{
						notifyProvisionResult(PROVISION_RESULT_FAILED);
					}
				} else if (status == ProvisionManager.ProvisionStatus.STATUS_INVALID_PROFILE) {
					notifyProvisionResult(PROVISION_RESULT_INVALID_PROFILE);
				} else if (status == ProvisionManager.ProvisionStatus.STATUS_NOT_POSSIBLE) {
					notifyProvisionResult(PROVISION_RESULT_NO_INTERNET);
				} else if (status == ProvisionManager.ProvisionStatus.STATUS_PROVISION_SUCCESSFUL) {
					notifyProvisionResult(PROVISION_RESULT_SUCCESS);
				} 

				else {
					// Any other status means provisioning continues, so the service stays up for
					// onProvisionCallback to report the result and stop it.
					bStopService = false;
				}

			} else
				bStopService = true;

			if (bStopService) {
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void notifyProvisionResult(int status) {
		// Silent mode delivers the result only inside this process through LocalBroadcastManager;
		// otherwise it goes out as a normal broadcast.
		Intent activationStatusIntent = new Intent(ACTION_PROVISION_RESULT);
		activationStatusIntent.putExtra(EXTRA_RESULT, status);
		if (mSilentActivation)
		{
			Log.i(TAG, "Notifying Provision Result in Silent Mode " + status);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(activationStatusIntent);
		}
		else
		{
			sendBroadcast(activationStatusIntent);
		}
	}
	
	@Override
	public void onProvisionCallback(OMProvisionEvent event) {

		// Only a PROVISION_COMPLETED state produces a result; events in other states are logged
		// and dropped, leaving the service running.
		synchronized (this) {
			ProvisionManager.ProvisionOperationState state = event
					.getOperationState();
			ProvisionManager.ProvisionResult result = event.getResult();

			Log.i(TAG, "state:", state, "result:", result);

			if (state == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED) {
				int nResult = PROVISION_RESULT_FAILED;
				// Several manager results share one code: INVALID_PIN and INVALID_PROFILE_MODE
				// both give 33, INCOMPATIBLE_USERNAME and INCOMPATIBLE_PASSWORD both give 23, and
				// any unlisted result gives 1.
				switch (result) {
				case SUCCESS:
					nResult = PROVISION_RESULT_SUCCESS;
					break;
				case FAILED:
					nResult = PROVISION_RESULT_FAILED;
					break;
				case INTERNAL_ERROR:
					nResult = PROVISION_RESULT_INTERNAL_ERROR;
					break;
				case INVALID_PROFILEID:
					nResult = PROVISION_RESULT_INVALID_PROFILE;
					break;
				case INVALID_PIN:
				case INVALID_PROFILE_MODE:
					nResult = PROVISION_RESULT_PROFILE_NOT_FOUND;
					break;
				case INCOMPATIBLE_DOMAIN:
					nResult = PROVISION_RESULT_INCOMPATIBLE_DOMAIN;
					break;
				case INCOMPATIBLE_PREFIX:
					nResult = PROVISION_RESULT_INCOMPATIBLE_PREFIX;
					break;
				case INCOMPATIBLE_AUTO_CONNECT:
					nResult = PROVISION_RESULT_INCOMPATIBLE_AUTOLOGIN;
					break;
				case INCOMPATIBLE_USERNAME:
				case INCOMPATIBLE_PASSWORD:
					nResult = PROVISION_RESULT_INCOMPATIBLE_USERNAME_PASSWORD;
					break;
				case SERVER_ERROR:
					nResult = PROVISION_RESULT_SERVER_ERROR;
					break;
				case ACTIVATION_ERROR:
					nResult = PROVISION_RESULT_ACTIVATION_ERROR;
					break;
				case NO_INTERNET_CONNECTION:
					nResult = PROVISION_RESULT_NO_INTERNET;
					break;
				default:
					nResult = PROVISION_RESULT_FAILED;
					break;
				}
				// Each completed event ends the service once its result has been broadcast.
				notifyProvisionResult(nResult);
				stopSelf();
			}
		}
	}

}
