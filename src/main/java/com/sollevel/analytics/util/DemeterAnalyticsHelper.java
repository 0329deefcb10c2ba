/*
 * Sends Demeter-related analytics through a shared ClientTracker held by one instance, which the
 * first getInstance call creates. handleEvent sends record-generation events as an active or
 * inactive status event. Perceptron events become a per-client event whose label carries the
 * client ID, the event type and the send time.
 */
package com.sollevel.analytics.util;

import android.content.Context;

import com.sollevel.analytics.ClientTracker;
import com.sollevel.analytics.ClientTrackerConstants;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.demeter.DemeterPerceptronController;
import com.sollevel.events.OMDemeterAnalyticsEvent;
import com.sollevel.events.OMDemeterPerceptronEvent;
import com.sollevel.events.OMEvent;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;

public class DemeterAnalyticsHelper implements IAnalyticsHelper
{

    private static final String TAG = "OM.DemeterAnalyticsHelper";
    private ClientTracker mClientTracker;
    private Context mContext;
    private static DemeterAnalyticsHelper mInstance;
    /**
     * Lowercased string form of the DEMETER category, used for record-generation events.
     */
    private String mCategory = ClientTrackerConstants.Category.DEMETER.toString().toLowerCase();
    private long mValue = 1;

    private DemeterAnalyticsHelper(Context context, ClientTracker clientTracker)
    {
        mContext = context;
        mClientTracker = clientTracker;
    }

    public static DemeterAnalyticsHelper getInstance(Context context, ClientTracker clientTracker)
    {
        // Only the first call builds the instance; the arguments of later calls are ignored.
        if (mInstance == null) {
            mInstance = new DemeterAnalyticsHelper(context, clientTracker);
        }
        return mInstance;
    }

    @Override
    public void handleEvent(OMEvent evt)
    {
        if (evt instanceof OMDemeterAnalyticsEvent) {
            sendAnalytics((OMDemeterAnalyticsEvent) evt);
        } else if (evt instanceof OMDemeterPerceptronEvent) {
            sendAnalytics((OMDemeterPerceptronEvent) evt);
        }
    }

    private void sendAnalytics(OMDemeterPerceptronEvent evt)
    {
        // Send the clientID so the client can be associated with the analytics event
        DemeterPerceptronController.EnumDemeterEventType eventType = evt.getEventType();
        ApplicationPrefs applicationPrefs = ApplicationPrefs.getInstance(mContext);
        String clientId;
        // When the stored client ID is flagged as the default one, the secured device ID is sent
        // instead.
        if (applicationPrefs.isDefaultClientId()) {
            clientId = DeviceInfo.getSecuredDeviceId(mContext);
        } else {
            clientId = applicationPrefs.getClientID();
        }
        // Wall-clock milliseconds at send time, not the time the event was created.
        long timeStamp = System.currentTimeMillis();
        // Only START, STOP and MERGE send anything; other types are dropped after the client ID
        // lookup.
        switch (eventType) {
            case START:
            case STOP:
            case MERGE:
                Log.v(TAG, "Sending DemeterPerceptron analytics event -> ", eventType);
                String category = ClientTrackerConstants.Category.DEMETER_PERCEPTRON.toString().toLowerCase();
                String actionName = "event";
                // The label joins client ID, lowercased type name and timestamp with colons, e.g.
                // "id:stop:123".
                String eventLabel = clientId + ":" + eventType.toString().toLowerCase() + ":"
                        + timeStamp;
                mClientTracker.sendEvent(category, actionName, eventLabel, mValue);
                break;
            default:
                break;
        }
    }

    private void sendAnalytics(OMDemeterAnalyticsEvent evt)
    {
        if (evt instanceof OMDemeterAnalyticsEvent) {
            OMDemeterAnalyticsEvent demEvt = (OMDemeterAnalyticsEvent) evt;
            String status = "active";
            // The label is "inactive" when isActive is false, otherwise "active".
            if (!demEvt.isActive()) {
                status = "inactive";
            }
            Log.d(TAG, "sending analytics when demeter record is generated");
            mClientTracker.sendEvent(mCategory, "demeter_record_generated", status, mValue);
        }
    }
}
