/*
 * Activates the device against a server by username/password or by token, and reports each step to
 * the caller's Handler. Each activate call keeps the handler and builds a fresh state machine,
 * then posts a start event. The request state POSTs a JSON body and parses the JSON reply into the
 * nested response classes. A reply whose status is "SUCCESS" goes to the download state, which
 * fetches every listed resource into a private directory and hands the results to the provisioning
 * manager. On success the done state stores the returned credentials, client id and activated
 * flag. Each state starts the next by posting an event from its own onEnter, and the network and
 * file work runs on the thread that delivers those events.
 */
package com.fendatro.smartconnect.activation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Key;
import com.sollevel.R;
import com.sollevel.auth.devicescape.DSRegData;
import com.sollevel.auth.devicescape.DSRegistrar;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.ResourceDownloader;
import com.sollevel.data.UserPref;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.OMPayload;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassFile;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activation manager handles activation using 2 ways, token and credential based.
 * The activation state machine has the following order and there are
 * no transitions leading to arbitrary states: idle, activation request in progress,
 * response download, request done. If the activation request succeeds, the
 * resources listed in the response are downloaded and processed, and then the
 * returned credentials and client id are persisted and the dialer is marked activated.
 * The result is posted to the caller's handler. The network calls are blocking, so we
 * rely on callee to start the thread.
 */

class ActivationManager {

    /**
     * Log tag passed to every log call in this class.
     */
    private static String TAG = "OM.ActivationManager";

    /**
     * Created on the first getInstance call and then reused, so the context given on any later
     * call is ignored.
     */
    private static ActivationManager mInstance;
    /**
     * Replaced by each activate call; the send helpers always post to whichever machine is
     * current.
     */
    private ActivationStateMachine mStateMachine;
    /**
     * Context used for string resources, the package name, private directories and the registrar
     * objects built here.
     */
    private final Context mAppContext;
    /**
     * Receives the downloaded resources in the download state and decides whether they were
     * processed successfully.
     */
    private ProvisionManager mProvisionManager;
    private UserPref mUserPref;
    private ApplicationPrefs mApplicationPref;

    /**
     * Status handler that receives the SMCActivation codes. activate assigns it before creating
     * the machine, because states start posting messages as soon as events arrive.
     */
    private Handler mStatusHandler;    

    /**
     * Looks up the provisioning and preference singletons once; every state method uses these
     * shared references afterwards.
     */
    private ActivationManager(Context context) {
        mAppContext = context;
        mProvisionManager = ProvisionManager.getInstance(context);
        mUserPref = UserPref.getInstance(context);        
        mApplicationPref = ApplicationPrefs.getInstance(context);
    }

    /**
     * Creates the shared instance on first use, so the context from the first caller is the one
     * the manager keeps.
     */
    public static ActivationManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ActivationManager(context);

        return mInstance;
    }

    /**
     * This is a ordered data structure of the activation server response
     */    
    public static class DSRegisterResponse {
        @Key("status")
        private String status;

        @Key("errCode")
        private int errCode;

        @Key("errMsg")
        private String errMsg;

        public String getStatus() {
            return status;
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }

    /**
     * Credentials block of a successful reply. RequestDoneState copies all eight fields into user
     * preferences: prefix, userName and domain as credentials, password on its own, and credType,
     * activationEmail, secret and authToken as dynamic credential data.
     */
    public static class Principal {
        @Key("userName")
        private String userName;

        @Key("password")
        private String password;

        @Key("secret")
        private String secret;

        @Key("authToken")
        private String authToken;

        @Key("domain")
        private String domain;

        @Key("prefix")
        private String prefix;

        @Key("credType")
        private String credType;

        @Key("activationEmail")
        private String activationEmail;

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        public String getSecret() {
            return secret;
        }

        public String getAuthToken() {
            return authToken;
        }

        public String getDomain() {
            return domain;
        }

        public String getPrefix() {
            return prefix;
        }
        public String getCredType()
        {
            return credType;
        }
        public String getActivationEmail(){
            return activationEmail;
        }
    }

    /**
     * Holds the dialer id that RequestDoneState saves as the client id.
     */
    public static class ClientInfo {
        @Key("dialerId")
        private String dialerId;

        public String getDialerId() {
            return dialerId;
        }
    }

    /**
     * Top-level reply that parseResponse fills. Because it extends GenericJson, keys without a
     * declared field are kept in the map instead of being dropped. Only an exact "SUCCESS" in
     * status moves activation forward.
     */
    public static class ActivationResponse extends GenericJson {
        @Key("principal")
        private Principal principal;

        @Key("clientInfo")
        private ClientInfo clientInfo;

        @Key("profile")
        private Profile profile;

        @Key("status")
        private String status;

        @Key("dsRegisterResponse")
        private DSRegisterResponse dsRegisterResponse;

        /**
         * ResponseDownloadState reads profile.jobdata.resources through this getter to decide what
         * to download.
         */
        public Profile getProfile() {
            return profile;
        }

        public ClientInfo getClientInfo() {
            return clientInfo;
        }

        public DSRegisterResponse getDSRegisterResponse() {
            return dsRegisterResponse;
        }

        public String getStatus() {
            return status;
        }

        public Principal getPrincipal() {
            return principal;
        }
    }

    /**
     * Of the profile, only the job data is read here; its resource list drives the download state.
     */
    public static class Profile {
        @Key("profileId")
        private String profileId;

        @Key("customerId")
        private String customerId;

        @Key("pin")
        private String pin;

        @Key("profileVersion")
        private String profileVersion;

        @Key("jobdata")
        private JobData jobData;

        public String getProfileId() {
            return profileId;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getPin() {
            return pin;
        }

        public String getProfileVersion() {
            return profileVersion;
        }

        public JobData getJobData() {
            return jobData;
        }
    }

    /**
     * Job description sent with the profile. Of its fields, only the resource list is read here.
     */
    public static class JobData {
        @Key("date")
        private String date;

        @Key("initiatedBy")
        private String initiatedBy;

        @Key("id")
        private String id;

        @Key("service")
        private String service;

        @Key("statusRequired")
        private String statusRequired;

        /**
         * Each entry is a single download. A null or empty list skips downloading, but the
         * provisioning step still runs.
         */
        @Key("resources")
        private List<Resource> resources;

        public String getDate() {
            return date;
        }

        public String getInitiatedBy() {
            return initiatedBy;
        }

        public String getID() {
            return id;
        }

        public String getService() {
            return service;
        }

        public String getStatusRequired() {
            return statusRequired;
        }

        public List<Resource> getResources() {
            return resources;
        }
    }

    /**
     * One downloadable item. The flags are strings, not booleans, so compressed must be exactly
     * "true" to trigger extraction; "TRUE" or "yes" do not.
     */
    public static class Resource {
        @Key("name")
        private String name;

        @Key("direction")
        private String direction;

        @Key("url")
        private String url;

        @Key("signed")
        private String signed;

        @Key("compressed")
        private String compressed;

        @Key("encrypted")
        private String encrypted;

        public String getCompressed() {
            return compressed;
        }

        public String getDirection() {
            return direction;
        }

        public String getEncrypted() {
            return encrypted;
        }

        public String getName() {
            return name;
        }

        public String getSigned() {
            return signed;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One transport shared by every request factory built in this class.
     */
    private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    private static final JsonFactory JSON_FACTORY = new JacksonFactory();

    /**
     * Custom header name; each POST built here carries it with the value below, and no other
     * header is set explicitly.
     */
    private static final String X_OM_ACA_KEY = "X-OM-ACA-Key";
    private static final String X_OM_ACA_KEY_VAL = "YOUR_ACA_KEY";

    // state machine definitions, events, and event payload classes and state classes
    enum ActivationRequestType {
        /**
         * Chooses which payload fields the request state reads and which body builder it calls.
         */
        TOKEN,
        CREDENTIAL
    };
    
    enum ResponseDownloadType
    {
    	/**
    	 * ResponseDownloadState only has a case for ACTIVATION; an UPDATE payload matches no case
    	 * and posts nothing.
    	 */
    	ACTIVATION,
    	UPDATE
    };
    
    /**
     * Wraps a status code and an optional detail object in a Message and sends it to
     * mStatusHandler, so the caller receives it on the handler's own thread. mStatusHandler must
     * already be set, which activate does before any event is posted.
     */
    private void postMessage(int msgCode, Object msgObj) {
        Message msg = new Message();
        msg.what = msgCode;
        msg.obj = msgObj;
        mStatusHandler.sendMessage(msg);
    }
    
    /**
     * Builds the deviceInfo section. org.json's put removes the key when the value is null, so a
     * null argument leaves that key out of the body instead of sending null.
     */
    private JSONObject getDeviceInfo (String id, String manufacturer, String model, String serialNumber ) {
        JSONObject jsonData = new JSONObject();

        try {
            // The catch below only logs, so a failed put still returns the keys added up to that
            // point.
            jsonData.put("guid",id);
            jsonData.put("manufacturer" , manufacturer);
            jsonData.put("model", model);
            jsonData.put("serialNumber", serialNumber);
        } catch (JSONException ex) {
            Log.e(TAG , "Error in getDeviceInfo:" +  ex.getMessage());
        }
        
        return jsonData;
    }

    /**
     * Builds the credentialsInfo section. Both callers pass "" for the fields their mode does not
     * use, so all three keys are always present; token mode sends userName "" and password "".
     */
    private JSONObject getCredentialsInfo(String userName, String passowrd, String token) {
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("userName", userName);
            jsonData.put("password" , passowrd);
            jsonData.put("token", token);
        } catch (JSONException ex) {
            Log.e(TAG , "Error in getCredentialsInfo:" +  ex.getMessage());
        }

        return jsonData;
    }
    
    /**
     * Builds the productInfo section. productClass is a fixed literal and is not a parameter.
     */
    private JSONObject getProductInfo(String locale, String platform, String name, String version) {

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("locale",locale);
            jsonData.put("platform" , platform);
            jsonData.put("name", name);
            jsonData.put("version", version);
            jsonData.put("productClass", "OPEN_MOBILE");
        } catch (JSONException ex) {
            Log.e(TAG , "Error in getProductInfo:" +  ex.getMessage());
        }
        return jsonData;
    }

    /**
     * Builds the dsRequest section. When no registration data could be read, all five values are
     * null and put drops each one, so the section goes out as {}.
     */
    private JSONObject getDSRequest(String type, String encKey, String uuid, String sig, String ccode) {
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("type",type);
            jsonData.put("encKey" , encKey);
            jsonData.put("uuid", uuid);
            jsonData.put("sig", sig);
            jsonData.put("countryCode", ccode);
        } catch (JSONException ex) {
            Log.e(TAG , "Error in getDSRequest" +  ex.getMessage());
        }
        return jsonData;
    }
    
    /**
     * Builds the sdkInfo section. activationType is "email" for credential requests and "token"
     * for token requests.
     */
    private JSONObject getSDKInfo(String key, String appId, String activationType) {
        JSONObject jsonData = new JSONObject();
        
        try {
            jsonData.put("key",key);
            jsonData.put("appId" , appId);
            jsonData.put("activationType", activationType);
        } catch (JSONException ex) {
            Log.e(TAG , "Error in getSDKInfo:" +  ex.getMessage());
        }
        
        return jsonData;
    }
    
    
    /**
     * Machine with three forward transitions, one per event type: idle to request, request to
     * download, download to done. The exit state is returned as final, but none of these
     * transitions leads into it.
     */
    public class ActivationStateMachine extends StateMachine {
        private IdleState mIdleState;
        private ActivationRequestProgressState mRequestProgressState;
        private ResponseDownloadState mResponseDownlodState;
        private ExitState mExitState;
        private RequestDoneState mRequestDoneState;

        /**
         * start() runs only after super returns. If the base constructor calls createStates, the
         * state fields must keep having no initializers, because Java runs subclass field
         * initializers after super and would reset them to null.
         */
        public ActivationStateMachine(Context context, String tag) {
            super(context, "ActivationStateMachine", tag);

            // start the state machine now that the transitions and states have been initialized
            // most importantly the initial state has been set in createStates().
            super.start();
        }

        /**
         * Refers to the state fields, so it only works once createStates has assigned them.
         */
        protected void initializeTransitionTable() {
            addTransition(ActivationRequestStartEvent.class, mIdleState, mRequestProgressState);
            addTransition(ResponseDownloadEvent.class, mRequestProgressState, mResponseDownlodState);
            addTransition(ActivationRequestDoneEvent.class, mResponseDownlodState, mRequestDoneState);
        }

        /**
         * Builds one instance of each state. Every state gets this machine as owner, and the
         * transition table refers to these instances.
         */
        protected void createStates() {
            mIdleState = new IdleState(this);
            mRequestProgressState = new ActivationRequestProgressState(this);
            mResponseDownlodState = new ResponseDownloadState(this);
            mRequestDoneState = new RequestDoneState(this);
            mExitState = new ExitState(this);
        }

        public AbstractState getInitialState() {
            return mIdleState;
        }

        public AbstractState getFinalState() {
            return mExitState;
        }

        /**
         * Matches on the exact event class, so an event subclass would not match. Returns true for
         * the three known event types and false for anything else.
         */
        protected boolean onEvent(StateMachineEvent evt) {
            boolean handled = false;

            Class<? extends StateMachineEvent> evtClass = evt.getClass();
            if (evtClass.equals(ActivationRequestStartEvent.class))
                handled = onActivationRequestStart();
            else if (evtClass.equals(ResponseDownloadEvent.class))
                handled = onResponseDownloadEvent();
            else if (evtClass.equals(ActivationRequestDoneEvent.class))
                handled = onRequestDone();

            return handled;
        }

        /**
         * The event handlers do no work; all activation work happens in the onEnter of the state
         * each event leads to.
         */
        private boolean onActivationRequestStart() {
            return true;
        }

        private boolean onResponseDownloadEvent() {
            return true;
        }
        
        private boolean onRequestDone() {
            return true;
        }
    }

    /**
     * Common base for the five states; it only passes the display name and owner on to
     * AbstractState.
     */
    class BaseActivationState extends AbstractState {
        public BaseActivationState(String name, StateMachine owner) {
            super(name, owner);
        }
    }

    /**
     * Initial state, with no behaviour of its own; only the start event leaves it.
     */
    class IdleState extends BaseActivationState {
        public IdleState(StateMachine owner) {
            super("IdleState", owner);
        }
    }

    /**
     * Exists so getFinalState has something to return; no transition enters it.
     */
    class ExitState extends BaseActivationState {
        public ExitState(StateMachine owner) {
            super("ExitState", owner);
        }
    }

    /**
     * Sends the activation POST and decides whether to continue to resource download or report
     * failure.
     */
    class ActivationRequestProgressState extends BaseActivationState {

        public ActivationRequestProgressState(StateMachine owner) {
            super("ActivationRequestProgressState", owner);
        }
        
        /**
         * Posts ACTIVATION_STARTED, builds the request body for the payload's mode, and sends it
         * with a blocking POST. The reply is parsed, and either the download event or
         * AUTHENTICATION_FAILED is posted.
         */
        public void onEnter() {
            super.onEnter();
            Log.i(TAG, "ActivationRequestProgressState.onEnter");
            postMessage(SMCActivation.ACTIVATION_STARTED, null);
            OMPayload payload = super.getPayload();

            // The payload comes from ActivationRequestStartEvent; any other payload type leaves
            // this state without posting a result.
            if (payload != null && payload instanceof ActivationRequestEventPayload) {
                ActivationRequestEventPayload requestEventPayload =
                        (ActivationRequestEventPayload)payload;

                ActivationRequestType requestType = requestEventPayload.getActivationType();
                ActivationResponse activationResponse = null;

                JSONObject jsonObject;
                HttpResponse response;

                switch (requestType) {
                    case TOKEN:
                        String requestUrl = requestEventPayload.getUrl(); 
                        String token = requestEventPayload.getToken();
                        
                        // The token body carries "" for userName and password and uses
                        // activationType "token".
                        jsonObject = getTokenPostParams(token);
                        try {
                            // The String overload is the one chosen here, because the body is
                            // passed as text.
                            response = buildPostRequest(requestUrl, jsonObject.toString());
                            // Maps the reply JSON onto ActivationResponse using the parser
                            // installed on the request factory.
                            if (response != null)
                                activationResponse = parseResponse(response);

                        } catch (IOException ex) {
                            // The library's execute throws HttpResponseException, an IOException,
                            // for a non-success HTTP status. Network failures and error statuses
                            // both end here with the exception message posted.
                            Log.e(TAG, "IOException in token activation:", ex.getMessage());
                            postMessage(SMCActivation.AUTHENTICATION_FAILED, ex.getMessage());
                            return;
                        }
                        break;
                    case CREDENTIAL:
                        requestUrl = requestEventPayload.getUrl();
                        String userName = requestEventPayload.getUserName();
                        String password = requestEventPayload.getPassword();

                        // The credential body carries token "" and uses activationType "email".
                        jsonObject = getCredentialPostParams(userName, password);
                        try {
                            response = buildPostRequest(requestUrl, jsonObject.toString());
                            if (response != null)
                                activationResponse = parseResponse(response);

                        } catch (IOException ex ) {
                            Log.e(TAG, "IOException in Credential activation:", ex.getMessage());
                            postMessage(SMCActivation.AUTHENTICATION_FAILED, ex.getMessage());
                            return;
                        }
                        break;
                }

                // Exact, case-sensitive comparison: "SUCCESS" continues, and "success" or any
                // other value goes to the failure branch.
                if (activationResponse != null && activationResponse.getStatus().equals("SUCCESS")) {
                    // Continues by posting an event rather than calling the download code
                    // directly, so the machine makes the request-to-download transition.
                    sendActivationResponseDownloadEvent(ResponseDownloadType.ACTIVATION, activationResponse);
                } else {
                    // The failure detail sent is the server's status text, such as "FAILED", or
                    // "UNKNOWN_ERROR" when no reply object was produced.
                    String errMsg = activationResponse != null ? activationResponse.getStatus() :
                        "UNKNOWN_ERROR";
                    Log.e(TAG, "Activation failed because of " + errMsg);
                    postMessage(SMCActivation.AUTHENTICATION_FAILED, errMsg);
                }
            }
        }
        
        public void onExit() {
            super.onExit();
        }
        
        /**
         * Builds the full request body with five sections: credentialsInfo, deviceInfo,
         * productInfo, sdkInfo and dsRequest, each from its helper above.
         */
        private JSONObject getPostData(String androidDeviceId, String key, 
                String appId, String locale, String platform,
                String productName, String productVersion,
                String manufacturer, String model, String serialNumber,
                String activationType,
                String userName, String password, String token,
                String dsType, String dsEncKey, String dsUuid, String dsSig, String dsCcode) {
            JSONObject jsonData = new JSONObject();

            try {
                jsonData.put("credentialsInfo", getCredentialsInfo(userName, password, token));
                jsonData.put("deviceInfo", getDeviceInfo(androidDeviceId, manufacturer, model, serialNumber));
                jsonData.put("productInfo", getProductInfo(locale, platform, productName, productVersion));
                jsonData.put("sdkInfo", getSDKInfo(key, appId, activationType));
                jsonData.put("dsRequest", getDSRequest(dsType, dsEncKey, dsUuid, dsSig, dsCcode));
            } catch (JSONException ex) {
                Log.e(TAG, "Error in getPostData: ", ex.getMessage());
            }

            return jsonData;
        }
        
        /**
         * Collects the SDK key, package name, locale, product strings, device details and
         * registration data for a credential request, then assembles the body.
         */
        private JSONObject getCredentialPostParams(String userName, String password) {
            String key = mApplicationPref.getSDKKey();
            String appId= mAppContext.getPackageName();
            
            // Locale.toString gives the language and country joined by an underscore, for example
            // "en_US".
            String locale = Locale.getDefault().toString();
            String platform = "Android";
            
            String productName = mAppContext.getString(R.string.entity_name);
            String productVersion = mAppContext.getString(R.string.ipass_internal_version_number);
            
            String androidDeviceId = DeviceInfo.getSecuredDeviceId(mAppContext);
            // Manufacturer and model are passed through XmlEscape before being placed in the JSON
            // body.
            String manufacturer = StringUtil.XmlEscape(Build.MANUFACTURER);
            String model = StringUtil.XmlEscape(Build.MODEL);
            
            @SuppressWarnings("deprecation")
            String serialNumber = Build.SERIAL;
            
            // These start as null so that missing registration data leaves the dsRequest section
            // empty.
            String dsType = null, dsEncKey = null, dsUuid = null, dsSig = null, dsCcode = null; 
            DSRegData regData = getDsRegData();
            if(regData != null)
            {
            	try {
					// Decoding stops at the first exception. For example, if mSig throws, dsType,
					// dsEncKey and dsUuid keep their decoded values while dsSig and dsCcode stay
					// null. URLDecoder turns "%20" and "+" into spaces.
					dsType = URLDecoder.decode(regData.mType, "UTF-8");
					dsEncKey = URLDecoder.decode(regData.mEnckey, "UTF-8");
					dsUuid = URLDecoder.decode(regData.muuid, "UTF-8");
					dsSig = URLDecoder.decode(regData.mSig, "UTF-8");
					dsCcode = URLDecoder.decode(regData.mCountryCode, "UTF-8");
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
            }
            
            // Sent as sdkInfo.activationType for credential requests.
            String activationType = "email";
            
            return getPostData(androidDeviceId, key, appId, locale, platform, productName, productVersion,
                    manufacturer, model, serialNumber, activationType, userName, password, "", dsType,
                    dsEncKey, dsUuid, dsSig, dsCcode);
        }
        
        /**
         * Same collection steps as getCredentialPostParams; only the credential fields and the
         * activation type differ.
         */
        private JSONObject getTokenPostParams(String token) {
        	String key = mApplicationPref.getSDKKey();
            String appId= mAppContext.getPackageName();
            
            String locale = Locale.getDefault().toString();
            String platform = "Android";
            
            String productName = mAppContext.getString(R.string.entity_name);
            String productVersion = mAppContext.getString(R.string.ipass_internal_version_number);
            
            String androidDeviceId = DeviceInfo.getSecuredDeviceId(mAppContext);
            String manufacturer = StringUtil.XmlEscape(Build.MANUFACTURER);
            String model = StringUtil.XmlEscape(Build.MODEL);
            
             @SuppressWarnings("deprecation")
             String serialNumber = Build.SERIAL;
            
            String dsType = null, dsEncKey = null, dsUuid = null, dsSig = null, dsCcode = null; 
            DSRegData regData = getDsRegData();
            if(regData != null)
            {
            	try {
	            	// Same partial-decode behaviour as the credential path: fields after a failing
	            	// one stay null.
	            	dsType = URLDecoder.decode(regData.mType, "UTF-8");
	            	dsEncKey = URLDecoder.decode(regData.mEnckey, "UTF-8");
	            	dsUuid = URLDecoder.decode(regData.muuid, "UTF-8");
	            	dsSig = URLDecoder.decode(regData.mSig, "UTF-8");
	            	dsCcode = URLDecoder.decode(regData.mCountryCode, "UTF-8");
            	} catch(Exception e) {
            		Log.e(TAG, e.getMessage());
            	}
            }
            
            // Sent as sdkInfo.activationType for token requests.
            String activationType = "token";
            
            return getPostData(androidDeviceId, key, appId, locale, platform, productName, productVersion,
                    manufacturer, model, serialNumber, activationType, "", "", token, dsType,
                    dsEncKey, dsUuid, dsSig, dsCcode);
        }
        
        /**
         * Builds a new registrar on each call and asks it for registration data with two empty
         * strings. Any exception is logged and turned into a null result, which the callers treat
         * as "no registration data".
         */
        private DSRegData getDsRegData()
        {
        	DSRegData dsRegData = null;
			try {
				DSRegistrar dsRegistrar = new DSRegistrar(mAppContext);
				Log.d(TAG, "Getting DSReg data start...");
				dsRegData = dsRegistrar.getDSRegData("","");
				Log.d(TAG, "DSReg data End...");
			} catch (Exception e) {
				Log.e(TAG,e.getMessage());
			}
			return dsRegData;
        }
        
        /**
         * Sends params as UTF-8 bytes with content type application/json, plus the key header, and
         * blocks until the server answers. The factory's initializer installs the JSON parser that
         * parseResponse relies on.
         */
        private HttpResponse buildPostRequest(String url, String params) throws IOException {
            HttpRequestFactory fac = HTTP_TRANSPORT.createRequestFactory(new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                    request.setParser(new JsonObjectParser(JSON_FACTORY));
                }
            });

            HttpResponse response = null;
            HttpRequest request = fac.buildPostRequest(new GenericUrl(url),
                    ByteArrayContent.fromString("application/json", params));
            
            HttpHeaders headers = new HttpHeaders();
            headers.set(X_OM_ACA_KEY, X_OM_ACA_KEY_VAL);

            // setHeaders replaces the request's header object with this new one, so the key header
            // is the only one set explicitly; the content type comes from the content.
            request.setHeaders(headers);

            // execute blocks the calling thread for the whole round trip, which is why activation
            // has to run off the UI thread.
            if (request != null)
                response = request.execute();

            return response;
        }
        
        /**
         * Variant that wraps the object as JsonHttpContent and sets the content-type header
         * itself; the request state uses the String overload instead.
         */
        private HttpResponse buildPostRequest(String url, JSONObject jsonObject) throws IOException {
            HttpRequestFactory fac = HTTP_TRANSPORT.createRequestFactory(new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                    request.setParser(new JsonObjectParser(JSON_FACTORY));
                }
            });

            HttpResponse response = null;
            HttpContent content = new JsonHttpContent(new JacksonFactory(), jsonObject);

            HttpRequest request = fac.buildPostRequest(new GenericUrl(url), content);
            HttpHeaders headers = new HttpHeaders();
            headers.set(X_OM_ACA_KEY, X_OM_ACA_KEY_VAL);
            headers.setContentType("application/json");

            request.setHeaders(headers);

            if (request != null)
                response = request.execute();

            return response;
        }
    }

    /**
     * Downloads the resources listed in a successful reply, then asks the provisioning manager to
     * process them.
     */
    class ResponseDownloadState extends BaseActivationState {
        public ResponseDownloadState(StateMachine owner) {
            super("ResponseDownloadState", owner);
        }
        
        /**
         * Posts RESOURCE_DOWNLOADING, clears the private "Profile_update" directory, and downloads
         * each resource, extracting it when flagged. It then passes the kinds of resource seen to
         * processDownloadedData. Success posts the done event; any failure posts ACTIVATION_ERROR
         * and stops.
         */
        public void onEnter() {
        
            super.onEnter();
            Log.i(TAG, "ActivationResponseDownloadState.onEnter");
            postMessage(SMCActivation.RESOURCE_DOWNLOADING, null);
            
            OMPayload payload = super.getPayload();

            if (payload != null && payload instanceof ResponseDownloadEventPayload) {
            	ResponseDownloadEventPayload downloadEventPayload = (ResponseDownloadEventPayload)payload;
            	// getDir creates the private directory if needed; ResourceDownloader is given the
            	// same "Profile_update" name so both refer to one place.
            	iPassFile profileUpdateDir = new iPassFile(mAppContext.getDir("Profile_update", Context.MODE_PRIVATE).toString());
            	ResponseDownloadType downloadType = downloadEventPayload.getResponseDownloadType(); 
            	ActivationResponse activationResponse = null;
            	boolean isResourceHasDirectry = false, isResourceHasProfile= false, 
            	        isResourceHasPolicy = false;

            	switch(downloadType) {
            		case ACTIVATION:
                		activationResponse = downloadEventPayload.getActivationResponse();
            			// The resource list is reached through profile, then jobdata, then
            			// resources.
            			List<Resource> resourceList = activationResponse.getProfile().getJobData().getResources();
            			ResourceDownloader resourceDownloader = new ResourceDownloader(mAppContext,"Profile_update");
            			// Clearing and downloading happen only when at least one resource is
            			// listed; otherwise the flags stay false for the processing step.
            			if(resourceList != null && resourceList.size() >= 1) {
            				try {
            					Log.i(TAG, "Cleaning Profile_update directory");
            					// Deleting and recreating the directory before downloading keeps
            					// files from an earlier run out of the processing step.
            					profileUpdateDir.delete();
            					profileUpdateDir.mkdirs();
            				} catch(Exception e) {
                            	Log.e(TAG, e.getMessage());
                            	postMessage(SMCActivation.ACTIVATION_ERROR, null);
            					// break leaves the switch, so after a cleaning error
            					// processDownloadedData is skipped and only ACTIVATION_ERROR is
            					// reported.
            					break;
            				}
                			for(Resource resource : resourceList)
                			{
                				// Names are matched exactly. "Policy" sets the policy flag, while
                				// a resource named anything else is still downloaded but sets no
                				// flag.
                				if(resource.getName().equals("Directory"))
                                	isResourceHasDirectry = true;
                                else if(resource.getName().equals("Policy"))
                                	isResourceHasPolicy = true;
                                else if(resource.getName().equals("Profile"))
                                	isResourceHasProfile = true;
                			
                				// Only spaces are encoded; for example "a b.zip" becomes
                				// "a%20b.zip". The failure log below prints the unencoded URL.
                				String resorceUrl = resource.getUrl().replace(" ", "%20");
                                // Returning at the first failed download leaves files already
                                // fetched in place and skips processing.
                                if (!resourceDownloader.downloadToInternalMemory(resorceUrl)) {
                                	Log.e(TAG, String.format("download failed %s", resource.getUrl()));
                                	postMessage(SMCActivation.ACTIVATION_ERROR, null);
                                	return;
                                }
                                
                                // Extraction runs straight after each download and before the next
                                // one starts, and only when compressed is exactly "true".
                                if(resource.getCompressed().equals("true") && !resourceDownloader.deCompressResource())
                                {
                                	Log.e(TAG, "Error while extracting the zip file");
                                	postMessage(SMCActivation.ACTIVATION_ERROR, null);
                                	return;
                                }
                			}
            			}
            			// The three flags tell the provisioning manager which resource kinds
            			// arrived in this batch; only a SUCCESS result moves on to the done state.
            			if(mProvisionManager.processDownloadedData(isResourceHasDirectry, 
            			             isResourceHasPolicy, isResourceHasProfile, false) 
            			             == ProvisionManager.ProvisionResult.SUCCESS)
            				sendActivationDoneEvent(activationResponse);
            			else {
            				Log.e(TAG, "Error while processing the downloaded data in database");
                        	postMessage(SMCActivation.ACTIVATION_ERROR, null);
            			}
            			break;
            	}
            }
        }
        
        public void onExit() {
            super.onExit();
        }
    }
    
    
    /**
     * Final step: persists what the server returned and reports completion.
     */
    class RequestDoneState extends BaseActivationState {

        public RequestDoneState(StateMachine owner) {
            super("RequestDoneState", owner);
        }
        
        /**
         * Stores the principal's credentials and dynamic credential data, records the registration
         * outcome, saves the dialer id as client id, marks the app activated, and posts
         * ACTIVATION_COMPLETED.
         */
        public void onEnter() {
            super.onEnter();
            Log.i(TAG, "RequestDoneState.onEnter");
            
            OMPayload payload = super.getPayload();
            if (payload != null && payload instanceof ActivationRequestDoneEventPayload) {
            	ActivationRequestDoneEventPayload downloadEventPayload = 
            			(ActivationRequestDoneEventPayload)payload;
            	ActivationResponse activationResponse = downloadEventPayload.getActivationResponse();
            	Principal principal = activationResponse.getPrincipal();
            	// Read directly from the field; this is the same object that getClientInfo
            	// returns.
            	ClientInfo clientInfo = activationResponse.clientInfo;
            	// Prefix, user name and domain are stored together; the password is stored by the
            	// separate call below.
            	mUserPref.setCredentials(principal.getPrefix(), principal.getUserName(), principal.getDomain(), true);
            	mUserPref.setPassword(principal.getPassword());
                // Dynamic Credentials
                mUserPref.setDynamicCredData(principal.getCredType(), principal.getActivationEmail(), 
                                             principal.getSecret(), principal.getAuthToken());
            	DSRegisterResponse dsRegistrationResponse = activationResponse.getDSRegisterResponse();

                if (dsRegistrationResponse != null) {
                    // Only logs the registration block; the decision below uses its status
                    // separately.
                    Log.i(TAG , "DSStatus : " , dsRegistrationResponse.getStatus(),
                          "DSErrorcode : " , dsRegistrationResponse.getErrCode());
                }

                DSRegistrar dsReg = new DSRegistrar(mAppContext);

                // Case-insensitive, so "OK" and "ok" both mark the device registered. Any other
                // status, or no registration block at all, marks it unregistered.
                if(dsRegistrationResponse != null && dsRegistrationResponse.getStatus().compareToIgnoreCase("OK") == 0){	
                    dsReg.setDSRegistered(true);
                }else {
                    dsReg.setDSRegistered(false);
                }
                //Even after DS registration failure send the activation success message
                Log.i(TAG, "Client DialerId " +clientInfo.getDialerId());
                // Saves the dialer id through the static setter, which takes the context rather
                // than using the mApplicationPref instance.
                ApplicationPrefs.setClientID(mAppContext, clientInfo.getDialerId());
                // Records the activated-state value 2 in application preferences.
                mApplicationPref.setActivatedState(2);
                // Posted whether or not registration succeeded, so the caller learns of success
                // even when registration failed.
                postMessage(SMCActivation.ACTIVATION_COMPLETED, null);
            }
        }
        
        public void onExit() {
            super.onExit();
        }
    }
    
    /**
     * Carries the mode, URL and either a token or a user name and password;
     * ActivationRequestProgressState reads it back through getPayload.
     */
    class ActivationRequestStartEvent extends StateMachineEvent {
        
        public ActivationRequestStartEvent(ActivationRequestType requestType, String url, String token) {
            super("ActivationRequestStartEvent");
            mPayload = new ActivationRequestEventPayload(requestType, url, token);
        }
        
        public ActivationRequestStartEvent(ActivationRequestType requestType, String url, String userName, String password) {
            super("ActivationRequestStartEvent");
            mPayload = new ActivationRequestEventPayload(requestType, url, userName, password);
        }
    }
    
    /**
     * Carries the reply from the request state to the download state.
     */
    class ResponseDownloadEvent extends StateMachineEvent {
        
        public ResponseDownloadEvent(ResponseDownloadType downloadType, ActivationResponse actResponse) {
            super("ResponseDownloadEvent");
            mPayload = new ResponseDownloadEventPayload(downloadType, actResponse);
        }
    }
    
    /**
     * Carries the reply from the download state to the done state. Its event name string is
     * "RequestDoneEvent".
     */
    class ActivationRequestDoneEvent extends StateMachineEvent {
        
        public ActivationRequestDoneEvent(ActivationResponse actResponse) {
            super("RequestDoneEvent");
            mPayload = new ActivationRequestDoneEventPayload(actResponse);
        }
    }
    
    /**
     * Holds the inputs of a start request. Fields for the unused mode stay null: a token payload
     * has no user name or password, and a credential payload has no token.
     */
    class ActivationRequestEventPayload extends OMPayload {
        private String mToken;
        private String mUserName;
        private String mPassword;
        private String mUrl;
        private ActivationRequestType mRequestType;
        
        public ActivationRequestEventPayload(ActivationRequestType requestType, String url, String token) {
            mRequestType = requestType;
            mToken = token;
            mUrl = url;
        }
        
        public ActivationRequestEventPayload(ActivationRequestType requestType, String url, String userName, String password) {
            mRequestType = requestType;
            mUserName = userName;
            mPassword = password;
            mUrl = url;
        }
        
        public ActivationRequestType getActivationType() {
            return mRequestType;
        }

        public String getToken() {
            return mToken;
        }

        public String getUserName() {
            return mUserName;
        }

        public String getPassword() {
            return mPassword;
        }
        
        public String getUrl() {
            return mUrl;
        }
    }
    
    /**
     * Pairs the download type with the parsed reply so the download state can choose its branch
     * and find the resource list.
     */
    class ResponseDownloadEventPayload extends OMPayload {
    	private ResponseDownloadType mDownloadType;
    	private ActivationResponse mActivationResponse;

    	public ResponseDownloadEventPayload(ResponseDownloadType downloadType, ActivationResponse actResponse) {
    		mDownloadType = downloadType;
    		mActivationResponse = actResponse;
    	}

    	public ResponseDownloadType getResponseDownloadType() {
    		return mDownloadType;
    	}

    	public ActivationResponse getActivationResponse() {
    		return mActivationResponse;
    	}
    }
    
    /**
     * Passes the parsed reply to the done state, which reads the principal, client info and
     * registration block from it.
     */
    class ActivationRequestDoneEventPayload extends OMPayload {
    	private ActivationResponse mActivationResponse;

    	public ActivationRequestDoneEventPayload( ActivationResponse actResponse) {
    		mActivationResponse = actResponse;
    	}    	

    	public ActivationResponse getActivationResponse() {
    		return mActivationResponse;
    	}
    }
    
    /**
     * Each send helper wraps its arguments in an event and posts it to mStateMachine, which must
     * already be set by activate.
     */
    private void sendActivationRequestStartEvent(ActivationRequestType requestType, String url, String token) {
    
        ActivationRequestStartEvent requestEvent = new ActivationRequestStartEvent(requestType, url, token);
        mStateMachine.postEvent(requestEvent);
    }
    
    private void sendActivationRequestStartEvent(ActivationRequestType requestType, String url, String userName, String password) {
        ActivationRequestStartEvent requestEvent = new ActivationRequestStartEvent(requestType, url, userName, password);
        mStateMachine.postEvent(requestEvent);
    }
    
    private void sendActivationDoneEvent(ActivationResponse actResponse) {
        ActivationRequestDoneEvent activationRequestDoneEvent = new ActivationRequestDoneEvent(actResponse);
        mStateMachine.postEvent(activationRequestDoneEvent);
    }
    
    private void sendActivationResponseDownloadEvent(ResponseDownloadType downloadType, ActivationResponse actResponse) {
        ResponseDownloadEvent aRDownloadEvent = new ResponseDownloadEvent(downloadType, actResponse);
        mStateMachine.postEvent(aRDownloadEvent);
    }
    
    /**
     * the caller MUST be called in a thread, which is the caller's responsibility
     * We handle only un-expected issues or success, rest can be handled by caller.
     * @param url, token, handler
     */
    public void activate(String url, String token, Handler handler) {
        // Token path. The handler is stored before the machine is created, since the machine's
        // states post status messages as soon as they handle the start event.
        Log.i(TAG, "starting token activate");
        // post events
        mStatusHandler = handler;
        // A new machine on every call starts from the idle state, so a repeated activation does
        // not inherit the previous run's state.
        mStateMachine = new ActivationStateMachine(mAppContext, TAG);
        sendActivationRequestStartEvent(ActivationRequestType.TOKEN, url, token);
    }
    
    /**
     * the caller MUST be called in a thread, which is the caller's responsibility
     * We handle only un-expected issues or success, rest can be handled by caller.
     * @param url, userName, password, handler
     */
    public void activate(String url, String userName, String password, Handler handler) {
        Log.i(TAG, "starting credential activate");
        // post events
        mStatusHandler = handler;
        // Credential path; it has the same ordering needs as the token path.
        mStateMachine = new ActivationStateMachine(mAppContext, TAG);
        sendActivationRequestStartEvent(ActivationRequestType.CREDENTIAL, url, userName, password);
    }
    
    /**
     * Parses the reply body into ActivationResponse with the JSON parser installed on the request
     * factory. A malformed body surfaces as an IOException, which the request state reports as
     * AUTHENTICATION_FAILED.
     */
    public ActivationResponse parseResponse(HttpResponse response) throws IOException {
        ActivationResponse activationResponse = null;
        Log.i(TAG, "Response " + response.toString());
        
        activationResponse = response.parseAs(ActivationResponse.class);
        return activationResponse;
    }

}
