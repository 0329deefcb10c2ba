package com.sollevel.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sollevel.R;
import com.sollevel.aca.AcaMigrationDiagPayload;
import com.sollevel.aca.OMAcaStateChangeEvent;
import com.sollevel.auth.fhis.data.FHISDBHelper;
import com.sollevel.cert.CertificateManager;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.mds.MdsUtil;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.constants.ActivationMode;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.constants.EnumCredentialType;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.BlacklistNetworkStore;
import com.sollevel.data.BrownList.BrownListManager;
import com.sollevel.data.Config;
import com.sollevel.data.IpassNwListStore;
import com.sollevel.data.ManualLogin.ManualLoginNetworkHelper;
import com.sollevel.data.ResourceXml;
import com.sollevel.data.UpdateResponseXml;
import com.sollevel.data.UserOptionPref;
import com.sollevel.data.UserPref;
import com.sollevel.data.WebActivationXml;
import com.sollevel.database.WifiNetworkHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMActivationEvent;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMLocationEvent;
import com.sollevel.events.OMLocationRequestEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.events.OMScreenEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.jsonlog.activation.Log;
import com.sollevel.networksvc.NetworkAssessHelper;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.sqm.ActivationConfirmRecord;
import com.sollevel.util.Constants;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.NaiString;
import com.sollevel.util.OMConfigMigrator;
import com.sollevel.util.StringUtil;
import com.sollevel.util.ZipUtil;
import com.sollevel.util.iPassFile;
import com.sollevel.util.iPassThread;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class to manage provisioning states. It is a singleton class and should be accessed via the static
 * getInstance method. This is to enforce the one operation on provisioning at a time.
 */
public class ProvisionManager implements DownloadCallback
{

    /**
     * Status values written into the activation confirmation record: ACTIVATED after a completed
     * swap in SwapDbConfig, NOT_ACTIVATED on the failure paths of the HTTP callback and the
     * download handling.
     */
    private static final String ACTIVATED = "Activated";
    private static final String NOT_ACTIVATED = "NotActivated";
    private static final String PLATFORM_ANDROID = "Android";
    private static final String TAG = "OM.ProvisionManager";
    /**
     * Profile version sent in confirmation records on failure, where no downloaded profile version
     * is available.
     */
    private static final String DEFAULT_VERSION = "0.000";

    /**
     * Used by processPendingUpdate: the wait after a failed persistent update is mRetryHourCount
     * times this, e.g. 2 × 3,600,000 = 7,200,000 ms after the first failure.
     */
    private static final int ONE_HOUR_IN_MILLISECOND = 3600 * 1000;
    /**
     * Period of the UpdateHandler tick; the first tick is scheduled this long after construction
     * and each handled tick re-arms the next one.
     */
    private static final long FIVE_MINUTES_IN_MILLISECOND = 5 * 60 * 1000;
    /**
     * What-code of the only message UpdateHandler acts on; the clock-change receiver also sends it
     * to force an immediate check.
     */
    private static final int HMSG_PERIODIC_UPDATE_MSG = 2;

    /**
     * Created lazily by the two synchronized getInstance methods; every later caller gets this
     * same object.
     */
    private static ProvisionManager mInstance;
    /**
     * Set by the constructor from the first getInstance call; the static getProfileUpdateDir reads
     * it, so that method cannot be used before an instance exists.
     */
    private static Context sContext;
    /**
     * Shared by all users and replaced on each getInstance(context, callback) or
     * setProvisionManagerCallback call; Deactivate and SwapDbConfig call it without a null check,
     * so it has to be set before those runnables execute.
     */
    private static IProvisionMangerCallback mProvisionMangerCallback;

    private UpdateHandler mUpdateHandler;
    private ActivationMode mActivationMode;
    private BundleState mBundleState;

    /**
     * When true, SwapDbConfig posts a process restart after the swap; doProvision sets it from its
     * argument and checkForUpdate clears it.
     */
    private boolean mRestart;
    /**
     * True while the running exchange is an update started by checkForUpdate rather than an
     * activation; it picks the update URL, suppresses confirmation records and log uploads, and
     * keeps setActivatedState from overwriting the stored PIN.
     */
    private boolean mIsUpdating;
    /**
     * Profile ID used in post data, URLs and confirmation records; starts as the configured ID and
     * is replaced by doProvision when one is supplied.
     */
    private String mProfileId;
    /**
     * Activation inputs carried into confirmation records; mPin also decides how a 403 reply is
     * handled and is saved to UserPref after a fresh non-bundle activation.
     */
    private String mPin = "";
    private String mEmail = "";
    /**
     * Last position received by LocationEventReceiver, sent as lat and lng; both stay empty until
     * a location event arrives.
     */
    private String mLatitude = "";
    private String mLongitude = "";
    /**
     * Token passed to loadActivationData; ActivateEvent stores it as the last successful token and
     * then clears it, and each loadActivationData call clears it before parsing.
     */
    private String mActivationToken = "";
    /**
     * The test flag of the last activate call; isUpdateResourceAvailable uses it to choose between
     * retrying through the login path and reporting INVALID_PROFILE_MODE when a reply lists no
     * resources.
     */
    private boolean mIsAuthRequest;
    /**
     * Monitor for the wait/notify hand-off between verifyDeviceRegistation and
     * RegistrationRunnable; mIsRegistrationInProgress is the condition checked under it.
     */
    private Object mAccurisSynchronizationObj;
    private boolean mIsRegistrationInProgress;
    private ApplicationPrefs appPrefs;
    private static String mProductUrl;
    private static String mServiceName;
    /**
     * Holds the coarse state that every public entry point switches on before starting work.
     */
    private ProvisionStateMachine mProvisionStateMachine;
    /**
     * The step the next HTTP reply belongs to, also overwritten by each broadcast;
     * getLastProvisionStatus reads it while provisioning is active.
     */
    private ProvisionOperationState mNextProvisionOperation;
    /**
     * Result of the last broadcast, or the value RegistrationRunnable wrote;
     * verifyDeviceRegistation and getLastProvisionStatus derive their status from it.
     */
    private ProvisionResult mProvisionResult;

    private LocationEventReceiver mLocationEventReceiver = new LocationEventReceiver();

    /**
     * Each thread field is replaced only when its previous thread is absent or finished, so
     * through these paths at most one thread of each kind runs at a time.
     */
    private iPassThread mDownloadThread;
    private iPassThread mAccurisRegistrationThread;
    private iPassThread mRetryRegistrationThread;
    /**
     * Parsed update reply shared by the HTTP callback, the download thread and
     * onDownloadStatusNotify; each isUpdateResourceAvailable call replaces it.
     */
    private UpdateResponseXml mUpdateXml;
    /**
     * Alternate configuration from doProvision; processDownloadedData applies it to the update
     * config, and checkForUpdate sets it to null so an update does not apply it again.
     */
    private Configuration mConfig;
    /**
     * Test flag of the last code activation, sent as test=true or test=false in the activation
     * update URL.
     */
    private boolean mIsTest;

    /**
     * Back-off state: the time of the last failed persistent update, where 0 means retry at the
     * next check, and the hour multiplier that setRetryUpdateHour doubles up to 8.
     */
    private long mLastRetryTimeMs;
    private int mRetryHourCount;

    /**
     * Lets registerListeners subscribe the connectivity and screen listeners only once.
     */
    private boolean mIsRegistered;

    /**
     * Blob parsed by loadActivationData; kept until ActivateEvent writes it out through
     * saveReceivedData, which then drops it.
     */
    private WebActivationXml mWebActivationXml;
    /**
     * Posts restarts, deactivation, database swaps and activation records to the thread that
     * constructed this object.
     */
    private ProvisionHandler mProvisionHandler;
    /**
     * Method reported in the confirmation record; set by whichever path started the work and
     * switched to Generic by ActivateEvent when the stored profile ID differs from the installed
     * one.
     */
    private ActivationConfirmRecord.ActivationMethod mActivationMethod;
    // 24 hour update interval.
    private static long DAILY_UPDATE_INTERVAL = 24 * 3600 * 1000;

    private ProvisionManager(Context context)
    {
        // Both handlers created below bind to the constructing thread's Looper, so the first
        // getInstance call must come from a thread that has one. The state machine starts OFFLINE
        // and leaves it only through onConnectivityStateChange, which is why the current
        // connectivity is fed in before any request can be accepted.
        mLastRetryTimeMs = 0;
        mRetryHourCount = 1;
        mIsRegistered = false;
        resetProvisionState();
        mDownloadThread = null;
        mAccurisRegistrationThread = null;
        mRetryRegistrationThread = null;
        sContext = context;
        appPrefs = ApplicationPrefs.getInstance(sContext);
        mActivationMode = ActivationMode.NONE;
        mBundleState = BundleState.NONE;
        mUpdateXml = null;
        mProvisionStateMachine = new ProvisionStateMachine();
        mAccurisSynchronizationObj = new Object();
        mProvisionHandler = new ProvisionHandler();
        boolean isConnected = false;
        if (MdsUtil.isMdsConnected(sContext) || WifiUtil.getsInstance(sContext).isConnected()) {
            isConnected = true;
        }

        // With either link up this moves OFFLINE to IDLE, because the persistent flag is still
        // false; with neither, the state stays OFFLINE until an ONLINE event arrives.
        mProvisionStateMachine.onConnectivityStateChange(isConnected);

        mProfileId = Config.getInstance(context).getProfileID();
        registerListeners();
        mUpdateHandler = new UpdateHandler();
        // Starts the five-minute periodic check; UpdateHandler re-arms it after each handled tick.
        mUpdateHandler.sendEmptyMessageDelayed(HMSG_PERIODIC_UPDATE_MSG, FIVE_MINUTES_IN_MILLISECOND);

        // Registers the clock-change receiver on the given context as a side effect of
        // construction; the created object is not kept.
        new TimeUtility(sContext);
        registerLocationListener();
    }

    /**
     * Keeps the latest coordinates for confirmation records; a location is requested through
     * registerLocationRequest before each activation, and null events are ignored.
     */
    private class LocationEventReceiver extends OMEventReceiver<OMLocationEvent>
    {
        public void onEvent(OMLocationEvent locationEvent)
        {
            if (locationEvent != null)
            {
                mLatitude = locationEvent.getLat();
                mLongitude = locationEvent.getLong();
            }
        }
    }

    /**
     * Wraps one OMHttpClient whose replies come back to httpInterfaceCallback; checkForUpdate and
     * activate make a new helper per exchange, and operationStateTransition sends the follow-up
     * request on the same client, so that reply also arrives here.
     */
    private class OMHttpClientHelper implements HttpCallBack
    {
        OMHttpClient mHttpClient = null;

        public OMHttpClientHelper(String userAgent)
        {
            mHttpClient = new OMHttpClient(this, userAgent);
        }

        public OMHttpClient getHttpClient()
        {
            return mHttpClient;
        }

        public void sendHttpRequest(String url, int requestType, String postData)
        {
            mHttpClient.sendHttpRequest(url, requestType, postData);
        }

        /**
         * Checks the Http Client's reply to determine the next
         * provisioning step or the failure to report
         */
        public void httpInterfaceCallback(UserRequest userReq)
        {
            // Locks this helper rather than ProvisionManager, so it only orders replies of the
            // same client. The status code picks the path: 200 advances to the next step, 403
            // retries through login when a PIN is known, 401 and 404 end as INVALID_PIN, and
            // anything else ends as a server or activation error.
            synchronized (this)
            {
                int statusCode = mHttpClient.getStatusCode();

                switch (statusCode)
                {
                case 200:
                    // Passes the step currently expected, so the reply is read as
                    // REQUEST_AUTHORIZED or JOB_REQUEST_SUCESS depending on which request is
                    // outstanding.
                    operationStateTransition(mHttpClient, mNextProvisionOperation);
                    break;
                case 403:
                    if (!StringUtil.isNullOrEmpty(mPin))
                    {
                        Log.i(TAG, "Authorizing the request");
                        // Change the current state to idle so transition is possible
                        mProvisionStateMachine.setState(ProvisionState.IDLE);
                        // activate with test=true sends the login request with the stored PIN and
                        // a .V0 profile version, so a request refused with 403 is retried as an
                        // authorised one.
                        activate(mProfileId, mPin, true);
                    }
                    else
                    {
                        Log.i(TAG, "no pin");
                        // Recording the update time here makes shouldUpdate wait a full interval
                        // before the next attempt after a refusal without a PIN.
                        ApplicationPrefs.getInstance(sContext).setLastUpdate();
                        mProvisionStateMachine.setState(ProvisionState.IDLE);
                        sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, ProvisionResult.INVALID_PIN);
                        sendActivationConfirmation(mProfileId, DEFAULT_VERSION, mPin, mEmail, NOT_ACTIVATED);
                        onProvisionFailed();
                    }
                    break;
                case 401:
                    Log.i(TAG, "pin mismatch");
                    mProvisionStateMachine.setState(ProvisionState.IDLE);
                    sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, ProvisionResult.INVALID_PIN);
                    sendActivationConfirmation(mProfileId, DEFAULT_VERSION, mPin, mEmail, NOT_ACTIVATED);
                    onProvisionFailed();
                    break;
                case 404:
                    Log.i(TAG, "not found");
                    mProvisionStateMachine.setState(ProvisionState.IDLE);
                    sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, ProvisionResult.INVALID_PIN);
                    sendActivationConfirmation(mProfileId, DEFAULT_VERSION, mPin, mEmail, NOT_ACTIVATED);
                    onProvisionFailed();
                    break;
                default:
                    // Example: a 500 reply ends as ACTIVATION_ERROR, while a negative status,
                    // which the log treats as a socket exception, ends as SERVER_ERROR.
                    ProvisionResult resultCode = ProvisionResult.ACTIVATION_ERROR;
                    onProvisionFailed();
                    if (statusCode < 0)
                    {
                        resultCode = ProvisionResult.SERVER_ERROR;
                        Log.e(TAG, "socket exception: " + mHttpClient.getExceptionMessage());
                    }
                    else
                    {
                        Log.e(TAG, "server error: " + mHttpClient.getStatusCode());
                    }
                    // A persistent update started through doUpdate is parked in UPDATE_PENDING
                    // with the next back-off step; otherwise the state returns to IDLE, which also
                    // clears the persistent flag.
                    if (mProvisionStateMachine.isPersistentUpdatePending())
                    {
                        mProvisionStateMachine.setState(ProvisionState.UPDATE_PENDING);
                        setRetryUpdateHour();
                    }
                    else
                    {
                        mProvisionStateMachine.setState(ProvisionState.IDLE);
                    }
                    sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, resultCode);
                    break;
                }
            }
        }
    }

    public void doRestart(Intent restartIntent, long delayInMillisec)
    {
        // Schedules the intent as an activity PendingIntent with AlarmManager at wall-clock now
        // plus the delay, then ends the VM with System.exit(0). The exit happens even when no
        // intent is given, in which case nothing is scheduled to start the app again. Example:
        // Deactivate passes 100, so the alarm is set 100 ms after the current time.
        try
        {
            if (null == sContext)
            {
                // Nothing to do here if we dont have a context to wake again
                Log.i(TAG, "doRestart:Was not able to restart application, Context null");
            }
            else
            {
                Log.i(TAG, "doing Restart");
                if (null != sContext)
                {
                    if (null != restartIntent)
                    {
                        // Restarting application with the passed in intent
                        PendingIntent pendingIntent =
                                PendingIntent.getActivity(sContext, 0, restartIntent, PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager mgr = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayInMillisec, pendingIntent);
                    }
                    System.exit(0);
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "Was not able to restart application");
        }
    }

    private void saveReceivedData()
    {
        // Writes the web activation blob and then drops it; ActivateEvent calls this for
        // non-bundle activations only.
        ActivationDataWriter activationWriter = new ActivationDataWriter(sContext);
        activationWriter.save(mWebActivationXml);
        mWebActivationXml = null;
    }

    /**
     * Returns the instance of this class to manage provisioning.
     * 
     * @param context The application context.
     * 
     * @return The instance of this class.
     */
    public static synchronized ProvisionManager getInstance(Context context)
    {
        // The context from the first call is kept for the life of the process; contexts passed on
        // later calls are ignored.
        if (mInstance == null)
        {
            Log.i(TAG, "new instance");
            mInstance = new ProvisionManager(context);
        }
        return mInstance;
    }

    /**
     * Returns the provision manager
     * 
     * @param context
     * @param iCallback
     * @return
     */
    public static synchronized ProvisionManager getInstance(Context context, IProvisionMangerCallback iCallback)
    {
        // hold a reference to our callback
        mProvisionMangerCallback = iCallback;
        // Unlike the other overload, the shared callback is replaced on every call, even when the
        // instance already exists.
        if (mInstance == null)
        {
            Log.i(TAG, "new instance");
            mInstance = new ProvisionManager(context);
        }
        return mInstance;
    }

    /**
     * Sets the callback used by the provision manager
     * @param iCallback
     */
    public void setProvisionManagerCallback(IProvisionMangerCallback iCallback)
    {
        mProvisionMangerCallback = iCallback;
    }

    public void registerLocationRequest()
    {
        // Broadcasts a location request so LocationEventReceiver can fill mLatitude and mLongitude
        // before a confirmation record is built.
        EventCenter.getInstance().broadcast(new OMLocationRequestEvent(0, 0, true));
    }

    public void registerLocationListener()
    {
        EventCenter.getInstance().subscribe(OMLocationEvent.class, mLocationEventReceiver);
    }

    public void unRegisterLocationListener()
    {
        EventCenter.getInstance().unsubscribe(mLocationEventReceiver);
    }

    /**
     * Retrieves the state of processing a factory bundle. The application can get the processing state of the
     * bundled profile. The bundle can continue to be processed even after the is loaded, this gives the
     * application a mechanism to wait for it's completion. The state is NONE if the bundle is not processed,
     * PROCESSING if it is being processed or SUCCEEDED or FAILED for it result.
     * 
     * @return The state of processing the bundle.
     */
    public BundleState getBundleState()
    {
        return mBundleState;
    }

    /**
     * Downloads the resources listed in the update response. This is
     * done asynchronously.
     */
    private void downloadJobResources()
    {
        // A call while the download thread is still alive is ignored, so only one download works
        // on Profile_update at a time.
        if (mDownloadThread == null || !mDownloadThread.isAlive())
        {
            mDownloadThread = new iPassThread(downloadResourcesRunnable, "OM.ProvisionMgr.downloadThread");
            mDownloadThread.start();
        }
    }

    /**
     * Downloads the resource objects listed in the update response from the control center
     */
    private Runnable downloadResourcesRunnable = new Runnable()
    {
        public void run()
        {
            // Builds a complete candidate profile in Profile_update: the directory is emptied, the
            // installed Profile is copied in unless the update brings its own compressed Profile,
            // then every listed resource is downloaded over it. The outcome is reported to
            // onDownloadStatusNotify on this worker thread.
            boolean isProfileCompressed = false;
            int downloadstatus = 0;
            iPassFile updir;

            iPassFile srcdir;

            //Check if UpdateResponseXml has information regarding whether the Profile is a zip file or not
            Iterator<ResourceXml> iterResource =
                    mUpdateXml.getResourceList()
                    .iterator();

            // This first pass only decides whether the update replaces the whole profile; it stops
            // at the first compressed resource named Profile.
            while (iterResource.hasNext())
            {
                ResourceXml rXml = iterResource.next();

                if (rXml.getName().equals("Profile") && rXml.isCompressed())
                {
                    isProfileCompressed = true;
                    break;
                }
            }

            updir = new iPassFile(getProfileUpdateDir().toString());

            /* Cleaning download directory before copying the existing profile to
             * the folder
             */
            try
            {
                Log.i(TAG, "Cleaning Profile_update directory");
                // Emptying the directory first keeps files from an earlier failed attempt out of
                // the new candidate.
                updir.delete();
                updir.mkdirs();
            } catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
                onDownloadStatusNotify(DownloadResult.DOWNLOAD_INTERNAL_ERROR);
                return;
            }

            if (isProfileCompressed)
            {
                // if the update contains the proifle, don't copy the existing profile
                Log.i(TAG, "Update contains profile");
            }
            else
            {
                //if the update doesnt contain the profile, we should copy the existing profile to Profile_update
                Log.i(TAG, "Update does not contain profile, copying Profile to Profile_update");
                srcdir = new iPassFile(getProfileDir().toString());

                try
                {
                    // Copying the installed profile lets a partial update overlay only the
                    // resources it lists on top of the current files.
                    updir.copyDir(srcdir);
                } catch (Exception e1)
                {
                    onDownloadStatusNotify(DownloadResult.DOWNLOAD_INTERNAL_ERROR);
                    Log.e(TAG, e1.getMessage());
                    return;
                }
            }

            iterResource =
                    mUpdateXml.getResourceList()
                    .iterator();

            // Stops at the first failed download or extraction; later resources are not fetched,
            // and the partly filled directory is emptied by the next attempt.
            while (iterResource.hasNext())
            {
                ResourceXml rXml = iterResource.next();

                if (rXml.downloadToInternalMemory(sContext, "Profile_update") == false)
                {
                    Log.e(TAG,
                            String.format("download failed %s", rXml.getUrl()));
                    downloadstatus = 1;
                    break;
                }
                else
                {
                    if (rXml.getName().equals("Profile")
                            && rXml.isCompressed())
                    {
                        // The zipped profile is unpacked into the same directory it was downloaded
                        // to.
                        if (ZipUtil.extractZipFile(sContext, "Profile_update", rXml.getFilename(), "Profile_update") == false)
                        {
                            Log.e(TAG, "Error while extracting the zip file");
                            downloadstatus = 1;
                            break;
                        }
                    }
                }
            }

            //Notify status if download failed after cleaning download directory
            if (downloadstatus == 1)
            {
                onDownloadStatusNotify(DownloadResult.DOWNLOAD_FAILED);
            }
            else
            {
                onDownloadStatusNotify(DownloadResult.DOWNLOAD_SUCCESSFUL);
            }
        }
    };

    /**
     * Verify Accuris registration status
     */
    public ProvisionStatus checkAccurisRegistration(Config config)
    {
        // Returns NONE when the config has no Accuris file, which callers treat as no registration
        // needed. Otherwise an invalid extension gives STATUS_INTERNAL_ERROR, an existing
        // registration gives ALREADY_REGISTERED, the OFFLINE state gives a connection error, and
        // any other case starts RegistrationRunnable and reports IN_PROGRESS.
        String phoneNum = DeviceInfo.getObfuscatedMSISDN(sContext);
        if (phoneNum != null)
        {
            Log.i(TAG, "accuris registration for:", phoneNum
                    , ", destination:", config.getSmsCode());
        }
        ProvisionStatus ret = ProvisionStatus.NONE;

        if (config.isAccurisFilePresent())
        {
            mActivationMethod = ActivationConfirmRecord.ActivationMethod.Accuris;
            if (!config.isAccurisExtensionValid())
            {
                ret = ProvisionStatus.STATUS_INTERNAL_ERROR;
            }
            else if (AccurisManager.isRegistered(sContext))
            {
                Log.i(TAG, "already registered with accuris");
                ret = ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED;
            }
            else if (mProvisionStateMachine.getState() == ProvisionState.OFFLINE)
            {
                ret = ProvisionStatus.STATUS_ACCURIS_CONNECTION_ERROR;
            }
            else
            {
                if (mAccurisRegistrationThread == null || !mAccurisRegistrationThread.isAlive())
                {
                    RegistrationRunnable registrationRunnable = new RegistrationRunnable(config);
                    mAccurisRegistrationThread =
                            new iPassThread(registrationRunnable, "OM.ProvisionMgr.AccurisRegThread");

                    // The flag is raised before the thread starts so a waiter in
                    // verifyDeviceRegistation cannot miss the running registration;
                    // RegistrationRunnable lowers it when done.
                    mIsRegistrationInProgress = true;
                    mAccurisRegistrationThread.start();
                }

                // Reported also when a registration thread was already running and no new one was
                // started.
                ret = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS;
            }
        }

        return ret;
    }

    public ProvisionStatus getLastProvisionStatus()
    {
        // Derives a status from the state and the last broadcast. An update reports
        // UPDATE_IN_PROGRESS, provisioning reports by its current step, OFFLINE is NOT_POSSIBLE,
        // and IDLE or UPDATE_PENDING map mProvisionResult case by case. Example: after a 401 reply
        // the result is INVALID_PIN and the state IDLE, giving STATUS_INVALID_PIN.
        ProvisionStatus status;
        if (mProvisionStateMachine.getState() == ProvisionState.UPDATE_ACTIVE)
        {
            status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
        }
        else if (mProvisionStateMachine.getState() == ProvisionState.PROVISION_ACTIVE)
        {
            if (mNextProvisionOperation == ProvisionOperationState.DOWNLOADED_RESOURCES)
            {
                status = ProvisionStatus.STATUS_CONFIGURATION_IN_PROGRESS;
            }
            else if (mNextProvisionOperation == ProvisionOperationState.ACCURIS_REGISTRATION)
            {
                status = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS;
            }
            else if (mNextProvisionOperation == ProvisionOperationState.PROVISION_COMPLETED)
            {
                // PROVISION_COMPLETED can be seen while still PROVISION_ACTIVE, for instance after
                // RegistrationRunnable broadcasts completion while the download handling is still
                // running.
                status = ProvisionStatus.STATUS_PROVISION_SUCCESSFUL;
            }
            else
            {
                status = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
            }
        }
        else if (mProvisionStateMachine.getState() == ProvisionState.OFFLINE)
        {
            status = ProvisionStatus.STATUS_NOT_POSSIBLE;
        }
        else
        {
            switch (mProvisionResult)
            {
            case SUCCESS:
                status = ProvisionStatus.STATUS_PROVISION_SUCCESSFUL;
                break;
            case ACTIVATION_ERROR:
                status = ProvisionStatus.STATUS_ACTIVATION_ERROR;
                break;
            case FAILED:
                status = ProvisionStatus.STATUS_PROVISION_FAILED;
                break;
            case INTERNAL_ERROR:
                status = ProvisionStatus.STATUS_INTERNAL_ERROR;
                break;
            case INVALID_PIN:
                status = ProvisionStatus.STATUS_INVALID_PIN;
                break;
            case INVALID_PROFILEID:
                status = ProvisionStatus.STATUS_INVALID_PROFILE;
                break;
            case INVALID_PROFILE_MODE:
                status = ProvisionStatus.STATUS_INVALID_PROFILE_MODE;
                break;
            case SERVER_ERROR:
                status = ProvisionStatus.STATUS_SERVER_ERROR;
                break;
            // NO_INTERNET_CONNECTION and the OFFLINE state both surface as STATUS_NOT_POSSIBLE.
            case NO_INTERNET_CONNECTION:
                status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                break;
            case INCOMPATIBLE_DOMAIN:
                status = ProvisionStatus.STATUS_INCOMPATIBLE_DOMAIN;
                break;
            case PROFILE_UP_TO_DATE:
                status = ProvisionStatus.STATUS_NO_UPDATES;
                break;
            case INCOMPATIBLE_PREFIX:
                status = ProvisionStatus.STATUS_INCOMPATIBLE_PREFIX;
                break;
            case ACCURIS_CONNECTION_ERROR:
                status = ProvisionStatus.STATUS_ACCURIS_CONNECTION_ERROR;
                break;
            case ACCURIS_REGISTRATION_ERROR:
                status = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_ERROR;
                break;
            case ACCURIS_AUTHORIZATION_FAILED:
                status = ProvisionStatus.STATUS_ACCURIS_AUTHORIZATION_FAILED;
                break;
            case ACCURIS_NO_SIM_CARD_PRESENT:
                status = ProvisionStatus.STATUS_ACCURIS_NO_SIM_CARD_PRESENT;
                break;
            case ACCURIS_SMS_SEND_ERROR:
                status = ProvisionStatus.STATUS_ACCURIS_SMS_SEND_ERROR;
                break;
            case ACCURIS_REGISTRATION_SUCCESSFUL:
                status = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL;
                break;
            default:
                status = ProvisionStatus.NONE;
                break;
            }
        }
        return status;
    }

    private boolean isUpdateResourceAvailable(String responseData)
    {
        // Parses the reply into mUpdateXml and returns true only when it lists at least one
        // resource. Each false return has already set the state and either broadcast a result or
        // restarted activation, so callers simply stop.
        boolean bAvail = false;
        mUpdateXml = new UpdateResponseXml("", responseData);

        if (!mUpdateXml.isValid())
        {
            Log.e(TAG, "DOWNLOAD_FAILED");

            // An unparseable reply during a persistent update is parked for retry with FAILED; in
            // any other case it falls through to the resource count check below.
            if (mProvisionStateMachine.isPersistentUpdatePending())
            {
                mProvisionStateMachine.setState(ProvisionState.UPDATE_PENDING);
                setRetryUpdateHour();
                sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, ProvisionResult.FAILED);
                return bAvail;
            }
        }
        // No update resource found in update XML may be in response due to no update available
        if (mUpdateXml.getResourceList().size() == 0)
        {
            ApplicationPrefs.getInstance(sContext).setLastUpdate();
            mProvisionStateMachine.setState(ProvisionState.IDLE);
            // An empty list during an update means the profile is current. During activation it
            // means no job came back: when the last activate used test=false the request is
            // retried through the login path, and an empty reply to the login path ends as
            // INVALID_PROFILE_MODE.
            if (mIsUpdating)
            {
                Log.i(TAG, "PROFILE_UP_TO_DATE");
                Log.i(TAG, "The next update is scheduled to run after  " + DAILY_UPDATE_INTERVAL
                              / (60 * 60 * 1000) + " hours");
                sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, ProvisionResult.PROFILE_UP_TO_DATE);
            }
            else
            {
                if (!mIsAuthRequest)
                {
                    Log.i(TAG, "NO_RESOURCES");
                    activate(mProfileId, mPin, true);
                }
                else
                {
                    Log.i(TAG, "INVALID_MODE");
                    sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, ProvisionResult.INVALID_PROFILE_MODE);
                }
            }
        }
        else
        {
            bAvail = true;
        }
        return bAvail;
    }

    private void operationStateTransition(OMHttpClient omClient, ProvisionOperationState operationState)
    {
        // A reply whose step no longer matches mNextProvisionOperation is logged and dropped
        // without any change to state.
        if (mNextProvisionOperation != operationState)
        {
            Log.e(TAG, "State mismatch! Discarding state: " + operationState.toString());
        }
        else
        {
            String responseData = omClient.getResponseData();

            switch (operationState)
            {
            case REQUEST_AUTHORIZED:
                Config config = Config.getInstance(sContext);
                ApplicationPrefs prefs = ApplicationPrefs.getInstance(sContext);
                String updateURL;
                // Updates use the configured update URL for this client; activations build it from
                // the client ID, the profile ID with a .V0 suffix and the test flag. Example:
                // client c1, profile "P 1", test false gives
                // ?id=c1&profileid=P+1.V0&test=false&acceptszip=true.
                if (mIsUpdating)
                {
                    updateURL = config.getUpdateUrl(prefs.getClientID(), mProvisionMangerCallback) + "&acceptszip=true";
                }
                else
                {
                    updateURL =
                            config.getUpdateURL() + "?id="
                                    + URLEncoder.encode(prefs.getClientID()) + "&profileid=" + URLEncoder.encode(mProfileId + ".V0") + "&test="
                                    + (mIsTest ? "true" : "false") + "&acceptszip=true";
                }
                try
                {
                    // Copies the login reply's Set-Cookie header into the platform CookieManager
                    // for the update URL before the second request; any exception here ends the
                    // exchange as INVALID_PIN and no request is sent.
                    CookieSyncManager.createInstance(sContext).sync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookieVal = omClient.getResponseHeader("Set-Cookie");
                    cookieManager.setCookie(updateURL, cookieVal);
                } catch (Exception e)
                {
                    Log.e(TAG, "Exception occured :" + e.getMessage());
                    mProvisionStateMachine.setState(ProvisionState.IDLE);
                    sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, ProvisionResult.INVALID_PIN);
                    break;
                }
                Log.i(TAG, "sendHttpRequest to download profile");
                omClient.sendHttpRequest(updateURL, 0, null);
                // The reply to the request just sent has to be read as the job reply, so the
                // expected step moves on here.
                setNextOperationState(ProvisionOperationState.JOB_REQUEST_SUCESS);
                break;
            case JOB_REQUEST_SUCESS:
                // When this is false, isUpdateResourceAvailable has already dealt with the state
                // and the events.
                if (isUpdateResourceAvailable(responseData))
                {
                    Log.i(TAG, "Resources found");
                    downloadJobResources();
                }
                break;
            default:
                Log.e(TAG, String.format("unknown detailed state %s", operationState.toString()));
                mProvisionStateMachine.setState(ProvisionState.IDLE);
                // An unexpected step returns to IDLE and rebroadcasts the stored step and result
                // unchanged.
                sendProvisionIntent(mNextProvisionOperation, mProvisionResult);
                break;
            }
        }
    }

    public void sendProvisionIntent(ProvisionOperationState nextState, ProvisionResult result)
    {
        // Stores the step and result before broadcasting, so getLastProvisionStatus and
        // verifyDeviceRegistation see them; the persistent Wi-Fi scan flag comes from whether the
        // config has a force auto-connect directory.
        mNextProvisionOperation = nextState;
        mProvisionResult = result;
        boolean isPersistentWifiScan = Config.getInstance(sContext).hasForceAutoConnectDir();
        OMProvisionEvent provEvent = new OMProvisionEvent(nextState, result, isPersistentWifiScan, false);
        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.broadcast(provEvent);
    }

    /**
     * Send provision intent with by specifying whether this provision is at app start or not.
     * 
     * @param nextState The next state so provision. This is to step through the individual steps when
     *            provisioning.
     * @param result The result of the provision operation.
     * @param isStartUp Start up flag, set when initiated at application start up.
     */
    public void sendProvisionIntent(ProvisionOperationState nextState, ProvisionResult result, boolean isStartUp)
    {
        // Same as the two-argument form but passes isStartUp through; loadFromBundle passes true
        // when it reuses bundle data that was already applied.
        mNextProvisionOperation = nextState;
        mProvisionResult = result;
        boolean isPersistentWifiScan = Config.getInstance(sContext).hasForceAutoConnectDir();
        OMProvisionEvent provEvent = new OMProvisionEvent(nextState, result, isPersistentWifiScan, isStartUp);
        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.broadcast(provEvent);
    }

    /**
     * Starts a check to see if there are any updates for the current configuration on the server. There
     * are reasons that an update cannot be initiated, for example are the necessary state is required and
     * network access needs to be available. If an update can be initiated the status STATUS_UPDATE IN
     * PROGRESS the application requires no action of its own. If the application wishes to restrict the
     * time the update will be taken then use ProvisionManager::doUpdateImmediate.
     * 
     * @return The result of attempting to initiate an update.
     */
    public ProvisionStatus doUpdate()
    {
        synchronized (this)
        {
            // Zeroing the retry time lets a pending update run at the next check instead of
            // waiting out the back-off.
            mLastRetryTimeMs = 0;
            return checkForUpdate(true);
        }
    }

    /**
     * Starts a check to see if there are any updates for the current configuration on the server. There
     * are reasons that an update cannot be initiated, for example are the necessary state is required and
     * network access needs to be available.
     * 
     * @return Status of the performed update.
     */
    public ProvisionStatus doUpdateImmediate()
    {
        synchronized (this)
        {
            // Non-persistent: on failure the state returns to IDLE rather than UPDATE_PENDING, and
            // the OFFLINE state gives NOT_POSSIBLE instead of parking the request.
            return checkForUpdate(false);
        }
    }

    private String getUpdateResources(String resources)
            throws IllegalStateException
    {
        // Cuts the text from the opening <UpdateResponse> tag through the closing one, dropping
        // anything around it. Example: "ab<UpdateResponse>x</UpdateResponse>cd" yields
        // "<UpdateResponse>x</UpdateResponse>", the end index being the closing tag's index plus
        // its 17 characters. Empty input or a missing tag throws IllegalStateException, which
        // loadActivationData passes on to its caller.
        if (StringUtil.isNullOrEmpty(resources))
        {
            throw new IllegalStateException("resources cannot be empty");
        }

        // first find the beginning index of the resource data,
        // if the index is -1, means no beginning resource tag. We need to strip
        // the
        // extra characters
        int nStartIndex = resources.indexOf("<UpdateResponse>");
        int nLastIndex = resources.indexOf("</UpdateResponse>");

        if (nStartIndex == -1 || nLastIndex == -1)
        {
            throw new IllegalStateException("resource data corrupt");
        }
        String updateJobResources = resources.substring(nStartIndex, nLastIndex + ("</UpdateResponse>").length());
        if (StringUtil.isNullOrEmpty(updateJobResources))
        {
            throw new IllegalStateException("no resource found");
        }
        return updateJobResources;
    }

    /**
     * Activate from a web activation blob, this data is loaded asynchronously and it status notified to the
     * supplied listener. If the call returns the result is not STATUS_PROVISION_IN_PROGRESS then no
     * callback will occur.
     * 
     * @param blob The data blob used to load all the activation data.
     * @return the Provision status, STATUS_PROVISSION_IN_PROGESS is expected.
     * @throws Exception if any problem occurs processing the blob.
     */
    public ProvisionStatus loadActivationData(InputStream blob, String token)
            throws Exception
    {
        // Only IDLE or UPDATE_PENDING accept a blob; active states return BUSY and OFFLINE returns
        // NOT_POSSIBLE. The blob supplies the PIN, the job data and the profile ID, and a parse or
        // extraction error throws before the state machine changes.
        synchronized (this)
        {
            // Request location from platform
            registerLocationRequest();
            ProvisionStatus status = ProvisionStatus.NONE;
            String jobResources;
            mActivationMethod = ActivationConfirmRecord.ActivationMethod.Wizard;
            // Reset the activation token incase we have any errors
            mActivationToken = "";

            switch (mProvisionStateMachine.getState())
            {
            case IDLE:
            case UPDATE_PENDING:
                mWebActivationXml = new WebActivationXml();
                mWebActivationXml.readXML(blob);
                mPin = mWebActivationXml.getPin();
                mActivationToken = token;
                //There should only be one instance or we need to differentiate
                // between the resources for profile and hotspots
                jobResources = mWebActivationXml.getJobData();
                jobResources = getUpdateResources(jobResources);
                mUpdateXml = new UpdateResponseXml("", jobResources);

                // The state is set before the download thread starts, so a second blob arriving
                // meanwhile is refused as BUSY; the thread then ends in onDownloadStatusNotify.
                if (isUpdateResourceAvailable(jobResources))
                {
                    mProvisionStateMachine.setState(ProvisionState.PROVISION_ACTIVE);
                    downloadJobResources();
                    status = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
                }
                else
                {
                    // isUpdateResourceAvailable has already set the state and sent its own event
                    // by this point.
                    Log.e(TAG, "no resources found");
                    status = ProvisionStatus.STATUS_INTERNAL_ERROR;
                }
                mActivationMode = ActivationMode.WEB_WIZARD;

                //Set the ProfileID now itselt before the activation status is set in Application Prefs
                String profileID = mWebActivationXml.getProfileId();
                // Stored whatever the resource outcome, so ActivateEvent can later compare it with
                // the installed profile ID.
                UserPref userPref = UserPref.getInstance(sContext);
                userPref.setProfileID(profileID);
                break;
            case PROVISION_ACTIVE:
            case UPDATE_ACTIVE:
                Log.e(TAG, "provision/update in progress");
                status = ProvisionStatus.STATUS_BUSY;
                break;
            default:
                Log.e(TAG, "no internet connection");
                status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                break;
            }
            return status;
        }
    }

    /**
     * Make request of control centre to retrieve network configuration data.
     * 
     * @param profileId
     * @param pin
     * @param test
     */
    public ProvisionStatus doProvision(String profileId, String pin, String email, boolean test, Configuration alternate,
            boolean restart, ActivationMode mode)
    {
        Log.incrementCounter();
        synchronized (this)
        {
            Log.i(TAG, String.format("doProvision: profileId=%s pin=%s test=%s config[%s] restart=%s",
                    profileId, pin != null ? "*" : "null", test, alternate == null ? "" : alternate.toString(), restart));
            // In IDLE or UPDATE_PENDING a profile ID starts a code activation; without one, an
            // alternate config is applied in place when the client is activated (2), a suspended
            // client (3) does nothing and returns NONE, and other states give INVALID_PROFILE.
            // With neither a profile ID nor a config the result is NONE.
            int activationState = ApplicationPrefs.getInstance(sContext).getAppActivatedState();
            ProvisionStatus status = ProvisionStatus.NONE;
            mActivationMode = mode;
            switch (mProvisionStateMachine.getState())
            {
            case IDLE:
            case UPDATE_PENDING:
                // The inputs are stored before branching so the later download path can read
                // mConfig and mRestart.
                mConfig = alternate;
                mRestart = restart;
                mIsUpdating = false;
                mEmail = email;
                if (!StringUtil.isNullOrEmpty(profileId))
                {
                    mProfileId = profileId;
                    mPin = pin;
                    mIsTest = test;
                    mActivationMethod = ActivationConfirmRecord.ActivationMethod.Code;
                    // test is passed as given: true sends the login request, false asks the
                    // profile finder first.
                    status = activate(profileId, pin, test);
                }
                // can use the custom configuration even if we are already activated.
                else if (mConfig != null)
                {
                    switch (activationState)
                    {
                    case 2: // activated
                        if (!mConfig.isConfigured())
                        {
                            Log.e(TAG, "No provision parameters supplied");
                            // An activated client given an empty config is reported as already
                            // successful and no event is sent.
                            status = ProvisionStatus.STATUS_PROVISION_SUCCESSFUL;
                            return status;
                        }
                        mActivationMethod = ActivationConfirmRecord.ActivationMethod.API;
                        ProvisionResult res =
                                mConfig.apply(Config.getInstance(sContext), UserPref.getInstance(sContext));
                        sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, res);
                        status = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
                        if (res == ProvisionResult.SUCCESS)
                        {
                            // restart the process
                            mProvisionHandler.restart();
                        }
                        break;
                    case 3: // suspended
                        Log.i(TAG, "SDK is in suspended state, not performing update");
                        break;
                    default:
                        // profile id is null and the user still not configured the sdk
                        if (mConfig != null && mConfig.isConfigured())
                        {
                            Log.e(TAG, "Cannot provision credentials to unactivated client");
                        }
                        else
                        {
                            Log.e(TAG, "Invalid profile id");
                            collectLogs();
                        }
                        status = ProvisionStatus.STATUS_INVALID_PROFILE;
                        break;
                    }
                }
                break;
            case PROVISION_ACTIVE:
            case UPDATE_ACTIVE:
                status = ProvisionStatus.STATUS_BUSY;
                break;
            case OFFLINE:
                // OFFLINE still allows applying an alternate config to an activated client because
                // that needs no network; activating a profile ID is refused with NOT_POSSIBLE.
                mConfig = alternate;
                mRestart = restart;
                mIsUpdating = false;
                if (profileId == null)
                {
                    if (ApplicationPrefs.getInstance(sContext).getAppActivatedState() == 2)
                    {
                        if (mConfig != null && mConfig.isConfigured())
                        {
                            ProvisionResult res =
                                    mConfig.apply(Config.getInstance(sContext), UserPref.getInstance(sContext));
                            sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, res);
                            status = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
                            if (res == ProvisionResult.SUCCESS)
                            {
                                // restart the process
                                mProvisionHandler.restart();
                            }
                        }
                        else
                        {
                            Log.e(TAG, "No provision parameters supplied");
                            status = ProvisionStatus.STATUS_PROVISION_SUCCESSFUL;
                        }
                    }
                    else
                    {
                        Log.e(TAG, "Cannot provision credentials to unactivated client");
                        collectLogs();
                        status = ProvisionStatus.STATUS_INVALID_PROFILE;
                    }
                }
                else
                {
                    Log.e(TAG, "Cannot provision profile in OFFLINE state");
                    collectLogs();
                    status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                }
                break;
            default:
                status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                break;
            }
            Log.i(TAG, String.format("doProvision: state_machine=%s status=%s",
                    mProvisionStateMachine.getState().toString(), status.toString()));
            return status;
        }
    }

    /**
     * Upload logs to the log collector if we're not updating.
     * i.e only if we're activating or provisioning
     * for the first time
     */
    private void collectLogs() {
        // Exceptions from the upload are logged and swallowed so the failure path that called this
        // continues.
        try {
            if (!mIsUpdating) {
                com.sollevel.jsonlog.activation.Log.collectLog();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void setNextOperationState(ProvisionOperationState nextState)
    {
        mNextProvisionOperation = nextState;
    }

    private ProvisionStatus checkForUpdate(boolean isPersistent)
    {
        ProvisionStatus status;
        synchronized (this)
        {
            // Only an activated client (2) updates. From IDLE a fresh update starts with the
            // back-off reset to one hour and the persistent flag taken from the caller; from
            // UPDATE_PENDING it keeps the back-off count and only ever raises the flag, so
            // repeated failures keep doubling the wait.
            if (ApplicationPrefs.getInstance(sContext).getAppActivatedState() != 2)
            {
                Log.v(TAG, "Updates not allowed in default mode");
                status = ProvisionStatus.NONE;
            }
            else
            {
                mConfig = null;
                Log.i(TAG, "checkForUpdate: entering with state: " + mProvisionStateMachine.getState());
                switch (mProvisionStateMachine.getState())
                {
                case IDLE:
                    mRestart = false;
                    mIsUpdating = true;
                    resetRetryUpdateHour();
                    mProvisionStateMachine.setPersistentUpdatePending(isPersistent);
                    Config cfg = Config.getInstance(sContext);
                    UserPref uPref = UserPref.getInstance(sContext);
                    // The version part is built as .V plus the installed version, e.g. version 12
                    // gives profileid=<id>.V12 in the post data.
                    String postData = getPostData(cfg.getProfileID(), "." + "V" + cfg.getProfileVersion(),
                            uPref.getPin());
                    String loginUrl = cfg.getLoginURL();
                    mProvisionStateMachine.setState(ProvisionState.UPDATE_ACTIVE);
                    setNextOperationState(ProvisionOperationState.REQUEST_AUTHORIZED);
                    OMHttpClientHelper httpHelper = new OMHttpClientHelper(Constants.USER_AGENT);
                    // Cookies left from an earlier exchange are cleared before the login request.
                    httpHelper.getHttpClient().clearCookies();
                    // Request type 1 with the form body; the reply reaches httpInterfaceCallback,
                    // which continues with the REQUEST_AUTHORIZED step set above.
                    httpHelper.sendHttpRequest(loginUrl, 1, postData);
                    status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                    break;
                case UPDATE_PENDING:
                    mRestart = false;
                    mIsUpdating = true;
                    mProvisionStateMachine.setPersistentUpdatePending(isPersistent ? true
                            : mProvisionStateMachine.isPersistentUpdatePending());
                    cfg = Config.getInstance(sContext);
                    uPref = UserPref.getInstance(sContext);
                    postData = getPostData(cfg.getProfileID(), "." + "V" + cfg.getProfileVersion(), uPref.getPin());
                    loginUrl = cfg.getLoginURL();
                    mProvisionStateMachine.setState(ProvisionState.UPDATE_ACTIVE);
                    setNextOperationState(ProvisionOperationState.REQUEST_AUTHORIZED);
                    httpHelper = new OMHttpClientHelper(Constants.USER_AGENT);
                    httpHelper.getHttpClient().clearCookies();
                    httpHelper.sendHttpRequest(loginUrl, 1, postData);
                    status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                    break;
                // Provisioning already in flight is also reported as an update in progress, and
                // nothing new is started.
                case PROVISION_ACTIVE:
                    status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                    break;
                case UPDATE_ACTIVE:
                    Log.i(TAG, "An update is already in progress");
                    // A persistent request made during a running update upgrades it, so a failure
                    // of that update is parked for retry.
                    mProvisionStateMachine.setPersistentUpdatePending(isPersistent ? true
                            : mProvisionStateMachine.isPersistentUpdatePending());
                    status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                    break;
                case OFFLINE:
                    // While OFFLINE only the flag is recorded; on reconnection
                    // onConnectivityStateChange moves to UPDATE_PENDING and the next check runs
                    // the update.
                    if (isPersistent)
                    {
                        mProvisionStateMachine.setPersistentUpdatePending(true);
                        if (mProvisionStateMachine.getState() == ProvisionState.IDLE)
                        {
                            resetRetryUpdateHour();
                            mProvisionStateMachine.setState(ProvisionState.UPDATE_PENDING);
                        }
                        status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                    }
                    else
                    {
                        status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                    }
                    break;
                default:
                    status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                    break;
                }
            }
            return status;
        }
    }

    public static String getPostData(String profile_id, String profile_ver, String pin)
    {
        // Builds the form body for the login request; the version is appended to the trimmed
        // profile ID before encoding. Example: " P1 ", ".V3" and PIN "a b" give
        // profileid=P1.V3&pin=a+b. An empty profile ID gives an empty body.
        StringBuffer postData = new StringBuffer();
        if (StringUtil.isNullOrEmpty(profile_id))
        {
            Log.e(TAG, "profile ID is empty!!");
        }
        else
        {
            String ProfileId = URLEncoder.encode(profile_id.trim() + profile_ver);
            String Pin = URLEncoder.encode(pin);

            postData.append("profileid=" + ProfileId);
            postData.append("&pin=" + Pin);
        }
        return postData.toString();
    }

    private ProvisionStatus activate(String profileID, String pin, boolean test)
    {
        synchronized (this)
        {
            // Only IDLE or UPDATE_PENDING start a request; other states return NOT_POSSIBLE. With
            // test true it posts the login with a .V0 version and expects REQUEST_AUTHORIZED; with
            // test false it asks the profile finder for this platform and target class and expects
            // the job reply directly, skipping login.
            Log.i(TAG, "activate: entering with state: " + mProvisionStateMachine.getState());
            // Request location from platform
            registerLocationRequest();

            ProvisionStatus returnStatus;
            String url;
            OMHttpClientHelper httpHelper;
            Config config = Config.getInstance(sContext);

            switch (mProvisionStateMachine.getState())
            {
            case IDLE:
            case UPDATE_PENDING:
                String postData;
                // Remembered so an empty job reply can tell which path produced it.
                mIsAuthRequest = test;
                if (test)
                {
                    postData = getPostData(profileID, "." + "V0", pin);
                    String loginUrl = config.getLoginURL();
                    mProvisionStateMachine.setState(ProvisionState.PROVISION_ACTIVE);
                    mNextProvisionOperation = ProvisionOperationState.REQUEST_AUTHORIZED;
                    httpHelper = new OMHttpClientHelper(Constants.USER_AGENT);
                    httpHelper.getHttpClient().clearCookies();
                    httpHelper.sendHttpRequest(loginUrl, 1, postData);
                }
                else
                {
                    url =
                            config.getProfileFinderURL() + "?targetplatform=" + PLATFORM_ANDROID + "&targetclass="
                                    + sContext.getString(R.string.target_class) + "&profileid="
                                    + URLEncoder.encode(profileID.trim()) + "&acceptszip=true";
                    mProvisionStateMachine.setState(ProvisionState.PROVISION_ACTIVE);
                    mNextProvisionOperation = ProvisionOperationState.JOB_REQUEST_SUCESS;
                    httpHelper = new OMHttpClientHelper(Constants.USER_AGENT);
                    httpHelper.sendHttpRequest(url, 0, null);
                }
                returnStatus = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
                break;
            default:
                returnStatus = ProvisionStatus.STATUS_NOT_POSSIBLE;
                break;
            }
            return returnStatus;
        }
    }

    /**
     * Runs the five-minute check on the constructing thread's Looper while holding this object's
     * lock.
     */
    private class UpdateHandler extends Handler
    {
        public void handleMessage(Message msg)
        {
            synchronized (ProvisionManager.this)
            {
                super.handleMessage(msg);

                switch (msg.what)
                {
                case HMSG_PERIODIC_UPDATE_MSG:
                    // In activated state, do the update for UPDATE_PENDING or
                    // update after due_date.
                    Log.i(TAG, "Received PERIODIC_UPDATE_MSG");
                    // This break leaves the outer switch before the re-arm at the end, so while
                    // the client is not activated the five-minute cycle stops until another
                    // HMSG_PERIODIC_UPDATE_MSG is sent, for example by the clock-change receiver.
                    if (ApplicationPrefs.getInstance(sContext).getAppActivatedState() != 2)
                    {
                        Log.v(TAG, "Updates not allowed in default mode");
                        break;
                    }

                    switch (mProvisionStateMachine.getState())
                    {
                    case IDLE:
                        if (shouldUpdate())
                        {
                            Log.i(TAG, "Initiating daily updates ..");
                            // doUpdate is persistent, so a failed daily update is parked in
                            // UPDATE_PENDING and retried with back-off. The brown list is
                            // refreshed only on a connected Wi-Fi network that needs no
                            // authentication.
                            ProvisionManager.getInstance(sContext).doUpdate();
                            WiFiNetwork activeNetwork = NetworkService.getInstance(sContext).getActiveNetwork();
                            if (activeNetwork != null && ConnectionManagerSM.getInstance(sContext).isWifiConnected()
                                    && !activeNetwork.requiresAuthentication()) {
                                BrownListManager.getInstance(sContext).updateAll();
                            }
                        }
                        break;
                    case UPDATE_PENDING:
                        processPendingUpdate();
                        break;
                    case UPDATE_ACTIVE:
                        Log.i(TAG, "Active Update is in progress");
                        break;
                    case OFFLINE:
                        break;
                    default:
                        Log.i(TAG, "unknown state");
                        break;
                    }
                    // The clock-change receiver can queue an extra message; checking first keeps a
                    // single delayed tick pending.
                    if (!hasMessages(HMSG_PERIODIC_UPDATE_MSG))
                    {
                        sendEmptyMessageDelayed(HMSG_PERIODIC_UPDATE_MSG, FIVE_MINUTES_IN_MILLISECOND);
                    }
                    break;
                }
            }
        }
    }

    private void processUpdates()
    {
        // Same dispatch as the periodic tick, run on connectivity and screen-on events, but
        // without the brown list refresh or re-arming. It does not take this object's lock itself;
        // the update it starts takes it inside doUpdate or checkForUpdate.
        if (ApplicationPrefs.getInstance(sContext).getAppActivatedState() != 2)
        {
            Log.v(TAG, "Updates not allowed in default mode");
        }
        else
        {
            switch (mProvisionStateMachine.getState())
            {
            case IDLE:
                if (shouldUpdate())
                {
                    Log.i(TAG, "Initiating auto-update");
                    ProvisionManager.getInstance(sContext).doUpdate();
                }
                break;
            case UPDATE_PENDING:
                processPendingUpdate();
                break;
            case UPDATE_ACTIVE:
                Log.i(TAG, "Active Update is in progress");
                break;
            case OFFLINE:
                break;
            default:
                Log.i(TAG, "unknown state");
                break;
            }
        }
    }

    private void processPendingUpdate()
    {
        // Retries once the back-off has passed: the due time is the last failure time plus
        // mRetryHourCount hours. Example: after two failures the count is 4, so a failure at time
        // T is retried on the first check at or after T + 14,400,000 ms. A zero retry time, as set
        // by doUpdate, retries at once.
        if (mLastRetryTimeMs != 0)
        {
            long nextRetryHour = mRetryHourCount;
            long nextUpdateTimeMs =
                    mLastRetryTimeMs + (nextRetryHour * (long) ONE_HOUR_IN_MILLISECOND);

            if (System.currentTimeMillis() >= nextUpdateTimeMs)
            {
                Log.i(TAG, "Initiating pending retry updates ..");
                checkForUpdate(true);
            }
        }
        else
        {
            Log.i(TAG, "Initiating pending updates ..");
            checkForUpdate(true);
        }
    }

    public ProvisionStatus retryPendingRegistration()
    {
        // Same checks as checkAccurisRegistration but against the installed config, and a separate
        // retry thread waits for the registration through verifyDeviceRegistation. On success it
        // returns to IDLE, broadcasts SUCCESS and records the activation; on failure nothing
        // further is broadcast by this method.
        Log.i(TAG, "process pending registration");
        ProvisionStatus ret;
        Config config = Config.getInstance(sContext);

        if (config.isAccurisFilePresent())
        {
            // Read before the checks, so the accessors reflect this config even when no
            // registration is attempted.
            mProductUrl = config.getProductUrl();
            mServiceName = config.getServiceName();

            if (!config.isAccurisExtensionValid())
            {
                ret = ProvisionStatus.STATUS_INTERNAL_ERROR;
            }
            else if (AccurisManager.isRegistered(sContext))
            {
                Log.i(TAG, "already registered with accuris");
                ret = ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED;
            }
            else if (mProvisionStateMachine.getState() == ProvisionState.OFFLINE)
            {
                Log.e(TAG, "not online");
                ret = ProvisionStatus.STATUS_ACCURIS_CONNECTION_ERROR;
            }
            else
            {
                if (mRetryRegistrationThread == null || !mRetryRegistrationThread.isAlive())
                {
                    mRetryRegistrationThread = new iPassThread(new Runnable()
                    {
                        public void run()
                        {
                            ProvisionStatus status = verifyDeviceRegistation(config);
                            if (status == ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED
                                    || status == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL)
                            {
                                mProvisionStateMachine.setState(ProvisionState.IDLE);
                                sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, ProvisionResult.SUCCESS);
                                setActivatedState(false, false);
                            }
                        }
                    }, "OM.ProvisionMgr.RetryReg");
                    mRetryRegistrationThread.start();
                }
                ret = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS;
            }
        }
        else
        {
            ret = ProvisionStatus.NONE;
        }
        return ret;
    }

    public String accurisGetProductUrl()
    {
        // Static and shared; null until retryPendingRegistration, onDownloadStatusNotify or
        // SwapDbConfig reads them from a config.
        return mProductUrl;
    }

    public String accurisGetServiceName()
    {
        return mServiceName;
    }

    private void resetRetryUpdateHour()
    {
        mRetryHourCount = 1;
    }

    private void setRetryUpdateHour()
    {
        // Doubles the wait after each failed persistent attempt and caps it: 1 → 2 → 4 → 8 → 8
        // hours. resetRetryUpdateHour returns it to 1 when a fresh update starts from IDLE.
        mLastRetryTimeMs = System.currentTimeMillis();
        mRetryHourCount *= 2;
        mRetryHourCount = (mRetryHourCount < 8) ? mRetryHourCount : 8;
        Log.i(TAG, "The next update retry will run after " + mRetryHourCount + " hours");
    }

    // registers the connectivity and screen event listeners once
    private boolean registerListeners()
    {
        Log.i(TAG, "register BCR");
        if (mIsRegistered)
        {
            return mIsRegistered;
        }
        else
        {
            // Creating and subscribing listeners for connectivity and Screen events.
            EventCenter eventCenter = EventCenter.getInstance();
            eventCenter.subscribe(OMConnectivityEvent.class, new ConnectivityEventListener());
            eventCenter.subscribe(OMScreenEvent.class, new ScreenEventListener());
            mIsRegistered = true;
            return mIsRegistered;
        }
    }

    private boolean shouldUpdate()
    {
        // True once the interval has passed since the last recorded update. Example: with the
        // default 86,400,000 ms, an update recorded at T is due on the first check at or after T +
        // 24 h; setting the clock back shrinks the difference and delays it.
        long currentTime = System.currentTimeMillis();
        long lastUpdate = ApplicationPrefs.getInstance(sContext).getLastUpdate();
        if (currentTime - lastUpdate >= DAILY_UPDATE_INTERVAL)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // Checks the Accuris registration and waits for a running registration to finish
    private ProvisionStatus verifyDeviceRegistation(Config config)
    {
        // Starts or joins a registration through checkAccurisRegistration and, when one is
        // running, blocks until RegistrationRunnable lowers the flag, then maps its result to a
        // status. It holds this object's lock throughout, so other synchronized entry points wait
        // until registration ends. Statuses other than IN_PROGRESS are returned unchanged,
        // including NONE when no registration applies.
        synchronized (this)
        {
            ProvisionStatus status = checkAccurisRegistration(config);
            if (status == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS)
            {
                // Broadcasting the ACCURIS_REGISTRATION step also sets mProvisionResult to NONE;
                // the mapping below reads whatever value it holds when the wait ends.
                sendProvisionIntent(ProvisionOperationState.ACCURIS_REGISTRATION, ProvisionResult.NONE);
                // Loops so a spurious wake-up, or an interrupt that waitForAccurisEvent logs and
                // returns from, waits again while the flag is still up.
                while (mIsRegistrationInProgress)
                {
                    waitForAccurisEvent();
                }
                // A result outside the five listed leaves the status as IN_PROGRESS.
                if (mIsRegistrationInProgress == false)
                {
                    if (mProvisionResult == ProvisionResult.ACCURIS_AUTHORIZATION_FAILED)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_AUTHORIZATION_FAILED;
                    }
                    else if (mProvisionResult == ProvisionResult.ACCURIS_REGISTRATION_ERROR)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_ERROR;
                    }
                    else if (mProvisionResult == ProvisionResult.ACCURIS_NO_SIM_CARD_PRESENT)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_NO_SIM_CARD_PRESENT;
                    }
                    else if (mProvisionResult == ProvisionResult.ACCURIS_SMS_SEND_ERROR)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_SMS_SEND_ERROR;
                    }
                    else if (mProvisionResult == ProvisionResult.ACCURIS_REGISTRATION_SUCCESSFUL)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL;
                    }
                }
            }

            return status;
        }
    }

    private void waitForAccurisEvent()
    {
        // The flag is tested inside the same monitor notifyComplete takes, so a completion that
        // happened before this point is seen here, and one that happens later finds this thread
        // already waiting.
        synchronized (mAccurisSynchronizationObj)
        {
            try
            {
                if (mIsRegistrationInProgress)
                {
                    mAccurisSynchronizationObj.wait();
                }
            } catch (InterruptedException e)
            {
                Log.e(TAG, "Interrupted: " + e.getMessage());
            }
        }
    }

    public void onDownloadStatusNotify(DownloadResult result)
    {
        // Runs on the download thread. A successful download is loaded as the update config and
        // validated, the registration check runs, and only then does processDownloadedData install
        // it; other outcomes end as failures. The default INTERNAL_ERROR stays when the config is
        // invalid or the download failed while online.
        Log.i(TAG, "Download Status: " + result.toString());
        ProvisionResult provisionResult = ProvisionResult.INTERNAL_ERROR;
        boolean isAccurisRegFailed = false;

        switch (result)
        {
        case DOWNLOAD_SUCCESSFUL:
            Config updateConfig = Config.getUpdateInstance(sContext);
            updateCustomConfig(updateConfig);
            updateConfig.loadConfig(true, true);
            if (!updateConfig.isValid())
            {
                Log.e(TAG, "invalid configuration found!!");
                // Breaks with INTERNAL_ERROR; the shared tail below sets the state and broadcasts
                // it.
                break;
            }
            else if (!updateConfig.isValidPlatform())
            {
                provisionResult = ProvisionResult.INVALID_PROFILEID;
                collectLogs();
                break;
            }
            mProductUrl = updateConfig.getProductUrl();
            mServiceName = updateConfig.getServiceName();

            ProvisionStatus provisionStatus = verifyDeviceRegistation(updateConfig);
            // NONE means no registration applies to this config, so it proceeds like a completed
            // one.
            if (provisionStatus == ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED
                    || provisionStatus == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL
                    || provisionStatus == ProvisionStatus.NONE)
            {

                boolean hSS = mUpdateXml.hasDirectory();
                boolean hPolicy = mUpdateXml.hasPolicy();
                boolean hProfile = mUpdateXml.hasProfile();

                provisionResult = processDownloadedData(hSS, hPolicy, hProfile, false);
            }
            else
            {
                Log.e(TAG, "Registration has failed");
                // No completion event is sent from this method in this case; the tail below only
                // resets the state to IDLE.
                isAccurisRegFailed = true;
            }
            break;
        case DOWNLOAD_FAILED:
            if (mProvisionStateMachine.getState() == ProvisionState.OFFLINE)
            {
                // Falls through into default so the failure is logged, uploaded and confirmed as
                // NOT_ACTIVATED like the other errors.
                provisionResult = ProvisionResult.NO_INTERNET_CONNECTION;
            }
        default:
            Log.e(TAG, "Failed to download");
            collectLogs();
            sendActivationConfirmation(mProfileId, DEFAULT_VERSION, mPin, mEmail, NOT_ACTIVATED);
            break;
        }

        if (isAccurisRegFailed == false)
        {
            // SUCCESS sends no completion here, because SwapDbConfig posts it after the swap.
            // Failures go to UPDATE_PENDING with back-off for a persistent update, otherwise to
            // IDLE, and are broadcast.
            if (provisionResult == ProvisionResult.SUCCESS)
            {
                Log.i(TAG, "provisioned successfully");
                Log.i(TAG, "The next update will run after  " + DAILY_UPDATE_INTERVAL
                              / (60 * 60 * 1000) + " hours");
                setActivatedState(false, false);
                mProvisionStateMachine.setState(ProvisionState.IDLE);
            }
            else if (mProvisionStateMachine.isPersistentUpdatePending())
            {
                mProvisionStateMachine.setState(ProvisionState.UPDATE_PENDING);
                setRetryUpdateHour();
            }
            else
            {
                mProvisionStateMachine.setState(ProvisionState.IDLE);
            }
            if (provisionResult != ProvisionResult.SUCCESS)
            {
                sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, provisionResult);
            }
        }
        else
        {
            mProvisionStateMachine.setState(ProvisionState.IDLE);
        }
    }

    private void updateCustomConfig(Config updateConfig)
    {
        try
        {
            // Only an update that carries a profile touches the custom configs; any exception is
            // logged and the download handling continues with whatever was extracted.
            if (mUpdateXml.hasProfile())
            {
                // omconfig and partnerconfig files will be extracted to the
                // Config/Custom directory at this point
                extractCustomConfigFiles(updateConfig, getCustomDirFromUpdate().getPath());
                // remove bundled omconfig and partnerconfig files that the
                // update no longer contains
                syncBundledCustomConfigs(updateConfig);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "Exception: ", e.getMessage());
        }
    }

    private void sendActivationConfirmation(String profileId, String profileVersion, String pin, String email,
            String activationStatus)
    {
        // Sends nothing during updates. The NAI is the plain user name unless both user name and
        // domain are set, in which case NaiString formats it with the account auth format and
        // prefix. Latitude and longitude are the last values from LocationEventReceiver.
        if (!mIsUpdating)
        {
            String bundleClass = sContext.getString(R.string.target_class);
            String programName = sContext.getString(R.string.entity_name);
            String internalVersionNumber = sContext.getString(R.string.ipass_internal_version_number);
            String deviceId = DeviceInfo.getSecuredDeviceId(sContext);
            String companyId = Config.getInstance(sContext).getCompanyID();
            String authFmt = Config.getInstance(sContext).getAccounts().getAuthFormat();
            UserPref up = UserPref.getInstance(sContext);
            NaiString naiString = new NaiString();
            naiString.setAuthFormat(authFmt);
            naiString.setUserName(up.getUserName());
            naiString.setCustomerPrefix(up.getPrefix());
            String nai = up.getUserName();
            String domain = up.getDomain();

            if (!StringUtil.isNullOrEmpty(domain) && !StringUtil.isNullOrEmpty(nai))
            {
                naiString.setDomain(up.getDomain());
                nai = naiString.naiString(Config.getInstance(sContext));
            }

            ActivationConfirmRecord acr = new ActivationConfirmRecord();
            acr.setAttribute("bundleClass", bundleClass);
            acr.setAttribute("name", programName);
            acr.setAttribute("platform", PLATFORM_ANDROID);
            acr.setAttribute("version", internalVersionNumber);
            acr.setAttribute("profileId", profileId);
            acr.setAttribute("profileVersion", profileVersion);
            acr.setAttribute("pin", pin);
            acr.setAttribute("companyId", companyId);
            acr.setAttribute("email", email);
            acr.setAttribute("guid", deviceId);
            acr.setAttribute("nai", nai);
            acr.setAttribute("status", activationStatus);
            acr.setAttribute("lat", mLatitude);
            acr.setAttribute("lng", mLongitude);
            acr.sendActivationConfirmRecord(sContext, mActivationMethod);
        }
    }

    private void onActivationSuccess(boolean isAfterBundle)
    {
        try
        {
            // Broadcasts a successful OMActivationEvent for the current mode, plus an aca_success
            // state event when the stored credential type is auto-assigned; exceptions are logged
            // so the calling ActivateEvent continues.
            Log.i(TAG, "onActivationSuccess");
            OMActivationEvent activationEvent = new OMActivationEvent(mActivationMode, true, isAfterBundle);
            EventCenter eventCenter = EventCenter.getInstance();
            eventCenter.broadcast(activationEvent);

            // for auto assigned credentials, send aca migration diag event
            EnumCredentialType credType = UserPref.getInstance(sContext).getCredType();
            if (credType == EnumCredentialType.AUTO_ASSIGNED)
            {
                AcaMigrationDiagPayload acaMigrationDiagPayload = new AcaMigrationDiagPayload();
                acaMigrationDiagPayload.mRequestParams.setGuid(DeviceInfo.getSecuredDeviceId(sContext));
                Config config = Config.getInstance(sContext);
                acaMigrationDiagPayload.mRequestParams.setProfileid(config.getProfileID());
                acaMigrationDiagPayload.mRequestParams.setCustomerid(config.getCompanyID());

                OMAcaStateChangeEvent acaEvent = new
                        OMAcaStateChangeEvent(
                        OMAcaStateChangeEvent.AcaStateType.aca_success,
                        acaMigrationDiagPayload, EnumCredentialType.AUTO_ASSIGNED);
                eventCenter.broadcast(acaEvent);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "onActivationEvent failed to send event " + e);
        }
    }

    /**
     * Sends the OMActivationEvent for a failed activation.
     */
    private void onProvisionFailed()
    {
        try
        {
            // Uploads logs unless updating, and broadcasts a failed OMActivationEvent only while
            // the activated state is 0 or 1, so an activated or suspended client sees no
            // activation failure. The bundle flag is false only while no bundle has been
            // processed.
            Log.i(TAG, "onProvisionFailed");
            // send activation failed.
            collectLogs();
            boolean hasBundle = true;
            if (getBundleState() == BundleState.NONE)
            {
                hasBundle = false;
            }
            int activatedState = ApplicationPrefs.getInstance(sContext).getAppActivatedState();
            if (activatedState == 0 || activatedState == 1)
            {
                OMActivationEvent activationEvent = new OMActivationEvent(mActivationMode, false, hasBundle);
                EventCenter eventCenter = EventCenter.getInstance();
                eventCenter.broadcast(activationEvent);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "onActivationEvent failed to send event " + e);
        }
    }

    public static File getProfileUpdateDir()
    {
        // Private app directory holding the candidate profile between download or bundle
        // extraction and the swap.
        return sContext.getDir("Profile_update", Context.MODE_PRIVATE);
    }

    public File getProfileDir()
    {
        return sContext.getDir("Profile", Context.MODE_PRIVATE);
    }

    private File getCustomDirFromUpdate()
    {
        // The Custom subdirectory of Profile_update; extractCustomConfigFiles and
        // CertificateManager both work on it.
        String dir = getProfileUpdateDir().getAbsolutePath().concat("/").concat("Custom");
        return new File(dir);
    }

    private void logNetworkRecordStat()
    {
        // Diagnostics only: logs live and update directory record counts after the update data is
        // loaded.
        int recCount = WifiNetworkHelper.getInstance(sContext).getRecordCount();
        int updateRecCount = WifiNetworkHelper.getUpdateInstance(sContext).getRecordCount();
        boolean valid = Config.getInstance(sContext).isValid();
        Log.i(TAG, String.format("valid config: %s record count = %d update record count = %d",
                Boolean.toString(valid), recCount, updateRecCount));
    }

    public ProvisionResult processDownloadedData(boolean hasDirectory, boolean hasPolicy, boolean hasProfile,
            boolean isAfterBunding)
    {
        // Installs the candidate from Profile_update into the update-side stores, then posts
        // SwapDbConfig, which makes them live later on the handler thread. Directory load failures
        // abort with INTERNAL_ERROR, while a blacklist failure only drops the blacklist swap. The
        // finally moves to IDLE only on SUCCESS; early returns leave the state to the caller.
        sendProvisionIntent(ProvisionOperationState.DOWNLOADED_RESOURCES, ProvisionResult.SUCCESS);
        ProvisionResult provisionResult = ProvisionResult.SUCCESS;
        try
        {
            Config updateConfig = Config.getUpdateInstance(sContext);
            UserPref up = UserPref.getInstance(sContext);

            // The alternate config from doProvision is applied to the update config, not the live
            // one, so it takes effect with the swap.
            if (mConfig != null)
            {
                mActivationMethod = ActivationConfirmRecord.ActivationMethod.API;
                provisionResult = mConfig.apply(updateConfig, up);
                if (provisionResult != ProvisionResult.SUCCESS)
                {
                    Log.e(TAG, "Failed to apply the configuration");
                    return provisionResult;
                }
            }

            if (hasDirectory)
            {
                if (!WifiNetworkHelper.prepareDirectoryDB(sContext, false))
                {
                    Log.e(TAG, "Failed to load directory records");
                    provisionResult = ProvisionResult.INTERNAL_ERROR;
                    return provisionResult;
                }
                if (!WifiNetworkHelper.loadWifiRecords(sContext))
                {
                    Log.e(TAG, "Failed to load directory records");
                    provisionResult = ProvisionResult.INTERNAL_ERROR;
                    return provisionResult;
                }
            }

            if (hasPolicy)
            {
                if (!ManualLoginNetworkHelper.loadBlacklistNetworkRecords(sContext))
                {
                    Log.w(TAG, "Failed to load black list records");
                    // Clearing hasPolicy keeps SwapDbConfig from swapping in a blacklist database
                    // that failed to load.
                    hasPolicy = false;
                }
            }

            // register the custom folder for certificate installation
            File customFolderPath = getCustomDirFromUpdate();
            CertificateManager certMgr = new CertificateManager(sContext);
            certMgr.registerCertDirForInstall(customFolderPath);

            // extract compressed files from the Config directory
            extractCompressedConfigFiles(updateConfig);
            logNetworkRecordStat();

            FHISDBHelper.extractFhisDB(sContext, updateConfig);
            // swap to new directory db, config, pb after the complete update has finished
            mProvisionHandler.swapDbConfig(hasDirectory, hasPolicy, isAfterBunding);
        } finally
        {
            if (provisionResult == ProvisionResult.SUCCESS)
            {
                Log.i(TAG, "The next update will run after  " + DAILY_UPDATE_INTERVAL
                              / (60 * 60 * 1000) + " hours");
                mProvisionStateMachine.setState(ProvisionState.IDLE);
            }
        }
        return provisionResult;
    }

    private void setActivatedState(boolean afterBundle, boolean saveActivationEvent)
    {
        // afterBundle selects the bundle branch of ActivateEvent, and saveActivationEvent runs it
        // at once on the calling thread instead of posting it. The PIN is stored only for a fresh
        // non-bundle activation, and a CERTIFICATE_INSTALL_PENDING step is broadcast when
        // certificates still need installing.
        mProvisionHandler.recordActivationEvent(afterBundle, saveActivationEvent);
        if (!afterBundle && !mIsUpdating)
        {
            // update the PIN 
            UserPref.getInstance(sContext).setPin(mPin); // set PIN
        }
        if (CertificateManager.needToInstallCerts())
        {
            sendProvisionIntent(ProvisionOperationState.CERTIFICATE_INSTALL_PENDING, ProvisionResult.SUCCESS);
            Log.i(TAG, "certificates are pending to be installed");
        }
    }

    public void loadFromBundle()
    {
        // Installs the packaged profile on the calling thread: the bundle is zipped and extracted
        // into Profile_update, and if its id-version equals the last extracted one the installed
        // config is reused; otherwise the full bundle is validated and run through
        // processDownloadedData with isAfterBunding true. Every path that does not reach SUCCESS,
        // the early returns included, goes through the finally, which sets IDLE, broadcasts the
        // result and marks the bundle FAILED.
        Log.i(TAG, "loadFromBundle entered");
        mProvisionStateMachine.setState(ProvisionState.PROVISION_ACTIVE);
        mBundleState = BundleState.PROCESSING;
        ProvisionResult provisionResult = ProvisionResult.INTERNAL_ERROR;
        File bundleDir = getProfileUpdateDir();

        try
        {
            WifiNetworkHelper.logDbFileState(sContext);
            if (ProvisionUtil.isNonEmptyProfilePresent(sContext))
            {
                iPassFile profileDir = new iPassFile(bundleDir.getAbsolutePath());
                profileDir.delete(); // cleanup previous activation attempt if any

                if (ProvisionUtil.createProfileZip(sContext))
                {
                    if (ProvisionUtil.extractProfileZip(sContext))
                    {
                        Config updateConfig = Config.getUpdateInstance(sContext);
                        Config config = Config.getInstance(sContext);
                        String lastBundleExtracted = appPrefs.getLastBundleExtracted();
                        // load the profile to determine whether to skip the bundle
                        updateConfig.loadProfileFile();

                        Log.i(TAG, String.format("installed: %s %s bundle: %s %s lastBundleExtracted: %s",
                                config.getProfileID(), config.getProfileVersion(),
                                updateConfig.getProfileID(), updateConfig.getProfileVersion(), lastBundleExtracted));

                        // makeBundleInfo joins ID and version with a hyphen, e.g. P1 and 7 give
                        // P1-7; a match means this bundle was already applied.
                        if (lastBundleExtracted.equals(makeBundleInfo(updateConfig.getProfileID(),
                                updateConfig.getProfileVersion())))
                        {
                            Log.i(TAG, "using existing app data");//was already appliend, no need to run it again
                            config.loadConfig(false, false);
                            provisionResult = ProvisionResult.SUCCESS; // app data is already loaded
                            mProvisionStateMachine.setState(ProvisionState.IDLE);
                            // The startup form of the event is used only for this reuse case.
                            sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, provisionResult, true);
                        }
                        else
                        {
                            Log.i(TAG, "Loading  complete config from bundle update");
                            updateConfig.loadConfig(true, false); // load the complete config from bundle update
                            if (updateConfig.isValid())
                            {
                                if (!updateConfig.isValidPlatform())
                                {
                                    provisionResult = ProvisionResult.INVALID_PROFILEID;
                                }
                                else
                                {
                                    // With isAfterBunding true, SwapDbConfig later checks
                                    // registration and records the activation through the bundle
                                    // branch.
                                    provisionResult = processDownloadedData(true, true, true, true);
                                }
                                if (provisionResult == ProvisionResult.SUCCESS)
                                {
                                    Log.i(TAG, "using data from bundle");
                                    // Recorded only after a successful install, so a bundle that
                                    // failed is processed again on the next load.
                                    appPrefs.setLastBundleExtracted(makeBundleInfo(updateConfig.getProfileID(),
                                            updateConfig.getProfileVersion()));
                                }
                            } // end config-file validation
                            else
                            {
                                Log.i(TAG, "invalid bundle profile");
                                return;
                            }
                        }
                    }
                }
                else
                {
                    Log.e(TAG, "Bundle profile not found");
                    return;
                }
            }
            else
            {
                Log.e(TAG, "Failed to unzip");
            }
        } finally
        {
            if (provisionResult != ProvisionResult.SUCCESS)
            {
                mProvisionStateMachine.setState(ProvisionState.IDLE);
                sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, provisionResult);
            }
            if (provisionResult == ProvisionResult.SUCCESS)
            {
                mBundleState = BundleState.SUCEEDED;
            }
            else
            {
                Log.e(TAG, "failed to load bundle");
                mBundleState = BundleState.FAILED;
            }
        }
        Log.i(TAG, "loadFromBundle returned: " + provisionResult.toString());
    }

    private String makeBundleInfo(String profileId, String profileVersion)
    {
        return profileId + "-" + profileVersion;
    }

    public int getAccurisErrorCode()
    {
        // Returns the enum ordinal, so reordering the registration result enum changes the codes
        // callers see.
        return AccurisManager.getRegistrationResult().ordinal();
    }

    private void handleConnectionEvent(OMConnectivityEvent event)
    {
        // ONLINE and DISCONNECTED move the state machine, while other connection states leave it
        // as is. An update check follows every event, so regaining a connection can start a parked
        // update at once.
        if (event != null)
        {
            EnumConnectionState status = event.getConnectionState();
            switch (status)
            {
            case ONLINE:
                mProvisionStateMachine.onConnectivityStateChange(true);
                break;
            case DISCONNECTED:
                mProvisionStateMachine.onConnectivityStateChange(false);
                break;
            default:
                break;
            }
        }
        Log.i(TAG,
                "Status:", event.getConnectionState(),
                ", Network Type:", event
                .getNetworkType(),
                ", State: ", mProvisionStateMachine
                        .getState());
        processUpdates();
    }

    private class ConnectivityEventListener extends OMEventReceiver<OMConnectivityEvent>
    {

        @Override
        public void onEvent(OMConnectivityEvent omConnEvent)
        {
            if (omConnEvent != null)
            {
                handleConnectionEvent(omConnEvent);
            }
        }
    }

    private class ScreenEventListener extends OMEventReceiver<OMScreenEvent>
    {

        @Override
        public void onEvent(OMScreenEvent omScreenEvent)
        {
            if (omScreenEvent != null)
            {
                boolean isScreenOn = omScreenEvent.isScreenOn();
                if (isScreenOn)
                {
                    // Turning the screen on re-runs the due and pending update checks.
                    processUpdates();
                }
            }
        }
    }

    /**
     * Immediate answer of the public entry points and of getLastProvisionStatus; the IN_PROGRESS
     * values mean the outcome arrives later as an OMProvisionEvent.
     */
    public enum ProvisionStatus
    {
        NONE,
        STATUS_UPDATE_IN_PROGRESS,
        STATUS_PROVISION_IN_PROGRESS,
        STATUS_CONFIGURATION_IN_PROGRESS,
        STATUS_BUSY,
        STATUS_PROVISION_SUCCESSFUL,
        STATUS_PROVISION_FAILED,
        STATUS_NO_UPDATES,
        STATUS_UPDATE_INTERNAL_ERROR,
        STATUS_NOT_POSSIBLE,
        STATUS_INTERNAL_ERROR,
        STATUS_INVALID_PROFILE,
        STATUS_INCOMPATIBLE_DOMAIN,
        STATUS_INCOMPATIBLE_PREFIX,
        STATUS_SERVER_ERROR,
        STATUS_ACTIVATION_ERROR,
        STATUS_INVALID_PIN,
        STATUS_INVALID_PROFILE_MODE,
        STATUS_ACCURIS_CONNECTION_ERROR,
        STATUS_ACCURIS_REGISTRATION_ERROR,
        STATUS_ACCURIS_AUTHORIZATION_FAILED,
        STATUS_ACCURIS_NO_SIM_CARD_PRESENT,
        STATUS_ACCURIS_SMS_SEND_ERROR,
        STATUS_ACCURIS_REGISTRATION_SUCCESSFUL,
        STATUS_ACCURIS_REGISTRATION_IN_PROGRESS,
        STATUS_ACCURIS_ALREADY_REGISTERED,
    }

    /**
     * Outcome carried in each OMProvisionEvent and kept in mProvisionResult;
     * AccurisManager.registerWithAccuris also returns one of these.
     */
    public enum ProvisionResult
    {
        NONE,
        SUCCESS,
        FAILED,
        INTERNAL_ERROR,
        INVALID_PROFILEID,
        INCOMPATIBLE_USERNAME,
        INCOMPATIBLE_DOMAIN,
        INCOMPATIBLE_PASSWORD,
        INCOMPATIBLE_PREFIX,
        INCOMPATIBLE_AUTO_CONNECT,
        SERVER_ERROR,
        ACTIVATION_ERROR,
        NO_INTERNET_CONNECTION,
        INVALID_PIN,
        INVALID_PROFILE_MODE,
        PROFILE_UP_TO_DATE,
        ACCURIS_CONNECTION_ERROR,
        ACCURIS_REGISTRATION_ERROR,
        ACCURIS_AUTHORIZATION_FAILED,
        ACCURIS_NO_SIM_CARD_PRESENT,
        ACCURIS_SMS_SEND_ERROR,
        ACCURIS_REGISTRATION_SUCCESSFUL,
    }

    /**
     * Step of an exchange: REQUEST_AUTHORIZED and JOB_REQUEST_SUCESS name the reply expected next,
     * and the others are broadcast as progress or completion.
     */
    public enum ProvisionOperationState
    {
        NONE,
        REQUEST_AUTHORIZED,
        JOB_REQUEST_SUCESS,
        DOWNLOADED_RESOURCES,
        CERTIFICATE_INSTALL_PENDING,
        ACCURIS_REGISTRATION,
        PROVISION_COMPLETED
    }

    /**
     * Coarse state of ProvisionStateMachine; OFFLINE can only be left through a connectivity
     * change.
     */
    private enum ProvisionState
    {
        IDLE,
        UPDATE_PENDING,
        UPDATE_ACTIVE,
        PROVISION_ACTIVE,
        OFFLINE
    }

    /**
     * Tracks the coarse state and whether a failed update should be parked for retry.
     */
    private class ProvisionStateMachine
    {
        private ProvisionState mState;
        private boolean mIsPersistentUpdatePending;

        ProvisionStateMachine()
        {
            mState = ProvisionState.OFFLINE;
            mIsPersistentUpdatePending = false;
        }

        void setState(ProvisionState nState)
        {
            // While OFFLINE, setState is ignored, so only onConnectivityStateChange(true) leaves
            // that state. Any move to IDLE clears the persistent flag, so a later failure is
            // parked only if a new persistent update sets it again.
            if (mState != ProvisionState.OFFLINE)
            {
                mState = nState;
                if (mState == ProvisionState.IDLE)
                {
                    setPersistentUpdatePending(false);
                }
            }
        }

        ProvisionState getState()
        {
            return mState;
        }

        void setPersistentUpdatePending(boolean val)
        {
            mIsPersistentUpdatePending = val;
        }

        boolean isPersistentUpdatePending()
        {
            return mIsPersistentUpdatePending;
        }

        public void onConnectivityStateChange(boolean connected)
        {
            // On reconnection a parked persistent update resumes as UPDATE_PENDING and anything
            // else as IDLE; a connect event while not OFFLINE changes nothing. Disconnection
            // overrides any state, including an active exchange, whose later setState calls are
            // then ignored until reconnection.
            if (connected)
            {
                if (mState == ProvisionState.OFFLINE)
                {
                    if (mIsPersistentUpdatePending)
                    {
                        mState = ProvisionState.UPDATE_PENDING;
                    }
                    else
                    {
                        mState = ProvisionState.IDLE;
                    }
                }
            }
            else
            {
                setState(ProvisionState.OFFLINE);
            }
        }
    }

    /**
     * Deactivates the client on the provisioning thread; nothing happens when it is not activated.
     */
    public void deactivate()
    {
        // The posted Deactivate shows the deactivation notice and does not restart.
        mProvisionHandler.deactivate();
    }

    public void deactivate(boolean showNotifyAppDeactivated, boolean restartOnDeactivate, Intent intentToLaunch)
    {
        mProvisionHandler.deactivate(showNotifyAppDeactivated, restartOnDeactivate, intentToLaunch);
    }

    private void resetProvisionState()
    {
        // Clearing step and result makes getLastProvisionStatus report NONE in IDLE until a new
        // exchange broadcasts.
        mNextProvisionOperation = ProvisionOperationState.NONE;
        mProvisionResult = ProvisionResult.NONE;
    }

    /**
     * Runs restarts, deactivation, swaps and activation records one after another, in posting
     * order, on the Looper of the thread that built this object.
     */
    private class ProvisionHandler extends Handler
    {
        public void restart()
        {
            post(new Restart());
        }

        public void deactivate()
        {
            // Nothing is posted when the activated state is already 0.
            if (appPrefs.getAppActivatedState() != 0)
            {
                post(new Deactivate());
            }
        }

        public void deactivate(boolean showNotifyAppDeactivated, boolean restartOnDeactivate,
                Intent intentToLaunch)
        {
            if (appPrefs.getAppActivatedState() != 0)
            {
                post(new Deactivate(showNotifyAppDeactivated, restartOnDeactivate, intentToLaunch));
            }
        }

        public void swapDbConfig(boolean swapDb, boolean swapblacklistDb, boolean restart)
        {
            post(new SwapDbConfig(swapDb, swapblacklistDb, restart));
        }

        public void recordActivationEvent(boolean afterBundle, boolean synchronizedActivation)
        {
            // The synchronous form is used by SwapDbConfig after a bundle, which already runs on
            // this handler's thread.
            if (synchronizedActivation)
            {
                Log.i(TAG, "calling ActivateEvent synchronously..");
                ActivateEvent activateEvent = new ActivateEvent(afterBundle);
                activateEvent.run();
            }
            else
            {
                Log.i(TAG, "calling ActivateEvent asynchronously..");
                post(new ActivateEvent(afterBundle));
            }
        }

        /**
         * Wipes local data in a fixed order: network records and caches, brown list and hotspot
         * databases, the Profile, databases and shared_prefs directories, then preferences with
         * the activated state set to 0, and cached network data. It then notifies the callback
         * when asked, resets step and result, and optionally restarts.
         */
        private class Deactivate implements Runnable
        {
            private boolean mShowNotifyAppDeactivated;
            private boolean mRestartOnDeactivate;
            private Intent mIntentToLaunch;

            /**
             * The no-argument form shows the notice and does not restart, since the other fields
             * keep their default false and null.
             */
            Deactivate()
            {
                mShowNotifyAppDeactivated = true;
            }

            Deactivate(boolean showNotifyAppDeactivated, boolean restartOnDeactivate, Intent intentToLaunch)
            {
                mShowNotifyAppDeactivated = showNotifyAppDeactivated;
                mRestartOnDeactivate = restartOnDeactivate;
                mIntentToLaunch = intentToLaunch;
            }

            public void run()
            {
                Log.i(TAG, "deactivation - start");
                clearNetworkStores();
                BrownListManager.getInstance(sContext).cleanDatabases();
                mProvisionMangerCallback.deleteHotspotDb(sContext);
                deleteAppDirectories();
                clearPreferences();
                NetworkService.getInstance(sContext).deleteAllCachedData();
                if (mShowNotifyAppDeactivated)
                {
                    mProvisionMangerCallback.handleDeactivated();
                }
                resetProvisionState();
                if (mRestartOnDeactivate)
                {
                    // doRestart ends the VM, so the closing log is not reached when a restart is
                    // requested.
                    doRestart(mIntentToLaunch, 100);
                }
                Log.i(TAG, "deactivation - end");
            }

            private void clearNetworkStores()
            {
                Log.i(TAG, "clearing network records/cache");
                WifiNetworkHelper.getInstance(sContext).delete();
                IpassNwListStore.getInstance(sContext).clearCache();
            }

            private void clearPreferences()
            {
                Log.i(TAG, "clearing preferences");
                appPrefs.clearPrefs(); // clean up cache to allow for rebuild
                appPrefs.cleanExclusiveNetwork();
                appPrefs.cleanReferrerToken();
                appPrefs.cleanExclusiveNetworkEx();
                UserPref.getInstance(sContext).clearPrefs();
                UserOptionPref.getInstance(sContext).clearPrefs();
                // Set last so the client reads as unactivated (0) after the wipe, which also makes
                // ProvisionHandler.deactivate post nothing further.
                appPrefs.setActivatedState(0);
            }

            private void deleteAppDirectories()
            {
                iPassFile dir;
                String[] dirs = {"Profile", "databases", "shared_prefs"};
                for (String d : dirs)
                {
                    // Each directory is handled separately; a failure is logged and the next
                    // directory is still tried.
                    try
                    {
                        dir = new iPassFile(sContext.getDir(d, Context.MODE_PRIVATE).toString());

                        if (dir.delete() == false)
                        {
                            Log.e(TAG, String.format("failed to delete directory - %s", d));
                        }
                        else
                        {
                            Log.i(TAG, String.format("deleted directory - %s", d));
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.e(TAG, String.format("Error deleting directory - %s", d));
                    }
                }
            }
        }

        private class Restart implements Runnable
        {
            public void run()
            {
                Log.i(TAG, "RESTARTING...");
                // Kills this process; because it is posted, runnables already queued ahead of it
                // on this handler run first.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        /**
         * Makes the update side live: swaps the directory and blacklist databases when asked,
         * always swaps Config, resets caches and policies, records the update time and sends an
         * ACTIVATED confirmation. The finally, which runs even after an exception in the swap,
         * sends the completion and the optional restart.
         */
        private class SwapDbConfig implements Runnable
        {
            private boolean mSwapDb;
            private boolean mSwapBlackListDb;
            private boolean mIsAfterBundle;

            SwapDbConfig(boolean swapDb, boolean swapBlackListDb, boolean isAfterBundle)
            {
                mSwapDb = swapDb;
                mSwapBlackListDb = swapBlackListDb;
                mIsAfterBundle = isAfterBundle;
            }

            public void run()
            {
                try
                {
                    Log.i(TAG, String.format("swapDbConfig: swapDb=%s", mSwapDb));
                    if (mSwapDb)
                    {
                        WifiNetworkHelper.swapInstances(sContext);
                    }
                    if (mSwapBlackListDb)
                    {
                        Log.i(TAG, "Swap BlacklistNetwork DB");
                        ManualLoginNetworkHelper.swapInstances(sContext);
                    }
                    Config.swapInstances(sContext);
                    IpassNwListStore.getInstance(sContext).clearCache();
                    BlacklistNetworkStore.getInstance(sContext).clearCache();
                    mProvisionMangerCallback.handleUpdate();
                    CMPolicyManager.getInstance().reinit(); // reload the policies
                    NetworkAssessHelper.getInstance(sContext).setConfig(); //reset the static config variables
                    // Resets the daily timer, so shouldUpdate next fires a full interval after
                    // this swap.
                    appPrefs.setLastUpdate(); //mark successful update time
                    Config config = Config.getInstance(sContext);
                    String profile = config.getProfileID();
                    String profileVer = config.getProfileVersion();
                    sendActivationConfirmation(profile, profileVer, mPin, mEmail, ACTIVATED);
                } catch (Exception e)
                {
                    Log.e(TAG, e.getMessage());
                } finally
                {
                    boolean isRegistrationFailed = false;
                    // After a bundle, registration is checked against the now live config. A
                    // completed or unneeded registration records the activation synchronously and
                    // returns to IDLE; a connection error broadcasts that error and still marks
                    // the bundle SUCEEDED; any other status returns here with no completion event
                    // and no restart.
                    if (mIsAfterBundle)
                    {
                        /* double check whether we are a valid partner */
                        Config bundleConfig = Config.getInstance(sContext);
                        mProductUrl = bundleConfig.getProductUrl();
                        mServiceName = bundleConfig.getServiceName();

                        ProvisionStatus provisionStatus = verifyDeviceRegistation(bundleConfig);
                        if (provisionStatus == ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED
                                || provisionStatus == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL
                                || provisionStatus == ProvisionStatus.NONE)
                        {
                            setActivatedState(true, true);
                        }
                        else if (provisionStatus == ProvisionStatus.STATUS_ACCURIS_CONNECTION_ERROR)
                        {
                            isRegistrationFailed = true;
                            sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED,
                                    ProvisionResult.ACCURIS_CONNECTION_ERROR);
                        }
                        else
                        {
                            return;
                        }

                        if (isRegistrationFailed == true)
                        {
                            mBundleState = BundleState.SUCEEDED;
                        }
                        else
                        {
                            mProvisionStateMachine.setState(ProvisionState.IDLE);
                        }
                    }
                    if (!isRegistrationFailed)
                    {
                        sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, ProvisionResult.SUCCESS);
                    }
                    if (mRestart)
                    {
                        mProvisionHandler.restart();
                    }
                }
            } // end of run
        }

        /**
         * Records the activation event and updates the activated state.
         */
        private class ActivateEvent implements Runnable
        {
            private boolean mIsBundle;

            ActivateEvent(boolean isBundle)
            {
                mIsBundle = isBundle;
            }

            private void setState()
            {
                // Only a client whose state is neither 2 nor 3 changes state. A default bundle
                // becomes state 1 and returns early; a real bundle or a non-bundle activation
                // broadcasts success and becomes 2, and the real bundle case also starts an update
                // at once through doUpdate.
                if (appPrefs.getAppActivatedState() != 2 &&
                        appPrefs.getAppActivatedState() != 3)
                {
                    if (mIsBundle)
                    {
                        if (appPrefs.isDefaultBundle())
                        {
                            appPrefs.setActivatedState(1);
                            Log.i(TAG, "activated default profile");
                            return;
                        }
                        else
                        {
                            onActivationSuccess(mIsBundle);
                            appPrefs.setActivatedState(2);
                            doUpdate();
                        }
                    }
                    else
                    {
                        onActivationSuccess(mIsBundle);
                        appPrefs.setActivatedState(2);
                        Log.i(TAG, "activated successfully");
                    }
                }

                try
                {
                    // For a fresh activation, a stored profile ID that differs from the installed
                    // one switches the reported method to Generic; exceptions here are logged and
                    // do not undo the state set above.
                    if (!mIsUpdating)
                    {
                        String prefProfileID = UserPref.getInstance(sContext).getProfileID();
                        if (prefProfileID != null)
                        {
                            // if profileID is different from what user saved, change ACR method
                            if (!Config.getInstance(sContext).getProfileID().equals(prefProfileID))
                            {
                                mActivationMethod = ActivationConfirmRecord.ActivationMethod.Generic;
                            }
                        }
                    }
                } catch (Exception e)
                {
                    Log.e(TAG, e.getMessage());
                }
            }

            public void run()
            {
                Log.i(TAG, "running ActivateEvent");
                // Non-bundle activations first persist the web activation data and the token, then
                // update the activated state.
                if (!mIsBundle)
                {
                    saveReceivedData();
                    saveActivationToken();
                }
                setState();
            }

            public void saveActivationToken()
            {
                // if activation is successful and activation token is not null, save it in 
                // preference
                if (!StringUtil.isNullOrEmpty(mActivationToken))
                {
                    ApplicationPrefs.getInstance(sContext).setLastSuccessfulActivationToken(
                            mActivationToken);
                }
                mActivationToken = "";
            }
        }
    }

    /**
     * Set the next daily update after interval milliseconds.
     *
     * @param interval The interval in milliseconds for the next update.
     */
    public void setDailyUpdateTimeInterval(long interval) {
        // Changes a static shared by all instances; it affects shouldUpdate and the logged hours.
        // Example: 3,600,000 makes an update due one hour after the last one, noticed on the next
        // five-minute tick.
        DAILY_UPDATE_INTERVAL = interval;
    }

    /**
     * Runs the blocking registration on its own thread and hands the result to
     * verifyDeviceRegistation through mProvisionResult and the flag.
     */
    private class RegistrationRunnable implements Runnable
    {
        private Config mConfig;

        public RegistrationRunnable(Config config)
        {
            mConfig = config;
        }

        public void run()
        {
            // The result is stored before the flag drops, so a waiter that wakes reads the final
            // value.
            mProvisionResult = AccurisManager.registerWithAccuris(sContext, mConfig);
            mIsRegistrationInProgress = false;
            notifyComplete();
        }

        private void notifyComplete()
        {
            synchronized (mAccurisSynchronizationObj)
            {
                // notify wakes a single waiter; verifyDeviceRegistation is synchronized on this
                // object, so at most one thread waits here through that path. The completion is
                // broadcast for every result, failures included.
                mAccurisSynchronizationObj.notify();
                sendProvisionIntent(ProvisionOperationState.PROVISION_COMPLETED, mProvisionResult);
            }
        }
    }

    /**
     * Progress of loadFromBundle as read through getBundleState; SwapDbConfig also sets SUCEEDED
     * after a connection error following a bundle.
     */
    public enum BundleState
    {
        NONE,
        PROCESSING,
        SUCEEDED,
        FAILED
    }

    /**
     * Exists only to register the receiver below on the context passed in; the receiver is not
     * unregistered here.
     */
    private class TimeUtility
    {
        public TimeUtility(Context context)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            context.registerReceiver(mTimeChangedBroadcastReceiver, filter);
        }

        BroadcastReceiver mTimeChangedBroadcastReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                synchronized (ProvisionManager.this)
                {
                    final String action = intent.getAction();
                    Log.i(TAG, "Received intent: " + action);
                    // trigger the periodic update check when the system time is set
                    if (action.equals(Intent.ACTION_TIME_CHANGED))
                    {
                        Log.i(TAG, "Update State: " + mProvisionStateMachine.toString());
                        // Forces an immediate periodic check so shouldUpdate and the retry timing
                        // are evaluated against the new clock.
                        Message msg = Message.obtain(mUpdateHandler, HMSG_PERIODIC_UPDATE_MSG, 0);
                        mUpdateHandler.sendMessage(msg);
                    }
                }
            }
        };
    }

    private void extractCustomConfigFiles(Config updateConfig, String customDirPath)
    {
        // Unzips omconfig.zip and partnerconfig.zip from the custom directory into folders of the
        // same name without the extension, e.g. Custom/omconfig.zip into Custom/omconfig; an
        // absent archive is skipped. Only the omconfig archive triggers migration of partner files
        // in the older layout.
        String destPath = "";
        String omConfZipPath = customDirPath + File.separator + "omconfig.zip";
        String partConfZipPath = customDirPath + File.separator + "partnerconfig.zip";

        // build key value pair.. and store in a map
        Map<String, String> zipMap = new HashMap<String, String>();
        zipMap.put(partConfZipPath, customDirPath + File.separator + "partnerconfig");
        zipMap.put(omConfZipPath, customDirPath + File.separator + "omconfig");

        // list all the zips
        String[] zipList = {omConfZipPath, partConfZipPath};

        for (String zipFilePath : zipList)
        {
            File zipFile = new iPassFile(zipFilePath);

            if (zipFile.exists())
            {
                destPath = zipMap.get(zipFilePath);
                // extract the zip file
                ZipUtil.unzip(zipFilePath, destPath);
                // need to take account of the data files into account which might be in the omconfig's
                // old format
                if (zipFilePath.equals(omConfZipPath))
                {
                    OMConfigMigrator.migratePartnerFiles(updateConfig, Config.EnumLocation.Custom, mProvisionMangerCallback);
                }

            }
        }
    }

    private void syncBundledCustomConfigs(Config updateConfig)
    {
        // get custom dir pathnames
        String subDir;
        // For omconfig and partnerconfig, the bundled copy under the live config is trimmed to
        // match the update's Custom copy: files missing from the update are deleted, and when the
        // update has no such folder the bundled folder itself is deleted.
        Config.EnumSubStore[] listOfDir = {Config.EnumSubStore.OmConfig, Config.EnumSubStore.PartnerConfig};

        for (Config.EnumSubStore customSubDir : listOfDir)
        {

            // get full Path for ...../Config/Bundle/partnerconfig or ...../Config/Bundle/omconfig
            subDir = Config.getInstance(sContext).makeConfigPath(Config.EnumLocation.Bundle, customSubDir, "");
            File dstDir = new iPassFile(subDir);

            // get full Path for ...../Config/Custom/partnerconfig or ...../Config/Custom/omconfig
            subDir = updateConfig.makeConfigPath(Config.EnumLocation.Custom, customSubDir, "");
            File srcDir = new iPassFile(subDir);

            /*
             * Synchronize existing bundle with update.
             * If the update contains a directory called partnerconfig/omconfig,
             * remove files from Bundle/<dir> that are not present in Custom/<dir>
             */
            if (srcDir.exists())
            {
                removeMissingFiles(dstDir, srcDir);
                Log.i(TAG, "Synchronize files src=", srcDir, ", Dest=", dstDir);
            }
            else
            {
                // bundle exists but update doesnt have anything to update. have to remove
                // the bundled content
                if (dstDir.exists())
                {
                    dstDir.delete();
                    Log.i(TAG, "Deleting " + dstDir);
                }
            }
        }
    }

    private void removeMissingFiles(final File dstDir, final File srcDir)
    {
        // get list of files not in srcDir
        String[] filesToDelete = dstDir.list(new FilenameFilter()
        {
            public boolean accept(File dir, String filename)
            {
                File changedFile = new File(srcDir, filename);
                return !changedFile.exists();
            }
        });

        if (filesToDelete != null && filesToDelete.length > 0)
        {
            for (String strFileToDelete : filesToDelete)
            {
                File file = new File(dstDir, strFileToDelete);
                if (file.exists())
                {
                    file.delete();
                }
            }
        }
    }

    private void extractCompressedConfigFiles(Config updateConfig)
    {

        // get the full Path to Config/Profile/
        String zipName;
        // Unpacks GlobalNotifications.zip in place in the profile config directory when the update
        // contains that archive.
        String profileName = updateConfig.makeConfigPath(Config.EnumLocation.Profile, Config.EnumSubStore.None, "");

        // get full path name for ....../Config/Profile/GlobalNotifications
        zipName = profileName + "GlobalNotifications.zip";
        File gNotifyFile = new File(zipName);

        // check if files exists and unzip to profile dir
        if (gNotifyFile.exists())
        {
            Log.i(TAG, "Unzipping " + zipName);
            ZipUtil.unzip(zipName, profileName);
        }
    }
}
