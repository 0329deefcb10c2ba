/*
 * Runs the client's switch to server-issued ACA credentials and the later reissue of those
 * credentials. Event-center listeners for provisioning results, connection progress, reissue
 * requests and user-entered email addresses post start events to a small internal state machine.
 * On entering its in-progress state, the machine builds a JSON body from device, config and user
 * preferences and posts it over HTTP. The HTTP callback routes the reply to processHttpResponse or
 * processDefaultResponse, then posts a done event that returns the machine to idle. Reply results
 * drive the saved ACA UI state, stored credentials, retry timestamps, deactivation and calls on
 * the callback set by registerCallback.
 */
package com.sollevel.aca;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sollevel.R;
import com.sollevel.auth.devicescape.DSRegData;
import com.sollevel.auth.devicescape.DSRegistrar;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumCredentialType;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.data.AcaPreference;
import com.sollevel.data.AccountsXml;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.events.OMRequestAcaReissueEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.jsonlog.activation.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.sqm.SQMHelper;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.OMPayload;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.uicallbacks.IACACallback;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.Constants;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.EncryptionUtil;
import com.sollevel.util.StringUtil;
import com.sollevel.util.TimeUtil;
import com.sollevel.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Interface between UI and OM classes.
 *  Listens for state change request and instantiates AcaMigrationStateMachine
 */
public class AcaMigrationManager {

    private static final String TAG = "OM.AcaMigrationManager";

    // Error codes and messages
    private static final String SUCCESS = "Success";
    /**
     * The result strings here are compared case-insensitively with the "result" field of the
     * server's JSON reply in processHttpResponse, so their case does not matter for matching.
     */
    private static final String SERVICE_NOT_ENABLED = "ServiceNotEnabled";

    private static final String NO_ACTION = "NoAction";
    private static final String SERVER_ERROR = "ServerError";
    private static final String AUTHORIZED_RETRY_LATER = "AuthorizedRetryLater";
    private static final String EMAIL_ADDRESS_REQUIRED = "emailRequired";
    private static final String INVALID_EMAIL_COMPANY_NOT_FOUND = "InvalidEmail_CompanyNotFound";
    private static final String VALID_EMAIL_FAVORITE_PROFILE_NOT_FOUND = "ValidEmail_FavoriteProfileNotFound";
    private static final String EMAIL_SENT = "EmailSent";
    private static final String DEACTIVATE_USER_SUSPENDED = "Deactivate_UserSuspended";
    private static final String RS_AUTHORIZATIONFAILED_RETRY = "RS_AuthorizationFailed_Retry";
    /**
     * Joins the name part and the domain part of a user NAI. When the domain is empty, the
     * trailing separator is trimmed off again by getUserNAI and getCredFromJsonResponse.
     */
    private static final String DOMAIN_SEPARATOR = "@";
    /**
     * 1*24*60*60*1000 = 86,400,000 ms, which still fits in an int before widening to long.
     * has24HrsElapsed compares it with the time elapsed since the attempt timestamp saved in
     * ApplicationPrefs.
     */
    private static final long TWENTY_FOUR_HRS_IN_MILISEC = 1 * 24 * 60 * 60 * 1000; // 1 days
    public static final String ACA_ROAM_USER_MIGRATION = "aca_roam_user_migration";

    /**
     * Single instance for the process. It is created lazily by getInstance, and its constructor
     * subscribes all the listeners, so there is one set of subscriptions no matter how many
     * callers there are.
     */
    private static AcaMigrationManager _instance = null;

    /**
     * UI states
     */
    public enum AcaUIState {
        /**
         * Ordinals of this enum are stored in AcaPreference and read back by index in launchAcaUI.
         * Reordering or inserting values therefore changes the meaning of UI states that are
         * already saved.
         */
        NONE, // not in any state
        EMAIL_VERIFICATION_START,
        EMAIL_VERIFIED,
        ENTER_ACTIVATION_CODE,
        ACTIVATION_CODE_ENTERED,
        SUCCEEDED,
        DEACTIVATED,
        /**
         * Set by handleRoamServerUser. While this state is saved, CONNECTED events skip the normal
         * credential check, and a Wi-Fi login using GIS starts a new AcaCredRequest instead.
         */
        RS_USER_TRY_AFTER_AUTH_SUCCESS // aca migration for RS user on wifi auth success
    }

    /**
     * Outcome of the email-flow requests. It is kept in mLastAcaSendEmailResponse and broadcast as
     * an OMAcaMigrationResponseEvent, but only for SendEmail and RsUserRetry requests (see
     * setLastAcaSendEmailResponse).
     */
    public enum AcaMigrationResponse {
        INIT,
        HTTPINTERFACE_ERRORS,
        INVALID_EMAIL_COMPANY_NOT_FOUND,
        VALID_EMAIL_FAVORITE_PROFILE_NOT_FOUND,
        EMAIL_SENT,
        RS_USER_RETRY_FAILED
    };

    /**
     * Static and assigned only in the constructor, so it keeps the context of the first
     * getInstance caller. The static helpers such as addDSData also read it.
     */
    private static Context sContext;

    private IACACallback mCallback;

    /**
     * Every outgoing request is started through this machine. The idle-to-in-progress transition
     * is the only path that sends HTTP.
     */
    AcaMigrationStateMachine mStateMachine;

    private ProvisioningEventListener mProvisionEventListener;

    private ConnectivityEventListener mConnectivityEventListener;

    private AcaEmailAddressProvidedListener mAcaEmailAddressProvidedListener;

    private AcaReissueEventListener mACAReissueEventListener;

    /**
     * Counts consecutive AuthorizedRetryLater replies. Every other result resets it to 0, and the
     * retry logic caps it at three delayed retries.
     */
    private int mAuthorisedRetryCount = 0;

    /**
     * Replaced with a new payload each time a request body is built. The reply path fills its
     * response half and attaches it to recording and state-change events, so it always describes
     * the latest request.
     */
    AcaMigrationDiagPayload mAcaDiagPayload;

    /**
     * Stays null until the first SendEmail or RsUserRetry request gets a reply or fails at the
     * HTTP level.
     */
    private AcaMigrationResponse mLastAcaSendEmailResponse = null;

    /**
     * For migration AcaMigrationManager has to listen for few broadcast events.
     * 1) OMConnectionProgressEvent
     * 2) OMRequestAcaReissueEvent
     * 3) OMAcaEmailAddressProvidedEvent
     * 4) OMProvisionEvent
     */
    private AcaMigrationManager(Context context){
        sContext = context;
        // The state machine starts itself in its constructor, so start events can be posted as
        // soon as this returns.
        mStateMachine = new AcaMigrationStateMachine(context, "OM.AcaMigrationStateMachine", "OM.AcaMigrationManager");
        registerConnectionEventListener();
        registerAcaReissueRequestListener();
        registerEmailAddressProvidedEventListener();
        registerProvisioningEventListener();
        SQMHelper.registerAcaMigrationListener(context);
    }

    public AcaMigrationResponse getLastAcaSendEmailResponse() {
        return mLastAcaSendEmailResponse;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context passed on
     * later calls is ignored.
     */
    public synchronized static AcaMigrationManager getInstance(Context context){
        if (_instance == null) {
            _instance = new AcaMigrationManager(context);
        }
        return _instance;
    }

    public void registerCallback(IACACallback callback) {
        // Replaces any earlier callback. Most UI paths below check for null and only log an error,
        // but closeNotifications calls it directly.
        mCallback = callback;
    }

    /** Register for ProvisionEvent */
    private void registerProvisioningEventListener() {
        // Each register method unsubscribes any listener it created earlier before subscribing a
        // new one. Calling it again therefore never leaves two receivers for the same event type.
        if (mProvisionEventListener != null) {
            EventCenter.getInstance().unsubscribe(mProvisionEventListener);
        }

        mProvisionEventListener = new ProvisioningEventListener();
        EventCenter.getInstance().subscribe(OMProvisionEvent.class, mProvisionEventListener);
    }

    /** Register for OMAcaEmailAddressProvidedEvent */
    void registerEmailAddressProvidedEventListener(){
        if (mAcaEmailAddressProvidedListener != null){
            EventCenter.getInstance().unsubscribe(mAcaEmailAddressProvidedListener);
        }

        mAcaEmailAddressProvidedListener = new AcaEmailAddressProvidedListener();
        EventCenter.getInstance().subscribe(OMAcaEmailAddressProvidedEvent.class, mAcaEmailAddressProvidedListener);
    }

    /** Register for OMRequestAcaReissueEvent */
    void registerAcaReissueRequestListener(){
        if (mACAReissueEventListener != null){
            EventCenter.getInstance().unsubscribe(mACAReissueEventListener);
        }

        mACAReissueEventListener = new AcaReissueEventListener();
        EventCenter.getInstance().subscribe(OMRequestAcaReissueEvent.class, mACAReissueEventListener);
    }

    /** Register for Connectivity Event */
    void registerConnectionEventListener() {
        if (mConnectivityEventListener != null) {
            EventCenter.getInstance().unsubscribe(mConnectivityEventListener);
        }
        mConnectivityEventListener = new ConnectivityEventListener();
        EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, mConnectivityEventListener);
    }

    /** Launch the ACA UI according to the current ACA state.
     *
     */
    public AcaUIState launchAcaUI() {
        // The saved states NONE, ACTIVATION_CODE_ENTERED and RS_USER_TRY_AFTER_AUTH_SUCCESS reach
        // the default branch, which launches nothing and returns NONE.
        AcaUIState uiState = AcaUIState.NONE;

        ProvisionManager provManager = ProvisionManager.getInstance(sContext);
        ProvisionManager.ProvisionStatus provStatus = provManager.getLastProvisionStatus();
        // Provisioning counts as running during either the configuration phase or the provision
        // phase. In that case the email-verified and activation-code screens are held back.
        boolean isProvisioningInProgress = (ProvisionManager.ProvisionStatus.STATUS_CONFIGURATION_IN_PROGRESS == provStatus
                || ProvisionManager.ProvisionStatus.STATUS_PROVISION_IN_PROGRESS == provStatus);



        // The stored int is used directly as an index into values(). A stored number at or beyond
        // the enum's size would throw ArrayIndexOutOfBoundsException here.
        AcaUIState state = AcaUIState.values()[AcaPreference.getAcaUIState(sContext)];
        ArrayList<String> domainlist = AcaPreference.getAcaDomainList(sContext);

        switch (state) {
        case EMAIL_VERIFICATION_START:
            launchEmailVerificationStartActivity(domainlist);
            uiState = AcaUIState.EMAIL_VERIFICATION_START;
            break;

        case EMAIL_VERIFIED:
            // While provisioning runs, no screen is launched and ACTIVATION_CODE_ENTERED is
            // returned, which tells the caller that activation is already under way.
            if (isProvisioningInProgress) {
                Log.i(TAG, "Activation is in progress..");
                uiState = AcaUIState.ACTIVATION_CODE_ENTERED;
            } else {
                launchAcaEmailVerifiedActivity(domainlist);
                uiState = AcaUIState.EMAIL_VERIFIED;
            }
            break;

        // Nothing is launched for this state. The caller only learns, from the return value, that
        // an activation code is still awaited.
        case ENTER_ACTIVATION_CODE:
            if (isProvisioningInProgress) {
                Log.i(TAG, "Activation is in progress..");
                uiState = AcaUIState.ACTIVATION_CODE_ENTERED;
            } else {
                uiState = AcaUIState.ENTER_ACTIVATION_CODE;
            }
            break;

        case DEACTIVATED:
            launchAcaDeactivatedActivity();
            uiState = AcaUIState.DEACTIVATED;
            break;

        case SUCCEEDED:
            launchAcaSucceededActivity();
            uiState = AcaUIState.SUCCEEDED;
            break;

        default:
            break;
        }

        Log.i(TAG, "launchAcaUI: returning:", uiState);
        return uiState;
    }

    /** Creates post data string for the HTTP request sent to aca migration url.
     * @param requestType - defines whether ACA migration request or reissue request.
     * @return - the URL parameters
     * @throws java.io.UnsupportedEncodingException
     */
    private String getPostParams(ACARequestType requestType) throws UnsupportedEncodingException {
        // Builds the body for migration, RS retry and reissue requests. It gathers device,
        // product, profile and user fields, records them in a fresh diagnostic payload, and
        // serialises them with getPostData.
        String target_platform = "Android";
        String target_class = sContext.getString(R.string.target_class);
        String prod_name = sContext.getString(R.string.entity_name);
        String prod_version = sContext.getString(R.string.ipass_internal_version_number);
        String lang = Locale.getDefault().toString();

        String guid = DeviceInfo.getSecuredDeviceId(sContext);
        String manufacturer = StringUtil.XmlEscape(Build.MANUFACTURER);

        String model = StringUtil.XmlEscape(Build.MODEL);
        Log.i(TAG, "manufacturer:", manufacturer, "model:", model);

        String profile, customer, username,password,dialerId,email;
        Config config = Config.getInstance(sContext);
        profile = config.getProfileID();
        customer = config.getCompanyID();
        // The user name is sent as a full NAI built from the stored prefix, name and domain.
        username = getUserNAI();
        UserPref up = UserPref.getInstance(sContext);
        password = up.getPassword();

        dialerId = ApplicationPrefs.getInstance(sContext).getClientID();
        // The activation email is included only for reissue requests. For the other request types
        // it stays empty, and getPostData then leaves the emailaddress key out.
        email = "";
        if(requestType == ACARequestType.AcaCredReissueRequest) {
            email = up.getActivationEmail();
        }

        // Each request gets a new payload. This overwrites the one from any earlier request before
        // its reply is recorded.
        mAcaDiagPayload = new AcaMigrationDiagPayload();

        // The diagnostic record stores only whether a password exists, never the password itself,
        // while the HTTP body built next does carry it.
        setAcaRequestParams(mAcaDiagPayload.mRequestParams, lang, target_platform, target_class, prod_name,
                prod_version, guid, manufacturer, model, username, !StringUtil.isNullOrEmpty(password), profile,
                customer, email, dialerId, requestType);

        String postData = getPostData(lang, target_platform, target_class, prod_name, prod_version, guid,
                                    manufacturer, model, username, password, profile, customer, email, dialerId);
        return postData;
    }

    /** Creats post data string for email provided by the user
     */
    private String getEmailIdPostParams(String emailId) throws UnsupportedEncodingException {

        String publicKey = EncryptionUtil.getPublicKey();
        String target_platform = "Android";
        String target_class = sContext.getString(R.string.target_class);
        String prod_name = sContext.getString(R.string.entity_name);
        String prod_version = sContext.getString(R.string.ipass_internal_version_number);
        String lang = Locale.getDefault().toString();

        String guid = DeviceInfo.getSecuredDeviceId(sContext);

        String manufacturer = StringUtil.XmlEscape(Build.MANUFACTURER);
        String model = StringUtil.XmlEscape(Build.MODEL);

        Log.i(TAG, "manufacturer:", manufacturer, "model:", model);

        String profile, customer, username, password;

        Config config = Config.getInstance(sContext);
        // The profile comes from AcaPreference, not Config. handleEmailAddressRequired saved
        // Config's profile there when the email screen was first requested, so this keeps the
        // email request tied to that profile.
        profile = AcaPreference.getProfileId(sContext);
        customer = config.getCompanyID();
        username = getUserNAI();

        UserPref up = UserPref.getInstance(sContext);
        password = up.getPassword();

        mAcaDiagPayload = new AcaMigrationDiagPayload();

        // Diagnostics record the email as entered, an empty dialer id, and the type SendEmail.
        setAcaRequestParams(mAcaDiagPayload.mRequestParams, lang, target_platform, target_class, prod_name,
                prod_version, guid, manufacturer, model, username, !StringUtil.isNullOrEmpty(password), profile,
                customer, emailId, "", ACARequestType.SendEmail);

        // This body carries only the product and device fields, the saved profile and the email
        // address. It includes no username or password.
        String postData = getEmailIdPostData(lang, target_platform, target_class, prod_name, prod_version, publicKey,
                guid, manufacturer, model, emailId, profile);
        return postData;
    }

    /**
     * Returns the user name in NAI format of the form (prefix)(username)@(domain)
     */
    private String getUserNAI() {
        String userNAI = "";
        UserPref up = UserPref.getInstance(sContext);
        String prefix = up.getPrefix();
        String userName = up.getUserName();

        String domain = up.getDomain();
        if (!StringUtil.isNullOrEmpty(userName)) {
            userNAI = String.format("%s%s%s%s", prefix, userName, DOMAIN_SEPARATOR, domain);
        }

        if (userNAI.endsWith(DOMAIN_SEPARATOR)) {
            // user has not entered any domain
            StringBuffer strBuf = new StringBuffer(userNAI);

            strBuf.deleteCharAt(strBuf.length() - 1);
            userNAI = strBuf.toString();
        }

        String logData = Util.obfuscateParam(userNAI, userName, 2 /* front */, true /* clear delimiter */ );
        Log.i(TAG, "userNAI: ", logData);

        return userNAI;
    }

    /**
     * Builds the same prefix+name@domain string as getUserNAI, but from the reply's "credentials"
     * object. It is used only for the diagnostic username. On a parse error, the fields read so
     * far are kept, and an empty username yields "".
     */
    private String getCredFromJsonResponse(String acaMigrationResponseData) {
        String cred = "";
        String prefix = "", username = "", domain = "";

        try {
            JSONObject jsonObject = new JSONObject(acaMigrationResponseData);
            JSONObject credentials = jsonObject.getJSONObject("credentials");

            if (!credentials.isNull("prefix")) {
                prefix = credentials.getString("prefix");
            } else {
                Log.i(TAG, "handleSuccessResponse: prefix value is null");
            }

            if (!credentials.isNull("username")) {
                username = credentials.getString("username");
            } else {
                Log.i(TAG, "handleSuccessResponse: username value is null");
            }

            if (!credentials.isNull("domain")) {
                domain = credentials.getString("domain");
            } else {
                Log.i(TAG, "handleSuccessResponse: domain value is null");
            }
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
        if (!StringUtil.isNullOrEmpty(username)) {
            cred = String.format("%s%s%s%s", prefix, username, DOMAIN_SEPARATOR, domain);
        }

        if (cred.endsWith(DOMAIN_SEPARATOR)) {
            StringBuffer strBuf = new StringBuffer(cred);
            strBuf.deleteCharAt(strBuf.length() - 1);
            cred = strBuf.toString();
        }

        // Passes false here where getUserNAI passes true, and instead wraps the result with
        // Util.addEncDelimiter before logging.
        String logData = Util.obfuscateParam(cred, username, 2 /* front */, false /* add delimiter */ );
        Log.i(TAG, "Cred from JSON response :", Util.addEncDelimiter(logData));

        return cred;
    }

    /**
     * A saved timestamp of 0 (never tried, or cleared after a reply) makes the elapsed time equal
     * to now, so this returns true. Example: last attempt one hour ago gives 3,600,000 <
     * 86,400,000, so it returns false.
     */
    private boolean has24HrsElapsed() {
        boolean bHasElapsed = true;
        ApplicationPrefs appPref = ApplicationPrefs.getInstance(sContext);
        long lastCheckTimestamp = appPref.getACAMigrationAttemptTS();

        long currentTsMilisec = System.currentTimeMillis();
        long elapsedTimeMilisec = currentTsMilisec - lastCheckTimestamp;

        Log.i(TAG, "Current timestamp:", String.valueOf(currentTsMilisec),
                    " Last check timestamp:", String.valueOf(lastCheckTimestamp));

        if (elapsedTimeMilisec >= TWENTY_FOUR_HRS_IN_MILISEC) {
            // A timestamp of 0 means the window was cleared rather than expired, so no message is
            // logged in that case.
            if (lastCheckTimestamp > 0) {
                // log only if last checkTS > 0
                Log.i(TAG, "24 hrs have elapsed");
            }
        } else {
            //24 hrs have not elapsed yet
            Log.i(TAG, "24 hrs have not elapsed");
            bHasElapsed = false;
        }
        return bHasElapsed;
    }

    /** Resets the aca deactivation state
     */
    public void resetAcaDeactivationState() {
        // Undoes the flag and client base version that handleAcaDeactivation saves when it
        // deactivates an activated client.
        AcaPreference.setAcaDeactivated(sContext, false);
        AcaPreference.saveClientBaseVersion(sContext, 0);
        Log.i(TAG, "Resetting aca deactivate flag..");
    }

    /**
     * Checks against Accounts whether ACA is enabled or not.
     * If ACA is enabled and the user has no ACA credentials, start the ACA migration process,
     * otherwise send a reissue request if needed,
     * otherwise, if ACA is disabled and ACA migrated credentials are present, restore the non-aca credentials
     * @param bCheckForReissue - true when triggered by a connection, false when triggered by provision success
     */
    private synchronized void checkAndConfigureACACreds(boolean bCheckForReissue) {
        // Migration takes priority but is held to one attempt per 24 hours. If it is not due, a
        // reissue is considered, but only for connection triggers. If neither applies and ACA is
        // off while migrated credentials remain, the stored non-ACA credentials are put back.
        boolean migrationApplicable = isACAMigrationAllowed();
        // When migration applies but 24 hours have not yet passed, control falls through to the
        // reissue check instead of doing nothing.
        if (migrationApplicable && has24HrsElapsed()) {
            sendAcaRequestStartEvent(ACARequestType.AcaCredRequest);
        } else if( bCheckForReissue && needForACACredReissue() ) {
            sendAcaRequestStartEvent(ACARequestType.AcaCredReissueRequest);
        } else {
            Config config = Config.getInstance(sContext);
            boolean bAcaEnabled = config.isACAEnaledInAccounts();
            UserPref up = UserPref.getInstance(sContext);
            EnumCredentialType credType = up.getCredType();
            // Only ACA_MIGRATED credentials are reverted. AUTO_ASSIGNED credentials are left in
            // place even when ACA is disabled.
            boolean acaCredPresent = credType == EnumCredentialType.ACA_MIGRATED ? true : false;
            if (!bAcaEnabled && acaCredPresent) {
                Log.i(TAG, "ACA is disabled in accounts, and ACAMigrated credentials are available..");
                //restore
                restoreNonAcaCredentials(config);
            }
        }
    }

    /**
     * Returns true only when ACA is enabled in Accounts and the stored credential type is neither
     * ACA_MIGRATED nor AUTO_ASSIGNED.
     */
    private boolean isACAMigrationAllowed() {
        boolean migrationApplicable = false;
        boolean bAcaEnabled = false;
        boolean bAcaCredPresent = false;
        Config config = Config.getInstance(sContext);
        bAcaEnabled = config.isACAEnaledInAccounts();
        UserPref up = UserPref.getInstance(sContext);
        EnumCredentialType credType = up.getCredType();
        bAcaCredPresent = (credType == EnumCredentialType.ACA_MIGRATED ||
                                credType == EnumCredentialType.AUTO_ASSIGNED) ? true : false;

        if (bAcaEnabled) {
            if (!bAcaCredPresent) {
                // Migration applicable
                Log.i(TAG, "ACA is enabled in accounts, but ACA credentials are not available..initiating ACA migration process");
                migrationApplicable = true;
            } else {
                Log.i(TAG, "Already migrated to ACA");
            }
        }
        return migrationApplicable;
    }

    /**
     * Check whether auto assigned credentials are present and, if so, whether they
     * are empty or have been rejected.
     * @return - true if an ACA cred reissue request is needed
     */
    private boolean needForACACredReissue() {
        // First check if aca credentials already exists
        boolean bSendACACredReissue = false;
        // Applies only when auto-assigned credentials are present. The checks run in order (empty
        // credentials, RTN pre-auth rejection, credential-check rejection), and the first one that
        // is true decides.
        UserPref up = UserPref.getInstance(sContext);
        boolean acaCredPresent = up.isAutoAssignedCredentials();
        if(acaCredPresent) {
            if(isACACredEmpty()) {
                bSendACACredReissue = true;
                Log.i(TAG, "aca:isACACredEmpty() returned true, need to start reissue request");
            } else if (rtnPreAuthRejected()) {
                bSendACACredReissue = true;
                Log.i(TAG, "aca:RTN preauth rejected the creds, need to start reissue request");
            } else if (credentialsCheckRejected()) {
                bSendACACredReissue = true;
                Log.i(TAG, "aca:CredentailsCheck rejected the creds, need to start reissue request");
            }
        }
        return bSendACACredReissue;
    }

    private boolean credentialsCheckRejected() {
        UserPref userPref = UserPref.getInstance(sContext);
        // An exact, case-sensitive match on "REJECTED". Any other stored result, including
        // "UNRESOLVED" set after a reissue, counts as not rejected.
        return (userPref.getAuthCheckResult().equals("REJECTED") ? true : false);
    }

    /**
     * Checks whether RTN pre-auth validation is enabled and has rejected the credentials
     */
    private boolean rtnPreAuthRejected() {
        Config config = Config.getInstance(sContext);
        UserPref userPref = UserPref.getInstance(sContext);
        // The stored rejection flag counts only while pre-auth validation is enabled in Config.
        return ( config.getIsPreAuthValidationEnabled() && userPref.getRTNPreAuthCredRejected() );
    }

    private boolean isACACredEmpty() {
        // check password or dynamic password param/s
        boolean reissueRequired = false;
        UserPref up = UserPref.getInstance(sContext);
        String prefix = up.getUserName();
        String username = up.getDomain();
        String password = up.getPassword();

        // A reissue is needed if the stored user name, domain or password is empty. Otherwise it
        // is needed only if the auth token or the secret used for dynamic passwords is missing.
        if (StringUtil.isNullOrEmpty(prefix) || StringUtil.isNullOrEmpty(username)
                                             || StringUtil.isNullOrEmpty(password)) {
            reissueRequired = true;
        } else {
            String aca_user_authtoken = up.getAcaUserAuthToken();
            String aca_secret = up.getAcaSecret();

            if (StringUtil.isNullOrEmpty(aca_user_authtoken) || StringUtil.isNullOrEmpty(aca_secret)) {
                Log.i(TAG, "isACACredEmpty: dynamic password param/s missing, re-issue required..");
                reissueRequired = true;
            }
        }
        return reissueRequired;
    }

    private boolean isProvisionSuccessful(ProvisionManager.ProvisionOperationState state,
            ProvisionManager.ProvisionResult result) {
        boolean bIsSuccess = false;
        // Any operation state other than PROVISION_COMPLETED returns false, whatever the result.
        if (state == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED) {
            if (result == ProvisionManager.ProvisionResult.SUCCESS) {
                bIsSuccess = true;
            } else {
                bIsSuccess = false;
            }
        }
        return bIsSuccess;
    }

    /**
     * Handles http response data
     *
     * @param httpResponseData - http response data
     * @param reqId            - http request id
     */
    private void processHttpResponse(String httpResponseData, int reqId) {
        // Called only for HTTP 200. The diagnostic record is sent first. Each branch then updates
        // the retry counter, the 24-hour attempt timestamp, the UI state and whether notifications
        // close. Any exception is logged and dropped.
        try {
            boolean bCancelNotification = true;
            // A reply without a readable "result" gives "", which matches no constant and ends in
            // the unknown branch.
            String acaMigrationResponseStatus = getResult(httpResponseData);
            sendAcaMigrationDiagEvent(String.valueOf(200), "", acaMigrationResponseStatus, httpResponseData);
            ApplicationPrefs appPref = ApplicationPrefs.getInstance(sContext);
            Log.i(TAG, "server response result", acaMigrationResponseStatus);
            if (acaMigrationResponseStatus.equalsIgnoreCase(SUCCESS)) {
                // Aca migration success
                mAuthorisedRetryCount = 0;
                appPref.saveACAMigrationAttemptTS(0);
                handleSuccessResponse(httpResponseData, reqId);
            } else if (acaMigrationResponseStatus.equalsIgnoreCase(EMAIL_ADDRESS_REQUIRED)) {
                // Email address verification required
                // send intent and launch UI to get email address
                mAuthorisedRetryCount = 0;
                appPref.saveACAMigrationAttemptTS(0);
                // The domain list is saved so that launchAcaUI can reopen the email screens with
                // it later.
                ArrayList<String> domainList = getDomainList(httpResponseData);
                AcaPreference.setAcaDomainList(sContext, domainList);
                handleEmailAddressRequired(domainList);
                //uiState
                AcaPreference.setAcaUIState(sContext, AcaUIState.EMAIL_VERIFICATION_START.ordinal());
                // INIT is recorded and broadcast only when this reply answers a SendEmail or
                // RsUserRetry request.
                setLastAcaSendEmailResponse(reqId, AcaMigrationResponse.INIT);
            } else if (acaMigrationResponseStatus.equalsIgnoreCase(INVALID_EMAIL_COMPANY_NOT_FOUND)) {
                // handle error
                mAuthorisedRetryCount = 0;
                appPref.saveACAMigrationAttemptTS(0);
                setLastAcaSendEmailResponse(reqId, AcaMigrationResponse.INVALID_EMAIL_COMPANY_NOT_FOUND);
                //Collect log
                Log.collectLog();
            } else if (acaMigrationResponseStatus.equalsIgnoreCase(VALID_EMAIL_FAVORITE_PROFILE_NOT_FOUND)) {
                // Unlike the neighbouring branches, this one leaves the retry counter and the
                // attempt timestamp unchanged.
                Log.i(TAG, "valid email address but favorite profile not found");
                setLastAcaSendEmailResponse(reqId, AcaMigrationResponse.VALID_EMAIL_FAVORITE_PROFILE_NOT_FOUND);
                //Collect log
                Log.collectLog();
            } else if (acaMigrationResponseStatus.equalsIgnoreCase(EMAIL_SENT)) {
                //Send Email_Sent success. Set the state to EMAIL_VERIFIED, so that activity shall be created with ENTER Activation Code
                mAuthorisedRetryCount = 0;
                appPref.saveACAMigrationAttemptTS(0);
                // EMAIL_VERIFIED is saved before deactivation, so a later launchAcaUI opens the
                // email-verified screen. The intent for that screen is handed to the deactivation.
                AcaPreference.setAcaUIState(sContext, AcaUIState.EMAIL_VERIFIED.ordinal());
                setLastAcaSendEmailResponse(reqId, AcaMigrationResponse.EMAIL_SENT);
                Intent intent = getAcaEmaVerifiedScreenIntent(AcaPreference.getAcaDomainList(sContext));
                handleAcaDeactivation(intent, OMAcaStateChangeEvent.AcaStateType.aca_deactivated);
            } else if (acaMigrationResponseStatus.equalsIgnoreCase(DEACTIVATE_USER_SUSPENDED)) {
                mAuthorisedRetryCount = 0;
                appPref.saveACAMigrationAttemptTS(0);
                AcaPreference.setAcaUIState(sContext, AcaUIState.DEACTIVATED.ordinal());
                //Collect log
                Log.collectLogsInSync();
                // A non-zero activated state means the client is deactivated through
                // handleAcaDeactivation. With state 0, only the callback is told.
                if (appPref.getAppActivatedState() != 0) {
                    handleUserSuspendedInActivated();
                } else {
                    handleUserSuspendedInDeactivated();
                }
            } else if (acaMigrationResponseStatus.equalsIgnoreCase(SERVICE_NOT_ENABLED)
                    || acaMigrationResponseStatus.equalsIgnoreCase(SERVER_ERROR)) {
                // Notifications stay open here, and saving the current time means has24HrsElapsed
                // blocks a new migration request for the next 86,400,000 ms.
                bCancelNotification = false;
                mAuthorisedRetryCount = 0;
                Log.i(TAG, "Received ", acaMigrationResponseStatus, ", will retry after 24 hours");
                //Not deactivate, retry after 24 hours
                appPref.saveACAMigrationAttemptTS(System.currentTimeMillis());
            } else if (acaMigrationResponseStatus.equalsIgnoreCase(AUTHORIZED_RETRY_LATER)) {
                //Save the attempt timestamp, so that it is also retried after 24 hours
                appPref.saveACAMigrationAttemptTS(System.currentTimeMillis());
                //Retry later, if wifi or mds get connected
                ConnectionManagerSM connMgr = ConnectionManagerSM.getInstance(sContext);
                boolean bIsConnected = (connMgr.isWifiConnected() || connMgr.isMdsConnected());
                // The count is checked before it is incremented, so replies seen at counts 0, 1
                // and 2 each schedule a retry after 180,000 ms (3 minutes), giving three retries.
                // The fourth such reply, or any reply while neither Wi-Fi nor MDS is connected,
                // resets the count.
                if (mAuthorisedRetryCount < 3 && bIsConnected) {
                    //Retry after 3 mins
                    sendStartAcaRequestDelayedEvent(ACARequestType.AcaCredRequest, 180000);
                    mAuthorisedRetryCount++;
                    Log.i(TAG, "Received ", acaMigrationResponseStatus,
                            "retrying re-attempt #", mAuthorisedRetryCount);
                    bCancelNotification = false;
                } else {
                    mAuthorisedRetryCount = 0;
                    Log.i(TAG, "Received ", acaMigrationResponseStatus,
                            "reached maximum number of re-tries, isConnected=", bIsConnected);
                    bCancelNotification = false;
                }
            } else if (acaMigrationResponseStatus.equalsIgnoreCase(NO_ACTION)) {
                mAuthorisedRetryCount = 0;
                bCancelNotification = false;
                Log.i(TAG, "Received NoAction, nothing to do..");
            } else if (acaMigrationResponseStatus.equalsIgnoreCase(RS_AUTHORIZATIONFAILED_RETRY)) {
                mAuthorisedRetryCount = 0;
                // The attempt timestamp is left as it was, and notifications are closed afterwards
                // because bCancelNotification stays true.
                handleRoamServerUser(reqId);
            } else {
                //unknown
                mAuthorisedRetryCount = 0;
                Log.i(TAG, "unknown response code", acaMigrationResponseStatus);
                // Clearing the timestamp lets the next connection check try again without waiting
                // 24 hours.
                appPref.saveACAMigrationAttemptTS(0);
            }

            // Notifications close after the success, email, invalid or valid email, email sent,
            // suspended, RS retry and unknown results. They stay open after ServiceNotEnabled,
            // ServerError, AuthorizedRetryLater and NoAction.
            if (bCancelNotification) {
                closeNotifications();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns null when no callback is registered. The caller still passes that null on to
     * handleAcaDeactivation.
     */
    private Intent getAcaEmaVerifiedScreenIntent(ArrayList<String> domainlist) {
        Intent intent = null;
        if (mCallback != null) {
            intent = mCallback.makeAcaEmaVerifiedScreenIntent(domainlist);
        } else {
            Log.e(TAG, "getAcaEmaVerifiedScreenIntent : Callback is null!");
        }
        return intent;
    }

    private void handleRoamServerUser(int reqId) {
        Log.i(TAG, "handleRoamServerUser");
        // A failed RsUserRetry request broadcasts RS_USER_RETRY_FAILED. For other request types
        // the RS state is saved and the callback is called only the first time; repeated replies
        // while that state is saved do nothing.
        if (reqId == ACARequestType.RsUserRetry.ordinal()) {
            Log.collectLog();
            sendAcaMigrationResponseEvent(AcaMigrationResponse.RS_USER_RETRY_FAILED);
        } else {
            //ui state
            if (AcaPreference.getAcaUIState(sContext) != AcaUIState.RS_USER_TRY_AFTER_AUTH_SUCCESS.ordinal()) {
                Log.collectLog();
                AcaPreference.setAcaUIState(sContext, AcaUIState.RS_USER_TRY_AFTER_AUTH_SUCCESS.ordinal());
                if (mCallback != null) {
                    mCallback.handleRoamServerUser();
                } else {
                    Log.e(TAG, "getAcaEmaVerifiedScreenIntent : Callback is null!");
                }
            }
        }
    }

    private void closeNotifications() {
        mCallback.handleNotifications();
    }

    /**
     * On successful aca account migration creates a backup of original 'non-aca' credentials.
     * Following credentials are stored -  prefix, username, domain and password
     */
    private void storeNonAcaCredentials() {
        // Must run before handleSuccessResponse overwrites the credentials in UserPref. Reissue
        // replies skip it, so the backup from the first migration is kept.
        Log.i(TAG, "Storing non-aca credentials..");
        UserPref up = UserPref.getInstance(sContext);
        AcaPreference.saveNonAcaCredentials(sContext,
                up.getPrefix(),
                up.getUserName(),
                up.getDomain(),
                up.getPassword());
    }

    /**
     * When ACA is disabled and there are ACA creds (i.e. manual assigned creds were overwritten by ACAMigration creds)
     * Restores the original creds
     * 1) clear the dynamic cred data
     * 2) create new accounts
     * 3) set prefix, username, domain, bEditable and password
     */
    private void restoreNonAcaCredentials(Config config) {
        Log.i(TAG, "Restoring non-aca creds");
        UserPref up = UserPref.getInstance(sContext);
        // Clears the same four dynamic fields (type, activation email, secret, auth token) that
        // handleSuccessResponse writes, in the same argument order.
        up.setDynamicCredData("", "", "", "");
        ApplicationPrefs.getInstance(sContext).enableAccountSettings(true);
        // Accounts are recreated before allowEditCache is read, so the editable flag comes from
        // the newly created accounts.
        config.createAccounts();
        // Load accounts
        AccountsXml accounts = config.getAccounts();
        up.setCredentials(AcaPreference.getNonAcaPrefix(sContext),
                            AcaPreference.getNonAcaUserName(sContext),
                            AcaPreference.getNonAcaDomain(sContext),
                            accounts.allowEditCache());
        String pwd = AcaPreference.getNonAcaPwd(sContext);
        // A missing backup password is restored as an empty string.
        if (pwd == null) {
            pwd = "";
        }
        up.setPassword(pwd);
        // Preferences are cleared only after every backup value has been read back, because the
        // non-ACA prefix, name, domain and password are read from AcaPreference above.
        AcaPreference.clearPref(sContext);

        OMAcaStateChangeEvent acaStateChangeEvent = new OMAcaStateChangeEvent(
                OMAcaStateChangeEvent.AcaStateType.reverted_to_manual_assigned,
                mAcaDiagPayload, EnumCredentialType.MANUAL_ASSIGNED);
        EventCenter.getInstance().broadcast(acaStateChangeEvent);
    }

    private void setLastAcaSendEmailResponse(int reqId, AcaMigrationResponse lastAcaMigrationResponse) {
        // Only the email-flow requests update the stored response and broadcast it. Migration and
        // reissue replies pass through this method without effect.
        if (reqId == ACARequestType.SendEmail.ordinal() || reqId == ACARequestType.RsUserRetry.ordinal()) {
            Log.i(TAG, "lastAcaSendEmailResponse=", lastAcaMigrationResponse);
            mLastAcaSendEmailResponse = lastAcaMigrationResponse;
            sendAcaMigrationResponseEvent(mLastAcaSendEmailResponse);
        }
    }

    /**
     * Returns "" when the body is not JSON or has no "result", which processHttpResponse treats as
     * an unknown result.
     */
    private String getResult(String responseData) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            result = (String) jsonObject.get("result");
        } catch(JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Handle HTTP errors.
     *
     * @param statusCode - HTTP error code
     * @param responseData
     * @param reqId - http request id
     */
    private void processDefaultResponse(int statusCode, String responseData, int reqId) {
        String error = "", httpResponse = "";

        // A negative code is mapped to an error word, -3 to "timeout" and -1 to "connectionerror",
        // and leaves the HTTP code empty. Any other non-200 code is recorded as the HTTP code with
        // no error word.
        if (statusCode == -3) {
            error = "timeout";
        } else if (statusCode == -1) {
            error = "connectionerror";
        } else {
            httpResponse = String.valueOf(statusCode);
        }

        Log.e(TAG, "http error code " + statusCode);
        Log.i(TAG, "Response: ", responseData);
        // Email-flow requests get HTTPINTERFACE_ERRORS broadcast. Other request types only produce
        // the diagnostic record below.
        setLastAcaSendEmailResponse(reqId, AcaMigrationResponse.HTTPINTERFACE_ERRORS);
        sendAcaMigrationDiagEvent(httpResponse, error, "", "");
    }

    private void sendAcaMigrationResponseEvent(AcaMigrationResponse status) {
        com.sollevel.events.OMAcaMigrationResponseEvent acaMigrationResponseEvent =
                new com.sollevel.events.OMAcaMigrationResponseEvent(status);
        EventCenter.getInstance().broadcast(acaMigrationResponseEvent);
        Log.d(TAG, "sendAcaSendEmailResponseEvent:", acaMigrationResponseEvent.getAcaMigrationResponse().name());
    }

    private void sendAcaMigrationDiagEvent(String httpResponseCode, String error, String acaMigrationResponseCode,
            String acaMigrationResponseData) {
        String username = "";

        // Uses a case-sensitive equals, so the username is added to the record only when the
        // result is exactly "Success".
        if (acaMigrationResponseCode.equals(SUCCESS)) {
            username = getCredFromJsonResponse(acaMigrationResponseData);
        }

        // Fills the response half of the payload built for the current request, then broadcasts
        // the whole payload as a recording event.
        setAcaResponseParams(mAcaDiagPayload.mResponseParams, httpResponseCode, error, acaMigrationResponseCode, username);
        OMAcaMigrationRecordingEvent acaMigrationRecEvent = new OMAcaMigrationRecordingEvent(mAcaDiagPayload);
        EventCenter.getInstance().broadcast(acaMigrationRecEvent);
    }

    private void handleAcaDeactivation(Intent savedDeactIntent, OMAcaStateChangeEvent.AcaStateType acaStateType) {
        ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(sContext);

        // Acts only when the activated state is non-zero. It broadcasts the state change, saves
        // the deactivation flag and client base version when a version exists, then asks
        // ProvisionManager to deactivate with the supplied intent.
        if (appPrefs.getAppActivatedState() != 0) {
            OMAcaStateChangeEvent acaStateChangeEvent = new OMAcaStateChangeEvent(acaStateType,
                    mAcaDiagPayload, EnumCredentialType.ACA_MIGRATED);
            EventCenter.getInstance().broadcast(acaStateChangeEvent);

            int clientBaseVersion = appPrefs.getClientBaseVersion();
            // A client base version of 0 skips saving the flags, leaving nothing for
            // resetAcaDeactivationState to undo.
            if (clientBaseVersion != 0) {
                AcaPreference.saveClientBaseVersion(sContext, clientBaseVersion);
                AcaPreference.setAcaDeactivated(sContext, true);
                Log.i(TAG, "Setting aca deactivated true, clientBaseVersion: ",
                        clientBaseVersion);

                AcaPreference.setAcaDeactivationStateAndVersion(sContext, true,
                            clientBaseVersion);
            }
            ProvisionManager provManager = ProvisionManager.getInstance(sContext);
            provManager.deactivate(false, true, savedDeactIntent);
        } else {
            Log.i(TAG, "Client is already deactivated");
        }
    }

    private void handleEmailAddressRequired(ArrayList<String> domainList){
        // processHttpResponse sets EMAIL_VERIFICATION_START only after calling this, so the first
        // EmailRequired reply launches the screen and later ones do not.
        if (AcaUIState.EMAIL_VERIFICATION_START.ordinal() == AcaPreference.getAcaUIState(sContext)) { 
            Log.i(TAG, "Already set EMAIL_VERIFICATION_START, not launching AcaEmailVerificationStartActivity..");
        } else {
            Config config = Config.getInstance(sContext);
            // The current profile is saved here so that getEmailIdPostParams later sends the same
            // profile with the email address.
            String profileID = config.getProfileID();
            AcaPreference.setProfileId(sContext, profileID);
            //Collect log
            Log.collectLog();
            if (mCallback != null) {
                mCallback.handleEmailAddressRequired(domainList);
            } else {
                Log.e(TAG, "handleEmailAddressRequired : Callback is null!");
            }
        }
    }

    /**
     * Reads emaildetails.domainlist. A missing object or array gives an empty list, and an error
     * part-way through keeps the entries already added.
     */
    private ArrayList<String> getDomainList(String httpResponseData) {
        ArrayList<String> domainList = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(httpResponseData);
            // extract domainlist
            JSONObject emailDetails = jsonObject.getJSONObject("emaildetails");
            JSONArray jArray = emailDetails.getJSONArray("domainlist");
            int length = jArray.length();

            for (int i = 0; i < length; i++) {
                domainList.add(jArray.getString(i));
            }

        } catch (JSONException e) {
            Log.e(TAG, "getDomainList", e.getMessage());
        }

        return domainList;

    }

    /**
     * Returns "" when emaildetails is missing, malformed or has a null email.
     */
    private String getEmailAddress(String httpResponseData) {
        String email = "";

        try {
            JSONObject jsonObject = new JSONObject(httpResponseData);
            JSONObject emailDetails = jsonObject.getJSONObject("emaildetails");

            if (!emailDetails.isNull("email")) {
                email = (String) emailDetails.get("email");
            }
        } catch (JSONException e) {
            Log.e(TAG, "getEmailAddress", e.getMessage());
        }
        return email;
    }

    /**
     * Launch the AcaEmailVerificationStart Activity.
     */
    private void launchEmailVerificationStartActivity(ArrayList<String> domainlist) {
        // This and the other launch helpers below only forward to the callback and log an error
        // when none is registered.
        if (mCallback != null) {
            mCallback.launchEmailVerificationStartActivity(domainlist);
        } else {
            Log.e(TAG, "launchEmailVerificationStartActivity : Callback is null!");
        }
    }

    /**
     * Launch the AcaEmailVerified Activity.
     */
    private void launchAcaEmailVerifiedActivity(ArrayList<String> domainlist) {
        if (mCallback != null) {
            mCallback.launchAcaEmailVerifiedActivity(domainlist);
        } else {
            Log.e(TAG, "launchAcaEmailVerifiedActivity : Callback is null!");
        }
    }

    /**
     * Broadcasts the ACA success state and notifies the callback.
     */
    private void handleAcaSucceeded() {
        // Broadcast Event
        EventCenter.getInstance().broadcast(new OMAcaStateChangeEvent(OMAcaStateChangeEvent.AcaStateType.aca_success,
                mAcaDiagPayload, EnumCredentialType.ACA_MIGRATED));

        if (mCallback != null) {
            mCallback.handleAcaSucceeded();
        } else {
            Log.e(TAG, "handleAcaSucceeded : Callback is null!");
        }
    }

    /**
     * Launch the AcaSucceeded Activity.
     */
    private void launchAcaSucceededActivity() {
        if (mCallback != null) {
            mCallback.launchAcaSucceededActivity();
        } else {
            Log.e(TAG, "launchAcaSucceededActivity : Callback is null!");
        }
    }

    private void handleUserSuspendedInActivated() {
        Intent intentToLaunch = null;
        if (mCallback != null) {
            // The callback supplies the intent shown after deactivation. Without a callback it is
            // null.
            intentToLaunch = mCallback.handleUserSuspendedInActivated();
        } else {
            Log.e(TAG, "handleUserSuspendedInActivated : Callback is null!");
        }

        handleAcaDeactivation(intentToLaunch, OMAcaStateChangeEvent.AcaStateType.aca_user_suspended_deactivated);
    }

    private void handleUserSuspendedInDeactivated() {
        if (mCallback != null) {
            mCallback.handleUserSuspendedInDeactivated();
        } else {
            Log.e(TAG, "handleUserSuspendedInDeactivated : Callback is null!");
        }
    }

    private void launchAcaDeactivatedActivity() {
        if (mCallback != null) {
            mCallback.launchAcaDeactivatedActivity();
        } else {
            Log.e(TAG, "launchAcaDeactivatedActivity : Callback is null!");
        }
    }

    /**
     * Handle aca migrated or aca reissue success scenario
     * Once ACA migrated response is success,
     * - Store the original client credentials
     * - Save the ACA credentials from the response
     * - Set the UI state to SUCCEEDED for a migration request
     * @param httpResponseData - http response data
     * @param reqId            - http request id
     */
    private synchronized void handleSuccessResponse(String httpResponseData, int reqId) {
        // Each credential field defaults to "" when absent or JSON null. The password defaults to
        // null, so an absent password leaves the stored one untouched rather than blanking it.
        // Parse errors are logged and nothing is saved.
        try {
            JSONObject jsonObject = new JSONObject(httpResponseData);
            JSONObject credentials = jsonObject.getJSONObject("credentials");

            String prefix = "", username = "", domain = "", password = null, credtype = "",
                    activationemail = "", secret = "", authtoken = "";

            if (!credentials.isNull("prefix")) {
                prefix = credentials.getString("prefix");
            } else {
                Log.i(TAG, "handleSuccessResponse: prefix value is null");
            }
            if (!credentials.isNull("username")) {
                username = credentials.getString("username");
            } else {
                Log.i(TAG, "handleSuccessResponse: username value is null");
            }

            if (!credentials.isNull("domain")) {
                domain = credentials.getString("domain");
            } else {
                Log.i(TAG, "handleSuccessResponse: domain value is null");
            }

            if (!credentials.isNull("password")) {
                password = credentials.getString("password");
            } else {
                Log.i(TAG, "handleSuccessResponse: password value is null");
            }

            if (!credentials.isNull("credtype")) {
                credtype = credentials.getString("credtype");
            } else {
                Log.i(TAG, "handleSuccessResponse: credtype value is null");
            }

            if (!credentials.isNull("activationemail")) {
                activationemail = credentials.getString("activationemail");
            } else {
                Log.i(TAG, "handleSuccessResponse: activationemail value is null");
            }

            if (!credentials.isNull("secret")) {
                secret = credentials.getString("secret");
            } else {
                Log.i(TAG, "handleSuccessResponse: secret value is null");
            }

            if (!credentials.isNull("authtoken")) {
                authtoken = credentials.getString("authtoken");
            } else {
                Log.i(TAG, "handleSuccessResponse: authtoken value is null");
            }

            String dialerId = "";
            // dialerId is read from the top level of the reply, not from the credentials object.
            if (!jsonObject.isNull("dialerId")) {
                dialerId = jsonObject.getString("dialerId");
            } else {
                Log.i(TAG, "handleSuccessResponse: dialerId value is null");
            }

            boolean sendAcaSucceeded = false;

            // check if credtype is valid
            // If requiest type is Migration or RS User retry, then it is ACA account migrate workflow.
            if (!StringUtil.isNullOrEmpty(credtype) && (credtype.equalsIgnoreCase(
                    "ACAMigrated") || credtype.equalsIgnoreCase("AutoAssigned"))) {

                // Backup and the SUCCEEDED UI state apply only to migration and RS retry requests.
                // A reissue reply takes the reissue path further below.
                if (ACARequestType.AcaCredRequest.ordinal() == reqId || ACARequestType.RsUserRetry.ordinal() == reqId) {
                    // Migrate to ACA
                    Log.i(TAG, "aca migration request succeeded..");
                    //Backup old non-aca creds
                    storeNonAcaCredentials();
                    sendAcaSucceeded = true;

                }


                Log.i(2, TAG, "Received aca creds- prefix:", prefix,
                        " username:", Util.addEncDelimiter(username), " domain:", domain);

                UserPref uPref = UserPref.getInstance(sContext);
                // Use bEditable as true in all cases, so that the creds
                // shall be editable.
                uPref.setCredentials(prefix, username, domain, true);
                if (password != null) {
                    // set password if password is present in the http response
                    uPref.setPassword(password);
                }

                // If requiest type is re-issue, then it is ACA account reissue workflow
                boolean bIsReissueRequest = (ACARequestType.AcaCredReissueRequest.ordinal() == reqId);
                // For a reissue, the existing credential type is kept. If the stored type is
                // neither ACA_MIGRATED nor AUTO_ASSIGNED, the server's credtype is used instead.
                if (bIsReissueRequest) {
                    //Keep the current cred type (ACAMigrated or AutoAssigned)
                    EnumCredentialType enumCredentialType = uPref.getCredType();
                    if (enumCredentialType == EnumCredentialType.ACA_MIGRATED) {
                        credtype = "ACAMigrated";
                    } else if (enumCredentialType == EnumCredentialType.AUTO_ASSIGNED) {
                        credtype = "AutoAssigned";
                    }
                }

                uPref.setDynamicCredData(credtype, activationemail, secret, authtoken);

                // once a new creds is acquired, make account setings disabled
                ApplicationPrefs.getInstance(sContext).enableAccountSettings(false);
                // create accounts with aca username and password
                Config config = Config.getInstance(sContext);
                config.createAccounts();
                Log.i(TAG, "Migrated to or received AutoAssigned credentials.");
                saveDialerId(dialerId);
                if (sendAcaSucceeded) {
                    // ui state
                    AcaPreference.setAcaUIState(sContext, AcaUIState.SUCCEEDED.ordinal());
                    handleAcaSucceeded();
                }

                if(bIsReissueRequest) {
                    Log.i(TAG, "aca cred reissue request succeeded..");

                    // After a reissue, the rejection markers are reset for the new credentials so
                    // that needForACACredReissue does not immediately request another reissue.
                    EventCenter.getInstance().broadcast(
                            new OMAcaStateChangeEvent(OMAcaStateChangeEvent.AcaStateType.aca_reissue_success, mAcaDiagPayload, EnumCredentialType.ACA_MIGRATED));

                    //Initialize credetials status flag here for both aca and non-aca cases
                    Config config2 = Config.getInstance(sContext);
                    if (config2.getIsPreAuthValidationEnabled()) {
                        //Clear the RTN pre-auth rejected flag for the new creds
                        uPref.saveRTNPreAuthCredRejected(false);
                    }
                    if (config2.isCheckCredEnabled()) {
                        //Reset the CredCheck with initial 'Unresolved' value
                        uPref.setAuthCheckResult("UNRESOLVED");
                    }
                }
            } else {
                Log.w(TAG, "Invalid credentials type: ", credtype);
            }
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Saves the dialer id only if it is non-empty, not "-1", and different from the stored client
     * id. Example: stored "100" with reply "-1" leaves "100" unchanged.
     */
    private void saveDialerId(String dailerId) {
        ApplicationPrefs ap = ApplicationPrefs.getInstance(sContext);

        String logDialerId = dailerId;
        String savedClientId = ap.getClientID();

        // -1 is not saved as dialer id
        if (!StringUtil.isNullOrEmpty(dailerId) && !dailerId.equals("-1") && !dailerId.equals(savedClientId)) {
            ApplicationPrefs.setClientID(sContext, dailerId);
            Log.i(TAG, "DialerId=", logDialerId, " saved during aca migration success");
        }
    }

    /**
     * Creates a request to be sent to the aca migration url.
     *
     * @param username     -  customer username
     * @param password     - customer password
     * @param targetclass
     * @param targetplatform
     * @param guid
     * @param profileId
     * @param customer
     * @param manufacturer
     * @param model
     * @param dialerId
     * @return JSONstring - the request in JSON format.
     */
    private static String getPostData(String lang, String targetplatform, String targetclass, String productname,
            String productversion, String guid, String manufacturer, String model, String username,
            String password, String profileId, String customer, String emailaddress, String dialerId) {

        // Builds the migration or reissue body. dialerid and emailaddress are added only when they
        // are non-empty. A JSON error returns "".
        JSONObject jsonObject = new JSONObject();

        String postData = "";
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("targetclass", targetclass);
            jsonObject.put("targetplatform", targetplatform);
            jsonObject.put("prodname", productname);
            jsonObject.put("prodversion", productversion);
            jsonObject.put("lang", lang);
            jsonObject.put("guid", guid);
            jsonObject.put("profile", profileId);
            jsonObject.put("customer", customer);
            jsonObject.put("manufacturer", manufacturer);
            jsonObject.put("model", model);
            if (!StringUtil.isNullOrEmpty(dialerId))
                jsonObject.put("dialerid", dialerId);
            if(!StringUtil.isNullOrEmpty(emailaddress))
                jsonObject.put("emailaddress", emailaddress);

            postData = jsonObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getPostData: ", e.getMessage());
        }

        return postData;
    }

    /**
     * Add DS data to the aca request if available
     *
     * @param jsonObject
     */
    private static void addDSData(JSONObject jsonObject) {
        // Adds registration fields when DSRegistrar returns data. The encrypted key is sent when
        // present, otherwise the plain key.
        try {
            DSRegistrar dsRegistrar = new DSRegistrar(sContext);
            DSRegData regData = dsRegistrar.getDSRegData("", "");

            if (regData != null) {
                jsonObject.put("dsRegType", regData.mType);
                jsonObject.put("dsRegUuid", regData.muuid);

                if (StringUtil.isNullOrEmpty(regData.mEnckey)) {
                    jsonObject.put("dsRegKey", regData.mKey);
                } else {
                    jsonObject.put("dsRegEncKey", regData.mEnckey);
                }

                jsonObject.put("dsRegSig", regData.mSig);
                jsonObject.put("dsRegCountryCode", regData.mCountryCode);
            }
        } catch (JSONException e) {
            Log.e(TAG, "getPostData: ", e.getMessage());
        }
    }

    /**
     * Creates a request carrying the email address provided by the user.
     * @param guid    - the device id
     * @param emailaddress - email address
     * @return JSONstring - the request in JSON format.
     */
    private static String getEmailIdPostData(String lang, String targetplatform, String targetclass, String productname,
            String productversion, String publicKey, String guid, String manufacturer, String model,
            String emailaddress, String profileId) {

        // Builds the SendEmail body. A JSON error is logged and returns "", which is then posted
        // as-is.
        JSONObject jsonObject = new JSONObject();

        String postData = "";
        try {
            jsonObject.put("targetclass", targetclass);
            jsonObject.put("targetplatform", targetplatform);
            jsonObject.put("prodname", productname);
            jsonObject.put("prodversion", productversion);

            jsonObject.put("profile", profileId);
            jsonObject.put("lang", lang);
            jsonObject.put("guid", guid);
            jsonObject.put("manufacturer", manufacturer);
            jsonObject.put("model", model);
            jsonObject.put("emailaddress", emailaddress);
            postData = jsonObject.toString();

        } catch (JSONException e) {
            Log.e(TAG, "getEmailIdPostData: ", e.getMessage());
        }
        return postData;
    }


    /**
     * A new helper and HTTP client are made per request. The client reports back through
     * httpInterfaceCallback on this helper.
     */
    private class OMHttpClientHelper implements HttpCallBack {
        private static final String X_OM_ACA_KEY = "X-OM-ACA-Key";
        private static final String X_OM_ACA_KEY_VAL = "<ACA_KEY>";
        OMHttpClient mHttpClient = null;

        public OMHttpClientHelper(String userAgent) {
            mHttpClient = new OMHttpClient(this, userAgent);
            // Every ACA request carries the X-OM-ACA-Key header and a JSON content type.
            mHttpClient.setHeader(X_OM_ACA_KEY, X_OM_ACA_KEY_VAL);
            mHttpClient.setContentType("application/json");
            // Don't log the sensitive data that will be part of JSON request and JSON response
            mHttpClient.setLogResponseData(false);
            mHttpClient.setLogPostData(false);
        }

        /**
         * OMHttpClient takes the post data before the request id, the reverse of this method's
         * parameter order.
         */
        public void sendHttpRequest(String requestUrl, int requestType, int reqId, String postData) {
            Log.i(TAG, "aca: sending request to requestUrl=", requestUrl);
            mHttpClient.sendHttpRequest(requestUrl, requestType, postData, reqId);
        }

        /**
         * This interface is used to get the http response.
         *
         * @param userReq - the user request object
         */
        @Override
        public void httpInterfaceCallback(UserRequest userReq) {
            // Only 200 goes to processHttpResponse. Every other value, including the negative
            // codes mapped in processDefaultResponse, is treated as an error.
            int statusCode = mHttpClient.getStatusCode();

            int reqId = userReq.getRequestId();
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    Log.i(TAG, "processing ACA migration response stream");
                    // handle success
                    processHttpResponse(mHttpClient.getResponseData(), reqId);
                    break;

                default:
                    // process http errors
                    processDefaultResponse(statusCode, mHttpClient.getResponseData(), reqId);
                    break;
            }
            // The done event is posted after every reply, success or error, so the machine returns
            // to idle and the next start event can send a request.
            sendAcaRequestDoneEvent();
        }
    }

    private void setAcaRequestParams(AcaMigrationDiagPayload.RequestParams reqParams, String lang, String targetplatform, String targetclass, String productname, String productversion,
            String guid, String manufacturer, String model, String username, boolean bPasswordPresent, String profileId,
            String customer, String emailaddress, String dialerId, ACARequestType requestType) {
        reqParams.setLang(lang);
        reqParams.setTargetplatform(targetplatform);
        reqParams.setTargetclass(targetclass);
        reqParams.setProductname(productname);
        reqParams.setProductversion(productversion);
        reqParams.setGuid(guid);
        reqParams.setManufacturer(manufacturer);
        reqParams.setModel(model);
        reqParams.setUsername(username);
        reqParams.setPasswordpresent(String.valueOf(bPasswordPresent));
        reqParams.setProfileid(profileId);
        reqParams.setCustomerid(customer);
        // Request and response timestamps use the same GMT format, so the diagnostic record can
        // compare them.
        reqParams.setTimestamp(TimeUtil.getGMTTimeStamp("yyyy-MM-dd HH:mm:ss.SSSZ"));
        reqParams.setEmailaddress(emailaddress);
        reqParams.setRequestType(requestType);
        reqParams.setDialerid(dialerId);
    }

    private void setAcaResponseParams(AcaMigrationDiagPayload.ResponseParams respParams, String httpResponseCode, String error, String acaMigarationResponseCode, String username ) {
        respParams.setHttpResponseCode(httpResponseCode);
        respParams.setError(error);
        respParams.setAcaMigarationResponseCode(acaMigarationResponseCode);
        respParams.setUsername(username);
        respParams.setTimestamp(TimeUtil.getGMTTimeStamp("yyyy-MM-dd HH:mm:ss.SSSZ"));
    }


    /**
     * AcaRequest state machine states
     */
    private class AcaMigrationStateMachine extends StateMachine {
        IdleState mIdleState;
        ExitState mExitState;
        AcaRequestInProgressState mAcaRequestInProgressState;

        public AcaMigrationStateMachine(final Context context, final String name, final String logTag) {
            super(context, name, logTag);
            super.start();
        }

        @Override
        protected void initializeTransitionTable() {
            // The only transitions: a start event moves idle to in-progress, and a done event
            // moves in-progress back to idle.
            addTransition(AcaRequestStartEvent.class, mIdleState, mAcaRequestInProgressState);
            addTransition(AcaRequestDoneEvent.class, mAcaRequestInProgressState, mIdleState);
            // If no done event arrives within the timeout, onTimeout posts one itself, so the
            // machine cannot stay busy.
            setStateTimeout(mAcaRequestInProgressState, 60);
        }


        @Override
        protected void createStates() {
            mIdleState = new IdleState(this);
            mExitState = new ExitState(this);
            mAcaRequestInProgressState = new AcaRequestInProgressState(this);
        }

        @Override
        public AbstractState getInitialState() {
            return mIdleState;
        }

        @Override
        public AbstractState getFinalState() {
            return mExitState;
        }

        @Override
        protected boolean onEvent(StateMachineEvent evt) {
            boolean handledEvent = false;
            Class<? extends StateMachineEvent> evtClass = evt.getClass();

            if (evtClass.equals(AcaRequestStartEvent.class)) {
                handledEvent = onAcaRequestStart();
            } else if (evtClass.equals(AcaRequestDoneEvent.class)) {
                handledEvent = onAcaRequestDone();
            }
            return handledEvent;
        }

        private boolean  onAcaRequestDone() {
            return true;
        }

        private boolean onAcaRequestStart() {
            return true;
        }

        class IdleState extends AbstractState {
            public IdleState(StateMachine owner) {
                super("IdleState", owner);
            }

            @Override
            public void onEnter() {
                super.onEnter();
                Log.i(TAG, "IdleState.onEnter()");
            }
        }

        class ExitState extends AbstractState {
            public ExitState(StateMachine owner) {
                super("ExitState", owner);
            }

        }

        class AcaRequestInProgressState extends AbstractState {
            public AcaRequestInProgressState(StateMachine owner) {
                super("AcaRequestInProgressState", owner);
            }

            @Override
            public void onEnter() {
                super.onEnter();
                Log.i(TAG, "AcaRequestInProgressState.onEnter()");

                // The start event's payload tells the in-progress state which request to send.
                // Without that payload, entering the state sends nothing.
                OMPayload payload = getPayload();
                if (payload != null && payload instanceof AcaRequestEventPayload) {
                    AcaRequestEventPayload acaReqPayload = (AcaRequestEventPayload) payload;

                    Log.incrementCounter();

                    switch (acaReqPayload.getRequestType()) {
                        // Migration and RS retry share the same URL and body builder. The request
                        // type's ordinal is used as the request id, so the reply handlers can tell
                        // them apart.
                        case AcaCredRequest:
                        case RsUserRetry:
                            ACARequestType reqType = acaReqPayload.getRequestType();
                            Log.i(TAG, "aca: Sending ACARequestType = ", reqType);
                            sendACAMigrationRequest(reqType);
                            break;
                        case SendEmail:
                            String emailAddress = acaReqPayload.getEmailAddress();
                            Log.i(2, TAG, "aca: Sending email request with EmailId: ", emailAddress);
                            sendEmailAddress(emailAddress);
                            break;
                        case AcaCredReissueRequest:
                            Log.i(TAG, "aca: Sending aca cred reissue request..");
                            sendReissueRequest();
                            break;
                        default:
                            Log.i(TAG, "Unkown request type");
                            break;
                    }
                }
            }

            /**
             * @param requestType - ACA request type, also used as the http request id.
             */
            private void sendACAMigrationRequest(ACARequestType requestType) {
                OMHttpClientHelper httpClient;
                try {
                    String requestUrl = Config.getInstance(sContext).getACAMigrationURL();
                    // Building the body also replaces mAcaDiagPayload before the request is sent.
                    String postData = getPostParams(requestType);
                    httpClient = new OMHttpClientHelper(Constants.USER_AGENT);
                    httpClient.sendHttpRequest(requestUrl, 1,
                            requestType.ordinal() /* reqId */, postData);
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            private void sendEmailAddress(String emailId) {
                try {
                    String postData = getEmailIdPostParams(emailId);
                    String requestUrl = Config.getInstance(sContext).getACAMigrationURL();
                    OMHttpClientHelper httpClient = new OMHttpClientHelper(Constants.USER_AGENT);
                    httpClient.sendHttpRequest(requestUrl, 1,
                            ACARequestType.SendEmail.ordinal() /* reqId */, postData);
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            private void sendReissueRequest() {
                try {
                    String postData = getPostParams(ACARequestType.AcaCredReissueRequest);
                    // Reissue uses its own URL from Config but the same body builder as migration,
                    // with the activation email added.
                    String requestUrl = Config.getInstance(sContext).getAcaReissueURL();
                    OMHttpClientHelper httpClient = new OMHttpClientHelper(Constants.USER_AGENT);
                    httpClient.sendHttpRequest(requestUrl, 1,
                            ACARequestType.AcaCredReissueRequest.ordinal() /* reqId */, postData);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onExit() {
                super.onExit();
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                // Posting a done event here returns the machine to idle after a timeout even when
                // no reply has arrived.
                sendAcaRequestDoneEvent();
            }
        }
    }

    private void sendAcaRequestStartEvent(ACARequestType requestType) {
        AcaRequestStartEvent acaRequestEvent = new AcaRequestStartEvent(requestType);
        // Posted without an email address, so the payload keeps its default empty string.
        mStateMachine.postEvent(acaRequestEvent);
    }

    public void sendAcaRequestStartEvent(ACARequestType requestType, String emailAddress) {
        AcaRequestStartEvent acaRequestEvent = new AcaRequestStartEvent(requestType, emailAddress);
        mStateMachine.postEvent(acaRequestEvent);
    }

    public void sendAcaRequestDoneEvent() {
        AcaRequestDoneEvent acaRequestDoneEvent = new AcaRequestDoneEvent();
        mStateMachine.postEvent(acaRequestDoneEvent);
    }

    public void sendStartAcaRequestDelayedEvent(ACARequestType requestType, int waitTime) {
        AcaRequestStartEvent acaRequestEvent = new AcaRequestStartEvent(requestType);
        // The delay is passed straight to postEvent. processHttpResponse passes 180000 for its
        // three-minute retry.
        mStateMachine.postEvent(acaRequestEvent, waitTime);
    }

    /**
     * To handle provision events
     */
    private class ProvisioningEventListener extends OMEventReceiver<OMProvisionEvent> {
        /**
         * When the provisioning of the activated app ends on successful note, we must initiate
         * ACA migration.
         */
        @Override
        public void onEvent(OMProvisionEvent event) {
            ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(sContext);
            int appActivationState = appPrefs.getAppActivatedState();
            // Only an activated state of exactly 2 triggers the credential check after
            // provisioning.
            boolean bIsAppActivated = (2 == appActivationState);

            // Startup provision events are ignored. A successful non-startup provision resets the
            // ACA UI state to NONE even when the app is not activated.
            if (!event.isStartUp()) {
                if (isProvisionSuccessful(event.getOperationState(), event.getResult())) {

                    //Reset ACA UI state
                    AcaPreference.setAcaUIState(sContext, AcaUIState.NONE.ordinal());

                    Log.i(TAG, "Received provision completed with success..");
                    if (bIsAppActivated) {
                        // false here means provisioning success can trigger migration or a revert,
                        // but never a reissue.
                        checkAndConfigureACACreds(false);
                    }
                }
            }
        }
    }

    /**
     * To handle Aca reissue request event.
     * Sends an aca cred reissue request when the client is online.
     */
    private class AcaReissueEventListener extends OMEventReceiver<OMRequestAcaReissueEvent> {

        @Override
        public void onEvent(OMRequestAcaReissueEvent event) {
            Log.i(TAG, "received aca cred reissue required");

            //Check whether client is online or not
            ConnectionManagerSM sm = ConnectionManagerSM.getInstance(sContext);
            // The reissue is dropped, not queued, when the client is offline.
            boolean bIsOnline = (sm.isOnline());

            if (bIsOnline) {
                Log.i(TAG, "Client is online sending re-issue request");
                //If online - Send Aca request command
                sendAcaRequestStartEvent(ACARequestType.AcaCredReissueRequest);
            } else {
                Log.i(TAG, "Client is offline not sending re-issue request");
            }
        }

    }

    /**
     * To handle connection progress events.
     */
    private class ConnectivityEventListener extends OMEventReceiver<OMConnectionProgressEvent> {

        @Override
        public void onEvent(OMConnectionProgressEvent event) {
            if (event != null) {

                // Read once per event. While the RS user state is saved, normal connection checks
                // are suppressed and the login branch takes over.
                boolean bIsAcaRsUserStartObtainAcaCreds = (AcaPreference.getAcaUIState(sContext)
                                                            == AcaUIState.RS_USER_TRY_AFTER_AUTH_SUCCESS.ordinal());
                switch(event.getStatus()) {
                case CONNECTED:
                    ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(sContext);
                    boolean bIsAppActivated = (2 == appPrefs.getAppActivatedState());
                    if (bIsAppActivated && !bIsAcaRsUserStartObtainAcaCreds) {
                        // true lets a connection also trigger a reissue when the stored
                        // auto-assigned credentials are empty or rejected.
                        checkAndConfigureACACreds(true);
                    }
                    break;
                case LOGIN_SUCCESS:

                    if (bIsAcaRsUserStartObtainAcaCreds
                            && event.getNetworkType().equals(EnumOMNetworkType.WIFI)) {
                        Log.d(TAG, "logged in successfully");
                        // The cast relies on the WIFI network-type check just above.
                        WiFiNetwork wifiNetwork = (WiFiNetwork) event.getNetwork();
                        if (wifiNetwork.getAccessType().equals(EnumAuthenticationMethod.GIS)) {
                            // Sent as AcaCredRequest, not RsUserRetry. A further RS reply
                            // therefore takes the non-retry branch of handleRoamServerUser, which
                            // does nothing while the RS state is saved.
                            sendAcaRequestStartEvent(ACARequestType.AcaCredRequest, null);
                        }                       
                    }

                    break;

                default:
                    break;
                }
            }
        }
    }

    /** To handle email address provided event */
    private class AcaEmailAddressProvidedListener extends OMEventReceiver<OMAcaEmailAddressProvidedEvent> {

        /** email address is provided by the user, hence creating it as a payload and sending it for migration request */
        @Override
        public void onEvent(OMAcaEmailAddressProvidedEvent event) {
            String emailAddress = event.getEmailAddress();
            // The address entered by the user becomes a SendEmail request carrying that address in
            // its payload.
            sendAcaRequestStartEvent(ACARequestType.SendEmail, emailAddress);
        }
    }

    /**
     * Carries no payload. Its only role is the in-progress-to-idle transition.
     */
    class AcaRequestDoneEvent extends StateMachineEvent {
        public AcaRequestDoneEvent() {
            super("AcaRequestDoneEvent");
        }
    }

    /**
     * Holds the request type and, for SendEmail, the email address, which
     * AcaRequestInProgressState reads on entry.
     */
    class AcaRequestStartEvent extends StateMachineEvent {
        public AcaRequestStartEvent(ACARequestType requestType, String emailAdress) {
            super("AcaRequestStartEvent");
            mPayload = new AcaRequestEventPayload(requestType, emailAdress);
        }

        public AcaRequestStartEvent(ACARequestType requestType) {
            super("AcaRequestStartEvent");
            mPayload = new AcaRequestEventPayload(requestType);
        }
    }

    /**
     * Payload used to supply the request type and email address to state machine.
     */
    class AcaRequestEventPayload extends OMPayload {
        private ACARequestType mRequestType;
        /**
         * Defaults to "" for the one-argument constructor. The two-argument constructor stores
         * whatever it is given, including the null passed on RS login.
         */
        private String mEmailAddress = "";

        public AcaRequestEventPayload(ACARequestType requestType, String emailAddress) {
            this.mRequestType = requestType;
            this.mEmailAddress = emailAddress;
        }

        public AcaRequestEventPayload(ACARequestType requestType) {
            this.mRequestType = requestType;
        }

        public ACARequestType getRequestType() {
            return mRequestType;
        }

        public String getEmailAddress() {
            return mEmailAddress;
        }
    }

}
