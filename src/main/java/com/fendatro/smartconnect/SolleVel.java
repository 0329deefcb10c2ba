package com.fendatro.smartconnect;

import android.content.Context;

import com.fendatro.smartconnect.connection.ISMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.sollevel.R;
import com.sollevel.analytics.ClientTracker;
import com.sollevel.analytics.CoreTrackerService;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.IpassNwListStore;
import com.sollevel.database.WifiNetworkHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.log.LogHelper;
import com.sollevel.log.Logger;
import com.sollevel.permissions.ISMCPermissionRequestCallback;
import com.sollevel.permissions.RuntimePermissionHelper;
import com.sollevel.themis.ThemisEcdhKeyExchanger;
import com.sollevel.update.ClientInitializer;
import com.sollevel.update.IProvisionMangerCallback;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.ActivityDetectionUtil;
import com.sollevel.util.AppParams;
import com.sollevel.util.BatteryUtil;
import com.sollevel.util.DeviceEventLog;
import com.sollevel.util.EncryptionUtil;
import com.sollevel.util.Log;
import com.sollevel.util.OMConfigMigrator;
import com.sollevel.util.Util;
import com.sollevel.util.ZipUtil;
import com.sollevel.util.iPassFile;

import java.io.File;
import java.util.List;

/**
 * A core class that takes care of initialization and tearing down of SMCLib modules. Clients of SMCLib must make sure
 * to initialize SMCLib by calling {@link SolleVel#initialize(String ,Context)} before making use of SMCLib.
 */
public class SolleVel {

    private final static String TAG = "SolleVel";

    private static ClientTracker mClientTreacker;
    private static Context sContext;
    private static ApplicationPrefs sApplicationPref;
    private static ProvisionManager sProvisionManager;
    private static IProvisionMangerCallback sProvisionManagerCallback;

    /**
     * Only ever set to true, so the setup block runs once per process; later calls still update
     * the context and SDK key.
     */
    private static boolean mIsInitialized = false;

    private static SMCConnectionManager sSMCConnectionManager;

    /**
     * This method initializes the SMCLib with the client SDK key and the application context. The modules are
     * set up only on the first call.<br> This method MUST be called by the client before using SMCLib.
     *
     * @param sdkKey  client SDK key. Should be provided by SMCLib client
     * @param context application context
     * @throws SMCException exception thrown in case of a null context or invalid SDK key
     */
    public static synchronized void initialize(String sdkKey, Context context) throws SMCException {

        Log.i(TAG, new Object[]{"initialize entered, is already initialized " + mIsInitialized});
        Log.i(TAG, new Object[]{"SDK version:", Util.getSDKVersion()});

        // the context must not be null
        if (context != null) {
            // Stored before the key is checked. checkSdkInitialization tests only sContext, so it
            // passes from here on, which getVersionCode below relies on.
            sContext = context;
        } else {
            throw new SMCException("Provide context object is not of Application Context");
        }

        if (sApplicationPref == null) {
            // Created from the first context given; later calls reuse it.
            sApplicationPref = ApplicationPrefs.getInstance(context);
        }

        // validate the SDK Key
        if (null != sdkKey && !sdkKey.isEmpty()) {
            // Overwritten on every call, including repeat calls after setup.
            sApplicationPref.setSDKKey(sdkKey);
        } else {
            throw new SMCException("Provided SDK key is null or empty");
        }

        if (!mIsInitialized) {
            // Logging is set up first so the later setup steps can log.
            Logger.init(sContext);
            Log.createInstance(sContext, true);
            DeviceEventLog.createInstance(sContext);
            EventCenter.getInstance().initialize(sContext);
            AppParams.setcontext(sContext);

            EncryptionUtil.init();

            // Created before the version check because the config migrator receives it during
            // extraction.
            sProvisionManagerCallback = new ProvisionMangerCallback();
            Config.getInstance(sContext);

            int storedVersionCode = sApplicationPref.getStoredAppVersionCode();
            // Falls back to 0 if the package lookup fails, which then counts as a change against
            // any stored nonzero code.
            int appVersionCode = getVersionCode();
            if (storedVersionCode != appVersionCode) {
                Log.d(TAG, new Object[]{String.format("app version changed from = %d to %d.",
                        storedVersionCode, appVersionCode)});
                // re-extract the bundled config files if the version changed
                extractBundledConfigResources(sProvisionManagerCallback);
                // Stored only after extraction, so if extraction throws, the next initialize sees
                // the mismatch again and re-extracts.
                sApplicationPref.storeCurrentAppVersionCode();
            }

            sSMCConnectionManager = new SMCConnectionManager(sContext);
            sProvisionManager = ProvisionManager.getInstance(sContext);
            sProvisionManager.setProvisionManagerCallback(sProvisionManagerCallback);
            ClientInitializer.getInstance(sContext, new SMCPolicyCallbackHandler(sContext));

            if (!Util.isAnalyticsDisabled(sContext)) {
                // Created only when analytics is enabled; mClientTreacker stays null otherwise.
                mClientTreacker = new ClientTracker(sContext, false);
                CoreTrackerService.getInstance().initialize(sContext, mClientTreacker);
            } else {
                Log.i(TAG, new Object[]{"Analyitcs is disabled for this package"});
            }

            ActivityDetectionUtil.init(sContext);
            BatteryUtil.init();

            ThemisEcdhKeyExchanger.getInstance(sContext);

            setLogLevel();

            // Marked before the suspended-state cleanup and the provision event, so an exception
            // from those does not cause setup to run again.
            mIsInitialized = true;

            // on re-init, clear stored files if previous state was suspended (3)
            if (sApplicationPref.getAppActivatedState() == 3)
                Config.clearDirectories();
            // Reports PROVISION_COMPLETED with SUCCESS on first setup whatever the activation
            // state is.
            sendProvisionEvent();
        } else {
            Log.w(TAG, "Core was already initialized");
        }
        Log.i(TAG, new Object[]{"initialize exit"});
    }

    /**
     * Set the log level based on the build type.
     * The log level is DEBUG (3) by default. However if the build is production_build log level is
     * set to INFO (4)
     */
    private static void setLogLevel() {
        int LogLevel = Log.DEBUG;

        boolean isProduction = sContext.getResources().getBoolean(R.bool.production_build);
        Log.i(TAG, new Object[]{"debug build=", isProduction ? "OFF" : "ON"});

        // We are a production release build only allow INFO logs.
        if (isProduction) {
            LogLevel = Log.INFO;
        }
        Log.i(TAG, new Object[]{"LogLevel to bet set=", Integer.toString(LogLevel)});
        Log.setLogLevel(LogLevel);
    }

    private static void sendProvisionEvent() {
        sProvisionManager.sendProvisionIntent(ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED,
                ProvisionManager.ProvisionResult.SUCCESS);
    }

    /**
     * Returns the Activation result for a particular SDK key
     *
     * @return activation status of the application. <br>4 if the module has been activated or suspended
     *         <br>0 in case the module was not activated
     * @throws SMCException exception thrown in case of SDK not initialized properly
     */
    public static int getActivationStatus() throws SMCException {
        SolleVel.checkSdkInitialization();
        int state = sApplicationPref.getAppActivatedState();
        // State 2 (activated) and 3 (suspended) both map to 4; every other state maps to 0.
        return state == 2 || state == 3
                ? 4
                : 0;
    }

    /**
     * @return true if the module is activated, false otherwise
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    public static boolean isActivated() throws SMCException {
        SolleVel.checkSdkInitialization();
        int state = sApplicationPref.getAppActivatedState();
        // A suspended module still counts as activated.
        return state == 2 || state == 3;
    }

    /**
     * @return true if a module is suspended, false otherwise
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    public static boolean isSuspended() throws SMCException {
        SolleVel.checkSdkInitialization();
        return (sApplicationPref.getAppActivatedState() == 3);
    }

    /**
     * This method will drop back bundled files and use them in case of version mismatch between
     * previously rum app and newly installed app. This step is done to support upgrade scenario in
     * the application.
     */
    private static void extractBundledConfigResources(IProvisionMangerCallback provisionManagerCallback) {
        Config config = Config.getInstance(SolleVel.sContext);
        // Client config goes straight to its bundle location; the om and partner configs go to
        // temp dirs and are merged by the migrator.
        extractClientConfig(config);

        iPassFile tempOmConfig = extractOmConfigToTemp(sContext);
        iPassFile tempPartnerConfig = extractPartnerConfigToTemp(sContext);

        OMConfigMigrator.migrateFiles(sContext, config, tempOmConfig, tempPartnerConfig, provisionManagerCallback);
    }

    /**
     * Extract omclientconfig.zip overwriting any older content.
     */
    private static void extractClientConfig(Config config) {
        String dest = config.makeConfigPath(Config.EnumLocation.Bundle, Config.EnumSubStore.OmClientConfig,
                "omclientconfig");
        iPassFile outDir = new iPassFile(new File(dest).getParent());
        // The check only picks the log message; extraction overwrites in both cases.
        if (outDir.exists()) {
            Log.d(TAG, new Object[]{"replacing omclientconfig.zip contents."});
        } else {
            Log.d(TAG, new Object[]{"extracting fresh omclientconfig.zip."});
        }
        ZipUtil.extractZipResource(sContext, R.raw.omclientconfig, dest);
    }

    /**
     * Extract partnerconfig.zip to temp location, to be used in Config merge.
     */
    private static iPassFile extractPartnerConfigToTemp(Context context) {
        // getDir creates the private directory if it is missing; the zip goes inside it, and the
        // directory, not the zip path, is returned.
        iPassFile tempDir = new iPassFile(context.getDir("temp_partnerconfig", Context.MODE_PRIVATE).getPath());
        ZipUtil.extractZipResource(sContext, R.raw.partnerconfig, tempDir.getPath() + File.separator
                + "partnerconfig.zip");
        return tempDir;
    }

    /**
     * Extract omconfig.zip to temp location, to be used in Config merge.
     */
    private static iPassFile extractOmConfigToTemp(Context context) {
        iPassFile tempDir = new iPassFile(context.getDir("temp_omconfig", Context.MODE_PRIVATE).getPath());
        ZipUtil.extractZipResource(sContext, R.raw.omconfig, tempDir.getPath() + File.separator + "omconfig.zip");
        return tempDir;
    }

    /**
     * A callback class that is passed to the provision manager and the config migrator
     */
    private static class ProvisionMangerCallback implements IProvisionMangerCallback {

        /**
         * No dependent partner files are reported.
         *
         * @param partnerConfigDir directory that contains the partner config file
         * @param partnerFiles     files to move
         * @return null
         */
        public List<String> getDependentPartnerFiles(String partnerConfigDir, List<String> partnerFiles) {
            // Callers receive null, not an empty list.
            return null;
        }

        @Override
        public void handleUpdate() {
            // do nothing
        }

        @Override
        public void handleDeactivated() {
            // do nothing
        }

        @Override
        public void deleteHotspotDb(Context context) {
            // do nothing
        }

        public String getNotificationsVersion() {
            return "";
        }
    }

    /**
     * Returns the current application context that was provided during SMCLib initialization.
     *
     * @return application context
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    public static Context getApplicationContext() throws SMCException {
        checkSdkInitialization();
        return sContext;
    }

    /**
     * Returns the current data version code.
     *
     * @return version code of the client application
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    public static int getVersionCode() throws SMCException {
        checkSdkInitialization();
        int version = 0;

        try {
            // Any failure, including a missing package, is logged and leaves version at 0.
            version = sContext.getPackageManager().getPackageInfo(sContext.getApplicationInfo().packageName, 0).versionCode;
        } catch (Exception e) {
            Log.e(TAG, new Object[]{"Exception: " + e.getMessage()});
        }
        Log.i(TAG, new Object[]{"Application Data Version:" + version});
        return version;
    }


    /**
     * Generates a zip file for SMCLib logs.
     *
     * @throws SMCException throws exception in case of SDK not initialized proper ly
     */
    public static void extractLogs() throws SMCException {
        checkSdkInitialization();
        LogHelper.extractLogs(sContext);

    }

    /**
     * Returns an instance of SMC Connection Manager which can be used to connect to a hotspot or a WiFi network
     * supported by provider, list available networks, get user profile and start activation or checking status of
     * activation.
     *
     * @return an instance of auditable connection manager.
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    public static ISMCConnectionManager getConnectionManager() throws SMCException {
        checkSdkInitialization();
        return sSMCConnectionManager;
    }

    /**
     * Checks if SolleVel initialization is already done. If not it throws an exception
     *
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    private static void checkSdkInitialization() throws SMCException {
        // Only sContext is checked, so setting it through setsContext alone lets every public call
        // pass this guard.
        if (SolleVel.sContext == null) {
            throw new SMCException("SolleVel is not initialized!");
        }
    }

    /**
     * This API is used to set a callback which can be used to request for any runtime permissions from the client
     * application.
     *
     * @param callback the callback handler from the client application
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    public static void setPermissionCallback(ISMCPermissionRequestCallback callback) throws SMCException {
        checkSdkInitialization();
        RuntimePermissionHelper.getInstance(sContext).setPermissionRequestCallback(callback);
    }

    /**
     * This API lets the client application notify the SMC SDK of the result of a runtime permission request.
     *
     * @param requestCode  the request code corresponding to the runtime permission
     * @param permissions  the list of permissions
     * @param grantResults the grant status for each of the permission
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) throws SMCException {
        checkSdkInitialization();
        RuntimePermissionHelper.getInstance(sContext).onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }
    /**
     * Suspends the SMCLib SDK. Calling this method has no effect unless the SDK is activated.
     * In due course of suspension, the config directories and network list cache are cleared.
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    public static synchronized void suspend() throws SMCException {
        checkSdkInitialization();
        // Together these reduce to state == 2: only an activated, not yet suspended module is
        // suspended, and any other state makes this a silent no-op.
        if (sApplicationPref.getAppActivatedState() != 3 &&
                sApplicationPref.getAppActivatedState() == 2) {
            Log.i(TAG, new Object[]{"Enter suspend state of SDK"});
            // remove config files and stat connection manager in suspended state
            Config.clearDirectories();
            sSMCConnectionManager.onSuspendState();

            // remove network list cache files
            IpassNwListStore.getInstance(SolleVel.sContext).clearCache();
            WifiNetworkHelper.swapInstances(SolleVel.sContext);

            try {
                // Failures are logged and swallowed so the state still moves to suspended.
                ClientInitializer.getInstance().onSuspendState();
            } catch (Exception e) {
                Log.e(TAG, new Object[]{e.getMessage()});
            }

            // Runs while the state is still 2; setActivatedState(3) follows.
            sApplicationPref.savePreSuspensionState();
            sApplicationPref.setActivatedState(3);
            // Listeners get the same PROVISION_COMPLETED/SUCCESS event as after setup.
            sendProvisionEvent();

            Log.i(TAG, new Object[]{"***Suspended Service****"});
        }
    }


    /**
     * Resumes the service from the suspended state.
     * @throws SMCException throws exception in case of SDK not initialized properly
     */
    public static synchronized void resume() throws SMCException {
        checkSdkInitialization();
        // Only a suspended module resumes; any other state makes this a no-op.
        if (sApplicationPref.getAppActivatedState() == 3) {
            Log.i(TAG, new Object[]{"Enter resume state of SDK"});
            // reload config files and resume connection manager
            Config.loadDirectories();
            sSMCConnectionManager.onResumeState();

            // remove network list cache files
            IpassNwListStore.getInstance(SolleVel.sContext).clearCache();
            WifiNetworkHelper.swapInstances(SolleVel.sContext);

            sApplicationPref.setLastDemeterUploadTime(0L);

            // The restored state decides the next step: the client initializer is resumed only
            // when it comes back as 2.
            sApplicationPref.restorePreSuspensionState();
            if (sApplicationPref.getAppActivatedState() == 2) {
                try {
                    // Failures are logged and swallowed; the restored state is kept.
                    ClientInitializer.getInstance().onResumeState();
                } catch (Exception e) {
                    Log.e(TAG, new Object[]{e.getMessage()});
                }
            }
            sendProvisionEvent();
            Log.i(TAG, new Object[]{"***Resumed Service****"});
        }
    }

    /**
     * Note: Only for testing
     */
    static void setsApplicationPref(ApplicationPrefs mApplicationPref) {
        // Replaces prefs without running initialize or setting mIsInitialized.
        SolleVel.sApplicationPref = mApplicationPref;
    }

    /**
     * Note: Only for testing
     */
    static void setsContext(Context mContext) {
        // Setting only this makes checkSdkInitialization pass without any module being set up.
        SolleVel.sContext = mContext;
    }
}
