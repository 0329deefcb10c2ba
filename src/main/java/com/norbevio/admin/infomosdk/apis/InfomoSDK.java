/*
 * Serves as the single entry point through which a host app configures this SDK and triggers its
 * background work. getInstance creates one shared object; initialize then switches it to the
 * application context, fills in any missing collaborators and runs setUp. setUp seeds the default
 * ad selection, fetches an advertising id when no api key is stored, and starts a background
 * endpoint fetch. Publisher and user settings are stored as JSON strings in SharedPreference and
 * read back by getPublisherInfo and getUserInfo. sync pulls publisher config from the server,
 * merges or replaces it depending on debug mode, re-arms the alarms, then uploads queued module
 * issues and the notification event log. The alarm and error-reporting paths use fields that only
 * initObjects assigns, so initialize must run before them.
 */
package com.norbevio.admin.infomosdk.apis;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.norbevio.admin.infomosdk.R;
import com.norbevio.admin.infomosdk.model.allapis.AllApiEndPoints;
import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.norbevio.admin.infomosdk.network.ServiceGenerator;
import com.norbevio.admin.infomosdk.provider.DatabaseOperations;
import com.norbevio.admin.infomosdk.utils.CommonUtils;
import com.norbevio.admin.infomosdk.utils.DeviceInfo;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.OutsideAppZones;
import com.norbevio.admin.infomosdk.utils.PublisherConfig;
import com.norbevio.admin.infomosdk.utils.SharedPreference;
import com.norbevio.admin.infomosdk.utils.UserInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfomoSDK {
    /**
     * Resource id kept only in memory by setLogo and returned by getLogo; it stays 0 until setLogo
     * is called.
     */
    private int logo;

    /**
     * Holds the context given to the constructor until initialize replaces it with the application
     * context; every preference, database and network lookup below goes through it.
     */
    private Context mContext;
    /**
     * Created by the first getInstance call and reused afterwards, so the context passed to later
     * getInstance calls is ignored.
     */
    private static InfomoSDK single_instance = null;
    /**
     * initObjects fills this and the following collaborator fields only while they are null, so
     * objects passed to setDeviceInfo, setUser or setPublisherInfo before initialize are kept
     * rather than replaced by their getInstance defaults.
     */
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;
    private PublisherConfig publisherInfo;
    private SharedPreference pref;
    /**
     * Used by nearly every catch block to report errors through allModuleIssues; initObjects
     * assigns it.
     */
    private NetWorkCall networkCall;
    /**
     * Its wakeUpAlarm and setAlarm are driven from SettingAlarm after each sync outcome.
     */
    private AlarmCallEvent alarmCallEvent;

    /**
     * Constant variable defined for key AdDisplayMode
     */
    public static final String adDisplayMode = "adDisplayMode";
    /**
     * Constant variable defined for key DebugMode
     */
    public static final String debugMode = "debugMode";
    /**
     * Constant variable defined for key Alarm
     */
    public static final String isAlarm = "isAlarm";
    /**
     * Constant variable defined for key EndOfCall
     */
    public static final String isEndofCall = "isEndofCall";
    /**
     * Constant variable defined for key SdkVersion
     */
    public static final String sdkVersion = "sdkVersion";
    /**
     * Constant variable defined for key VersionName
     */
    public static final String versionName = "versionName";
    /**
     * Constant variable defined for key Maintenance
     */
    public static final String isMaint = "isMaint";
    /**
     * Constant variable defined for key Show Notification
     */
    public static final String isShowNotification = "isShowNotification";
    /**
     * Constant variable defined for key DailyPush Notification Limit
     */
    public static final String dailyPushLimit = "dailyPushLimit";
    /**
     * Constant variable defined for maxNotificationsPullCount
     */
    public static final String maxNotificationsPullCount = "maxNotificationsPullCount";
    /**
     * Constant variable defined for notificationExpiry
     */
    public static final String notificationExpiry = "notificationExpiry";
    /**
     * Constant variable defined for daily ad target
     */
    public static final String dailyAdTarget = "dailyAdTarget";
    /**
     * Constant variable defined for sync Interval
     */
    public static final String syncInterval = "syncInterval";
    /**
     * Constant variable defined for notification channel
     */
    public static final String notificationChannel = "notificationChannel";
    /**
     * From templateName through pull, these keys are read by setPublisherConfig into an
     * OutsideAppZones. The same names are read back by getPublisherInfo from the nested
     * "outsideAppZones" JSON object.
     */
    public static final String templateName = "templateName";
    public static final String image = "image";
    public static final String text = "text";
    public static final String video_interstitial = "video_interstitial";
    public static final String video_inline = "video_inline";
    public static final String video_overlay = "video_overlay";
    public static final String interstitial = "interstitial";
    public static final String expand = "expand";
    public static final String reveal = "reveal";
    public static final String flex = "flex";
    public static final String adhesion = "adhesion";
    public static final String filmstrip = "filmstrip";
    public static final String slider = "slider";
    public static final String pull = "pull";
    /**
     * From viewerName through location, these keys feed setUserInfo, except timeZone, latitude and
     * longitude, which setDeviceInfo(Map) reads. AdvertisingId is also the preference key that
     * generatedvertisingId writes the fetched id under.
     */
    public static final String viewerName = "viewerName";
    public static final String viewerEmail = "viewerEmail";
    public static final String viewerPhone = "viewerPhone";
    public static final String AdvertisingId = "AdvertisingId";
    public static final String continentCode = "continentCode";
    public static final String continentName = "continentName";
    public static final String cityName = "cityName";
    public static final String countryName = "countryName";
    public static final String countryCode = "countryCode";
    public static final String regionName = "regionName";
    public static final String zipcode = "zipcode";
    public static final String fcmToken = "fcmToken";
    public static final String stateName = "stateName";
    public static final String timeZone = "timeZone";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String device_email = "device_email";
    public static final String publisherUserId = "publisherUserId";
    public static final String age = "age";
    public static final String gender = "gender";
    public static final String weight = "weight";
    public static final String height = "height";
    public static final String location = "location";
    /**
     * From make through didMd5, every key here is a case in setDeviceInfo(Map); displaywidth and
     * displayheight are parsed as int, and the others are stored as strings.
     */
    public static final String make = "make";
    public static final String carrier = "carrier";
    public static final String os = "os";
    public static final String model = "model";
    public static final String appId = "appId";
    public static final String userAgent = "userAgent";
    public static final String connectionType = "connectionType";
    public static final String deviceType = "deviceType";
    public static final String dataSpeed = "dataSpeed";
    public static final String displaywidth = "displaywidth";
    public static final String displayheight = "displayheight";
    public static final String osv = "osv";
    public static final String didsha1 = "didsha1";
    public static final String didMd5 = "didMd5";

    /**
     * Only stores the context and sets up no collaborators. An object built here directly is
     * separate from the one getInstance shares, and initialize returns the shared one, not the
     * receiver.
     */
    public InfomoSDK(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the shared object on the first call. The object does no setup until
     * initialize is called on it.
     */
    public static InfomoSDK getInstance(Context context) {
        if (single_instance == null) {
            single_instance = new InfomoSDK(context);
        }
        return single_instance;
    }

    /**
     * initialization of the Infomo SDK
     */
    public InfomoSDK initialize(Context context) {
        // A null context skips all setup, so the collaborators stay unset and the error-reporting
        // and alarm paths have nothing to call.
        if (context != null) {
            // Keeping the application context means this long-lived singleton does not hold on to
            // an Activity or other short-lived context passed in.
            mContext = context.getApplicationContext();
            initObjects();
        }
        // Returns the shared instance. If this object came from the public constructor and
        // getInstance was never called, this is null.
        return single_instance;
    }

    /**
     * @param userInfo is an object of UserInfo is set user information like age,gender,name,email etc.
     */
    public void setUser(UserInfo userInfo) {
        try {
            // Replaces the in-memory user only; nothing is written to preferences until
            // saveUserConfig runs. A non-null value set before initialize survives initObjects.
            this.userInfo = userInfo;
        } catch (Exception e) {
            LogE.printMe(e.toString());
            networkCall.allModuleIssues(" User info", "setting user info", "ERROR", "Exception", e.toString());
        }

    }

    /**
     * @param deviceInfo is an object of DeviceInfo. It contains the information of Device
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // Kept as is by initObjects, since it only fills null fields. setDeviceInfo(Map) later
        // replaces it with DeviceInfo.getInstance.
        this.deviceInfo = deviceInfo;
    }

    /**
     * @param publisherInfo is an object of PublisherConfig.
     */
    public void setPublisherInfo(PublisherConfig publisherInfo) {
        // Kept as is by initObjects. setPublisherConfig later replaces it with
        // PublisherConfig.getInstance, and getPublisherInfo does not read this field.
        this.publisherInfo = publisherInfo;
    }


    /**
     * Initializing objects
     */
    private void initObjects() {
        try {
            // Each null check makes repeated initialize calls reuse the existing collaborators
            // instead of fetching new instances.
            if (pref == null) pref = SharedPreference.getInstance(mContext);
            if (networkCall == null) networkCall = NetWorkCall.getInstance(mContext);
            if (userInfo == null) userInfo = UserInfo.getInstance(mContext);
            if (deviceInfo == null) deviceInfo = DeviceInfo.getInstance(mContext);
            if (publisherInfo == null) publisherInfo = PublisherConfig.getInstance(mContext);
            if (alarmCallEvent == null) alarmCallEvent = AlarmCallEvent.getInstance(mContext);
            // setUp runs last because it needs pref and networkCall, which are assigned above.
            setUp();
        } catch (Exception ex) {
            LogE.printMe(ex);
            networkCall.allModuleIssues(" init objects", "initialising objects and setup", "ERROR", "Exception", ex.toString());
        }
    }

    /**
     * after initialising objects setup api key or advertising id
     */
    private void setUp() {
        try {
            pref = SharedPreference.getInstance(mContext);
            // An absent "pref_update" flag reads as false, so the default ad selection is written
            // on every setUp until that flag is stored as true.
            boolean pref_auto = pref.getBoolean("pref_update", false);
            if (pref_auto == false) {
                CommonUtils.setDefaultUserAdSelection(pref, mContext);
            }
            // An empty or missing "api_key" starts the advertising-id fetch. That fetch runs on
            // its own thread, so initConfiguration below starts without waiting for the key.
            String apiKey = pref.getString("api_key", "");
            if (apiKey == null || apiKey.isEmpty()) {
                generatedvertisingId();
            }
            // Runs whether or not an api key exists yet; the endpoint fetch itself happens on
            // another thread.
            initConfiguration();
        } catch (Exception ex) {
            LogE.printMe(ex);
            networkCall.allModuleIssues(" set up", "setting up for api key", "ERROR", "Exception", ex.toString());
        }
    }

    /**
     * Fetches the advertising id on a background thread and stores it as the api key
     */
    public void generatedvertisingId() {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and may not be called on the main
        // thread, so the lookup runs on a new thread. The caller returns at once, and the key is
        // written whenever the lookup finishes.
        try {
            // The lambda writes the pref field through this captured reference so that the same
            // SDK object sees the stored id.
            final InfomoSDK sdkInstance = this;
            new Thread(() -> {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // Failures such as missing Play services or an IO error are caught just below
                    // and leave adInfo null.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                } catch (Exception e) {
                    networkCall.allModuleIssues("generating Advert Id", "generating avdertising Id for apiKey", "ERROR", "Exception", e.toString());
                    e.printStackTrace();
                }
                try {
                    // adInfo stays null when the advertising id could not be fetched
                    final String advertId;
                    if (adInfo != null) {
                        advertId = adInfo.getId();
                    } else {
                        advertId = null;
                    }
                    // Fetched again here because the thread may run before or after other code has
                    // assigned pref.
                    sdkInstance.pref = SharedPreference.getInstance(mContext);
                    // A null id leaves "api_key" unset, so the next setUp tries again. The id is
                    // also kept under its own key, which registration sends after the server's
                    // API key has replaced "api_key".
                    if (advertId != null) {
                        sdkInstance.pref.setString("api_key", advertId);
                        sdkInstance.pref.setString(AdvertisingId, advertId);
                    }
                } catch (NullPointerException e) {
                    networkCall.allModuleIssues("generating Advert Id", "generating avdertising Id for apiKey", "ERROR", "Exception", e.toString());
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogE.printMe(e);
                    networkCall.allModuleIssues("generating Advert Id", "generating avdertising Id for apiKey", "ERROR", "Exception", e.toString());
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            networkCall.allModuleIssues("generating Advert Id", "generating avdertising Id for apiKey", "ERROR", "Exception", e.toString());
        }
    }

    /**
     * @param logo is a resource id representing the logo.
     */
    public void setLogo(int logo) {
        this.logo = logo;
    }

    /**
     * Returns 0 unless setLogo has stored a resource id.
     */
    public int getLogo() {
        return logo;
    }

    /**
     * syncing the publisher configuration with the server,
     * then uploading module issues and the notification event log.
     */
    public void sync() {

        try {
            // A snapshot of the stored config, read before the request. The response callback
            // compares against this object, so changes saved while the call is in flight are not
            // seen there.
            PublisherConfig config = getPublisherInfo();
            // Endpoints come from preferences; while they are not yet stored this is null, and the
            // server request is skipped but the uploads below still run.
            AllApiEndPoints allApiEndPoints = CommonUtils.parseApiEndpoints(SharedPreference.getInstance(mContext), mContext);
            // All four checks must pass for the request to be sent. getSDKStatus defaults to
            // false, so nothing is requested until true has been stored under key_sdk_status.
            if (CommonUtils.isNetworkAvailable(mContext)
                    && allApiEndPoints != null
                    && allApiEndPoints.getPublisherAdPreferences() != null
                    && InfomoSDK.getSDKStatus(mContext)) {
                try {
                    Map<String, String> stringStringMap = new HashMap<>();
                    // The request carries the publisher key in the x-infomo-publisher-key header,
                    // built from the context by CommonUtils.
                    stringStringMap.put("x-infomo-publisher-key", CommonUtils.generatePublisherKey(mContext));

                    // enqueue returns at once. The callback runs later, so the module-issue and
                    // event-log uploads below start before the config response arrives.
                    ServiceGenerator.create(allApiEndPoints.getBaseUrl(), stringStringMap)
                            .getPublisherConfig(allApiEndPoints.getPublisherAdPreferences()).enqueue(new Callback<PublisherConfig>() {
                        @Override
                        public void onResponse(Call<PublisherConfig> call, Response<PublisherConfig> response) {
                            try {
                                // Logs the endpoint path and the round-trip time from OkHttp's raw
                                // timestamps; for example, sent at 1000 ms and received at 1250 ms
                                // logs 250.
                                LogE.printMe(allApiEndPoints.getPublisherAdPreferences() + "duration :" + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
                                // Any status other than 200, or an empty body, leaves the stored
                                // config untouched but still re-arms the alarms.
                                if (response.code() == 200 && response.body() != null) {
                                    try {
                                        // With a non-zero local debug mode, only display mode,
                                        // alarm, end-of-call, maintenance, notification and zone
                                        // fields are copied from the server. Push limit, ad
                                        // target, pull count, sync interval and expiry set by
                                        // setDebugMode are therefore kept.
                                        if (config != null && config.getDebugMode() != 0) {
                                            // A non-zero debug mode outside 1 to 5, such as -1 or
                                            // 7, saves nothing from the response, although the
                                            // alarms are still re-armed.
                                            if (config.getDebugMode() > 0 && config.getDebugMode() <= 5) {
                                                config.setAdDisplayMode(response.body().getAdDisplayMode());
                                                config.setAlarm(response.body().isAlarm());
                                                config.setEndofCall(response.body().isEndofCall());
                                                config.setMaint(response.body().isMaint());
                                                config.setShowNotification(response.body().isShowNotification());
                                                config.setOutsideAppZones(response.body().getOutsideAppZones());
                                                savePublisherConfig(config);
                                            }
                                        } else {
                                            LogE.printMe("publisher config successfully updated ");
                                            // With debug mode 0, or no stored config at all, the
                                            // server body replaces the stored config entirely.
                                            savePublisherConfig(response.body());
                                        }
                                        // Alarms are re-armed on every path through the callback:
                                        // merged, replaced, non-200, exception and network
                                        // failure.
                                        SettingAlarm();
                                    } catch (Exception e) {
                                        // If the merge throws part way through, the server body is
                                        // saved whole instead, so the local debug values are lost
                                        // for this response.
                                        savePublisherConfig(response.body());
                                        SettingAlarm();
                                        LogE.printMe(e);
                                        networkCall.allModuleIssues("sync", "syncing process", "ERROR", "Exception", e.toString());
                                    }
                                } else {
                                    SettingAlarm();
                                }
                            } catch (Exception ex) {
                                LogE.printMe(ex);
                            }
                        }

                        @Override
                        public void onFailure(Call<PublisherConfig> call, Throwable t) {
                            // Log error here since request failed
                            LogE.printMe("server response failure : updateAppVersion");
                            LogE.printMe(t);
                            networkCall.allModuleIssues("sync", "syncing process", "ERROR", "Exception", t.toString());
                            SettingAlarm();
                        }
                    });
                } catch (Exception ex) {
                    LogE.printMe(ex);
                    networkCall.allModuleIssues("sync", "syncing process", "ERROR", "Exception", ex.toString());
                }
            }
            /**
             * Sync Module Issues data to Server
             */
            updateAllModuleIssue();
            /**
             * Send the notification event log to the server
             */
            deleteNotificationContent();
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("sync", "syncing process", "ERROR", "Exception", e.toString());
            // Alarms are also re-armed when sync itself throws before or while sending the
            // request.
            SettingAlarm();
        }
    }

    /**
     * Builds an adapter over the gender_array string resource using the platform's single-line
     * list item layout. The context passed in is used rather than mContext, so it should be one
     * that can inflate views.
     */
    public ArrayAdapter<?> getGender(Context context) {
        ArrayAdapter<?> genderArrayAdapter = ArrayAdapter.createFromResource(context,
                R.array.gender_array, android.R.layout.simple_list_item_1);

        return genderArrayAdapter;
    }

    /**
     * @param context is a context on which this view is created.
     * @return returns an arrayadapter object that contains name of an interests.
     */
    public ArrayAdapter<?> getInterest(Context context) {
        // Each call creates a new adapter over the personal_interest string array; nothing is
        // cached.
        ArrayAdapter<?> interestArrayAdapter = ArrayAdapter.createFromResource(context,
                R.array.personal_interest, android.R.layout.simple_list_item_1);
        return interestArrayAdapter;
    }

    /**
     * @param context is a context on which this view is created.
     * @return returns an arrayadapter object that contains name of an types of MaritalStatus.
     */
    public ArrayAdapter<?> getMaritalStatus(Context context) {
        ArrayAdapter<?> maritalArrayAdapter = ArrayAdapter.createFromResource(context,
                R.array.marital_status_array, android.R.layout.simple_list_item_1);
        return maritalArrayAdapter;
    }

    /**
     * @param context is a context on which this view is created.
     * @return returns an arrayadapter object that contains name of an types of Educational Status.
     */
    public ArrayAdapter<?> getEducationalValue(Context context) {
        // Builds its adapter from education_status_array, as do the sibling methods from their own
        // arrays.
        ArrayAdapter<?> maritalArrayAdapter = ArrayAdapter.createFromResource(context,
                R.array.education_status_array, android.R.layout.simple_list_item_1);
        return maritalArrayAdapter;
    }

    /**
     * @param context is a context on which this view is created.
     * @return returns an arrayadapter object that contains name of an types of Type of Professional.
     */
    public ArrayAdapter<?> getProfessional(Context context) {
        // Uses professional_status_array with the same single-line list item layout as the other
        // pickers.
        ArrayAdapter<?> maritalArrayAdapter = ArrayAdapter.createFromResource(context,
                R.array.professional_status_array, android.R.layout.simple_list_item_1);
        return maritalArrayAdapter;
    }

    /**
     * @param context is a context on which this view is created.
     * @return returns an arrayadapter object that contains name of an types of Employment Status.
     */
    public ArrayAdapter<?> getEmploymentStatus(Context context) {
        // Backed by employment_status_array.
        ArrayAdapter<?> maritalArrayAdapter = ArrayAdapter.createFromResource(context,
                R.array.employment_status_array, android.R.layout.simple_list_item_1);
        return maritalArrayAdapter;
    }

    /**
     * @param context is a context on which this view is created.
     * @return returns an arrayadapter object that contains name of an types of Occupational Status.
     */
    public ArrayAdapter<?> getOccupationalStatus(Context context) {
        // Backed by occupation_array.
        ArrayAdapter<?> maritalArrayAdapter = ArrayAdapter.createFromResource(context,
                R.array.occupation_array, android.R.layout.simple_list_item_1);
        return maritalArrayAdapter;
    }

    /**
     * @param context is a context on which this view is created.
     * @return returns an arrayadapter object that contains name of an types of AgeGroup.
     */
    public ArrayAdapter<?> getAgeGroup(Context context) {
        // Backed by age_group_array.
        ArrayAdapter<?> maritalArrayAdapter = ArrayAdapter.createFromResource(context,
                R.array.age_group_array, android.R.layout.simple_list_item_1);
        return maritalArrayAdapter;
    }

    /**
     * @param debugMode is an integer to be set as debug mode
     */
    public void setDebugMode(int debugMode) {
        // Works on the config rebuilt from preferences. Before any config has been saved,
        // getPublisherInfo returns null, the first setter throws, and the catch below only logs,
        // so nothing is stored.
        PublisherConfig p = getPublisherInfo();
        try {
            LogE.printMe("Setting DEBUG MODE : " + debugMode);
            // Values 1 to 5 raise limits and shorten intervals step by step, and 0 restores the
            // normal time window. Any other value matches no case and changes nothing.
            switch (debugMode) {
                case 1:
                    p.setDailyPushLimit(20);
                    p.setDailyAdTarget(15);
                    p.setMaxNotificationsPullCount(3);
                    p.setSyncInterval(60);
                    // 60 * 1000 * 180 is 10,800,000, which is 180 minutes counted in milliseconds;
                    // modes 2 to 4 use 60 minutes (3,600,000).
                    p.setNotificationExpiry(60 * 1000 * 180);
                    p.setDebugMode(1);
                    savePublisherConfig(p);
                    break;
                case 2:
                    p.setDailyPushLimit(30);
                    p.setDailyAdTarget(30);
                    p.setMaxNotificationsPullCount(3);
                    p.setSyncInterval(45);
                    p.setNotificationExpiry(60 * 1000 * 60);
                    p.setDebugMode(2);
                    savePublisherConfig(p);
                    break;
                case 3:
                    p.setDailyPushLimit(50);
                    p.setDailyAdTarget(50);
                    p.setMaxNotificationsPullCount(5);
                    p.setSyncInterval(30);
                    p.setNotificationExpiry(60 * 1000 * 60);
                    p.setDebugMode(3);
                    savePublisherConfig(p);
                    break;
                case 4:
                    p.setDailyPushLimit(100);
                    p.setDailyAdTarget(100);
                    p.setMaxNotificationsPullCount(10);
                    p.setSyncInterval(20);
                    p.setNotificationExpiry(60 * 1000 * 60);
                    p.setDebugMode(4);
                    // Modes 4 and 5 widen the allowed time window to the whole day.
                    p.setFromTime("00:00 AM");
                    p.setToTime("11:59 PM");
                    savePublisherConfig(p);
                    break;
                case 5:
                    p.setDailyPushLimit(500);
                    p.setDailyAdTarget(200);
                    p.setMaxNotificationsPullCount(10);
                    p.setSyncInterval(15);
                    // 60 * 1000 * 15 is 900,000, that is 15 minutes in milliseconds.
                    p.setNotificationExpiry(60 * 1000 * 15);
                    p.setDebugMode(5);
                    p.setFromTime("00:00 AM");
                    p.setToTime("11:59 PM");
                    savePublisherConfig(p);
                    break;
                case 0:
                    // Mode 0 is saved before sync runs. sync reads the stored config, sees debug
                    // mode 0 and replaces the whole config with the server body, which undoes the
                    // debug limits.
                    p.setDebugMode(0);
                    p.setFromTime("08:00 AM");
                    p.setToTime("08:00 PM");
                    savePublisherConfig(p);
                    // Only mode 0 triggers a sync. Modes 1 to 5 take effect through the saved
                    // config alone.
                    sync();
                    break;
            }
        } catch (Exception e) {
            LogE.printMe(e);
        }

    }

    /**
     * Uploads locally queued module issues, the same reports that the error paths above record
     * through allModuleIssues.
     */
    private void updateAllModuleIssue() {
        try {
            DatabaseOperations dops = DatabaseOperations.getInstance(mContext);
            Cursor allModuleIssue = dops.getAllModuleIssues();
            if (allModuleIssue != null && allModuleIssue.getCount() > 0) {
                // A cursor with rows is handed over together with the database helper, and this
                // method does not close it; the upload call takes it over.
                networkCall.uploadAllModuleIssues(allModuleIssue, dops);
            } else if (allModuleIssue != null) {
                // An empty cursor is closed here, since nothing is uploaded and no one else
                // receives it.
                allModuleIssue.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the notification event log to the server, as sync's inline note describes.
     */
    private void deleteNotificationContent() {
        try {
            DatabaseOperations mDbOper = DatabaseOperations.getInstance(mContext);
            Cursor data = mDbOper.getNotificationEventLog();
            if (data != null) {
                // Unlike updateAllModuleIssue, any non-null cursor is passed on even when it has
                // no rows, and it is never closed here.
                networkCall.updateNotificationEventLog(data, mDbOper);
            }
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("deleteNotificationContent", "deleting content of notification and calling an API", "ERROR", "Exception", e.toString());
        }
    }

    /**
     * start the wake up alarm and the interval alarm of AlarmCallEvent
     */
    public void SettingAlarm() {
        try {
            // wakeUpAlarm is called before setAlarm. A failure in either one is reported and skips
            // any remaining call.
            alarmCallEvent.wakeUpAlarm();
            alarmCallEvent.setAlarm();
        } catch (Exception e) {
            e.printStackTrace();
            networkCall.allModuleIssues("Setting Alarm", "Setting up Alarm to Trigger Wake Up and each Interval", "ERROR", "Exception", e.toString());
        }
    }

    /**
     * @param publisherConfig is stored as json in shared preferences
     */
    public void savePublisherConfig(PublisherConfig publisherConfig) {
        // Gson serializes every field, using the Java field names as JSON keys. getPublisherInfo
        // reads keys such as "isAlarm" and "outsideAppZones", so renaming those fields breaks the
        // read-back.
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(publisherConfig);
            pref = SharedPreference.getInstance(mContext);
            pref.setString("publisher_info", jsonStr);
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("savePublisherConfig", "saving publisher info in sharedpreference", "ERROR", "Exception", e.toString());
        }
    }

    /**
     * Saving user info
     */
    public void saveUserConfig() {
        // Serializes the in-memory userInfo field, which setUser or setUserInfo sets, under
        // "user_info"; getUserInfo reverses this with Gson.
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(userInfo);
            pref = SharedPreference.getInstance(mContext);
            pref.setString("user_info", jsonStr);
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("saveUserConfig", "saving user info in sharedpreference", "ERROR", "Exception", e.toString());
        }
    }

    /**
     * @return returns the publisherConfig stored in shared preferences
     */
    public PublisherConfig getPublisherInfo() {
        // Rebuilds the config from the "publisher_info" JSON string. An empty or missing value
        // makes new JSONObject throw, so the method reports an issue and returns null.
        try {
            Gson gson = new Gson();
            pref = SharedPreference.getInstance(mContext);
            String publisher_info = pref.getString("publisher_info", "");

            JSONObject json = new JSONObject(publisher_info);
            // Fills the object returned by PublisherConfig.getInstance. debugMode, versionName,
            // notificationChannel and the from and to times are not read here, so the result
            // carries whatever values that object already held for them.
            PublisherConfig publisherConfig = PublisherConfig.getInstance(mContext);

            // optInt and optBoolean return 0 and false for missing keys, so a partly stored config
            // still loads with those defaults.
            publisherConfig.setAdDisplayMode(json.optInt("adDisplayMode"));
            publisherConfig.setAlarm(json.optBoolean("isAlarm"));
            publisherConfig.setDailyAdTarget(json.optInt("dailyAdTarget"));
            publisherConfig.setEndofCall(json.optBoolean("isEndofCall"));
            publisherConfig.setMaint(json.optBoolean("isMaint"));
            publisherConfig.setDailyPushLimit(json.optInt("dailyPushLimit"));
            publisherConfig.setMaxNotificationsPullCount(json.optInt("maxNotificationsPullCount"));
            publisherConfig.setNotificationExpiry(json.optInt("notificationExpiry"));
            publisherConfig.setShowNotification(json.optBoolean("isShowNotification"));
            publisherConfig.setSyncInterval(json.optInt("syncInterval"));
            OutsideAppZones outsideAppZones = new OutsideAppZones(mContext);
            // getJSONObject throws when "outsideAppZones" is absent, so the whole method returns
            // null in that case even if the top-level fields are present.
            JSONObject jsonOutsideAppZones = json.getJSONObject("outsideAppZones");
            // optString returns an empty string for each zone key that is missing.
            outsideAppZones.setAdhesion(jsonOutsideAppZones.optString("adhesion"));
            outsideAppZones.setExpand(jsonOutsideAppZones.optString("expand"));
            outsideAppZones.setTemplateName(jsonOutsideAppZones.optString("templateName"));
            outsideAppZones.setFilmstrip(jsonOutsideAppZones.optString("filmstrip"));
            outsideAppZones.setFlex(jsonOutsideAppZones.optString("flex"));
            outsideAppZones.setImage(jsonOutsideAppZones.optString("image"));
            outsideAppZones.setInterstitial(jsonOutsideAppZones.optString("interstitial"));
            outsideAppZones.setPull(jsonOutsideAppZones.optString("pull"));
            outsideAppZones.setReveal(jsonOutsideAppZones.optString("reveal"));
            outsideAppZones.setSlider(jsonOutsideAppZones.optString("slider"));
            outsideAppZones.setText(jsonOutsideAppZones.optString("text"));
            outsideAppZones.setVideo_inline(jsonOutsideAppZones.optString("video_inline"));
            outsideAppZones.setVideo_overlay(jsonOutsideAppZones.optString("video_overlay"));
            outsideAppZones.setVideo_interstitial(jsonOutsideAppZones.optString("video_interstitial"));
            publisherConfig.setOutsideAppZones(outsideAppZones);
            return publisherConfig;
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("getPublisherInfo", "get publisher info ", "ERROR", "Exception", e.toString());
            return null;
        }
    }

    /**
     * @return returns the user information stored in shared preferences
     */
    public UserInfo getUserInfo() {
        // Gson returns null for an empty string, so with no stored user this returns null without
        // reaching the catch.
        try {
            Gson gson = new Gson();
            pref = SharedPreference.getInstance(mContext);
            String authUserStr = pref.getString("user_info", "");
            UserInfo userInfo = gson.fromJson(authUserStr, UserInfo.class);
            return userInfo;
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("getUserInfo", "get user info ", "ERROR", "Exception", e.toString());
            return null;
        }
    }

    /**
     * Fetching the api end points on a background thread when network is available
     */
    private void initConfiguration() {
        // Runs on its own thread because the network check and the endpoint call are not made on
        // the caller's thread; the caller returns at once.
        final InfomoSDK sdkInstance = this;
        new Thread(() -> {
            try {
                if (CommonUtils.isNetworkAvailable(mContext)) {
                    // Reassigned from NetWorkCall.getInstance before use, so this path does not
                    // depend on initObjects having set the field.
                    sdkInstance.networkCall = NetWorkCall.getInstance(mContext);
                    sdkInstance.networkCall.allApis();
                } else {
                    // When offline, nothing is retried here. Another fetch only happens when setUp
                    // runs again through initialize.
                    networkCall.allModuleIssues("initConfiguration", "Calling All Apis to initialise api end points", "ERROR", "Exception", "No Internet Available");
                }
            } catch (Exception e) {
                e.printStackTrace();
                networkCall.allModuleIssues("initConfiguration", "Calling All Apis to initialise api end points", "ERROR", "Exception", e.toString());
            }
        }).start();
    }


    /**
     * @param hashMap set a map of fields that contains values to be added in object and finally is set in PublisherConfig
     */
    public void setPublisherConfig(Map<String, Object> hashMap) {
        // Applies each recognised key to the PublisherConfig instance and saves the result. Keys
        // that match no case are ignored.
        try {
            publisherInfo = PublisherConfig.getInstance(mContext);
            // A fresh OutsideAppZones is created on every call, so zone keys missing from the map
            // are not merged with the stored zones; they take OutsideAppZones' defaults.
            OutsideAppZones outsideAppZones = new OutsideAppZones(mContext);
            for (Map.Entry<String, Object> m : hashMap.entrySet()) {
                // Echoes every key and value to standard output before handling it.
                System.out.print(m.getKey() + ":");
                System.out.println(m.getValue());
                // This per-entry catch keeps one bad entry, such as a null value whose toString
                // throws, from stopping the rest of the map.
                try {
                    switch (m.getKey()) {
                        case adDisplayMode:
                            try {
                                String adDisplayMode = m.getValue().toString();
                                // Values are turned into strings before parsing, so both the
                                // integer 3 and the string "3" work. A non-numeric value is logged
                                // and that field is left unchanged.
                                publisherInfo.setAdDisplayMode(Integer.parseInt(adDisplayMode));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.debugMode:
                            try {
                                String debugMode = m.getValue().toString();
                                publisherInfo.setDebugMode(Integer.parseInt(debugMode));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.isEndofCall:
                            try {
                                String isEndofCall = m.getValue().toString();
                                // Boolean.parseBoolean gives true only for "true", ignoring case,
                                // so values like "1" or "yes" set false.
                                publisherInfo.setEndofCall(Boolean.parseBoolean(isEndofCall));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.isAlarm:
                            try {
                                String isAlarm = m.getValue().toString();
                                publisherInfo.setAlarm(Boolean.parseBoolean(isAlarm));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.versionName:
                            publisherInfo.setVersionName(m.getValue().toString());
                            break;
                        case InfomoSDK.isShowNotification:
                            try {
                                String isShowNotification = m.getValue().toString();
                                publisherInfo.setShowNotification(Boolean.parseBoolean(isShowNotification));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.dailyPushLimit:
                            try {
                                String dailyPushLimit = m.getValue().toString();
                                publisherInfo.setDailyPushLimit(Integer.parseInt(dailyPushLimit));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.maxNotificationsPullCount:
                            try {
                                String maxNotificationsPullCount = m.getValue().toString();
                                publisherInfo.setMaxNotificationsPullCount(Integer.parseInt(maxNotificationsPullCount));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.notificationExpiry:
                            try {
                                String notificationExpiry = m.getValue().toString();
                                // Expiry is parsed as a long, for example "900000" for 15 minutes
                                // in milliseconds, while the other numeric keys use int.
                                publisherInfo.setNotificationExpiry(Long.parseLong(notificationExpiry));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.dailyAdTarget:
                            try {
                                String dailyAdTarget = m.getValue().toString();
                                publisherInfo.setDailyAdTarget(Integer.parseInt(dailyAdTarget));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.isMaint:
                            try {
                                String isMaint = m.getValue().toString();
                                publisherInfo.setMaint(Boolean.parseBoolean(isMaint));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.syncInterval:
                            try {
                                String syncInterval = m.getValue().toString();
                                publisherInfo.setSyncInterval(Integer.parseInt(syncInterval));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.notificationChannel:
                            publisherInfo.setNotificationChannel(m.getValue().toString());
                            break;
                        case templateName:
                            outsideAppZones.setTemplateName(m.getValue().toString());
                            break;
                        case InfomoSDK.image:
                            outsideAppZones.setImage(m.getValue().toString());
                            break;
                        case InfomoSDK.text:
                            outsideAppZones.setText(m.getValue().toString());
                            break;
                        case InfomoSDK.video_interstitial:
                            outsideAppZones.setVideo_interstitial(m.getValue().toString());
                            break;
                        case InfomoSDK.video_inline:
                            outsideAppZones.setVideo_inline(m.getValue().toString());
                            break;
                        case InfomoSDK.video_overlay:
                            outsideAppZones.setVideo_overlay(m.getValue().toString());
                            break;
                        case InfomoSDK.interstitial:
                            outsideAppZones.setInterstitial(m.getValue().toString());
                            break;
                        case expand:
                            outsideAppZones.setExpand(m.getValue().toString());
                            break;
                        case reveal:
                            outsideAppZones.setReveal(m.getValue().toString());
                            break;
                        case flex:
                            outsideAppZones.setFlex(m.getValue().toString());
                            break;
                        case adhesion:
                            outsideAppZones.setAdhesion(m.getValue().toString());
                            break;
                        case filmstrip:
                            outsideAppZones.setFilmstrip(m.getValue().toString());
                            break;
                        case slider:
                            outsideAppZones.setSlider(m.getValue().toString());
                            break;
                        case pull:
                            outsideAppZones.setPull(m.getValue().toString());
                            break;
                    }
                } catch (Exception e) {
                    LogE.printMe(e);
                }
            }
            // Zones are attached only after the loop, then the whole config is saved as JSON.
            // Neither sync nor the alarms are triggered here.
            publisherInfo.setOutsideAppZones(outsideAppZones);
            savePublisherConfig(publisherInfo);
        } catch (Exception e) {
            LogE.printMe(e);
        }
    }

    /**
     * @param hashMap set a map of fields that contains values to be added in object and finally is set in UserInfo
     */
    public void setUserInfo(Map<String, Object> hashMap) {
        // Each recognised key is written to UserInfo.getInstance as a string, including age,
        // height and weight. Unknown keys are ignored.
        try {
            userInfo = UserInfo.getInstance(mContext);
            for (Map.Entry<String, Object> m : hashMap.entrySet()) {
                System.out.print(m.getKey() + ":");
                System.out.println(m.getValue());
                try {
                    switch (m.getKey()) {
                        case viewerName:
                            userInfo.setViewerName(m.getValue().toString());
                            break;
                        case AdvertisingId:
                            userInfo.setAdvertisingId(m.getValue().toString());
                            break;
                        case viewerEmail:
                            userInfo.setViewerEmail(m.getValue().toString());
                            break;
                        case fcmToken:
                            userInfo.setFcmToken(m.getValue().toString());
                            break;
                        case viewerPhone:
                            userInfo.setViewerPhone(m.getValue().toString());
                            break;
                        case cityName:
                            userInfo.setCityName(m.getValue().toString());
                            break;
                        case countryName:
                            userInfo.setCountryName(m.getValue().toString());
                            break;
                        case countryCode:
                            userInfo.setCountryCode(m.getValue().toString());
                            break;
                        case regionName:
                            userInfo.setRegionName(m.getValue().toString());
                            break;
                        case zipcode:
                            userInfo.setZipcode(m.getValue().toString());
                            break;
                        case stateName:
                            userInfo.setStateName(m.getValue().toString());
                            break;
                        case InfomoSDK.sdkVersion:
                            userInfo.setSdkVersion(m.getValue().toString());
                            break;
                        case continentName:
                            userInfo.setContinentName(m.getValue().toString());
                            break;
                        case continentCode:
                            userInfo.setContinentCode(m.getValue().toString());
                            break;
                        case device_email:
                            userInfo.setDevice_email(m.getValue().toString());
                            break;
                        case InfomoSDK.location:
                            userInfo.setLocation(m.getValue().toString());
                            break;
                        case InfomoSDK.age:
                            userInfo.setAge(m.getValue().toString());
                            break;
                        case InfomoSDK.gender:
                            userInfo.setGender(m.getValue().toString());
                            break;
                        case InfomoSDK.height:
                            userInfo.setHeight(m.getValue().toString());
                            break;
                        case InfomoSDK.weight:
                            userInfo.setWeight(m.getValue().toString());
                            break;
                        case publisherUserId:
                            userInfo.setPublisherUserId(m.getValue().toString());
                            break;
                    }
                } catch (Exception e) {
                    LogE.printMe(e);
                }
            }
            // Persisted before registration, so the stored "user_info" already holds the new
            // values when registerUser runs.
            saveUserConfig();
            // Passes the publisher user id as currently held, which is whatever
            // UserInfo.getInstance already had if the map had no publisherUserId key.
            userInfo.registerUser(userInfo.getPublisherUserId());
        } catch (Exception e) {
            LogE.printMe(e);
        }

    }

    /**
     * @param hashMap set a map of fields that contains values to be added in object and finally is set in DeviceInfo
     */
    public void setDeviceInfo(Map<String, Object> hashMap) {
        // Applies recognised keys to DeviceInfo.getInstance. Unlike the publisher and user map
        // setters, nothing is saved to preferences afterwards.
        try {
            deviceInfo = DeviceInfo.getInstance(mContext);
            for (Map.Entry<String, Object> m : hashMap.entrySet()) {
                System.out.print(m.getKey() + ":");
                System.out.println(m.getValue());
                try {
                    switch (m.getKey()) {
                        case InfomoSDK.displaywidth:
                            try {
                                String displaywidth = m.getValue().toString();
                                // Width and height must parse as int; a value like "1080.5" is
                                // logged and skipped.
                                deviceInfo.setDisplaywidth(Integer.parseInt(displaywidth));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case InfomoSDK.displayheight:
                            try {
                                String displayheight = m.getValue().toString();
                                deviceInfo.setDisplayheight(Integer.parseInt(displayheight));
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                            break;
                        case make:
                            deviceInfo.setMake(m.getValue().toString());
                            break;
                        case InfomoSDK.model:
                            deviceInfo.setModel(m.getValue().toString());
                            break;
                        case InfomoSDK.os:
                            deviceInfo.setOs(m.getValue().toString());
                            break;
                        case InfomoSDK.osv:
                            deviceInfo.setOsv(m.getValue().toString());
                            break;
                        case carrier:
                            deviceInfo.setCarrier(m.getValue().toString());
                            break;
                        case InfomoSDK.didsha1:
                            deviceInfo.setDidsha1(m.getValue().toString());
                            break;
                        case InfomoSDK.didMd5:
                            deviceInfo.setDidMd5(m.getValue().toString());
                            break;
                        case InfomoSDK.appId:
                            deviceInfo.setAppId(m.getValue().toString());
                            break;
                        case InfomoSDK.userAgent:
                            deviceInfo.setUserAgent(m.getValue().toString());
                            break;
                        case InfomoSDK.connectionType:
                            deviceInfo.setConnectionType(m.getValue().toString());
                            break;
                        case InfomoSDK.dataSpeed:
                            deviceInfo.setDataSpeed(m.getValue().toString());
                            break;
                        case InfomoSDK.deviceType:
                            deviceInfo.setDeviceType(m.getValue().toString());
                            break;
                        case InfomoSDK.timeZone:
                            deviceInfo.setTimeZone(m.getValue().toString());
                            break;
                        case InfomoSDK.latitude:
                            deviceInfo.setLatitude(m.getValue().toString());
                            break;
                        case InfomoSDK.longitude:
                            deviceInfo.setLongitude(m.getValue().toString());
                            break;
                    }
                } catch (Exception e) {
                    LogE.printMe(e);
                }
            }
        } catch (Exception e) {
            LogE.printMe(e);
        }

    }

    /**
     * Static, so it can be called without an instance. Writing false to key_sdk_status makes sync
     * skip the config request, although its module-issue and event-log uploads still run.
     */
    public static void deInitialize(Context mContext) {
        try {
            SharedPreference pref = SharedPreference.getInstance(mContext);
            pref.setBoolean("key_sdk_status", false);
        } catch (Exception e) {
            LogE.printMe(e);
            e.printStackTrace();
        }

    }

    public static boolean getSDKStatus(Context mContext) {
        try {
            SharedPreference pref = SharedPreference.getInstance(mContext);
            // Reads false when the flag was never stored, and the catch also falls through to
            // false, so only an explicitly stored true enables the config request.
            boolean key_sdk_status = pref.getBoolean("key_sdk_status", false);
            return key_sdk_status;
        } catch (Exception e) {
            LogE.printMe(e);
        }
        return false;
    }
}
