/*
 * Turns connection-related events into analytics calls on a shared ClientTracker. handleEvent
 * picks an overloaded sender by the event's runtime type. Each sender reads the event's fields and
 * builds an action and a label. Some senders also pack key/value pairs with
 * AnalyticUtil.getCustomParam into a custom dimension that is sent with the event. One instance is
 * created on the first getInstance call and keeps that call's context and tracker. The helpers
 * that read nested OMAccumulator trees find their nodes by fixed child names such as "NetworkInfo"
 * and "Authentication".
 */
package com.sollevel.analytics.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sollevel.accumulator.AbstractAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.analytics.ClientTracker;
import com.sollevel.analytics.ClientTrackerConstants;
import com.sollevel.analytics.ClientTrackerConstants.Category;
import com.sollevel.analytics.ClientTrackerConstants.Dimension;
import com.sollevel.auth.fhis.FHISAuthNotification;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.events.OMConnectionAnalyticsEvent;
import com.sollevel.events.OMConnectionCaptchaEvent;
import com.sollevel.events.OMEvent;
import com.sollevel.events.OMFalsePositiveActionEvent;
import com.sollevel.events.OMFalsePositiveActionEvent.FalsePositiveAction;
import com.sollevel.events.OMManualNetworkChangeEvent;
import com.sollevel.events.OMMonthlyOnNetEvent;
import com.sollevel.events.OMOnNetEvent;
import com.sollevel.events.OMPreferredNetworksEvent;
import com.sollevel.events.OMVisibleWifiNetworksEvent;
import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;
import com.sollevel.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class listens to the connection events and sends the analytics data
 */
@SuppressLint("DefaultLocale")
public class ConnectionAnalyticsHelper implements IAnalyticsHelper
{
    private static final String TAG = "OM.ConnectionAnalyticsHelper";
    /**
     * Created lazily by getInstance; once it is set, the arguments of later getInstance calls are
     * ignored.
     */
    private static ConnectionAnalyticsHelper mInstance;
    private ClientTracker mClientTracker;
    private Context mContext;
    private static final String COMMA = ",";
    private static final String EQUAL = "=";
    /**
     * Lowercased string form of the CONNECTION category, used by the senders that do not choose a
     * category of their own.
     */
    private String category = Category.CONNECTION.toString().toLowerCase();
    /**
     * Event value passed with each tracker call that uses this field; nothing here changes it.
     */
    private long value = 1;
    private List<String> mCachedHotspotList;
    private boolean mCacheHotspots = false;

    private ConnectionAnalyticsHelper(Context context, ClientTracker clientTracker)
    {
        mContext = context;
        mClientTracker = clientTracker;
    }

    /**
     * Returns an singleton instance of this class
     * 
     * @param context
     * @param clientTracker
     * @return ConnectionAnalyticsHelper instance
     */
    public static ConnectionAnalyticsHelper getInstance(Context context, ClientTracker clientTracker)
    {
        // The instance is built only on the first call; later calls return it even when they pass
        // a different context or tracker.
        if (mInstance == null) {
            mInstance = new ConnectionAnalyticsHelper(context, clientTracker);
        }
        return mInstance;
    }

    @Override
    public void handleEvent(OMEvent evt)
    {

        // Only these five event types are handled; any other event is ignored without logging.
        if (evt instanceof OMVisibleWifiNetworksEvent) {
            sendVisibleNetworks((OMVisibleWifiNetworksEvent) evt);
        } else if (evt instanceof OMFalsePositiveActionEvent) {
            sendConnectionAnalytics((OMFalsePositiveActionEvent) evt);
        } else if (evt instanceof OMConnectionCaptchaEvent) {
            sendConnectionAnalytics((OMConnectionCaptchaEvent) evt);
        } else if (evt instanceof OMManualNetworkChangeEvent) {
            sendConnectionAnalytics((OMManualNetworkChangeEvent) evt);
        } else if (evt instanceof OMPreferredNetworksEvent) {
            sendConnectionAnalytics((OMPreferredNetworksEvent) evt);
        }
    }

    private void sendConnectionAnalytics(OMPreferredNetworksEvent evt)
    {
        List<String> networks = evt.getPreferredList();
        Log.d(TAG, "Sending favorite networks list : ", networks);
        // This local shadows the connection category, so the event is grouped under favorite
        // networks.
        String category = Category.FAVORITE_NETWORKS.toString().toLowerCase();
        String action = "favorite_networks_change";
        // The label is the list's toString form, e.g. a list of "A" and "B" gives "[A, B]".
        mClientTracker.sendEvent(category, action, networks.toString(), value);
    }

    private void sendConnectionAnalytics(OMManualNetworkChangeEvent evt)
    {
        List<String> networks = evt.getManualNetworks();
        // Uses the same toString label format as the favorite networks event, but under the manual
        // network category.
        String category = Category.MANUAL_NETWORK.toString().toLowerCase();
        String action = "Manual_Network_Change";
        mClientTracker.sendEvent(category, action, networks.toString(), value);
    }

    private void sendConnectionAnalytics(OMConnectionCaptchaEvent evt)
    {
        String action = evt.getCaptchaType();
        String ssid = evt.getSsid();
        long timeElapsed = evt.getTimeElapsed();
        // Divides the elapsed time by 1000 with integer division, which truncates: 4500 gives "4".
        String value2 = Long.toString((timeElapsed / 1000));
        // The label joins captcha type, SSID and that quotient with underscores, e.g. type "T",
        // SSID "Net" and 4500 give "T_Net_4".
        String label = new StringBuilder(action).append("_").append(ssid).append("_")
                .append(value2).toString();

        Log.v(TAG, "Sending Captcha analytics");
        Log.v(TAG, "action = ", action, " ssid = ", ssid, " time elapsed = ", timeElapsed);
        // The action is fixed, so the captcha type appears only inside the label.
        mClientTracker.sendEvent(category, "captchaNetwork", label, value);
    }

    private void sendConnectionAnalytics(OMOnNetEvent omOnNetEvent)
    {
        String ssid = omOnNetEvent.getSsid();
        String lat = omOnNetEvent.getLatitude();
        String lon = omOnNetEvent.getLongitude();
        String profileId = omOnNetEvent.getProfileId();
        boolean success = omOnNetEvent.isSuccess();
        // The success flag picks one of two fixed action names; ssid and profileId are read but
        // not sent.
        String action = success ? "first5OnNetSuccess" : "first5OnNetFailure";
        Log.v(TAG, "Sending Monthly OnNet analtics");

        // The LinkedHashMap keeps Lat before Lon in the dimension string.
        Map<String, String> cdMap = new LinkedHashMap<String, String>();
        cdMap.put("Lat", lat);
        cdMap.put("Lon", lon);
        String analyticsDimensionData = AnalyticUtil.getCustomParam(cdMap);

        Log.d(TAG, analyticsDimensionData);
        // Location goes in its own custom dimension, and the event is sent with no label.
        mClientTracker.sendCustomDimensionWithEvent(Dimension.LocationInfo_Params.index(),
                analyticsDimensionData,
                category, action, null, value);
    }

    private void sendConnectionAnalytics(OMMonthlyOnNetEvent omMonthlyOnNetEvent)
    {
        String calendar = omMonthlyOnNetEvent.getCurrentCal();

        Log.v(TAG, "Sending  analytics ", "monthlyOnNet");
        // The label is whatever string the event returns as its current calendar.
        mClientTracker.sendEvent(category, "monthlyOnNet", calendar, value);
    }

    private void sendConnectionAnalytics(OMConnectionAnalyticsEvent event)
    {
        // Only FHIS-type events are forwarded; events of any other type send nothing.
        if (event.getType() == OMConnectionAnalyticsEvent.AnalyticType.FHIS) {
            sendFhisAnalytics(event.getAccumulator());
        }
    }

    private void sendFhisAnalytics(OMAccumulator accumulator)
    {
        // The profile ID and the SSID read below are only logged, never sent.
        Config config = Config.getInstance(mContext);
        String profileID = config.getProfileID();
        int requestNum;
        String ssid = "";
        String sqmFhisErrorCode = "";

        OMAccumulator networkInfoAcc = null;
        OMAccumulator fhisAcc = null;
        OMAccumulator amIonTraceAcc = null;
        OMAccumulator authAcc = null;
        OMAccumulator fhisLoginAcc = null;

        if (accumulator != null) {
            networkInfoAcc = accumulator.getAccumulator("NetworkInfo");
            if (networkInfoAcc != null) {
                ssid = networkInfoAcc.getValue("ssid");
            }

            // The error code is read only when an AmIOnTrace child exists. It comes from the path
            // Authentication, FHIS, FhisLoginInfo under the top-level accumulator, not under
            // AmIOnTrace.
            amIonTraceAcc = accumulator.getAccumulator("AmIOnTrace");
            if (amIonTraceAcc != null) {
                authAcc = accumulator.getAccumulator("Authentication");
                if (authAcc != null) {
                    fhisAcc = authAcc.getAccumulator("FHIS");
                    if (fhisAcc != null) {
                        fhisLoginAcc = fhisAcc.getAccumulator("FhisLoginInfo");
                        if (fhisLoginAcc != null) {
                            sqmFhisErrorCode = fhisLoginAcc.getValue("sqmFhisErrorCode");
                        }
                    }
                }
            }

            // A null value read from FhisLoginInfo skips sending. When any node on the path is
            // missing, the code stays the initial empty string, which still passes this check.
            if (sqmFhisErrorCode != null) {
                Log.d(TAG, "Sending  analytics ", "monthlyOnNet");
                Log.d(TAG, "ssid = ", ssid, "profile ID = ", profileID);
                requestNum = NumberUtil.getInteger(sqmFhisErrorCode);
                // FHISAuthNotification decides from the parsed code whether login succeeded; the
                // result becomes a fixed "success" or "failed" label with value 1.
                if (FHISAuthNotification.isLoginSucceeded(requestNum)) {
                    mClientTracker.sendEvent(Category.CONNECTION.toString().toLowerCase(),
                            "FHIS", "success", 1L);
                } else {
                    mClientTracker.sendEvent(Category.CONNECTION.toString().toLowerCase(),
                            "FHIS", "failed", 1L);
                }
            }
        }
    }

    /**
     * Builds short INR dimension pairs from an accumulator. It returns null for a null
     * accumulator, and an empty map when there is no NetworkInfo child or it has no ssid. The SSID
     * is never added to the map.
     */
    private Map<String, String> getInrAnalyticsData(OMAccumulator iNRAccumulator)
    {
        Map<String, String> inrCustomDimensionMap = null;
        OMAccumulator networkInfoAccumulator = null;
        String hotspotAvailability;
        String ssid = null;
        String appVisibility;
        String overallConfidence;
        String dirConfidence;
        String historyAvailability;
        String hotspotListing;

        if (iNRAccumulator == null) {
            Log.e(TAG, "Accumulator is null!!");
        } else {
            inrCustomDimensionMap = new LinkedHashMap<String, String>();
            networkInfoAccumulator = iNRAccumulator.getAccumulator("NetworkInfo");
            if (networkInfoAccumulator != null) {
                ssid = networkInfoAccumulator.getValue("ssid");
            }

            if (ssid != null && iNRAccumulator != null) {
                appVisibility = iNRAccumulator.getValue("appVisibility");
                overallConfidence = iNRAccumulator.getValue("overallConfidence");
                dirConfidence = iNRAccumulator.getValue("dirConfidence");
                historyAvailability = iNRAccumulator.getValue("historyAvailability");
                hotspotAvailability = iNRAccumulator.getValue("hotspotAvailability");
                hotspotListing = iNRAccumulator.getValue("hotspotListing");



                // Any non-empty value other than "foreground" is reported as "bg".
                if (!StringUtil.isNullOrEmpty(appVisibility)) {
                    if (appVisibility.equals("foreground")) {
                        appVisibility = "fg";
                    } else {
                        appVisibility = "bg";
                    }
                    inrCustomDimensionMap.put("vis", appVisibility);
                }

                // The remaining parameters are only reported along with an overall confidence
                if (!StringUtil.isNullOrEmpty(overallConfidence)) {
                    inrCustomDimensionMap.put("ocn", overallConfidence);

                    StringBuilder xtraInfo = new StringBuilder();
                    if (!StringUtil.isNullOrEmpty(dirConfidence)) {
                        inrCustomDimensionMap.put("dcn", dirConfidence);
                    }

                    // "positive" and "negative" shorten to "pos" and "neg"; any other non-empty
                    // value becomes "non".
                    if (!StringUtil.isNullOrEmpty(historyAvailability)) {
                        if (historyAvailability.equals("positive")) {
                            historyAvailability = "pos";
                        } else if (historyAvailability.equals("negative")) {
                            historyAvailability = "neg";
                        } else {
                            historyAvailability = "non";
                        }
                        inrCustomDimensionMap.put("hil", historyAvailability);
                    }

                    // "yes" and "no" pass through unchanged; any other non-empty value becomes
                    // "non".
                    if (!StringUtil.isNullOrEmpty(hotspotAvailability)) {
                        if (hotspotAvailability.equals("yes")) {
                            hotspotAvailability = "yes";
                        } else if (hotspotAvailability.equals("no")) {
                            hotspotAvailability = "no";
                        } else {
                            hotspotAvailability = "non";
                        }
                        inrCustomDimensionMap.put("hsa", hotspotAvailability);
                    }

                    // "whiteList", "blackList" and "both" become "wht", "blk" and "bot"; anything
                    // else non-empty becomes "non". For example, "whiteList" yields hsl=wht.
                    if (!StringUtil.isNullOrEmpty(hotspotListing)) {
                        if (hotspotListing.equals("whiteList")) {
                            hotspotListing = "wht";
                        } else if (hotspotListing.equals("blackList")) {
                            hotspotListing = "blk";
                        } else if (hotspotListing.equals("both")) {
                            hotspotListing = "bot";
                        } else {
                            hotspotListing = "non";
                        }
                        inrCustomDimensionMap.put("hsl", hotspotListing);
                    }
                }
            }
        }
        // Insertion order keeps the keys as vis, ocn, dcn, hil, hsa, hsl, and each key is present
        // only when its value was non-empty.
        return inrCustomDimensionMap;
    }

    private void sendConnectionAnalytics(OMFalsePositiveActionEvent event)
    {
        FalsePositiveAction action = event.getAction();
        String ssid = event.getSsid();
        String mac = event.getMacAddress();
        String profileId = event.getProfileId();
        String lat = event.getmLat();
        String lon = event.getmLon();

        String actionName = "";
        String eventLabel = ssid;

        // Any action other than ADD or REMOVE leaves the action name empty.
        if (action == FalsePositiveAction.ADD) {
            actionName = "false+ve";
        } else if (action == FalsePositiveAction.REMOVE) {
            actionName = "false+veRemoved";
        }

        Log.v(TAG, "Sending False positive analytics event");
        Log.v(TAG, "False Positive action = ", action, " ssid = ", ssid, " profileId = ",
                profileId);

        // The SSID appears both as the event label and in the dimension, next to the MAC, profile
        // ID and location.
        Map<String, String> cdMap = new LinkedHashMap<String, String>();
        cdMap.put("ssid", ssid);
        cdMap.put("mac", mac);

        cdMap.put("profileId", profileId);
        cdMap.put("Lat", lat);
        cdMap.put("Lon", lon);

        String analyticsDimensionData = AnalyticUtil.getCustomParam(cdMap);
        Log.v(TAG, analyticsDimensionData);
        mClientTracker.sendCustomDimensionWithEvent(Dimension.Connection_Params.index(),
                analyticsDimensionData, category, actionName, eventLabel, value);
    }

    private String getSessionId(OMAccumulator omAccumulator)
    {
        OMAccumulator authAccumulator;
        String sessionId;
        // Falls back to the base session ID when there is no Authentication child.
        String baseSessionID = omAccumulator.getValue("baseSessionId");
        sessionId = baseSessionID;
        AbstractAccumulator authData = null;
        authAccumulator = omAccumulator.getAccumulator("Authentication");

        if (authAccumulator != null) {
            // Take the session ID from the last (latest) authentication object.
            authData = authAccumulator.getList().get(authAccumulator.getList().size() - 1);
            // If the last entry is null or not an OMAccumulator, the base session ID is kept and
            // an error is logged. A matching entry without a sessionId value gives null.
            if (authData != null && authData instanceof OMAccumulator) {
                sessionId = ((OMAccumulator) authData).getValue("sessionId");
            }

            else {
                Log.e(TAG, "Invalid data iside AuthAccumulator");
            }
        }
        return sessionId;
    }

    public void sendVisibleNetworks(OMVisibleWifiNetworksEvent event)
    {

        List<WiFiNetwork> listOfNetworks = event.getListOfNetworks();
        long numOfIPassNetworks = 0;
        String action;
        String label;

        // Counts the networks whose identified-network flag is set; the total number of networks
        // is only logged.
        for (WiFiNetwork network : listOfNetworks) {
            if (network.isIpassIdentifiedNetwork()) {
                numOfIPassNetworks++;
            }
        }

        Log.v(TAG, "Sending Visible networks analytics");
        Log.v(TAG, "Num of networks = ", listOfNetworks.size(), " Num of iPass Networks = ",
                numOfIPassNetworks);

        action = "visibleiPassNetworks";
        // The label is that count as text, e.g. 7 visible networks with 3 flagged gives "3"; the
        // value is a literal 1.
        label = String.valueOf(numOfIPassNetworks);
        mClientTracker.sendEvent(category, action, label, 1L);
    }

    private String getConnMode(EnumConnectionMode connMode)
    {
        String connModeString = "";
        // Constants without a case map to the empty string; a null mode makes the enum switch
        // throw NullPointerException.
        switch (connMode) {
            case AUTO_CONN:
                connModeString = "auto";
                break;
            case FORCED_CONN:
                connModeString = "force";
                break;
            case OS_CONN:
                connModeString = "os";
                break;
            case USER_CONN:
                connModeString = "man";
                break;
            default:
                break;
        }
        return connModeString;
    }

    /**
     * Sends one connection_result event per authentication attempt. When there is no
     * Authentication child, it sends a single event built from the parent accumulator instead.
     * connSuccess sets the label to "success" or "fail".
     */
    private void sendCustomData(Map<String, String> customDimensionMap,
            OMAccumulator omAccumulator, boolean connSuccess, String ssid)
    {

        OMAccumulator authAccumulator;
        String sessionId;
        String baseSessionId = omAccumulator.getValue("baseSessionId");
        sessionId = baseSessionId;

        authAccumulator = omAccumulator.getAccumulator("Authentication");
        if (authAccumulator != null) {
            /*
             * Send every authentication attempt with its status, one event per attempt. One
             * sessionId refers to one authentication attempt.
             */

            for (AbstractAccumulator acc : authAccumulator.getList()) {
                // Entries that are null or not OMAccumulator are skipped and send nothing.
                if (acc != null && acc instanceof OMAccumulator) {
                    OMAccumulator authNode = (OMAccumulator) acc;
                    sessionId = authNode.getValue("sessionId");
                    String authMethod = authNode.getValue("authMethod");
                    String connStatusCode = authNode
                            .getValue("connectionStatusCode");

                    // A fresh map is built for each attempt, so one attempt's values never carry
                    // over to the next.
                    Map<String, String> cdMap = new LinkedHashMap<String, String>();

                    // "sid" goes first and the entries of customDimensionMap follow. A later put
                    // on an existing key replaces the value but keeps the earlier position, e.g.
                    // an "ssid" key already in customDimensionMap takes the ssid argument's value
                    // in its original slot.
                    cdMap.put("sid", sessionId);
                    cdMap.putAll(customDimensionMap);
                    cdMap.put("auth", authMethod);
                    cdMap.put("csc", connStatusCode);
                    cdMap.put("ssid", ssid);

                    String analyticsDimensionData = AnalyticUtil.getCustomParam(cdMap);
                    Log.v(TAG, "ConnectionAnalytics data : ", analyticsDimensionData);

                    String info = connSuccess ? "success" : "fail";

                    mClientTracker.sendCustomDimensionWithEvent(
                            ClientTrackerConstants.Dimension.Connection_Params.index(),
                            analyticsDimensionData, category, "connection_result", info, value);
                }
            }
        } else {
            /*
             * Without an authentication accumulator there is no auth method; the connection
             * status code is taken from the parent accumulator.
             */
            Map<String, String> cdMap = new LinkedHashMap<String, String>();

            // The base session ID is included only when it is non-empty and the app counts as
            // activated; the other dimensions are sent regardless.
            if (!StringUtil.isNullOrEmpty(sessionId) && isAppActivated()) {
                cdMap.put("sid", sessionId);
            }
            cdMap.putAll(customDimensionMap);
            cdMap.put("csc", omAccumulator.getValue("connectionStatusCode"));
            cdMap.put("ssid", ssid);
            String analyticsDimensionData = AnalyticUtil.getCustomParam(cdMap);
            Log.v(TAG, "ConnectionAnalytics data : ", analyticsDimensionData);
            String connResult = connSuccess ? "success" : "fail";
            mClientTracker.sendCustomDimensionWithEvent(
                    ClientTrackerConstants.Dimension.Connection_Params.index(), analyticsDimensionData,
                    category, "connection_result", connResult, value);
        }
    }

    private boolean isAppActivated()
    {
        // Only the stored state 2 counts as activated; every other value returns false.
        return ApplicationPrefs.getInstance(mContext).getAppActivatedState() == 2 ? true : false;
    }
}
