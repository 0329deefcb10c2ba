package com.sollevel.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.evtavia.rtn.RTNJniHelper;
import com.evtavia.rtn.RTNKey;
import com.evtavia.rtn.RTNMessageHeader;
import com.sollevel.R;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMClientIDReceivedEvent;
import com.sollevel.events.OMRequestAcaReissueEvent;
import com.sollevel.permissions.RuntimePermissionHelper;
import com.sollevel.themis.ThemisKey;
import com.sollevel.util.Base16;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.SharedKeyCrypto;
import com.sollevel.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class to store application-level preferences.
 */
public class ApplicationPrefs
{
    /**
     * States of the client-id fetch, held in the static mClientIdState and shared by
     * retrieveClientID and the retriever's callback. While the state is RETRIEVING_CLIENT_ID or
     * RECEIVED_CLIENT_ID, retrieveClientID only logs and starts no request. The retriever can move
     * it through the callback's setState.
     */
    public enum EnumClientIdState
    {
        INIT,
        RETRIEVING_CLIENT_ID,
        RECEIVED_CLIENT_ID
    };

	private final static String TAG = "OM.ApplicationPrefs";
	/**
	 * Month/day/year followed by 24-hour time, used by both getLastProfileUpdate and
	 * getProfileUpdate.
	 */
	public final static String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
	public final static String LAST_UPDATE = "lastupdate";
	public final static String DIALER_ID = "dialerId"; 
	/**
	 * Value read back for DIALER_ID when nothing is stored. isDefaultClientId and getValidClientId
	 * treat it as "no client id yet", so a real id must never equal it.
	 */
	public final static String DEFAULT_DIALER_ID = "00000";
	private static final String APP_VERSION_CODE = "AppVersionCode";
	private static final String FIRST_LAUNCH_DONE_FLAG = "FirstLaunchDone";
	private final static String GUID = "GUID";
	private final static String CERT_SUFFIX = "8021x_cert_suffix";
	private final static String CLIENT_BASE_VERSION = "client_base_version";
	private final static String NOTIFICATION_UUID = "notification_uuid";
	private final static String SIMULATE_WIFI_ONLY = "SimulateWifiOnly";
	private final static String SIMULATE_ECLAIR = "SimulateEclair";
	private final static String EXCLUSIVE_FILENAME = "exclusivesPref";
	private final static String EXCLUSIVE_FILENAME_EX = "exclusivesPrefEx";
	private final static String PREFERRED_FILENAME = "preferred_pref";
	private final static String EXCLUSIVE_NETWORKS = "exclusiveNetworks";
	private final static String EXCLUSIVE_NETWORKS_EX = "exclusiveNetworksEx";
	private final static String PREFERRED_NETWORKS = "preferred_networks";
	/**
	 * Separator for the Base64 network lists. The standard Base64 alphabet and the newline that
	 * Base64.DEFAULT appends contain no colon, so splitting on it returns the original entries.
	 */
	private final static String DELIMITER = ":";
	private final static String LAST_ONNET_SENT_CAL = "last_onnet_sent_cal";
	private final static String ONNET_SUCCESS_COUNTER = "onnet_success_counter";
	private final static String ONNET_FAILURE_COUNTER = "onnet_failure_counter";
	private final static String ONNET_SUCCESS_MAC_ADDRS = "onnet_success_mac_addrs";
	private final static String ONNET_FAILURE_MAC_ADDRS = "onnet_failure_mac_addrs";
	private final static String CLIENT_ACTIVATED = "client_activated";
	private final static String CONFIG_UPDATED = "config_updated";
	private final static String APP_DATA_VERSION_CODE = "app_data_version";
	private final static String ACTIVATED_STATE = "activated_state";
	private final static String SHOW_ACCOUNT_SETTINGS = "show_account_settings";
	private final static String RTN_KEY = "rtn_key";
	private final static String PRE_SUSPENSION_STATE = "pre_suspension_state";
	private final static String LAST_DEMETER_UPLOAD = "last_demeter_upload";
    private final static String RTN_KEY_META = "rtn_key_meta";
    private final static String RTN_KEY_DIALERCOUNTER = "rtn_key_dialercounter";
    private final static String LAST_BUNDLE_EXTRACTED = "last_bundle_extracted";
    private final static String CFC_REGCHECK_TS = "cfc_regcheck_ts";
    private final static String LAST_DB_MAINTENANCE_TS = "last_db_maintenance_ts";
    private final static String ENTROPY_FOR_RTN = "entropy_string";
    private final static String THEMIS_KEY = "themis_key";
    private final static String ENTROPY_FOR_THEMIS = "themis_entropy_string";
    private final static String THEMIS_UUID = "themis_uuid";
    private final static String FHIS_DEBUG_SETTING = "fhis_debug_setting";
    private final static String FHIS_DEBUG_MODE = "fhis_debug_mode";
    private final static String PERFORMING_SILENT_PROVISION = "performing_silent_provision";
    private final static String LAST_SUCCESSFUL_ACT_TOKEN = "last_successful_act_token";
    private final static String ACA_MIGRATION_ATTEMPT_TS = "aca_migration_attempt_ts";
    private final static String THEMIS_PROBE_CACHE_TS = "THEMIS_PROBE_CACHE_TS";
    private final static String REFERRER_ACTIVATION_TOKEN = "referrer_activation_token";
    private final static String HSF_GOOGLE_API_KEY = "hsf_google_api_key";

	/**
	 * Default store of the app package; most keys live here, while the network lists, the referrer
	 * token and the log counters use their own named files.
	 */
	private final SharedPreferences mDefaultSharedPreferences;
	/**
	 * Context of the first getInstance call, used for resources, system services and opening the
	 * named preference files.
	 */
	private Context mContext;
	/**
	 * Set from the radio hardware by checkTelephonyState and combined with mSimulateWifiOnly in
	 * isWiFiOnly.
	 */
	private boolean isWifiOnly; 
	private boolean isPreFroyo;
	/**
	 * Persisted overrides written by simulate; OR-ed into isWiFiOnly and isPreFroyo, so they can
	 * force those answers to true but never to false.
	 */
	private boolean mSimulateWifiOnly;
	private boolean mSimulateEclair;
	/**
	 * Cached copy of CLIENT_ACTIVATED, loaded in the constructor and updated only through
	 * setClientActivated.
	 */
	private boolean mIsClientActive;
	/**
	 * Cached copy of CONFIG_UPDATED, loaded in the constructor and updated only through
	 * setConfigUpdated.
	 */
	private boolean mIsConfigUpdated;
	private boolean mFHISDebugSettingsON;
    private final static String DS_DEBUG_MODE = "ds_debug_mode";
    private boolean mDSDebugSetting;
    private final static String SDK_KEY = "sdk_key";
	
	/**
	 * Cached APP_DATA_VERSION_CODE, read by getAppDataVersionCode without touching the store.
	 */
	private int mAppDataVersion;
	/**
	 * Cached ACTIVATED_STATE in the range 0..3, with names given by getAppActivatedStateString;
	 * setActivatedState keeps it and the store in step.
	 */
	private int mAppActivatedState;
	
	/**
	 * Single instance created by getInstance and kept for the life of the process.
	 */
	private static ApplicationPrefs mInstance;
	private static final String DIALER_DATA_KEY = "dialer_data_key";
    private final static String JSON_LOG_PREF_STORE = "log_pref";

    /**
     * Created on first use by getHandler; static, so every caller shares one message queue.
     */
    private static PreferencesHandler mHandler = null;
	/**
	 * Static, so the fetch state outlives any single call and is seen by the anonymous callback
	 * created in retrieveClientID.
	 */
	private static EnumClientIdState mClientIdState = EnumClientIdState.INIT;

	/**
	 * Last notification UUID seen as a string; setNotificationUuid compares against it to decide
	 * whether to log a change.
	 */
	private String mNotificationUUID;
    /**
     * Message code that makes PreferencesHandler call retrieveClientID on the main thread.
     */
    private static final int HMSG_RETRIEVE_CLIENT_ID = 1;
    /**
     * Message code carrying a fetched id in the Bundle under DIALER_DATA_KEY.
     */
    private static final int HMSG_RECEIVED_CLIENT_ID = 2;
	
    private final static String JSON_LOG_DNCS = "json_log_dncs";

	/**
	 * Constructor for use by singleton access method
	 * @param context
	 *      application context
	 */
	private ApplicationPrefs(Context context) {
		mContext = context;

		// Must be assigned before the reads below, which all come from this store.
		mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Missing keys fall back to false, 0 or null, so a fresh install starts not simulated, not
		// activated (state 0, NOT_ACTIVATED) and with no notification UUID.
		mSimulateEclair = mDefaultSharedPreferences.getBoolean(SIMULATE_ECLAIR, false);
		mSimulateWifiOnly = mDefaultSharedPreferences.getBoolean(SIMULATE_WIFI_ONLY, false);
		mIsClientActive = mDefaultSharedPreferences.getBoolean(CLIENT_ACTIVATED, false);
		mIsConfigUpdated = mDefaultSharedPreferences.getBoolean(CONFIG_UPDATED, false);
		mAppDataVersion = mDefaultSharedPreferences.getInt(APP_DATA_VERSION_CODE, 0);
		mAppActivatedState = mDefaultSharedPreferences.getInt(ACTIVATED_STATE, 0);
		mNotificationUUID = mDefaultSharedPreferences.getString(NOTIFICATION_UUID, null);

		// Hardware checks run after mContext is set, because checkTelephonyState needs it for the
		// permission helper and the system service.
		checkTelephonyState();
		checkAndroidVersion();
	}

	/**
	 * The first call creates the instance and every later call returns it. The context passed on
	 * later calls is not used.
	 */
	public static ApplicationPrefs getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ApplicationPrefs(context);
		}
		return mInstance;
	}
	
	/**
	 * Check if db maintenance is required.
	 */
	public boolean isDbMaintenanceRequired() {
		// A stored 0 means no maintenance time has been recorded yet.
		long lastMaintenance = mDefaultSharedPreferences.getLong(LAST_DB_MAINTENANCE_TS, 0);
		// On the very first call this only starts the clock: it stores the current time and
		// returns false, so the first maintenance falls due a day later. The method never resets
		// the stamp itself; the caller must call setLastDbMaintenanceTs after maintenance, or the
		// method keeps returning true. The limit is 24*60*60*1000 = 86,400,000 ms, so a stamp
		// 90,000,000 ms old gives true.
		if (lastMaintenance == 0) {
			setLastDbMaintenanceTs();
		}
		
		// required when the last maintenance was more than 24 hours ago
		return (lastMaintenance > 0) && 
				(System.currentTimeMillis() - lastMaintenance) > 24 * 60 * 60 * 1000;
	}
	
	/**
	 * Set last db maintenance ts
	 */
	public void setLastDbMaintenanceTs() {
		Editor ed = mDefaultSharedPreferences.edit();
		// Stores the current wall-clock time in milliseconds, the value isDbMaintenanceRequired
		// measures from.
		ed.putLong(LAST_DB_MAINTENANCE_TS, System.currentTimeMillis());
		// commit writes before returning, so a read right after this sees the new value; the
		// setters in this class use the same pattern.
		ed.commit();
	}
	
	public String getLastBundleExtracted() {
		// Empty string if setLastBundleExtracted was never called.
		return mDefaultSharedPreferences.getString(LAST_BUNDLE_EXTRACTED, "");
	}
	
	public void setLastBundleExtracted(String bundleInfo) {
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putString(LAST_BUNDLE_EXTRACTED, bundleInfo);
		ed.commit();
		Log.i(TAG, "setLastBundleExtracted: " + bundleInfo);
	}

	/**
	 * Determines the Android OS version and sets the preFroyo 
	 * boolean appropriately.
	 */
	private void checkAndroidVersion() {
		// FROYO is API level 8, so any SDK_INT of 7 or less counts as pre-Froyo.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			isPreFroyo = true;
		} else {
			isPreFroyo = false;
		}
	}

    /**
     * Determines the state of the Telephony device and features, and
     * sets the isWifiOnly boolean.
     */
    private void checkTelephonyState() {
        // Without the telephony permission nothing is probed, and isWifiOnly keeps its default of
        // false, so the device counts as dual mode unless simulated.
        if (RuntimePermissionHelper.getInstance(mContext).hasTelephonyPermission()) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            int netType = tm.getNetworkType();
            int phoneType = tm.getPhoneType();
            // May be null or empty on hardware with no radio; StringUtil.isNullOrEmpty covers both
            // cases below.
            String id = tm.getDeviceId();

            Log.v(TAG, String.format("networkType=%d phoneType=%d deviceId=%s", netType, phoneType, id));

            // All three conditions must hold: unknown network type, no device id, and phone type
            // NONE. For example, a device that reports a GSM phone type is not treated as
            // wifi-only even if it has no id.
            isWifiOnly = (netType == TelephonyManager.NETWORK_TYPE_UNKNOWN &&
                    StringUtil.isNullOrEmpty(id) &&
                    phoneType == TelephonyManager.PHONE_TYPE_NONE) ? true : false;
        }
    }

	/**
	 * Method used to determine if device supports mobile data as
	 * well as WiFi.
	 * 
	 * @return
	 * 		boolean result	
	 */
	public boolean isWiFiOnly() {
		// True if the hardware check found no radio or the simulation switch is on.
		return isWifiOnly || mSimulateWifiOnly;
	}
	
	/**
	 * Method used to determine if the data connectivity mode is
	 * "dual" - supporting mobile and WiFi.
	 * 
	 * @return
	 * 		boolean result 
	 */
	public boolean isDualMode() {
		// Always the opposite of isWiFiOnly, including the simulated case.
		return !isWiFiOnly();
	}

	/**
	 * Method used to determine whether the device's platform employs
	 * the Froyo version of the Android platform or not.
	 *
	 * @return
	 * 		boolean result
	 */
	public boolean isPreFroyo() {
		// True on an API level below 8 or when the Eclair simulation switch is on.
		return isPreFroyo || mSimulateEclair;
	}

	/**
	 * Method used to simulate a WiFiOnly device, possibly preFroyo.
	 * 
	 * @param wifiOnly
	 * @param preFroyo
	 */
	public void simulate(boolean wifiOnly, boolean preFroyo) {
		// Updates the fields and the store together, so the change takes effect at once and also
		// survives a restart, when the constructor reloads both keys.
		mSimulateWifiOnly = wifiOnly;
		mSimulateEclair = preFroyo;

		Editor ed = mDefaultSharedPreferences.edit();
		ed.putBoolean(SIMULATE_WIFI_ONLY, wifiOnly);
		ed.putBoolean(SIMULATE_ECLAIR, preFroyo);
		ed.commit();
	}

	/**
	 * Sets whether the configuration has been updated.
	 * 
	 * @param isUpdated
	 */
	public void setConfigUpdated(boolean isUpdated) {
		// isConfigUpdated reads only this field, so the field and the store must change together.
		mIsConfigUpdated = isUpdated;

		Editor ed = mDefaultSharedPreferences.edit();
		ed.putBoolean(CONFIG_UPDATED, isUpdated);
		ed.commit();
	}
	
	public boolean isConfigUpdated() {
		return mIsConfigUpdated;
	}

	/**
	 * Set the client's activated state.
	 * 
	 * @param isActive
	 */
	@Deprecated
	public void setClientActivated(boolean isActive) {
		// isClientActivated reads only this field, so the field and the store must change
		// together.
		mIsClientActive = isActive;
		
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putBoolean(CLIENT_ACTIVATED, isActive);
		ed.commit();
	}
	
	public boolean isClientActivated() {
		return mIsClientActive;
	}
	
	@Deprecated
	public void setAppDataVersionCode(int version) {
		// getAppDataVersionCode returns this field, not the stored value.
		mAppDataVersion = version;
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putInt(APP_DATA_VERSION_CODE, version);
		ed.commit();
	}
	
	@Deprecated
	public int getAppDataVersionCode() {
		return mAppDataVersion;
	}
	
	/**
	 * Set the client's activation status
	 * 
	 * @param state
	 */
	public void setActivatedState(int state) {
		// Logs the name rather than the number; for example, state 2 logs ACTIVATED_COMPLETE.
		Log.i(TAG, "setActivatedState=" + getAppActivatedStateString(state));
		
		// The field is set before writing the store, so getAppActivatedState reflects the new
		// state even if commit fails.
		mAppActivatedState = state;
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putInt(ACTIVATED_STATE, state);
		ed.commit();
	}
	
	/**
	 * get activation status
	 * 
	 */
	public int getAppActivatedState() {
		return mAppActivatedState;
	}
	
	/**
	 * Saves the current activation state so it can be restored later.
	 */
	public void savePreSuspensionState() {
		Editor ed = mDefaultSharedPreferences.edit();
		// Saves the cached state, which matches the stored one as long as setActivatedState is the
		// only writer of ACTIVATED_STATE.
		ed.putInt(PRE_SUSPENSION_STATE, mAppActivatedState);
		ed.commit();
	}
	
	/**
	 * Read and restore the previous state of activation.
	 */
	public void restorePreSuspensionState() {
		// If savePreSuspensionState never ran, this falls back to 1 (ACTIVATED_DEFAULT). Going
		// through setActivatedState updates the field, the store and the log together.
		int preSuspensionState = mDefaultSharedPreferences.getInt(PRE_SUSPENSION_STATE, 1);
		setActivatedState(preSuspensionState);
	}
	
	/**
	 * Sets the time of the last successful Demeter upload
	 * to the server.
	 */
	public void setLastDemeterUploadTime(long lastUploadTime) {
		// Only records the time when the cached state is 3, which getAppActivatedStateString names
		// ACTIVATED_SUSPENDED. In any other state the call is ignored and the previously stored
		// time stays.
		if (mAppActivatedState == 3) { 
			Editor ed = mDefaultSharedPreferences.edit();
			ed.putLong(LAST_DEMETER_UPLOAD, lastUploadTime);
			ed.commit();
		}
	}
	
	/**
	 * Retrieve the timestamp of the last Demeter report
	 * successfully uploaded to the server.
	 * 
	 * @return
	 * 		long lastDemeterUpload 
	 */
	public long getLastDemeterUploadTime() {
		// Returns 0 when no upload time has been recorded.
		return mDefaultSharedPreferences.getLong(LAST_DEMETER_UPLOAD, 0);
	}
	
	public static String getAppActivatedStateString(int state) {
		// Indexes 0..3 match the activation states stored by setActivatedState.
		String desc[] = {"NOT_ACTIVATED", "ACTIVATED_DEFAULT", "ACTIVATED_COMPLETE", "ACTIVATED_SUSPENDED"};	
		// Out-of-range input, including negatives, gives "?"; for example, 4 or -1 both return
		// "?".
		return state >= 0 && state < desc.length ? desc[state] : "?";
	}
	
	public boolean isFhisDebugModeON() {
		return mFHISDebugSettingsON;
	}
	
	public void setFhisDebugModeON(boolean fhisDebugSettingFlag) {
		// Backs isFhisDebugModeON and persists the flag under FHIS_DEBUG_MODE.
		mFHISDebugSettingsON = fhisDebugSettingFlag;
		 
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putBoolean(FHIS_DEBUG_MODE, fhisDebugSettingFlag);
		ed.commit();
	}
	
	public void showFhisDebugSetting(boolean fhisDebugSettingFlag) {
		// Backs showFhisDebugSettings and persists the flag under FHIS_DEBUG_SETTING.
		mShowFHISDebugSetting = fhisDebugSettingFlag;
		 
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putBoolean(FHIS_DEBUG_SETTING, fhisDebugSettingFlag);
		ed.commit();
	}
	
    public void setDSDebugMode(boolean dsDebugModeFlag) {
        // Backs isDSDebugModeON and persists the flag under DS_DEBUG_MODE.
        mDSDebugSetting = dsDebugModeFlag;

        Editor ed = mDefaultSharedPreferences.edit();
        ed.putBoolean(DS_DEBUG_MODE, dsDebugModeFlag);
        ed.commit();
    }

    public boolean isDSDebugModeON() {
        return mDSDebugSetting;
    }

	public boolean showFhisDebugSettings() {
		return mShowFHISDebugSetting;
	}
	
	/**
	 * Backing flag for showFhisDebugSettings, written by showFhisDebugSetting.
	 */
	private boolean mShowFHISDebugSetting;
	
	/**
	 * Returns the GUID saved by setDeviceId, or null if none was ever saved.
	 */
	public String getDeviceId() {
		// check if GUID is in shared preference
		return mDefaultSharedPreferences.getString(GUID, null); 
	}
	
	public void setDeviceId(String guid) {
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putString(GUID, guid);
		ed.commit();
	}
	
	public boolean isDefaultClientId() {
		boolean bIsDefault = false;
		// Only compares with the "00000" sentinel, so a stored id that fails
		// DialerIdRetriever.isValidDialerId is not reported as default here; getValidClientId
		// checks both.
		String dialerId = mDefaultSharedPreferences.getString(DIALER_ID, DEFAULT_DIALER_ID);
		if (dialerId.equals(DEFAULT_DIALER_ID)) {
			Log.i(TAG, "client id not available");
			bIsDefault = true;
		}
		return bIsDefault;
	}
	
	public String getClientID() {
        // first check if there is dialer ID stored
        String dialerId = mDefaultSharedPreferences.getString(DIALER_ID, DEFAULT_DIALER_ID);
		// State codes as named by getAppActivatedStateString: 1 ACTIVATED_DEFAULT, 2
		// ACTIVATED_COMPLETE, 3 ACTIVATED_SUSPENDED.
		int activatedState = getAppActivatedState();

        // Only state 2 with a default or invalid stored id starts a request for a real one. The
        // call still returns the stored value now, and the fetched id arrives later through the
        // handler. For example, state 2 with "00000" stored returns "00000" and posts a fetch.
        if ((isDefaultClientId() || !DialerIdRetriever.isValidDialerId(dialerId)) && activatedState == 2) {
            // With auto-assigned credentials a re-issue event is broadcast instead of asking the
            // server for a dialer id.
            if (UserPref.getInstance(mContext).isAutoAssignedCredentials()) {
                Log.i("Client has ACA creds, but client is retrieving dialer id- sending re-issue request");
                // the client has default dialerId and uses ACA credentials, should force a client credential re-issuance
                EventCenter.getInstance().broadcast(new OMRequestAcaReissueEvent());
            } else {
                // the client has default dialerId, will try to get a real value from WebServices
                getHandler(mContext).sendMessage(HMSG_RETRIEVE_CLIENT_ID);
                Log.i(TAG, "Getting dialer id from server.");
            }
            // return with the stored dialerId
		} else if (activatedState == 1 ||
				activatedState == 3) {

			// In states 1 and 3 the stored id is ignored and the secured device id is returned.
			// State 0, and state 2 with a valid id, fall through and return the stored value.
			dialerId = DeviceInfo.getSecuredDeviceId(mContext);
		}
		
		// in all other cases - just return what we have
		return dialerId;
	}

	/**
	 * Static, so PreferencesHandler can store a fetched id with only a context. It writes only the
	 * store; this class keeps no cached copy of the id.
	 */
	public static void setClientID(Context context, String sClientId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = prefs.edit();
		ed.putString(DIALER_ID, sClientId);
		ed.commit();
	}

    private PreferencesHandler getHandler(Context context) {
        // Created once and shared; the context from the first call is the one the handler keeps.
        if (mHandler == null) {
            mHandler = new PreferencesHandler(context);
        }

        return mHandler;
    }

    // Retrieve dialer ID from server.
    private void retrieveClientID() {
        // The state check and the switch to RETRIEVING_CLIENT_ID happen under one lock, so calls
        // running at the same time start at most one request.
        synchronized (this) {
            if (mClientIdState == EnumClientIdState.RETRIEVING_CLIENT_ID || mClientIdState == EnumClientIdState.RECEIVED_CLIENT_ID) {
                Log.i(TAG, "state: " + mClientIdState.toString());
            } else {
                mClientIdState = EnumClientIdState.RETRIEVING_CLIENT_ID;

                String url = Config.getInstance(mContext).getDialerIdUrl();
                // A null or empty URL from Config is logged and no request is sent.
                boolean isUrlValid = !StringUtil.isNullOrEmpty(url);

                if (isUrlValid) {
                    // Each AppendRequestParam call adds one key=value pair; the first two produce
                    // a query such as lang=en_US&targetclass=<target class>.
                    StringBuilder paramsBuffer = new StringBuilder();
                    AppendRequestParam(paramsBuffer, "lang", Locale.getDefault().toString());
                    AppendRequestParam(paramsBuffer, "targetclass", mContext.getString(R.string.target_class));
                    AppendRequestParam(paramsBuffer, "targetplatform", "Android");     // OS
                    AppendRequestParam(paramsBuffer, "prodname", mContext.getString(R.string.entity_name)); // Application
                    AppendRequestParam(paramsBuffer, "prodversion", mContext.getString(R.string.ipass_internal_version_number)); // Application version
                    AppendRequestParam(paramsBuffer, "guid", DeviceInfo.getSecuredDeviceId(mContext));
                    AppendRequestParam(paramsBuffer, "profile", Config.getInstance(mContext).getProfileID());
                    AppendRequestParam(paramsBuffer, "customer", Config.getInstance(mContext).getCompanyID());
                    // Manufacturer and model are XML-escaped first and then URL-encoded by
                    // AppendRequestParam.
                    AppendRequestParam(paramsBuffer, "manufacturer", StringUtil.XmlEscape(Build.MANUFACTURER));
                    AppendRequestParam(paramsBuffer, "model", StringUtil.XmlEscape(Build.MODEL));
                    AppendRequestParam(paramsBuffer, "emailaddress", UserPref.getInstance(mContext).getActivationEmail());

                    DialerIdRetriever dialer = new DialerIdRetriever(url, "application/text");
                    
                    // The full URL is the base URL, a '?', and then the joined query string.
                    String fullUrl = url + "?" + paramsBuffer.toString();

                    // The callback lets the retriever read and change the shared fetch state, hand
                    // back a received id, and read the current id. A received id is passed on to
                    // the main-thread handler and is not stored here.
                    dialer.getDialerId(fullUrl, 0,
                            new DialerIdRetriever.IDialerIdMgr() {
                                @Override
                                public EnumClientIdState getState() {
                                    return mClientIdState;
                                }

                                @Override
                                public void setState(EnumClientIdState state) {
                                    mClientIdState = state;
                                }

                                @Override
                                public void handleReceivedDialerId(String id) {
                                    // Packed as HMSG_RECEIVED_CLIENT_ID with the id under
                                    // DIALER_DATA_KEY, which is the key PreferencesHandler reads
                                    // back.
                                    Message msg = new Message();
                                    msg.what = HMSG_RECEIVED_CLIENT_ID;
                                    Bundle data = new Bundle();
                                    data.putString(DIALER_DATA_KEY, id);
                                    msg.setData(data);
                                    getHandler(mContext).sendMessage(msg);
                                }

                                @Override
                                public String getDialerId()  {
                                    // Goes through getClientID, which may post another fetch when
                                    // the state is 2 and the id is still default; retrieveClientID
                                    // then returns early while the fetch state is
                                    // RETRIEVING_CLIENT_ID or RECEIVED_CLIENT_ID.
                                    return getClientID();
                                }
                            });
                } else {
                    Log.e(TAG, "invalid dialer id URL");
                }
            }
        }
    }

    /**
     * Joins entries as key=value with '&' between them, for example
     * "lang=en_US&targetplatform=Android". Values are URL-encoded as UTF-8.
     */
    private void AppendRequestParam(StringBuilder builder, String keyVar, String valueVar) {
        // A null value skips encoding, and String.format writes it as the text null; for example,
        // a missing email gives emailaddress=null.
        String value = valueVar;
        try {
            if (valueVar != null) {
                value = URLEncoder.encode(valueVar, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the raw value is used unencoded.
            Log.e(TAG, "Exception", e.getMessage());
        }
        String param = String.format("%s=%s", keyVar, value);
        // The '&' goes only between pairs, never before the first, so an empty builder gets the
        // bare pair.
        if (builder.length() != 0) {
            builder.append("&" + param);
        } else {
            builder.append(param);
        }
    }
	
	// Returns a valid client id otherwise returns null if it doesn't exist
	public String getValidClientId() {
		String sClientId = mDefaultSharedPreferences.getString(DIALER_ID, DEFAULT_DIALER_ID);

		// Both the "00000" sentinel and a value failing DialerIdRetriever.isValidDialerId give
		// null, so callers get either a usable id or null.
		if (sClientId.equals(DEFAULT_DIALER_ID) || !DialerIdRetriever.isValidDialerId(sClientId)) {
			Log.i(TAG, "client id not available");
			sClientId = null;
		}
		return sClientId;
	}

	public boolean isDefaultBundle() {
		// Fixed per build by the default_bundle boolean resource, not by anything stored at
		// runtime.
		return mContext.getResources().getBoolean(R.bool.default_bundle);
	}
	
	/**
	 * Clears the current application's preferences.
	 */
	public void clearPrefs() {
		// Clears only the default store; the named files (network lists, referrer token, log
		// counters) are not touched.
		SharedPreferences.Editor edit = mDefaultSharedPreferences.edit();
		edit.clear();
		edit.commit();
	}

	public void setClientBaseVersion(int clientBaseVersion) {
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putInt(CLIENT_BASE_VERSION, clientBaseVersion);
		ed.commit();		
	}
	public int getClientBaseVersion() {
		// Returns 0 when setClientBaseVersion was never called.
		return mDefaultSharedPreferences.getInt(CLIENT_BASE_VERSION, 0);		
	}
		
	public long getLastUpdate() {
		// A return of 0 means setLastUpdate was never called; both profile-date formatters treat 0
		// as "no date".
		return mDefaultSharedPreferences.getLong(LAST_UPDATE, 0);
	}

	public void setLastUpdate() {
		Editor ed = mDefaultSharedPreferences.edit();
		// Stores the current wall-clock time in milliseconds.
		ed.putLong(LAST_UPDATE, System.currentTimeMillis());
		ed.commit();
	}
	
	public String getLastProfileUpdate() {
        String updated = "";

        // With no stored update time the result is an empty string.
        if (getLastUpdate() != 0) {
            Date date = new Date(getLastUpdate());
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            // Formats in GMT, so the text is the same on any device time zone; getProfileUpdate
            // formats the same stored time in the device's default zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Update profile date
            date.toGMTString();
            updated = dateFormat.format(date);
        }
		
		return updated;
	}
	
	/**
	 * Provides a brief summary of some of the interesting values in this
	 * set of application preferences.
	 * 
	 * @return
	 * 		String representation of values
	 */
	@Override
	public String toString() {
		// Calls DeviceInfo.getSecuredDeviceId each time rather than using the stored GUID.
		return String.format("### ApplicationPrefs\nActivatedState=%s Guid=%s DefaultBundle=%s\n",
				getAppActivatedStateString(this.getAppActivatedState()), 
				DeviceInfo.getSecuredDeviceId(mContext), 
				isDefaultBundle());
	}
	
	public boolean getWarned(int warnInPercentage) {
		// One boolean per percentage level; a level that was never set reads as false.
		String key = getWarnedKey(warnInPercentage);
		return mDefaultSharedPreferences.getBoolean(key, false);
	}
	
	public void setWarned(int warnInPercentage, boolean isWarn) {
		Editor ed = mDefaultSharedPreferences.edit();
		String key = getWarnedKey(warnInPercentage);
		ed.putBoolean(key, isWarn);	
		ed.commit();
	}

	private String getWarnedKey(int warnInPercentage) {
		// For example, 80 gives the key UsageCapWarned80, so each threshold is stored separately.
		String key = String.format("UsageCapWarned%d", warnInPercentage);
		return key;
	}
	
	// get long number for suffix for 802.1X cert
	public long getSuffix() {
		// Read, increment, write: the first call on a fresh store returns 1, the next 2, and so
		// on. Each value is committed before it is returned, so numbers continue across restarts,
		// and clearPrefs starts them again at 1.
		Editor ed = mDefaultSharedPreferences.edit();
		long n = mDefaultSharedPreferences.getLong(CERT_SUFFIX, 0);
		n++;
		ed.putLong(CERT_SUFFIX, n);	
		ed.commit();
		return n;
	}
	
	/**
	 * Retrive the exclusiveNetworks from SharePerferences
	 * @return List<String> exclusive networks
	 */
	@Deprecated
	public List<String> retriveExclusiveNetworks()
	{
		Log.i(TAG, "retriveExclusiveNetworks()");
		List<String> ret = new ArrayList<String>();
		SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME, Context.MODE_PRIVATE);
		// Older format: a JSON array string in its own file. A missing key reads as "[]", giving
		// an empty list.
		String exclusiveNetworks = exclusivesPref.getString(EXCLUSIVE_NETWORKS, "[]");
		try{ 
			JSONArray jsonExclusives = new JSONArray(exclusiveNetworks);
			for (int i = 0; i < jsonExclusives.length(); i++) {
				String itemInPref = jsonExclusives.getString(i);
				ret.add(itemInPref);
			}
		} catch (JSONException e) {
			Log.e(TAG, "retriveExclusiveNetwork exception to parse");	
		}
		if(ret != null)
			Log.i(TAG, "exclusivelist: " + ret.toString());			
		return ret;
	}
	
	@Deprecated
	public void deleteExclusiveNetworks(String ssid)
	{
		Log.i(TAG, "deleteExclusiveNetworks(" + ssid + ")");
		String itemInPref = null;
		List<String> nList = new ArrayList<String>();
		SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME, Context.MODE_PRIVATE);
		String exclusiveNetworks = exclusivesPref.getString(EXCLUSIVE_NETWORKS, "[]");
		boolean found = false;
		int i;
		try{ 
			JSONArray jsonExclusives = new JSONArray(exclusiveNetworks);
			// Copies every entry so the match can be removed from a list that JSONArray can
			// rebuild.
			for (i = 0; i < jsonExclusives.length(); i++) {
				nList.add(jsonExclusives.getString(i));
			}
			// Case-insensitive search; the loop stops at the first match.
			for (i = 0; i < jsonExclusives.length(); i++) {
				itemInPref = jsonExclusives.getString(i);
				if (itemInPref.equalsIgnoreCase(ssid)){
					found = true;
					break;
				}
			}
			// Without a match nothing is written.
			if (!found) {
	    		return;
	    	}
			
			// Removes the stored spelling, which may differ in case from ssid. List.remove drops
			// only the first equal entry, so an exact duplicate would remain.
			nList.remove(itemInPref);
			Editor editor = exclusivesPref.edit();
			editor.putString(EXCLUSIVE_NETWORKS, new JSONArray(nList).toString());
			Log.i(TAG, "exclusivelist: " + nList.toString());			
			editor.commit();
		} catch (JSONException e) {
			Log.e(TAG, "deleteExclusiveNetworks exception to parse");		    			
		}	
	}
	@Deprecated
	public void appendExclusiveNetwork(String newSSID)
	{
		Log.i(TAG, "appendExclusiveNetwork(" + newSSID + ")");
		int i;
		SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME, Context.MODE_PRIVATE);
		String exclusiveNetworks = exclusivesPref.getString(EXCLUSIVE_NETWORKS, "[]");
		try{ 
			JSONArray jsonExclusives = new JSONArray(exclusiveNetworks);
			// Case-insensitive duplicate check; for example, an existing "Home" makes appending
			// "HOME" a no-op.
			for (i = 0; i < jsonExclusives.length(); i++) {
				String itemInPref = jsonExclusives.getString(i);
				if (itemInPref.equalsIgnoreCase(newSSID)) {
					return;
				}
			}
			// New entries go at the end, so the stored order is insertion order.
			jsonExclusives.put(newSSID);
		    Editor editor = exclusivesPref.edit();
		    editor.putString(EXCLUSIVE_NETWORKS, jsonExclusives.toString());
			Log.i(TAG, "exclusivelist: " + jsonExclusives.toString());			
		    editor.commit();
		} catch (JSONException e) {
			Log.e(TAG, "appendExclusiveNetwork exception to parse");	
		}
	}
	@Deprecated
	public void cleanExclusiveNetwork() {
		Log.i(TAG, "cleanExclusiveNetwork()");
		SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME, Context.MODE_PRIVATE);
	    Editor editor = exclusivesPref.edit();
	    // Resets the key to an empty JSON array instead of removing it, so readers still get a
	    // parseable "[]".
	    editor.putString(EXCLUSIVE_NETWORKS,"[]");
		    editor.commit();
	}

	@Deprecated
	public boolean foundInExclusivesPref(String ssid)
	{
		SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME, Context.MODE_PRIVATE);
		String exclusiveNetworks = exclusivesPref.getString(EXCLUSIVE_NETWORKS, "[]");
		
		try{ 
			JSONArray jsonExclusives = new JSONArray(exclusiveNetworks);

			for (int i = 0; i < jsonExclusives.length(); i++) {
				String itemInPref = jsonExclusives.getString(i);
				// Matches ignore case; a parse error is logged and reported as not found.
				if (itemInPref.equalsIgnoreCase(ssid)) {
	    			return true;
	    		}	    			
			}
		} catch (JSONException e) {
			Log.e(TAG, "foundInExclusivesPref exception to parse");	
		}
		return false;
	}
	
	public void enableAccountSettings(boolean show) {
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putBoolean(SHOW_ACCOUNT_SETTINGS, show);
		ed.commit();
	}
	
	public boolean isAccountSettingsEnabled() {
		// Defaults to true, so account settings are shown until enableAccountSettings(false) is
		// stored.
		return mDefaultSharedPreferences.getBoolean(SHOW_ACCOUNT_SETTINGS, true);
	}
	
	
	/**
	 * get last onnet send calendar
	 * @return string
	 */
	public String getLastOnNetSentCal() {
		// Returns the text "new" when nothing has been stored, which callers can tell apart from
		// any stored value.
		return mDefaultSharedPreferences.getString(LAST_ONNET_SENT_CAL, "new");
	}
	
	/**
	 * set last onnet send calendar as string
	 * @param cal
	 */
	public void setLastOnNetSentCal(String cal) {
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putString(LAST_ONNET_SENT_CAL, cal);
		ed.commit();
	}
	
	/**
	 * get the on-net success or failure counter
	 * @param bDoSuccessChecking
	 * @return
	 */
	public int getOnNetCounter (boolean bDoSuccessChecking) {
		
		int nCount = 0;
		
		// The same flag picks the success or failure key in both the getter and the setter, so the
		// two counters never mix.
		String counterKey = bDoSuccessChecking ? ONNET_SUCCESS_COUNTER : ONNET_FAILURE_COUNTER;
		
		// Returns 0 for a counter that was never set.
		nCount = mDefaultSharedPreferences.getInt(counterKey, 0);
		
		return nCount;
		
	}
	
	/**
	 * set  counter
	 * @param bDoSuccessChecking
	 * @param nCount
	 */
	public void setOnNetCounter (boolean bDoSuccessChecking , int nCount) {
		String counterKey = bDoSuccessChecking ? ONNET_SUCCESS_COUNTER : ONNET_FAILURE_COUNTER;
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putInt(counterKey, nCount);
		ed.commit();
	}
	
	/**
	 * get accumulated mac-addresses
	 * @param bDoSuccessChecking
	 * @return String : empty if none stored
	 */
	public String getOnNetMacAddrs (boolean bDoSuccessChecking) {
		
		String key = bDoSuccessChecking ? ONNET_SUCCESS_MAC_ADDRS : ONNET_FAILURE_MAC_ADDRS;
		// Returns an empty string when nothing is stored for the chosen list.
		return mDefaultSharedPreferences.getString(key,"");
	}
	
	/**
	 * set accumulated mac addresses
	 * @param bDoSuccessChecking
	 * @param aMacAddrs
	 */
	public void setOnNetMacAddrs (boolean bDoSuccessChecking, String aMacAddrs) {
		String key = bDoSuccessChecking ? ONNET_SUCCESS_MAC_ADDRS : ONNET_FAILURE_MAC_ADDRS;
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putString(key, aMacAddrs);
		ed.commit();
	}
	
	/**
	 * remove the stored mac-addresses
	 * @param bDoSuccessChecking
	 */
	public void removeOnNetMacAddrs (boolean bDoSuccessChecking) {
		String key = bDoSuccessChecking ? ONNET_SUCCESS_MAC_ADDRS : ONNET_FAILURE_MAC_ADDRS;
		Editor ed = mDefaultSharedPreferences.edit();
		// Removing the key makes getOnNetMacAddrs return "" again.
		ed.remove(key);
		ed.commit();
	}	
	
	/**
	 * @return Returns true if the first launch has not been marked as done yet.
	 */
	public boolean isFirstLaunch() {
		boolean retVal = false;
		PreferenceManager.getDefaultSharedPreferences(mContext);
		// if it's already launched then "true" else "false"
		retVal = !mDefaultSharedPreferences.getBoolean(FIRST_LAUNCH_DONE_FLAG, false);
		return retVal;		
	}
	
	/**
	 * This functions set the FIRST_LAUNCH_DONE_FLAG to true. 
	 */
	public void setFirstLaunchDone() {
		PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putBoolean(FIRST_LAUNCH_DONE_FLAG, true);
		ed.commit();		
	}
	
	/**
	 * @return Returns the version number from pref file or 0 if not found
	 */
	public int getStoredAppVersionCode() {
		// Returns 0 when storeCurrentAppVersionCode was never called.
		return mDefaultSharedPreferences.getInt(APP_VERSION_CODE, 0);
	}
	
	/**
	 * This functions set the current application version as reference version.
	 */
	public void storeCurrentAppVersionCode() {
		// If the package lookup fails, getVersionCode returns 0 and 0 is stored.
		int currentVersion = getVersionCode();
		Editor ed = mDefaultSharedPreferences.edit();
		ed.putInt(APP_VERSION_CODE, currentVersion);
		ed.commit();
	}
	
    public String getHSFGoogleAPIKey() {
        // Returns an empty string when no key has been stored.
        return mDefaultSharedPreferences.getString(HSF_GOOGLE_API_KEY, "");
    }

    public void setHSFGoogleAPIKey(String key) {
        Editor ed = mDefaultSharedPreferences.edit();
        ed.putString(HSF_GOOGLE_API_KEY, key);
        ed.commit();
    }
   
	public void setRTNKey(RTNKey rtnkey) {
	    // A null key is ignored and nothing is written.
	    if (rtnkey != null) {
            SharedKeyCrypto crypto;

            //get the entropy info from key store
            String entropyInfo = mDefaultSharedPreferences.getString(ENTROPY_FOR_RTN, null);
            byte[] encryptedRTNKey = null;
            if (entropyInfo == null){
                crypto = new SharedKeyCrypto();
            }
            else {
                //use existing entropy info
                crypto = new SharedKeyCrypto(Base16.decode(entropyInfo));                
            }
            // Encrypts only when SharedKeyCrypto has a secret key; otherwise the plain fallback
            // below is used.
            if (crypto.getSecretKey() != null){
                encryptedRTNKey = crypto.encrypt(rtnkey.getRTNKey());
            }
            Editor ed = mDefaultSharedPreferences.edit();
             if (encryptedRTNKey != null){
                String base64RTNKey = Base64.encodeToString(encryptedRTNKey, Base64.DEFAULT);
                ed.putString(ENTROPY_FOR_RTN, Base16.encode(obfuscate(crypto.getSecretKey())));
                ed.putString(RTN_KEY, base64RTNKey);
                ed.commit();
            }
            else{
                Log.e(TAG, "failed to generate encryption key");
                // Without a secret key the raw key bytes are stored as plain Base64 and no key
                // material is written.
                String base64RTNKey = Base64.encodeToString(rtnkey.getRTNKey(), Base64.DEFAULT);
                ed.putString(RTN_KEY, base64RTNKey);
                ed.commit();
            }
        }
       
	}

	public void setThemisKey(ThemisKey themisKey) {
		// A null key is ignored and nothing is written.
		if (themisKey != null){
			SharedKeyCrypto crypto;			
			String entropyInfo = mDefaultSharedPreferences.getString(ENTROPY_FOR_THEMIS, null);
			byte[] encryptedThemisKey = null;
			if (entropyInfo == null){
				crypto = new SharedKeyCrypto();
			}
			else {
				//use existing entropy info
				crypto = new SharedKeyCrypto(Base16.decode(entropyInfo));                
			}
			if (crypto.getSecretKey() != null){
				// The Themis key string is hex, so it is decoded to bytes before encryption. The
				// ciphertext is then stored as hex, and getThemisKey reverses both steps.
				encryptedThemisKey = crypto.encrypt(Base16.decode(themisKey.get_key()));
			}
			Editor ed = mDefaultSharedPreferences.edit();
			if (encryptedThemisKey != null){
				String hexEncryptedThemisKey = Base16.encode(encryptedThemisKey);
				ed.putString(ENTROPY_FOR_THEMIS, Base16.encode(obfuscate(crypto.getSecretKey())));
				ed.putString(THEMIS_KEY, hexEncryptedThemisKey);
				// The UUID is stored unencrypted next to the key and is needed to rebuild the
				// ThemisKey.
				ed.putString(THEMIS_UUID, themisKey.get_uuid());
				ed.commit();
			}
			else{
				Log.e(TAG, "failed to generate encryption key");
				// Without a secret key the hex key string is stored as given, which getThemisKey
				// reads back through its plain branch.
				ed.putString(THEMIS_KEY, themisKey.get_key());
				ed.putString(THEMIS_UUID, themisKey.get_uuid());
				ed.commit();
			}
		}
		
	}    
	
	public void deleteThemisKey() {
		// Removing all three entries makes getThemisKey return null.
		Editor ed = mDefaultSharedPreferences.edit();
		ed.remove(ENTROPY_FOR_THEMIS);
		ed.remove(THEMIS_KEY);
		ed.remove(THEMIS_UUID);
		ed.commit();		
	}


	public ThemisKey getThemisKey() {
		ThemisKey decodedKey = null;
		// Opens the same default store as mDefaultSharedPreferences.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		String encryptedBase16ThemisKey = sp.getString(THEMIS_KEY, null);
		String encryptedEntropyInfo = sp.getString(ENTROPY_FOR_THEMIS, null);
		String uuid = sp.getString(THEMIS_UUID, null);
		// All three entries present means the encrypted form written by setThemisKey.
		if (encryptedBase16ThemisKey != null && encryptedEntropyInfo != null &&
				uuid != null) {
			// Swaps bytes 0 and 5 back to undo the swap made when the key material was saved.
			SharedKeyCrypto crypto = new SharedKeyCrypto(obfuscate(Base16.decode(encryptedEntropyInfo)));
			if (crypto.getSecretKey() != null){
				byte[] encryptedBinary = Base16.decode(encryptedBase16ThemisKey);
				byte[] decryptedBinary = crypto.decrypt(encryptedBinary);
				// If decryption gives null, the method returns null rather than a key.
				if (decryptedBinary != null){
					String base16ThemisKey = Base16.encode(decryptedBinary);
					decodedKey = new ThemisKey(base16ThemisKey, uuid);
				}                
			}
		}
		else if (encryptedBase16ThemisKey != null && uuid != null){
			// no entropy information stored, the key is kept as plain base 16 string
			decodedKey = new ThemisKey(encryptedBase16ThemisKey, uuid);
		}
		// Null when no key or no UUID is stored, or when decryption fails.
		return decodedKey ;
	}	
	
    //simple obfuscation of key
	private static byte[] obfuscate(byte[] key){
		// Swaps bytes 0 and 5 in place and returns the same array, so applying it twice restores
		// the input; this lets one method serve both saving and loading. Arrays shorter than six
		// bytes throw ArrayIndexOutOfBoundsException. Example: {a,b,c,d,e,f,g} becomes
		// {f,b,c,d,e,a,g}.
		byte temp;
		temp = key[5];
		key[5] = key[0];
		key[0] = temp;
		return key;
	}
	
	/**
	 * Static, so it can be called with only a context; it reads the default store of that context.
	 */
	public static RTNKey getRTNKey(Context context) {
	    RTNKey decodedKey = null;
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String encryptedBase64RTNKey = sp.getString(RTN_KEY, null);
        String encryptedEntropyInfo = sp.getString(ENTROPY_FOR_RTN, null);
        // Both entries present means the encrypted form written by setRTNKey.
        if (encryptedBase64RTNKey != null && encryptedEntropyInfo != null) {
		    SharedKeyCrypto crypto = new SharedKeyCrypto(obfuscate(Base16.decode(encryptedEntropyInfo)));
		    // If no secret key can be rebuilt, the method returns null.
		    if (crypto.getSecretKey() != null){
		        byte[] encryptedBinary = Base64.decode(encryptedBase64RTNKey, Base64.DEFAULT);
                byte[] decryptedBinary = crypto.decrypt(encryptedBinary);
		        decodedKey = new RTNKey(decryptedBinary);
		    }
		}
		else if (encryptedBase64RTNKey != null){
            // no entropy information stored, the key is kept as plain base 64 string
            byte[] decryptedBinary = Base64.decode(encryptedBase64RTNKey, Base64.DEFAULT);
            decodedKey = new RTNKey(decryptedBinary);
		}
		// Null when no RTN key has been stored.
		return decodedKey ;
	}

    public void saveRTNKeyHeader(RTNMessageHeader rtnHeader) {
        // A null header is ignored; otherwise the meta string and the dialer counter are stored as
        // two separate keys.
        if (rtnHeader != null) {
            Editor ed = mDefaultSharedPreferences.edit();
            ed.putString(RTN_KEY_META, rtnHeader.getMeta());
            ed.putInt(RTN_KEY_DIALERCOUNTER, rtnHeader.getDialserCounter());
            ed.commit();
        }
    }
    
    public RTNMessageHeader getRTNKeyHeader() {
        String rtnKeyMeta = mDefaultSharedPreferences.getString(RTN_KEY_META, "");
        int rndKeyDialerCounter = mDefaultSharedPreferences.getInt(RTN_KEY_DIALERCOUNTER, 0);
        // With nothing stored, the header is rebuilt from an empty meta string and counter 0.
        RTNMessageHeader rtnHeader = RTNJniHelper.createRTNMessageHeader(rtnKeyMeta, rndKeyDialerCounter, true);
        return rtnHeader;
    }

    public void saveCfcRegCheckTS(long ts) {
        // Zero or negative values are ignored, so a stored time is never replaced by 0.
        if (ts > 0) {
            Editor ed = mDefaultSharedPreferences.edit();
            ed.putLong(CFC_REGCHECK_TS, ts);
            ed.commit();
        }
    }
    
    public long getCfcRegCheckTs() {
        // Returns 0 when no check time has been saved.
        return mDefaultSharedPreferences.getLong(CFC_REGCHECK_TS, 0);
    }
    
    public UUID getNotificationUuid() {
        UUID uuid = null;
        try {
            // Reads the store again on each call and refreshes the cached string. A stored value
            // that UUID.fromString rejects is logged, and null is returned.
            mNotificationUUID = mDefaultSharedPreferences.getString(NOTIFICATION_UUID, null);
            if (mNotificationUUID != null) {
                uuid = UUID.fromString(mNotificationUUID);
            }
        } catch (Exception ex){
            Log.e(TAG, "Exception: ", ex.getMessage());
        }
        return uuid;
    }
    
    public void setNotificationUuid(UUID uuid) {
        if (uuid != null) {
            // Logs only when the UUID differs from the cached one, but writes it on every call; a
            // null UUID is ignored.
            if (mNotificationUUID == null || 
                    mNotificationUUID != null && !mNotificationUUID.equals(uuid.toString())){
                Log.i(TAG, "uuid changed to", uuid.toString());
            }
            mNotificationUUID = uuid.toString();
            Editor ed = mDefaultSharedPreferences.edit();
            ed.putString(NOTIFICATION_UUID, uuid.toString());
            ed.commit();
        }
    }
 
    public List<String> getPreferredNetworks()
	{
		Log.i(TAG, "getPreferredNetworks()");
		List<String> networkSsidList = new ArrayList<String>();
		SharedPreferences preferredPref = mContext.getSharedPreferences(PREFERRED_FILENAME, Context.MODE_PRIVATE);
		// Base64 entries joined by ':'. For example, "ab" and "cd" are stored as YWI= and Y2Q=,
		// each followed by the newline that Base64.DEFAULT appends, with a colon between them.
		String networkList = preferredPref.getString(PREFERRED_NETWORKS, "");
		try{ 
			StringTokenizer  st = new StringTokenizer (networkList, DELIMITER);
			// With exactly one token the whole string is decoded as that entry. An empty store
			// gives zero tokens, so the loop does nothing and the list comes back empty.
			if (st.countTokens() != 1)
			{		
				while (st.hasMoreTokens()) {
					String tokenSsid = st.nextToken();
					byte[] bytes = Base64.decode(tokenSsid, Base64.DEFAULT);			   
				    String decodeSsid = new String(bytes,"UTF-8");
				    networkSsidList.add(decodeSsid);
				    Log.d(TAG, "decodeSsid:", decodeSsid);
				}	
			}
			else	
			{
				byte[] bytes = Base64.decode(networkList, Base64.DEFAULT);			   
			    String decodeSsid = new String(bytes,"UTF-8");
			    networkSsidList.add(decodeSsid);
			    Log.d(TAG, "decodeSsid:", decodeSsid);
			}
			if(networkSsidList != null)
				Log.i(TAG, "getPreferredNetworks: ", networkSsidList.toString());
		} catch (Exception e) {
			Log.e(TAG, "Exception", e.getMessage());	
		}
		return networkSsidList;
	}

    public void appendPreferredNetwork(String newSSID) {
        // Null or empty SSIDs are never stored.
        if (StringUtil.isNullOrEmpty(newSSID)) {
            //ignore null or empty
            return;
        }
        Log.i(TAG, "appendPreferredNetwork(" + newSSID + ")");
        SharedPreferences exclusivesPref = mContext.getSharedPreferences(PREFERRED_FILENAME, Context.MODE_PRIVATE);
        String networkList = exclusivesPref.getString(PREFERRED_NETWORKS, "");
        String updatedNetworkList = new String(networkList);
        try {
            StringTokenizer st = new StringTokenizer(networkList, DELIMITER);
            while (st.hasMoreTokens()) {
                String tokenSsid = st.nextToken();
                byte[] bytes = Base64.decode(tokenSsid, Base64.DEFAULT);
                String decodeSsid = new String(bytes, "UTF-8");
                Log.d(TAG, "decodeSsid:", decodeSsid);
                // Case-insensitive duplicate check; a match returns without writing.
                if (decodeSsid.compareToIgnoreCase(newSSID) == 0) {
                    // already in list - return
                    Log.i(TAG, "ssid already in list..return");
                    return;
                }
            }
            // Encodes the UTF-8 bytes so SSIDs containing ':' or non-ASCII characters can sit in
            // the list.
            byte[] sourceBytes = newSSID.getBytes("UTF-8");
            String encodeSsid = Base64.encodeToString(sourceBytes, Base64.DEFAULT);
            // The colon goes only between entries. For example, adding "cd" to a list holding "ab"
            // gives "ab"'s entry, a colon, then Y2Q= with its newline.
            if (updatedNetworkList.length() > 0) {
                updatedNetworkList += DELIMITER;
            }
            updatedNetworkList += encodeSsid;

            Editor editor = exclusivesPref.edit();
            editor.putString(PREFERRED_NETWORKS, updatedNetworkList);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e.getMessage());
        }
    }
    
    public void deletePreferredNetwork(String ssid) {
        Log.i(TAG, "deletePreferredNetwork(" + ssid + ")");
        SharedPreferences exclusivesPref = mContext.getSharedPreferences(PREFERRED_FILENAME, Context.MODE_PRIVATE);
        String networkList = exclusivesPref.getString(PREFERRED_NETWORKS, "");
        String updatedNetworkList = new String();
        try {
            StringTokenizer st = new StringTokenizer(networkList, DELIMITER);
            while (st.hasMoreTokens()) {
                String tokenSsid = st.nextToken();
                byte[] bytes = Base64.decode(tokenSsid, Base64.DEFAULT);
                String decodeSsid = new String(bytes, "UTF-8");
                Log.d(TAG, "decodeSsid:", decodeSsid);
                // Keeps each entry that does not match, ignoring case, and copies its original
                // Base64 token. Every match is dropped, not only the first.
                if (decodeSsid.compareToIgnoreCase(ssid) != 0) {
                    if (updatedNetworkList.length() > 0) {
                        updatedNetworkList += DELIMITER;
                    }
                    updatedNetworkList += tokenSsid;
                } else {
                    //skip deleted
                    Log.i(TAG, "delete:", ssid);
                }
            }
            // The whole list is rewritten even when nothing matched.
            Editor editor = exclusivesPref.edit();
            editor.putString(PREFERRED_NETWORKS, updatedNetworkList);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e.getMessage());
        }
    }

    public List<String> retrieveExclusiveNetworksEx() {
        Log.i(TAG, "retriveExclusiveNetworksEx()");
        List<String> networkSsidList = new ArrayList<String>();
        SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME_EX, Context.MODE_PRIVATE);
        // Same colon-joined Base64 format as the preferred list, kept in a separate file.
        String networkList = exclusivesPref.getString(EXCLUSIVE_NETWORKS_EX, "");
        try {
            StringTokenizer  st = new StringTokenizer(networkList, DELIMITER);
            // One token decodes the whole string; an empty store gives an empty list.
            if (st.countTokens() != 1)
            {
                while (st.hasMoreTokens()) {
                    String tokenSsid = st.nextToken();
                    byte[] bytes = Base64.decode(tokenSsid, Base64.DEFAULT);
                    String decodeSsid = new String(bytes,"UTF-8");
                    networkSsidList.add(decodeSsid);
                    Log.d(TAG, "decodeSsid:", decodeSsid);
                }
            }
            else
            {
                byte[] bytes = Base64.decode(networkList, Base64.DEFAULT);
                String decodeSsid = new String(bytes,"UTF-8");
                networkSsidList.add(decodeSsid);
                Log.d(TAG, "decodeSsid:", decodeSsid);
            }
            if(networkSsidList != null)
                Log.i(TAG, "retriveExclusiveNetworksEx: ", networkSsidList.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception", e.getMessage());
        }
        return networkSsidList;
    }

    public void appendExclusiveNetworkEx(String newSSID) {
        // Null or empty SSIDs are never stored.
        if (StringUtil.isNullOrEmpty(newSSID)) {
            //ignore null or empty
            return;
        }
        Log.i(TAG, "appendExclusiveNetworkEx(" + newSSID + ")");
        SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME_EX, Context.MODE_PRIVATE);
        String networkList = exclusivesPref.getString(EXCLUSIVE_NETWORKS_EX, "");
        String updatedNetworkList = new String(networkList);
        try {
            StringTokenizer st = new StringTokenizer(networkList, DELIMITER);
            while (st.hasMoreTokens()) {
                String tokenSsid = st.nextToken();
                byte[] bytes = Base64.decode(tokenSsid, Base64.DEFAULT);
                String decodeSsid = new String(bytes, "UTF-8");
                Log.d(TAG, "decodeSsid:", decodeSsid);
                // Case-insensitive duplicate check; this is also what keeps a repeated migration
                // from adding entries twice.
                if (decodeSsid.compareToIgnoreCase(newSSID) == 0) {
                    // already in list - return
                    Log.i(TAG, "ssid already in list..return");
                    return;
                }
            }
            byte[] sourceBytes = newSSID.getBytes("UTF-8");
            String encodeSsid = Base64.encodeToString(sourceBytes, Base64.DEFAULT);
            // The colon goes only between entries, never before the first.
            if (updatedNetworkList.length() > 0) {
                updatedNetworkList += DELIMITER;
            }
            updatedNetworkList += encodeSsid;

            Editor editor = exclusivesPref.edit();
            editor.putString(EXCLUSIVE_NETWORKS_EX, updatedNetworkList);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e.getMessage());
        }
    }

    public void deleteExclusiveNetworksEx(String ssid) {
        Log.i(TAG, "deleteExclusiveNetworksEx(" + ssid + ")");
        SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME_EX, Context.MODE_PRIVATE);
        String networkList = exclusivesPref.getString(EXCLUSIVE_NETWORKS_EX, "");
        String updatedNetworkList = new String();
        try {
            StringTokenizer st = new StringTokenizer(networkList, DELIMITER);
            while (st.hasMoreTokens()) {
                String tokenSsid = st.nextToken();
                byte[] bytes = Base64.decode(tokenSsid, Base64.DEFAULT);
                String decodeSsid = new String(bytes, "UTF-8");
                Log.d(TAG, "decodeSsid:", decodeSsid);
                // Keeps each non-matching entry's original token; every case-insensitive match is
                // dropped.
                if (decodeSsid.compareToIgnoreCase(ssid) != 0) {
                    if (updatedNetworkList.length() > 0) {
                        updatedNetworkList += DELIMITER;
                    }
                    updatedNetworkList += tokenSsid;
                } else {
                    //skip deleted
                    Log.i(TAG, "delete:", ssid);
                }
            }
            // The write happens only after every token has decoded, so a decode error leaves the
            // stored list unchanged.
            Editor editor = exclusivesPref.edit();
            editor.putString(EXCLUSIVE_NETWORKS_EX, updatedNetworkList);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e.getMessage());
        }
    }

    public void cleanExclusiveNetworkEx() {
        Log.i(TAG, "cleanExclusiveNetworkEx()");
        SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME_EX, Context.MODE_PRIVATE);
        Editor editor = exclusivesPref.edit();
        // Resets to an empty string, which readers treat as an empty list.
        editor.putString(EXCLUSIVE_NETWORKS_EX,"");
        editor.commit();
    }

    public boolean foundInExclusivesPrefEx(String ssid) {
        boolean isFoundInList = false;
        SharedPreferences exclusivesPref = mContext.getSharedPreferences(EXCLUSIVE_FILENAME_EX, Context.MODE_PRIVATE);
        String exclusivesList = exclusivesPref.getString(EXCLUSIVE_NETWORKS_EX, "");
        try {
            StringTokenizer st = new StringTokenizer(exclusivesList, DELIMITER);
            while (st.hasMoreTokens()) {
                String tokenSsid = st.nextToken();
                byte[] bytes = Base64.decode(tokenSsid, Base64.DEFAULT);
                String decodeSsid = new String(bytes, "UTF-8");
                Log.d(TAG, "decodeSsid:", decodeSsid);
                // Matches ignore case; a decode error is logged and reported as not found.
                if (decodeSsid.compareToIgnoreCase(ssid) == 0) {
                   isFoundInList = true;
                   break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "foundInExclusivesPrefEx: ", e.getMessage());
        }
        return isFoundInList;
    }


    public void migrateExcludeNetworksList() {
        try {
            // Reads the older JSON-array list from its own file.
            List<String> list = retriveExclusiveNetworks();
            if (list != null && list.size() > 0) {
                for (String ssid: list) {
                    // appendExclusiveNetworkEx skips entries already present ignoring case, so
                    // running the migration again adds no duplicates.
                    appendExclusiveNetworkEx(ssid);
                }
                Log.i(TAG, "migrateExcludeNetworksList: migrated ", list.size(), " records");
            }
            // The older list is emptied even when it held nothing. An exception thrown before this
            // line leaves it in place.
            cleanExclusiveNetwork();
        } catch (Exception ex) {
            Log.e(TAG, "migrateExcludeNetworksList: ", ex.getMessage());
        }
    }
    
    public void saveACAMigrationAttemptTS(long ts) {
        // Zero or negative values are ignored, so a stored time is never replaced by 0.
        if (ts > 0) {
            Editor ed = mDefaultSharedPreferences.edit();
            ed.putLong(ACA_MIGRATION_ATTEMPT_TS, ts);
            ed.commit();
        }
    }
    
    public long getACAMigrationAttemptTS() {
        // Returns 0 when no attempt time has been saved.
        return mDefaultSharedPreferences.getLong(ACA_MIGRATION_ATTEMPT_TS, 0);
    }
    
    public void setDoingSilentProvision(boolean b) {
        Editor editor = mDefaultSharedPreferences.edit();
        editor.putBoolean(PERFORMING_SILENT_PROVISION, b);
        editor.commit();
    }
    
    public boolean getDoingSilentProvision() {
        // Defaults to false when the flag was never set.
        return mDefaultSharedPreferences.getBoolean(PERFORMING_SILENT_PROVISION, false);
    }
    
    public void saveReferrerToken(String t) {
        // Kept in its own file, named after the key, and opened with MODE_MULTI_PROCESS so a value
        // written by another process of the app is reloaded when read.
        SharedPreferences referrerSharedPreference= mContext.getSharedPreferences(REFERRER_ACTIVATION_TOKEN, Context.MODE_MULTI_PROCESS);
        Editor editor = referrerSharedPreference.edit();
        editor.putString(REFERRER_ACTIVATION_TOKEN, t);
        editor.commit();
        Log.d(TAG, "referrer token saved");
    }
    
    public String getReferrerToken(){
        SharedPreferences referrerSharedPreference = mContext.getSharedPreferences(REFERRER_ACTIVATION_TOKEN, Context.MODE_MULTI_PROCESS);
        // "NotFound" stands for no token, both before any save and after cleanReferrerToken.
        return referrerSharedPreference.getString(REFERRER_ACTIVATION_TOKEN,"NotFound");
    }
    public void cleanReferrerToken(){
        SharedPreferences referrerSharedPreference= mContext.getSharedPreferences(REFERRER_ACTIVATION_TOKEN, Context.MODE_MULTI_PROCESS);
        Editor editor = referrerSharedPreference.edit();
        // Writes the "NotFound" value instead of removing the key, so getReferrerToken gives the
        // same answer either way.
        editor.putString(REFERRER_ACTIVATION_TOKEN, "NotFound");
        editor.commit();
    }
    
    public void setLastSuccessfulActivationToken(String token) {
        Editor editor = mDefaultSharedPreferences.edit();
        editor.putString(LAST_SUCCESSFUL_ACT_TOKEN, token);
        editor.commit();
    }
    
    public String getLastSuccessfulActivationToken() {
        // Returns an empty string when no token has been saved.
        return mDefaultSharedPreferences.getString(LAST_SUCCESSFUL_ACT_TOKEN, "");
    }

    /********* THEMIS - BEGIN *********/
   public void setThemisDncs(String key, int dncsValue) {
       Editor editor = mDefaultSharedPreferences.edit();
       // Stores the value times 1000; for example, 30 is stored as 30000. Inputs above 2,147,483
       // overflow the int. Keys are chosen by the caller.
       editor.putInt(key, dncsValue * 1000);
       editor.commit();
   }
   
    public int getThemisDncs(String key) {
        // Returns the scaled value from setThemisDncs, or 0 if the key is missing.
        return mDefaultSharedPreferences.getInt(key, 0);
    }

    public void setThemisLastCallTime(String key, long time) {
        Editor editor = mDefaultSharedPreferences.edit();
        // Keys are chosen by the caller; the time is stored exactly as given.
        editor.putLong(key, time);
        editor.commit();
    }
    
    public long getThemisLastCallTime(String key) {
        return mDefaultSharedPreferences.getLong(key, 0);
    }

    public void setThemisProbeCacheTs(long ts) {
        Editor editor = mDefaultSharedPreferences.edit();
        editor.putLong(THEMIS_PROBE_CACHE_TS, ts);
        editor.commit();
    }
    
    public long getThemisProbeCacheTs() {    
        // Returns 0 when no cache time has been saved.
        return mDefaultSharedPreferences.getLong(THEMIS_PROBE_CACHE_TS, 0);
    }
    
    public boolean allowThemisProbe() {
        // Fixed per build by the allow_themis_probe boolean resource.
        return mContext.getResources().getBoolean(R.bool.allow_themis_probe);
    }
    /********* THEMIS - END *********/
    
    public int getVersionCode() {
        // Looks up this app's own package; any failure is logged and 0 is returned.
        int version = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getApplicationInfo().packageName, 0);
            version = packageInfo.versionCode;
        }catch(Exception e){
            Log.e(TAG,"Exception: " + e.getMessage());
        }
        Log.i(TAG, "Application Data Version:"+version);
        return version;
    }
    public void setSDKKey(String sdkKey){
        Editor editor = mDefaultSharedPreferences.edit();
        editor.putString(SDK_KEY, sdkKey);
        editor.commit();
    }
    public String getSDKKey(){
        return mDefaultSharedPreferences.getString(SDK_KEY, "");

    }

    public void addActivationLogCounter(int activationCounter) {
        SharedPreferences preferences = mContext.getSharedPreferences(JSON_LOG_PREF_STORE, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // The value 9999 is stored as 0, so the counter wraps. For example, 9998 is stored as 9998
        // and 9999 becomes 0; every other value, including larger ones, is stored as given.
        if(activationCounter == 9999) {
            editor.putInt("activation", 0);
        }
        else {
            editor.putInt("activation", activationCounter);
        }
        editor.commit();
    }

    public int getActivationLogCounter() {
        SharedPreferences preferences = mContext.getSharedPreferences(JSON_LOG_PREF_STORE, Context.MODE_PRIVATE);
        // Returns 0 when no activation counter is stored.
        return preferences.getInt("activation", 0);
    }

    public void addConnectionLogCounter(int connectionLogCounter) {
        SharedPreferences preferences = mContext.getSharedPreferences(JSON_LOG_PREF_STORE, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Wraps at 9999 the same way as the activation counter.
        if(connectionLogCounter == 9999) {
            editor.putInt("connection", 0);
        }
        else {
            editor.putInt("connection", connectionLogCounter);
        }
        editor.commit();
    }

    public int getConnectionLogCounter() {
        SharedPreferences preferences = mContext.getSharedPreferences(JSON_LOG_PREF_STORE, Context.MODE_PRIVATE);
        // Returns 0 when no connection counter is stored.
        return preferences.getInt("connection", 0);
    }

    public void addNetworkLogCounter(int networkLogCounter) {
        SharedPreferences preferences = mContext.getSharedPreferences(JSON_LOG_PREF_STORE, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Wraps at 9999 the same way, stored under the key spelled networkCharecterization.
        if(networkLogCounter == 9999) {
            editor.putInt("networkCharecterization", 0);
        }
        else {
            editor.putInt("networkCharecterization", networkLogCounter);
        }
        editor.commit();
    }

    public int getNetworkLogCounter() {
        SharedPreferences preferences = mContext.getSharedPreferences(JSON_LOG_PREF_STORE, Context.MODE_PRIVATE);
        // Reads the key spelled networkCharecterization, the same key the setter writes.
        return preferences.getInt("networkCharecterization", 0);
    }

    public String getProfileUpdate() {
        String updated = "";
        // Same empty-string rule as getLastProfileUpdate, but the time is formatted in the
        // device's default time zone instead of GMT.
        if (getLastUpdate() != 0) {
            Date date = new Date(getLastUpdate());
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            // Update profile date
            updated = dateFormat.format(date);
        }
        return updated;
    }

    public void setJsonLogDncs(long time) {
        Editor editor = mDefaultSharedPreferences.edit();
        // Stored as given, with no scaling, unlike setThemisDncs.
        editor.putLong(JSON_LOG_DNCS, time);
        editor.commit();
    }

    public long getJsonLogDncs() {
        // Returns 0 when no value has been saved.
        return mDefaultSharedPreferences.getLong(JSON_LOG_DNCS, 0);
    }

    /**
     * Wraps one static Handler on the main looper, so fetch requests and fetched ids are handled
     * one at a time on the main thread in the order they were posted.
     */
    private static class PreferencesHandler {

        /**
         * Static and set by the constructor; since getHandler creates only one wrapper, it keeps
         * the first context passed in.
         */
        private static Context mContext;
        public PreferencesHandler (Context context) {
            mContext = context;
        }

        /**
         * Main-thread handler that retrieves the dialer ID and stores it once received.
         */
        static Handler mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg){

                switch (msg.what) {
                case HMSG_RETRIEVE_CLIENT_ID:
                    // Runs the fetch through the singleton, so it uses the same static fetch state
                    // as getClientID.
                    ApplicationPrefs.getInstance(mContext).retrieveClientID();
                    break;

                case HMSG_RECEIVED_CLIENT_ID:
                    Bundle bundle = msg.getData();
                    String dialerId =  bundle.getString(DIALER_DATA_KEY);
                    // Missing or empty ids are ignored. Otherwise the id is stored first, then an
                    // Intent is broadcast, then an EventCenter event, so listeners that read the
                    // store find the new id.
                    if (!StringUtil.isNullOrEmpty(dialerId)){
                        setClientID(mContext, dialerId);
                        Intent dialrevent = new Intent();
                        dialrevent.setAction("com.iPass.OpenMobile.ClientIDReceived");
                        mContext.sendBroadcast(dialrevent);
                        Log.i(TAG, String.format("Retrieved dialer ID [%s]", dialerId));
                        EventCenter.getInstance().broadcast(new OMClientIDReceivedEvent(dialerId));
                     }

                    break;
                }
                // Passes the message to the base Handler after the switch.
                super.handleMessage(msg);
            }
        };

        void sendMessage(int msg) {
            // Posts a message that has only the code and no Bundle, as used for
            // HMSG_RETRIEVE_CLIENT_ID.
            mHandler.sendEmptyMessage(msg);
        }
        void sendMessage(Message msg) {
            // Posts a prepared message, as used for HMSG_RECEIVED_CLIENT_ID with its Bundle.
            mHandler.sendMessage(msg);
        }
    }
}
