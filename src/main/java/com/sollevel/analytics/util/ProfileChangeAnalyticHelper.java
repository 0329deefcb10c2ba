/*
 * Turns profile, network-list, activation and client-ID events into analytics hits sent through a
 * ClientTracker. handleEvent checks the event's type and hands it to one private sender, which
 * builds a category, action and label and posts an event or custom dimensions. The activation path
 * reads the profile IDs from Config and UserPref, the client ID from ApplicationPrefs and the
 * install ID from DeviceInfo. It then sends the result event with an activation-params dimension,
 * followed by a second batch of dimensions. getInstance builds one shared instance on its first
 * call and returns that same instance afterwards.
 */
package com.sollevel.analytics.util;

import android.content.Context;

import com.sollevel.analytics.ClientTracker;
import com.sollevel.analytics.ClientTrackerConstants;
import com.sollevel.constants.ActivationMode;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.events.OMActivationEvent;
import com.sollevel.events.OMClientIDReceivedEvent;
import com.sollevel.events.OMEvent;
import com.sollevel.events.OMReplaceProfileEvent;
import com.sollevel.events.OMUpdateNetworkEvent;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** Analytics added for following scenarios :
 1. Network List update attempts
 2. Profile update attempts
 3. Activation results
 **/
public class ProfileChangeAnalyticHelper implements IAnalyticsHelper
{
    private static final String TAG = "OM.ProfileChangeAnalyticHelper";
    private Context mContext;
    private ClientTracker mClientTracker;
    private static ProfileChangeAnalyticHelper mInstance;
    /**
     * Lower-cased PROFILE category, shared by the network-update and replace-profile events.
     */
    private static final String category = ClientTrackerConstants.Category.PROFILE.toString().toLowerCase();
    /**
     * Event value that every profile-category hit carries.
     */
    private static final long value = 1;

    public ProfileChangeAnalyticHelper(Context context, ClientTracker clientTracker)
    {
        mContext = context;
        mClientTracker = clientTracker;
    }

    /**
     * The context and tracker from the first call are kept; later calls get the same instance and
     * their arguments are ignored.
     */
    public static ProfileChangeAnalyticHelper getInstance(Context context, ClientTracker clientTracker)
    {
        if(mInstance == null)
            mInstance = new ProfileChangeAnalyticHelper(context, clientTracker);

        return mInstance;
    }

    /**
     * Other event types are ignored, and a null evt fails every instanceof check, so nothing is
     * sent for it.
     */
    public void handleEvent(OMEvent evt)
    {
        if(evt instanceof OMUpdateNetworkEvent)
            sendUpdateNetworkAnalytics((OMUpdateNetworkEvent)evt);
        else if(evt instanceof OMReplaceProfileEvent)
            sendReplaceProfileAnalytics((OMReplaceProfileEvent)evt);
        else if(evt instanceof OMActivationEvent)
            sendActivationAnalytics((OMActivationEvent)evt);
        else if(evt instanceof OMClientIDReceivedEvent)
            sendClientIDAnalytics((OMClientIDReceivedEvent)evt);
    }

    private void sendClientIDAnalytics(OMClientIDReceivedEvent evt)
    {
        //send the clientID as custom dimension
        if( evt != null )
        {
            String clientID = evt.getClientID();
            Log.d(TAG, "OMClientIDReceivedEvent Sending ClientID:", clientID);
            mClientTracker.sendCustomDimension(ClientTrackerConstants.Dimension.Client_ID.index(), clientID);
        }
    }

    /**
     * mode must be non-null, because the debug log below calls mode.toString() before any other
     * use. The label is "activated" or "failed", and act/src are encoded by
     * AnalyticUtil.getCustomParam. The activation event is sent before the separate dimension
     * batch.
     */
    private void sendActivationAnalytics(boolean isBundle, ActivationMode mode, boolean result)
    {
        String profileID, configProfileId;
        // Read once and used twice: to choose between regular and finder, and as the Profile_ID
        // dimension.
        configProfileId = Config.getInstance(mContext).getProfileID();
        String userProfileId = UserPref.getInstance(mContext).getProfileID();
        ApplicationPrefs prefs = ApplicationPrefs.getInstance(mContext);
        String ClientId = prefs.getClientID();
        String installId = DeviceInfo.getSecuredDeviceId(mContext);
        String label;
        Log.d(TAG, "Category = ", ClientTrackerConstants.Category.ACTIVATION.toString(), " mode = " , mode.toString());

        //map containing custom dimension data for tracking client ID and install id on ga console
        Map<Integer, String> dimentions = new LinkedHashMap<Integer, String>();

        // the client ID dimension is only sent for a successful activation
        if(result)
        {
            label = "activated";
            // The client ID goes into the dimension batch only on success, so a failed activation
            // reports the install ID and the profile ID alone.
            dimentions.put(ClientTrackerConstants.Dimension.Client_ID.index(), ClientId);
        }
        else
        {
            label = "failed";
        }

        //map containing activation result , mode and source information in the form of key-value pair.
        // For eg :
        // Successful activation using regular email flow
        // CD=act=1&src=email
        // For eg :
        // Unsuccessful activation using bundle flow
        // CD=act=0&src=bundle

        Map<String, String> cdMap = new LinkedHashMap<String, String>();
        // LinkedHashMap keeps insertion order, so act always comes before src in the encoded
        // string, as in "act=1&src=email".
        cdMap.put("act", result ? "1" : "0" );

        // Stays empty when mode matches none of the cases below, and src is then sent as an empty
        // value.
        String source = "";
        switch(mode)
        {
            case NONE  :
            {
                /*if mode is none, check whether it was a bundle OR finder OR regular activation and add the result
                as the source part of the analytics. Allowed values will be bundle, finder or regular. */

                if(isBundle)
                    source = "bundle";
                else
                {
                    // If the config profile ID is "A" and the user profile ID is "A", the source
                    // is regular; if the user ID is "B", or the config ID is null, it is finder.
                    profileID = configProfileId;
                    if (profileID != null && profileID.equals(userProfileId))
                        source = "regular";
                    else
                        source= "finder";
                }
                break;
            }

            case EMAIL :
                source = "email";
                break;

            case  URL_DRIVEN :
                source = "url";
                break;

            case  PIN_PROFILEID :
                source= "pin";
                break;

            case DEFAULT_ACTIVATE :
                source = "default";
                break;

            case WEB_WIZARD :
                source = "web";
                break;
        }

        cdMap.put("src", source);
        String cdData = AnalyticUtil.getCustomParam(cdMap);
        Log.d(TAG, "sending activation analytics : label:", label,  " CD:", cdData);

        // Sent under the lower-cased ACTIVATION category with action "activation_result" and value
        // 1.
        mClientTracker.sendCustomDimensionWithEvent(ClientTrackerConstants.Dimension.Activation_Params.index(), cdData,
                ClientTrackerConstants.Category.ACTIVATION.toString().toLowerCase(), "activation_result", label, 1l);

        //map to contain client id and install id information
        dimentions.put( ClientTrackerConstants.Dimension.Install_ID.index(), installId);

        // The install ID is added whatever its value, but the profile ID is added only when Config
        // has one.
        if (configProfileId != null )
            dimentions.put( ClientTrackerConstants.Dimension.Profile_ID.index(), configProfileId);


        //add the clientID and installID to GA console
        mClientTracker.sendCustomDimension(dimentions);
    }

    private void sendReplaceProfileAnalytics( OMReplaceProfileEvent event)
    {
        // The state must be non-null, since a switch on a null enum throws a NullPointerException.
        OMReplaceProfileEvent.ReplaceProfileState state = event.getReplaceProfileState();

        String label = "";
        String action = "replace_profile";

        // A state other than ABORTED or COMPLETE leaves the label empty, and the event is still
        // sent.
        switch(state)
        {
            case ABORTED :
                label = "abort";
                break;
            case COMPLETE :
                label = "success";
                break;
        }
        Log.d(TAG, "sending Analytics Replace profile attempted  Result = ", label);
        mClientTracker.sendEvent(category, action, label, value);
    }

    private void sendUpdateNetworkAnalytics(OMUpdateNetworkEvent event)
    {
        OMUpdateNetworkEvent.UpdateState state = event.getUpdateState();

        String label = "";
        String action = "network_update";
        // Each of the four listed states maps to its own lower-case label. Any other state leaves
        // the label empty, and the hit is still sent.
        switch(state)
        {
            case AVAILABLE :
                label = "available";
                break;
            case FAILED :
                label = "failed";
                break;
            case NOT_AVAILABLE :
                label = "not_available";
                break;
            case SUCCESS :
                label = "success";
                break;
        }


        Log.d(TAG, "sending analytics  UpdateNetworks result = ", label);
        mClientTracker.sendEvent(category, action, label, value);
    }

    /**
     * Unpacks the result, the mode and the bundle flag, then delegates to the three-argument
     * overload.
     */
    private void sendActivationAnalytics(OMActivationEvent event)
    {
        boolean result = event.getResult();

        ActivationMode mode = event.getType();
        boolean isBundle = event.isBundle();

        sendActivationAnalytics(isBundle, mode, result);
    }
}
