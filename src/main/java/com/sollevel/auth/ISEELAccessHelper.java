/*
 * Checks whether the current account's credentials pass the server-side iSEEL check, keeps the
 * result in UserPref and records diagnostics when the check fails or newly succeeds. initialize
 * loads the iSEEL settings from Config and subscribes to connection, account-change,
 * authentication and provisioning events, and each of these can start a background validation. A
 * validation passes the prerequisite gate, builds the NAI and password through AuthNetworkRecord,
 * and posts them as XML to the verification URL. The HTTP callback then parses the response code
 * and stores the result. NAIs that failed to authenticate are kept encrypted in a private
 * preferences file and replayed on the next Wi-Fi connection, while mRetryWhenOnline and mIsOnline
 * carry deferred work across threads.
 */
package com.sollevel.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.sollevel.conn.Credentials;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.data.AccountChangeParams;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.ISEELResponseXML;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAccountChangeEvent;
import com.sollevel.events.OMConnectionResultEvent;
import com.sollevel.events.OMISEELAuthEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.receiver.ProvisionReceiver;
import com.sollevel.sqm.SQMIseelDiagHelper;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.AccountUtil;
import com.sollevel.util.Constants;
import com.sollevel.util.EncryptionUtil;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Usid;
import com.sollevel.util.Util;
import com.sollevel.util.iPassThread;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton; getInstance creates it, but initialize must run before any event
 * arrives, because it creates mNAICache and loads the Config fields that every validation path
 * reads.
 */
public class ISEELAccessHelper {

    private static final String TAG = "OM.ISEELAccessHelper";
    /**
     * Created lazily under the class lock in getInstance; the Context passed on that first call is
     * kept until initialize replaces it.
     */
    private static ISEELAccessHelper mSingleton = null;
    /**
     * Maps the response code returned by the iSEEL server to a valid or invalid flag.
     */
    private static class ISEELResult {

        // Response Codes
        public static final int RESULT_UNEXPEXTED_ALGORITHM = 1;
        public static final int RESULT_GENERAL_ERROR = 2;
        public static final int RESULT_PASSWORD_LENGTH_FAILURE = 3;
        public static final int RESULT_PROVISION_ERROR = 4;
        public static final int RESULT_DOMAIN_RESOLUTION_FAILED = 5;
        public static final int RESULT_DECRYPTION_FAILURE = 6;
        public static final int RESULT_NO_PRIVATE_KEY_FOUND = 7;
        public static final int RESULT_BAD_INPUT = 8;
        public static final int RESULT_SUCCESS = 50;

        public static final boolean INVALID = false;
        public static final boolean VALID = true;
        /**
         * Codes that explicitly mean invalid; other codes such as 1, 2 or 8 are not listed here
         * but still give INVALID, because only RESULT_SUCCESS sets VALID.
         */
        private static final List<Integer> mInvalidCodes = new ArrayList<Integer>();

        static {
            mInvalidCodes.add(RESULT_PASSWORD_LENGTH_FAILURE);
            mInvalidCodes.add(RESULT_PROVISION_ERROR);
            mInvalidCodes.add(RESULT_DOMAIN_RESOLUTION_FAILED);
            mInvalidCodes.add(RESULT_DECRYPTION_FAILURE);
            mInvalidCodes.add(RESULT_NO_PRIVATE_KEY_FOUND);
        }

        /**
         * Returns VALID only when the trimmed code parses to 50; for example " 50 " gives true,
         * "7" gives false, and "abc" throws NumberFormatException, which is logged and gives
         * false; null or empty also gives false.
         */
        static boolean iseelValid(String responseCode) {
            boolean result = INVALID;
            if (!StringUtil.isNullOrEmpty(responseCode)) {
                try {
                    String value = responseCode.trim();
                    int code = Integer.valueOf(value);
                    if (code == RESULT_SUCCESS) {
                        result = VALID;
                    } else if (mInvalidCodes.contains(code)) {
                        return INVALID;
                    }
                } catch (Exception exe) {
                    Log.e(TAG, "exception while parsing iSEEL response code");
                    Log.e(TAG, exe.getMessage());
                }
            }
            return result;
        }
    }

    /**
     * Key of the long counter in the default SharedPreferences that getDialerCounter reads.
     */
    public final static String DIALER_COUNTER = "dialerCounter";
    /**
     * Name of the private preferences file backing NAICache.
     */
    public final static String NAI_CACHE_FILE_NAME = "cached_nai_strings";
    private Context mContext;
    /**
     * Set when a check could not run or did not get a response; the next CONNECTED event clears it
     * and starts one OnConnectionSuccess validation.
     */
    private boolean mRetryWhenOnline = false;
    /**
     * Placeholder credentials used when no user name or password is stored, so credentials can
     * still be built for the domain or prefix check.
     */
    private final String DUMMY_ISEEL_USERNAME = "android_user";
    private final String DUMMY_ISEEL_PASSWORD = "android_password";
    private ProvisionCallbackHandler mProvisionCbHandler = new ProvisionCallbackHandler();
    /**
     * Copies of the Config iSEEL settings; they are loaded in initialize and reloaded after a
     * successful provision, so they stay stale until one of those runs.
     */
    private String mISEELVerificationURL;
    private String mISEELPublicKey;
    private String mISEELKeyVersion;
    private String mISEELAlgorithm;
    private boolean mProfileUSIDEnabled;
    private boolean mCredCheckEnabled;
    private boolean mProfileSupportsISEEL;
    /**
     * Zero blocks every validation in arePrerequisitesMet; the value comes from ApplicationPrefs.
     */
    private int mActivatedState = 0;
    /**
     * Updated only by ConnectionResultEventReceiver and read by arePrerequisitesMet; it starts
     * false, so no validation proceeds until a CONNECTED event arrives.
     */
    private boolean mIsOnline = false;
    private NAICache mNAICache;

    /**
     * Records why a validation started; the HTTP callback uses it to decide whether a failed
     * request re-arms mRetryWhenOnline, and OnAccountChange also switches to the unverified
     * credentials.
     */
    private enum ISEELValidation {

        Default,  // default
        OnAccountChange, // on domain or prefix change
        OnProfileUpdate, // on profile update after provison
        OnFailedAttempts, // on failed attempts with saved credentials
        OnConnectionSuccess // when a connection is successful
    }

    /**
     * Stores NAI to password pairs in their own preferences file, with each password AES-encrypted
     * under a key that is kept in the same file under SECRET_KEY. Every public operation locks on
     * the cache instance, so reads, writes and key creation do not interleave.
     */
    private class NAICache {

        SharedPreferences mPrefs = null;
        /**
         * Preference key of the stored AES key; it shares the file with the NAI entries, so
         * getCachedNAIs has to skip it.
         */
        private final String SECRET_KEY = "cache_string_instance";

        NAICache() {
            mPrefs = mContext.getSharedPreferences(NAI_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        }

        /**
         * Keyed by NAI, so saving the same NAI again replaces the earlier password.
         */
        void save(String nai, String password) {
            synchronized (this) {
                String encData = encrypt(password);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString(nai, encData);
                editor.commit();
            }
        }

        /**
         * Decrypts every entry except the key entry into a plain map; it returns null if reading
         * or decryption throws, and it returns an empty map when nothing is cached.
         */
        HashMap<String, String> getCachedNAIs() {
            synchronized (this) {
                try {
                    Map<String, ?> allKeys = mPrefs.getAll();
                    if (allKeys == null) {
                        return null;
                    }
                    HashMap<String, String> cachedNAI = new HashMap<String, String>();
                    Set<? extends Map.Entry<String, ?>> entries = allKeys.entrySet();
                    for (Map.Entry<String, ?> entry : entries) {
                        if (entry.getKey().equals(SECRET_KEY)) {
                            continue;
                        }
                        String encPassword = (String) entry.getValue();
                        String rawPassword = decrypt(encPassword);
                        cachedNAI.put(entry.getKey(), rawPassword);
                    }
                    return cachedNAI;
                } catch (Exception ex) {
                    Log.e(TAG, "exception while reading cached nai. Error: ", ex.getMessage());
                }
                return null;
            }
        }

        /**
         * Reads the stored Base64 key and creates a new one when none is stored. The finally block
         * writes the chosen key back on every call, so later encrypt and decrypt calls use the
         * same key. It is called only from encrypt and decrypt, which run inside the synchronized
         * blocks of save and getCachedNAIs.
         */
        private String getSecretKey() {
            String base64Key = mPrefs.getString(SECRET_KEY, null);
            try {
                if (StringUtil.isNullOrEmpty(base64Key)) {
                    base64Key = EncryptionUtil.getAESKey();
                }
            } catch (NoSuchAlgorithmException exp) {
                Log.e(TAG, exp.getMessage());
                base64Key = generateDefaultKey();
            } finally {
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString(SECRET_KEY, base64Key);
                editor.commit();
            }
            return base64Key;
        }

        private String generateDefaultKey() {
            byte[] key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            String encodedkey = Base64.encodeToString(key, Base64.DEFAULT);
            return encodedkey;
        }

        /**
         * Passes the Base64 key string straight to EncryptionUtil, while decrypt decodes it to raw
         * bytes first; the two EncryptionUtil calls take the key in these different forms.
         */
        private String encrypt(String data) {
            String aesKey = getSecretKey();
            String encData = EncryptionUtil.encryptDataUsingAES(aesKey, data);
            return encData;
        }

        private String decrypt(String cipheredData) {
            String aesKey = getSecretKey();
            byte[] key = Base64.decode(aesKey, Base64.DEFAULT);
            String decData = EncryptionUtil.decryptDataUsingAES(key, cipheredData);
            return decData;
        }

        /**
         * Also removes the stored key, so the next save creates a fresh key; entries are never
         * left behind without their key.
         */
        public void clear() {
            synchronized (this) {
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.clear();
                editor.commit();
            }
        }
    }

    /**
     * Tracks the online state and, on CONNECTED, starts the deferred work: Wi-Fi connections
     * replay cached NAIs, and a pending retry starts one validation with the new session id.
     */
    private class ConnectionResultEventReceiver extends OMEventReceiver<OMConnectionResultEvent> {

        public void onEvent(OMConnectionResultEvent ev) {
            EnumConnectionStatus connectionStatus = ev.getStatus();
            if (connectionStatus == EnumConnectionStatus.CONNECTED) {
                // Set before the async work starts, because both replayFailedNAIs and
                // validateISEELKey pass arePrerequisitesMet, which returns false while offline.
                mIsOnline = true;
                if (ev.getNetworkType() == EnumOMNetworkType.WIFI) {
                    asyncReplayFailedNAIs();
                }
                if (mRetryWhenOnline) {
                    Log.i(TAG, "previous iSEEL check didn't succeed, rechecking now");
                    // Cleared before the new validation starts, so a failure in that attempt can
                    // set it again for the next connection.
                    mRetryWhenOnline = false;
                    asyncValidateISEELKey(ISEELValidation.OnConnectionSuccess, ev.getCurrentSessionId());
                }
            } else if (connectionStatus == EnumConnectionStatus.DISCONNECTED || connectionStatus == EnumConnectionStatus.CONNECTION_FAILED) {
                mIsOnline = false;
            }
        }
    }

    /**
     * Revalidates only when the domain or the prefix changed; other account changes, or a null
     * parameter object, are ignored.
     */
    private class AccountChangedEventListener extends OMEventReceiver<OMAccountChangeEvent> {

        public void onEvent(OMAccountChangeEvent ev) {
            AccountChangeParams changeParams = ev.getAccountChangeParams();
            if (changeParams == null) {
                return;
            }
            if ((changeParams.DomainChanged) || (changeParams.PrefixChanged)) {
                Log.i(TAG, "account changed (domain/prefix changed), validating iseel");
                asyncValidateISEELKey(ISEELValidation.OnAccountChange, "");
            }
        }
    }

    /**
     * Forwards iSEEL authentication results to onAuthenticationEvent, which caches failed NAIs for
     * replay.
     */
    private class AuthFailureEventReceiver extends OMEventReceiver<OMISEELAuthEvent> {

        public void onEvent(OMISEELAuthEvent ev) {
            onAuthenticationEvent(ev.getNaiString(), ev.getPassword(), ev.isSuccess());
        }
    }

    /**
     * Reacts only to a provision that completed with SUCCESS; other states and results leave the
     * stored flag and the cached settings unchanged.
     */
    private class ProvisionCallbackHandler implements ProvisionReceiver.Callback {

        ProvisionReceiver mReceiver = new ProvisionReceiver();

        @Override
        public void onProvisionCallback(OMProvisionEvent ev) {
            ProvisionManager.ProvisionOperationState operationsState = ev.getOperationState();
            ProvisionManager.ProvisionResult provisionResult = ev.getResult();
            if ((operationsState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED)
                    && (provisionResult == ProvisionManager.ProvisionResult.SUCCESS)) {
                Log.i(TAG, "provision completed event received, will initiate iSEEL validation");
                //
                // clear iSEEL flag here, so it doesn't contain old value from last provisioning
                //
                setISEELKeysValid(false);
                // Reloads the same fields as initialize, since validation reads these cached
                // copies rather than Config.
                mISEELPublicKey = Config.getInstance(mContext).getISEELPublicKey();
                mISEELKeyVersion = Config.getInstance(mContext).getISEELKeyVersion();
                mISEELAlgorithm = Config.getInstance(mContext).getISEELAlgorithm();
                mProfileSupportsISEEL = Config.getInstance(mContext).getProfileISEELSupported();
                mISEELVerificationURL = Config.getInstance(mContext).getISEELVerificationURL();
                mProfileUSIDEnabled = Config.getInstance(mContext).getProfileUSIDEnabled();
                mCredCheckEnabled = Config.getInstance(mContext).isCheckCredEnabled();
                mActivatedState = ApplicationPrefs.getInstance(mContext).getAppActivatedState();
                asyncValidateISEELKey(ISEELValidation.OnProfileUpdate, "");
            }
        }

        private void register() {
            mReceiver.register(this);
        }
    }

    /**
     * Private so that getInstance is the only way to create an instance; the context stored here
     * is replaced in initialize.
     */
    private ISEELAccessHelper(Context context) {
        mContext = context;
        Log.i(TAG, String.format("ISEELAccessResponseHelper instance %d", this.hashCode()));
    }

    public static synchronized ISEELAccessHelper getInstance(Context context) {
        if (mSingleton == null) {
            mSingleton = new ISEELAccessHelper(context);
        }
        return mSingleton;
    }

    /**
     * Returns false only when the unverified domain is empty, the unverified user name has no
     * domain part and the unverified prefix is empty; any one of the three makes it true.
     */
    private boolean isUnverifiedDomainOrPrefixSet() {
        boolean retVal = true;
        UserPref up = UserPref.getInstance(mContext);
        String domain = up.getUnverifieddomain();
        if (StringUtil.isNullOrEmpty(domain)) {
            String unverifiedUserName = up.getUnverifiedUserName();
            if (!AccountUtil.isDomainPresent(unverifiedUserName)
                    && StringUtil.isNullOrEmpty(up.getUnverifiedPrefix())) {
                retVal = false;
                Log.i(TAG, "unverified domain/prefix field is also empty");
            }
        }
        return retVal;
    }

    /**
     * Gate checked in order: the app is activated, the profile supports iSEEL, a verified or
     * unverified domain or prefix exists, the device is online, and dynamic password
     * authentication is not available. Only the offline case sets mRetryWhenOnline, so a check
     * that was blocked for another reason is not retried on the next connection.
     */
    private boolean arePrerequisitesMet() {
        boolean shouldProceed = false;

        if (mActivatedState != 0) {
            if (mProfileSupportsISEEL) {
                if (AccountUtil.isDomainOrPrefixSet(mContext) || isUnverifiedDomainOrPrefixSet()) {
                    if (!mIsOnline) {
                        Log.i(TAG, "no iSEEL validation now: no internet");
                        mRetryWhenOnline = true;
                    } else {
                        //If client supports dynamic password authentication do not validate ISEEL
                        UserPref up = UserPref.getInstance(mContext);
                        if (!up.canDoDynamicPasswordAuth()) {
                            shouldProceed = true;
                        } else {
                            Log.i(TAG, "no iSEEL validation : client can do dynamic password authentication");
                        }
                    }
                } else {
                    Log.i(TAG, "no iSEEL validation now: domain/prefix field is empty");
                }
            } else {
                Log.i(TAG, "iSEEL validation not required: profile does not support ISEEL");
            }
        } else {
            Log.i(TAG, "iSEEL validation not required: application not activated");
        }
        return shouldProceed;
    }

    private void setISEELKeysValid(boolean result) {
        UserPref.getInstance(mContext).setISEELKeysValid(result);
    }

    /**
     * Reads the counter as a long, defaulting to 0 when it is absent, and returns it in the
     * encoded form from Usid.
     */
    private String getDialerCounter() {
        SharedPreferences defaultSharedPref = null;
        long dialerCount = 0;
        defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        dialerCount = defaultSharedPref.getLong(DIALER_COUNTER, 0);
        return Usid.getEncodedCounter(dialerCount, 3);
    }

    /**
     * Builds the request body, for example
     * <authenticationRequest><credentials><nai><![CDATA[n]]></nai><password><![CDATA[p]]></password></credentials></authenticationRequest>;
     * CDATA lets the values hold characters such as < or & without escaping.
     */
    private String getPostData(String nai, String password) {
        StringBuilder sb = new StringBuilder();


        sb.append("<authenticationRequest>");
        sb.append("<credentials>");
        sb.append("<nai>").append("<![CDATA[").append(nai).append("]]>").append("</nai>");

        sb.append("<password>").append("<![CDATA[").append(password).append("]]>").append("</password>");

        sb.append("</credentials>");
        sb.append("</authenticationRequest>");
        return sb.toString();
    }

    /**
     * Returns whether AuthNetworkRecord produced iSEEL credentials. The caller must pass an empty
     * list, because it reads index 0 as the NAI and index 1 as the password from the two builders
     * appended here; if null is passed, a local list is used and the caller gets no credentials
     * back.
     */
    private boolean getAuthCreds(String prefix, String userName, String password, String domain,
            ArrayList<StringBuilder> authCredReturns, String session) {
        String authFormat = AccountUtil.getAuthFormat(mContext);
        String dialerCounter = getDialerCounter();
        ApplicationPrefs appPref = ApplicationPrefs.getInstance(mContext);
        String clientId = appPref.getClientID();
        // fall back to zero-filled values when session, client id or counter is missing
        String usid = (StringUtil.isNullOrEmpty(session)) ? "0000000000" : session;
        clientId = (StringUtil.isNullOrEmpty(clientId)) ? "00000" : clientId;
        dialerCounter = (StringUtil.isNullOrEmpty(dialerCounter)) ? "000" : dialerCounter;
        if (authCredReturns == null) {
            authCredReturns = new ArrayList<StringBuilder>();
        }
        authCredReturns.add(new StringBuilder());
        authCredReturns.add(new StringBuilder());

        // Built for iSEEL password mode, using the current Config USID flag and the account's auth
        // format, and given the public key, version and algorithm cached on this helper.
        AuthNetworkRecord authNwRecord = new AuthNetworkRecord(true,
                Config.getInstance(mContext).getProfileUSIDEnabled(),
                authFormat, IpassNwRecord.EnumNwPasswordMode.iSeel);
        Credentials creds = new Credentials(prefix, userName, password, domain);
        boolean iseelCreds = authNwRecord.getAuthCreds(mContext,
                usid,
                clientId,
                dialerCounter,
                creds,
                true,
                authCredReturns,
                mISEELPublicKey,
                mISEELKeyVersion,
                mISEELAlgorithm);
        return iseelCreds;
    }

    /**
     * Starts a new named thread for each request so that event callbacks never perform the network
     * work themselves; two triggers close together can therefore run two validations at once.
     */
    private void asyncValidateISEELKey(ISEELValidation type, String sessionId) {
        iPassThread iseelValidationThread = new iPassThread(
                new Runnable() {

                    public void run() {
                        validateISEELKey(type, sessionId);
                    }
                },
                "validate_iseel_key");
        iseelValidationThread.start();
    }

    /**
     * Chooses the credentials, builds the iSEEL NAI and password, and hands them to the HTTP
     * overload. Any exception is logged and swallowed, so a failure here leaves the stored flag
     * unchanged and does not set mRetryWhenOnline.
     */
    private void validateISEELKey(ISEELValidation type, String sessionId) {
        try {
            Log.i(TAG, String.format("initiating iSEEL verification:%s", type.toString()));
            if (!arePrerequisitesMet()) {
                Log.i(TAG, "prerequisites not met. Will verify iSEEL later.");
                return;
            }
            UserPref up = UserPref.getInstance(mContext);
            String userName = up.getUserName();
            String password = up.getPassword();
            String domain = up.getDomain();
            String prefix = AccountUtil.getPrefix(mContext);

            // Only account-change checks with credential check enabled use the unverified fields;
            // every other trigger uses the saved account and AccountUtil's prefix.
            if (type == ISEELValidation.OnAccountChange) {
                boolean isCredCheckEnabled = mCredCheckEnabled;
                Log.d(TAG, String.format("using %s credentials for iSEEL validation",
                        isCredCheckEnabled ? "unverified" : "saved"));
                if (isCredCheckEnabled) {
                    userName = up.getUnverifiedUserName();
                    password = up.getUnverifiedPassword();
                    domain = up.getUnverifieddomain();
                    prefix = up.getUnverifiedPrefix();
                }
            }

            // Placeholders replace an empty user name or password so that AuthNetworkRecord still
            // gets input when only a domain or prefix is configured.
            if (StringUtil.isNullOrEmpty(userName)) {
                userName = DUMMY_ISEEL_USERNAME;
            }
            if (StringUtil.isNullOrEmpty(password)) {
                password = DUMMY_ISEEL_PASSWORD;
            }

            ArrayList<StringBuilder> authCredReturns = new ArrayList<StringBuilder>();

            boolean iseelCreds = getAuthCreds(prefix, userName, password, domain, authCredReturns, sessionId);
            if (iseelCreds) {
                String authUserNameString = authCredReturns.get(0).toString();
                String authPasswordString = authCredReturns.get(1).toString();
                validateISEELKey(type, authUserNameString, authPasswordString);
            } else {
                Log.e(TAG, "failed to get credentials for iSEEL validation");
            }
        } catch (Exception ex) {
            Log.e(TAG, "error initiating iSEEL verification");
            Log.e(TAG, String.format("ErrorMessage: %s StackTrace: %s", ex.getMessage(), ex.getStackTrace()));
        } finally {
            Log.i(TAG, String.format("iSEEL initiation completed:%s", type.toString()));
        }
    }

    /**
     * Sends one verification request; an empty NAI or verification URL stops it early without
     * changing the stored flag.
     */
    private void validateISEELKey(ISEELValidation type, String nai, String password) {

        if (StringUtil.isNullOrEmpty(nai)) {
            Log.e(TAG, "Will not check iseel validity, NAI string is empty");
            return;
        }

        String iSeelUrl = mISEELVerificationURL;
        if (StringUtil.isNullOrEmpty(iSeelUrl)) {
            Log.e(TAG, "iSEEL verification URL is missing/empty. Will not verify iSEEL configuration.");
            return;
        }

        String postData = getPostData(nai, password);
        Log.i(TAG, "checking iSEEL for nai: ", Util.obfuscateUsername(nai, 2, true, mContext));

        // A new helper is made per request, so each callback reports the NAI and validation type
        // of its own request.
        ISEELHttpHelper httpHelper = new ISEELHttpHelper(Constants.USER_AGENT);
        httpHelper.setNaiString(nai);
        httpHelper.sendHttpRequest(type, iSeelUrl, 1, postData);
    }

    /**
     * Parses the response XML, stores the validity flag, and compares it with the earlier flag to
     * decide whether to write a diag record. For example, previous false and current true gives a
     * record, previous true and current true gives none, and any invalid result always gives one.
     */
    private void handleHttpResponse(String httpResponse, String nai) {
        InputStream responseStream = null;
        ISEELResponseXML accRespXml = new ISEELResponseXML();
        try {
            // Uses the platform default charset to turn the string into bytes for
            // ISEELResponseXML.
            responseStream = new ByteArrayInputStream(httpResponse.getBytes());
            accRespXml.readXML(responseStream);

            String responseCode = accRespXml.getResponseCode();
            Log.i(TAG, String.format("iSEEL check result for nai:%s responseCode=%s",
                    Util.obfuscateUsername(nai, 2, true, mContext), responseCode));

            // Read before setISEELKeysValid overwrites it, because the diag decision needs the
            // earlier value.
            boolean previousResult = UserPref.getInstance(mContext).isISEELKeysValid();
            boolean currentResult = ISEELResult.iseelValid(responseCode);
            setISEELKeysValid(currentResult);

            // if disabled, or if enabled but was previously disabled,
            // add a diag record
            if (!currentResult || (currentResult && !previousResult)) {
                createDiagRecord(responseCode, nai);
            } else {
                Log.i(TAG, String.format("Not creating iSEEL diag record; previous Enabled=%s, current enable=%s",
                        previousResult, currentResult));
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error parsing iseel web response");
            Log.e(TAG, String.format("Error: %s StackTrace: %s", ex.getMessage(), ex.getStackTrace()));
        } finally {
            close(responseStream);
        }
    }

    /**
     * Closes a stream if it is non-null, logging and swallowing any IOException so that cleanup in
     * a finally block cannot throw.
     */
    private void close(InputStream iStream) {
        if (iStream != null) {
            try {
                iStream.close();
            } catch (IOException ex) {
                Log.e(TAG, "IOException: ", ex.getMessage());
            }
        }
    }

    private void createDiagRecord(String iSeelResponseCode, String nai) {
        SQMIseelDiagHelper.getInstance(mContext).createRecord(iSeelResponseCode, nai);
    }

    private void asyncReplayFailedNAIs() {
        iPassThread t = new iPassThread(new Runnable() {

            public void run() {
                replayFailedNAIs();
            }
        }, "iseel_replayFailedNAIs");
        t.start();
    }

    /**
     * Re-sends every cached NAI once as an OnFailedAttempts check. If the prerequisites are not
     * met, it returns before touching the cache, so the entries wait for a later Wi-Fi connection.
     */
    private void replayFailedNAIs() {
        if (!arePrerequisitesMet()) {
            return;
        }
        // Locks the same object that NAICache's own methods lock on, so onAuthenticationEvent
        // cannot save while the replay reads and clears the cache.
        synchronized (mNAICache) {
            try {
                HashMap<String, String> naiToRetry = mNAICache.getCachedNAIs();
                if (naiToRetry == null) {
                    return;
                }
                int cnt = naiToRetry.size();
                if (cnt == 0) {
                    return;
                }
                Log.i(TAG, String.format("rechecking failed nai strings. Cached NAI count: %d", cnt));
                Set<Map.Entry<String, String>> entries = naiToRetry.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String nai = entry.getKey();
                    String password = entry.getValue();
                    validateISEELKey(ISEELValidation.OnFailedAttempts, nai, password);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Error creating failed iseel diagnostic records");
                Log.e(TAG, String.format("Error: %s StackTrace: %s", ex.getMessage(), ex.getStackTrace()));
            } finally {
                // Clears the cache even after an error, so each cached NAI gets at most one
                // replay; its outcome then depends only on the HTTP result.
                mNAICache.clear();
            }
        }
    }

    /**
     * Must run once before any event can arrive: it sets the context used by every helper, creates
     * the NAI cache, loads the settings, and only then subscribes, so no handler sees
     * uninitialised fields.
     */
    public void initialize(Context context) {
        mContext = context;
        mNAICache = new NAICache();
        mISEELPublicKey = Config.getInstance(mContext).getISEELPublicKey();
        mISEELKeyVersion = Config.getInstance(mContext).getISEELKeyVersion();
        mISEELAlgorithm = Config.getInstance(mContext).getISEELAlgorithm();
        mProfileSupportsISEEL = Config.getInstance(mContext).getProfileISEELSupported();
        mISEELVerificationURL = Config.getInstance(mContext).getISEELVerificationURL();
        mProfileUSIDEnabled = Config.getInstance(mContext).getProfileUSIDEnabled();
        mCredCheckEnabled = Config.getInstance(mContext).isCheckCredEnabled();
        mActivatedState = ApplicationPrefs.getInstance(mContext).getAppActivatedState();

        EventCenter.getInstance().subscribe(OMConnectionResultEvent.class, new ConnectionResultEventReceiver());
        EventCenter.getInstance().subscribe(OMAccountChangeEvent.class, new AccountChangedEventListener());
        EventCenter.getInstance().subscribe(OMISEELAuthEvent.class, new AuthFailureEventReceiver());
        mProvisionCbHandler.register();
        Log.i(TAG, "Initialized ISEELAccessHelper");
    }

    /**
     * True only when the current profile supports iSEEL and the last stored check result is valid.
     */
    public boolean isISEELEnabled() {
        boolean previousResult = UserPref.getInstance(mContext).isISEELKeysValid();
        return mProfileSupportsISEEL && previousResult;
    }

    /**
     * Acts only on failed authentications while the profile supports iSEEL; successes are ignored.
     */
    public void onAuthenticationEvent(String naiString, String password, boolean isAuthSuccessful) {

        if (mProfileSupportsISEEL && !isAuthSuccessful) {
            iPassThread t = new iPassThread(new Runnable() {

                public void run() {
                    Log.i(TAG, "authentication failed, will recheck iSEEL on next connection");
                    mRetryWhenOnline = true;
                    // Saved on a background thread because NAICache encrypts and commits
                    // synchronously; the entry is replayed on the next Wi-Fi connection.
                    mNAICache.save(naiString, password);
                }
            }, "iseel_cache_nai_string");
            t.start();
        }
    }

    /**
     * Sends one iSEEL request through OMHttpClient and receives its result as the HttpCallBack,
     * handing 200 responses to handleHttpResponse.
     */
    private class ISEELHttpHelper implements HttpCallBack {

        OMHttpClient mHttpClient = null;
        /**
         * Default until sendHttpRequest sets the real type; the callback reads this value to
         * decide about retrying.
         */
        private ISEELValidation mValidationType = ISEELValidation.Default;
        private String mNaiString;

        /* constructor */
        public ISEELHttpHelper(String userAgent) {
            mHttpClient = new OMHttpClient(this, userAgent);
            mHttpClient.setContentType("application/xml");
            mHttpClient.setLogResponseData(false);
        }

        public void setNaiString(String naiString) {
            mNaiString = naiString;
        }

        /**
         * Stores the validation type before sending, so the type is already set when the callback
         * runs.
         */
        public void sendHttpRequest(ISEELValidation type, String url, int httpType, String postData) {
            mValidationType = type;
            mHttpClient.sendHttpRequest(url, httpType, postData);
        }

        /**
         * Any status other than 200 stores false, and only account-change and profile-update
         * checks set mRetryWhenOnline; failed replays and connection-success checks are not
         * retried.
         */
        public void httpInterfaceCallback(UserRequest userReq) {
            synchronized (this) {
                int httpStatus = mHttpClient.getStatusCode();
                Log.i(TAG, String.format("iSEEL check result: http status code:%d for nai:%s type:%s ",
                        httpStatus, Util.obfuscateUsername(mNaiString, 2, true, mContext), mValidationType.toString()));

                switch (httpStatus) {
                    default:
                        Log.i(TAG, "failed to get response, resetting iSEEL enabled as false");
                        setISEELKeysValid(false);
                        if ((mValidationType == ISEELValidation.OnAccountChange)
                                || (mValidationType == ISEELValidation.OnProfileUpdate)) {
                            mRetryWhenOnline = true;
                        }
                        break;
                    case HttpURLConnection.HTTP_OK:
                        String dataString = mHttpClient.getResponseData();
                        Log.d(TAG, String.format("processing iSEEL resposne stream: %s", dataString));

                        // The response may still fail to parse; handleHttpResponse logs that and
                        // leaves the stored flag unchanged.
                        handleHttpResponse(dataString, mNaiString);
                }
            }
        }
    }
}
