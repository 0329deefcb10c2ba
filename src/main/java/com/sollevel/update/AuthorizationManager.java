/*
 * Checks whether the user is still authorized after a client-initiated Wi-Fi connection to an
 * iPass network, and acts on the server's XML reply. A connectivity listener calls
 * doAuthorization, which sends a query URL through an OMHttpClientHelper; that helper's callback
 * parses the reply. If the user is authorized and the action is "switch", the class registers for
 * provisioning events and provisions the new profile, and PROVISION_COMPLETED then calls reset. If
 * the user is rejected, the deactivation callback is notified and the network is disconnected.
 * reset clears the receiver registration and the provision fields.
 */
package com.sollevel.update;

import android.content.Context;

import com.sollevel.R;
import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.ActivationMode;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.AuthorizationXml;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.AccountUtil;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class AuthorizationManager extends OMObject
{
	/**
	 * handleDeactivated runs when the server rejects the user.
	 */
	public interface IAuthorizationManagerCallback
	{
		void handleDeactivated();
	}

	/**
	 * Starts as Pending and is never set back to Pending by this class. It becomes Authorized or
	 * AuthorizedSwitchProfile on acceptance, and Rejected on rejection.
	 */
	public enum AuthorizationResult {
		Pending,
		Rejected,
		Authorized,
		AuthorizedSwitchProfile
	};

	private static final String TAG = "OM.AuthorizationManager";

	private static AuthorizationManager mSingleton = null;
	/**
	 * Static and replaced on every call to the two-argument getInstance, even with null.
	 */
	private static IAuthorizationManagerCallback sIAuthorizationManagerCallback; 
	private ProvisionManager.ProvisionResult mProvisionResult = ProvisionManager.ProvisionResult.NONE;
	private ProvisionManager.ProvisionOperationState mProvisionOperationState = ProvisionManager.ProvisionOperationState.NONE;
	private AuthorizationResult mResult = AuthorizationResult.Pending;
	private Context mContext;

	/**
	 * getInstance builds the instance only while mSingleton is null, so this subscription happens
	 * once.
	 */
	private AuthorizationManager(Context context)
	{
		Log.i(TAG, String.format("Authorizationmanager instance %d", hashCode()));
		mContext = context;
		EventCenter.getInstance().subscribe(OMConnectivityEvent.class,
				new ConnectivityEventListener());
	}

	public static AuthorizationManager getInstance(Context context)
	{
		if (mSingleton == null)
		{
			mSingleton = new AuthorizationManager(context);
		}
		return mSingleton;
	}

	/**
	 * Unlike the one-argument form, this always replaces the stored callback, even when the
	 * instance already exists.
	 */
	public static AuthorizationManager getInstance(Context context, IAuthorizationManagerCallback iCallback)
	{
		if (mSingleton == null)
		{
			mSingleton = new AuthorizationManager(context);
		}
		sIAuthorizationManagerCallback = iCallback;
		return mSingleton;
	}

	public AuthorizationResult getAuthorizationResult()
	{
		return mResult;
	}

	private void setAuthResult(AuthorizationResult result)
	{
		mResult = result;
	}

	private void registerProvisionReceiver()
	{
		// mReceiver comes from the base class; once it is registered, provisioning events reach
		// onProvisionCallback.
		mReceiver.register(this);
		Log.i(TAG, "registered ProvisionManager notifications");
	}

	private void unregisterProvisionReceiver()
	{
		mReceiver.unregister();
		Log.i(TAG, "unregistered ProvisionManager notifications");
	}

	/**
	 * Records each event's state and result. Only PROVISION_COMPLETED calls reset, so the receiver
	 * stays registered through intermediate events. super runs for every event, so base-class
	 * listeners see all of them.
	 */
	@Override
	public void onProvisionCallback(OMProvisionEvent event)
	{
		mProvisionOperationState = event.getOperationState();
		mProvisionResult = event.getResult();

		if (mProvisionOperationState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED)
		{
			switch (mProvisionResult)
			{
				case SUCCESS:
					Log.i(TAG, "profile replaced successfully");
					break;
				case SERVER_ERROR:
					Log.i(TAG, "server error");
					break;
				case NO_INTERNET_CONNECTION:
					Log.i(TAG, "no internet connection");
					break;
				case INVALID_PROFILEID:
				case INVALID_PROFILE_MODE:
				case INVALID_PIN:
					Log.e(TAG, "error - invalid profileid/pin");
					break;
				default:
					Log.e(TAG, "unknown error - ", mProvisionResult);
			}

			reset();
		}
		else if (mProvisionOperationState == ProvisionManager.ProvisionOperationState.DOWNLOADED_RESOURCES)
		{
			Log.i(TAG, "downloading profile");
		}

		// Notify the registered clients
		super.onProvisionCallback(event);
	}

	private boolean arePrerequisitesMet()
	{
		boolean prereqsMet = false;
		// An activated state of 0 means not activated. This is checked before credentials, so only
		// the first missing prerequisite is logged.
		if (ApplicationPrefs.getInstance(mContext).getAppActivatedState() == 0)
		{
			Log.e(TAG, "application not activated");
		}
		else if (!AccountUtil.areCredentialsSet(mContext))
		{
			Log.e(TAG, "account information missing");
		}
		else
		{
			prereqsMet = true;
		}
		return prereqsMet;
	}

	private String getFullUsername()
	{
		String username = AccountUtil.getFormattedNai(mContext);
		return username;
	}

	/**
	 * Both values are URL-encoded. For example, profile ID "123" and username "a b@c" give
	 * "?profileid=123&username=a+b%40c&targetplatform=Android&targetclass=" followed by the
	 * target_class string. That query is then appended to the config's authorization URL.
	 */
	protected String getAuthorizationUrl(String profileId, String username)
		throws UnsupportedEncodingException
	{
		String path = "";
		username = URLEncoder.encode(username, "UTF-8");
		profileId = URLEncoder.encode(profileId, "UTF-8");

		path = String.format("?profileid=%s&username=%s&targetplatform=Android&targetclass=%s",
							 profileId, username, mContext.getString(R.string.target_class));

		return Config.getInstance(mContext).getAuthorizationUrl() + path;
	}

	/**
	 * Returns without sending a request when prerequisites fail or encoding throws, so mResult
	 * keeps its previous value.
	 */
	protected void doAuthorization()
	{
		if (!arePrerequisitesMet())
		{
			Log.e(TAG, "prerequisites not met. Will check user authorization on next connection.");
			return;
		}

		String username = getFullUsername();
		String profileId = Config.getInstance(mContext).getProfileID();
		String url = "";
		try
		{
			url = getAuthorizationUrl(profileId, username);
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e(TAG, "error formatting URL parameters");
			e.printStackTrace();
			return;
		}

		OMHttpClientHelper httpHelper = new OMHttpClientHelper(Constants.USER_AGENT);
		// Keeps the response body, and the URL that carries the username, out of the client's
		// logs.
		httpHelper.getHttpClient().setLogResponseData(false);
		httpHelper.getHttpClient().setLogUrl(false);
		// The reply arrives later in OMHttpClientHelper.httpInterfaceCallback, not as a return
		// value.
		httpHelper.sendHttpRequest(url, 0, null);
	}

	/**
	 * Unregisters the provisioning receiver and returns both provision fields to NONE. It ends
	 * flows that finish or are abandoned.
	 */
	private void reset()
	{
		unregisterProvisionReceiver();
		mProvisionResult = ProvisionManager.ProvisionResult.NONE;
		mProvisionOperationState = ProvisionManager.ProvisionOperationState.NONE;
	}

	private void processHttpResponse(String response)
	{
		InputStream stream = null; 
		AuthorizationXml authXml = new AuthorizationXml();
		boolean errorParsing = false;
		try
		{
			// getBytes uses the platform default charset. Any parsing exception, including one
			// from a null response, is only logged; mResult and the receiver stay unchanged.
			stream = new ByteArrayInputStream(response.getBytes());
			authXml.readXML(stream);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorParsing = true;
			Log.e(TAG, "Error parsing authorizationResponse");
		}
		finally
		{
			close(stream);
		}
		
		//process xml
		if (!errorParsing) 
		{
			Log.i(TAG, authXml.toString());
			processUserAuthorizationXml(authXml);
		}
	}

	private void close(InputStream is)
	{
		try
		{
			if (is != null)
			{
				is.close();
			}
		}
		catch (IOException io)
		{
			Log.e(TAG, "IOException: ", io.getMessage());
		}
	}

	private void processUserAuthorizationXml(AuthorizationXml authXml)
	{
		if (authXml.isAuthorized()) onAuthorizationSuccess(authXml);
		else onAuthorizationRejected(authXml);
	}

	public void onConnectionEvent(OMConnectivityEvent event)
	{
		switch (event.getConnectionState())
		{
			case ONLINE:
				if (event.getNetworkType().equals("wifi"))
				{
					ConnectionManagerSM cm = ConnectionManagerSM.getInstance(mContext);
					// Both must hold; a non-iPass network, or a connection this client did not
					// start, skips the check.
					if (cm.isConnectedToiPassNetwork() && cm.isClientInitiatedConnection()) 
					{
						doAuthorization();
					}
					else
					{
						Log.d(TAG, "non-iPass network or inherited connection - skipped user authorization check");
					}
				}
				break;
			case DISCONNECTED:
				// A Wi-Fi disconnect abandons any pending profile switch by unregistering the
				// provisioning receiver.
				if (event.getNetworkType().equals("wifi")) reset();
				break;
			default:
				break;
		}
	}

	private void onAuthorizationSuccess(AuthorizationXml authXml)
	{
		Log.i(TAG, "authorization success, checking for profile switch");
		setAuthResult(AuthorizationResult.Authorized);
		
		String action = authXml.getAction();
		// With no action, the result stays Authorized and no reset runs. An action other than
		// "switch" (compared ignoring case) also stays Authorized, but calls reset.
		if (StringUtil.isNullOrEmpty(action)) Log.i(TAG, "profile switch not required");
		else
		{
			if (action.equalsIgnoreCase("switch"))
			{
				// Set before provisioning starts, so it still reports the switch request if
				// provisioning later fails.
				setAuthResult(AuthorizationResult.AuthorizedSwitchProfile);
				String newProfileId = authXml.getProfileId();
				String newPin = authXml.getPin();
				onSwitchProfile(newProfileId, newPin);
			}
			else
			{
				Log.i(TAG, "profile switch not required - authorization complete");
				reset();
			}
		}
	}

	private void onAuthorizationRejected(AuthorizationXml authXml)
	{
		Log.i(TAG, "authorization rejected with action ", authXml.getAction());
		setAuthResult(AuthorizationResult.Rejected);
		
		if (sIAuthorizationManagerCallback != null)
		{
			sIAuthorizationManagerCallback.handleDeactivated();
		}
		
		disconnect();
	}

	private void onSwitchProfile(String newProfileId, String newPin)
	{
		Log.i(TAG, String.format("profile switch: new ProfileId=%s, Pin=%s",
								 newProfileId,
								 StringUtil.isNullOrEmpty(newPin) ? "empty" : "not empty"));

		// Registered before switchProfile so that the provisioning events it triggers are not
		// missed.
		registerProvisionReceiver();
		
		switchProfile(newProfileId, newPin);
	}

	private void disconnect()
	{
		ConnectionManagerSM connMgr = ConnectionManagerSM.getInstance(mContext);
		WiFiNetwork network = NetworkService.getInstance(mContext).getActiveNetwork();
		// Without an active network from NetworkService, no disconnect is requested.
		if (network != null)
		{
			Log.i(TAG, "disconnecting from network " + network.mSsid);
			connMgr.disconnect(AutoConnectMgr.Action.NONE);
		}
		else
		{
			Log.e(TAG, "network is null, will not call disconnect");
		}
	}

	protected void switchProfile(String newProfileId, String newProfilePin)
	{
		//Check if the new profile id is same as the existing profile id
		Config config = Config.getInstance(mContext);
		String currentProfileId = config.getProfileID();
		// A matching profile ID, ignoring case ("ABC" vs "abc"), ends the flow with reset instead
		// of reprovisioning.
		if(currentProfileId.compareToIgnoreCase(newProfileId) == 0)
		{
			Log.i(TAG, "not switching profile - current profile and configured profile are same");
			reset();
			return;
		}
		try
		{
			ProvisionManager pMngr = ProvisionManager.getInstance(mContext);
			ProvisionManager.ProvisionStatus status =
				pMngr.doProvision(newProfileId,
								  newProfilePin, 
								  null, 
								  config.isTestProfile(), 
								  null, 
								  false,
								  ActivationMode.NONE);
			// Only IN_PROGRESS waits for PROVISION_COMPLETED with the receiver registered. BUSY
			// and NOT_POSSIBLE reset at once, and any other status is only logged, which leaves
			// the receiver registered.
			if (status == ProvisionManager.ProvisionStatus.STATUS_PROVISION_IN_PROGRESS)
			{
				Log.i(TAG, "provisioning in progress");
			}
			else if (status == ProvisionManager.ProvisionStatus.STATUS_BUSY)
			{
				Log.i(TAG, "a provisioning is already in progress");
				reset();
			}
			else if (status == ProvisionManager.ProvisionStatus.STATUS_NOT_POSSIBLE)
			{
				Log.e(TAG, "provisioning failed - " + status);
				reset();
			}
			else
			{
				Log.i(TAG, "provisioning status - " + status);
			}
		}
		catch (Exception e)
		{
			// After an exception the receiver is unregistered and the state is reset.
			Log.e(TAG, "error downloading profile, will try on next connection");
			e.printStackTrace();
			reset();
		}
	}

	private class ConnectivityEventListener extends OMEventReceiver<OMConnectivityEvent>
	{
		@Override
		public void onEvent(OMConnectivityEvent event)
		{
			if (event != null)
			{
				AuthorizationManager.this.onConnectionEvent(event);
			}
		}
	}

	private class OMHttpClientHelper implements HttpCallBack
	{
		/**
		 * doAuthorization makes a new helper per call, so each client serves one request.
		 */
		OMHttpClient mHttpClient = null;

		public OMHttpClientHelper(String userAgent)
		{
			mHttpClient = new OMHttpClient(this, userAgent);
		}

		public OMHttpClient getHttpClient()
		{
			return mHttpClient;
		}

		public void sendHttpRequest(String url, int method, String postData)
		{
			mHttpClient.sendHttpRequest(url, method, postData);
		}

		@Override
		public void httpInterfaceCallback(UserRequest usrRequest)
		{
			// Locks only this helper, so it orders callbacks for one request, not across requests.
			synchronized (this)
			{
			int code = 0;
			code = mHttpClient.getStatusCode();

			switch (code)
			{
				case HttpURLConnection.HTTP_OK:
					Log.i(TAG, "processing authorization resposne stream");
					processHttpResponse(mHttpClient.getResponseData());
					break;
				// 401 resets without setting Rejected, so neither the deactivation callback nor a
				// disconnect happens.
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					Log.i(TAG, "not authorized");
					reset();
					break;
				// 403 leaves everything as it was: no reset and no result change.
				case HttpURLConnection.HTTP_FORBIDDEN: // ignored
				{
					break;
				}
				case HttpURLConnection.HTTP_NOT_FOUND:
					Log.i(TAG, "not found");
					reset();
					break;
				// Any other status code resets and leaves mResult unchanged.
				default:
					Log.e(TAG, "http error code " + code);
					reset();
					break;
			}
			}
		}
	}
}
