/*
 * Turns one ACA state change event into a single tracker call. The state picks the action and
 * decides whether the activation is reported as active. The request and response fields are joined
 * into the label. A second map, holding the activation flag with either the credential type or the
 * source, goes into the Activation_Params custom dimension. Both maps become strings through
 * AnalyticUtil.getCustomParam.
 */
package com.sollevel.analytics.util;

import com.sollevel.aca.AcaMigrationDiagPayload;
import com.sollevel.aca.OMAcaStateChangeEvent;
import com.sollevel.analytics.ClientTracker;
import com.sollevel.analytics.ClientTrackerConstants;
import com.sollevel.constants.EnumCredentialType;
import com.sollevel.events.OMEvent;
import com.sollevel.util.Log;

import java.util.HashMap;

public class AcaAnalyticsHelper implements IAnalyticsHelper
{
    /**
     * Singleton: getInstance keeps the tracker from its first call and ignores the argument on
     * later calls.
     */
    private static AcaAnalyticsHelper mInstance = null;

    private ClientTracker mClientTracker;

    private static final String TAG = "OM.AcaAnalyticsHelper";

    private static final String ACA = "aca";

    private static final String ACA_SUCCESS = "success";

    private static final String ACA_DEACTIVATED = "deactivated";

    private static final String ACA_USER_SUSPENDED_DEATIVATED = "aca_user_suspended_deativated";

    private static final String ACA_MIGRATED  = "aca_migrated";

    private static final String AUTO_ASSIGNED = "auto_assigned";

    private static final String MANUAL_ASSIGNED = "manual_assigned";

    private static final String ACA_REISSUE_SUCCESS = "aca_reissue_success";

    private static final String REVERTED_NON_ACA = "nonaca";

    /**
     * Every reported state change carries an event value of 1.
     */
    private static final long value = 1l;

    /**
     * The lower-cased name of the ACA category.
     */
    private static final String category = ClientTrackerConstants.Category.ACA.toString().toLowerCase();

    /**
     * Get singleton instance of the class.
     *
     * @param clientTracker the clientTracker to use.
     * @return initialised instance of AcaAnalyticsHelper
     */
    public static AcaAnalyticsHelper getInstance(ClientTracker clientTracker)
    {
        if(mInstance == null)
        {
            mInstance = new AcaAnalyticsHelper(clientTracker);
        }

        return mInstance;
    }

    private AcaAnalyticsHelper(ClientTracker clientTracker)
    {
        mClientTracker = clientTracker;

    }

    /**
     * Events of any other type are ignored without logging.
     */
    @Override
    /**
     * This is the main function which is called from CoreTracker service.
     */
    public void handleEvent(OMEvent event)
    {
        if(event instanceof OMAcaStateChangeEvent)
        {
            sendACAMigrationAnalytics((OMAcaStateChangeEvent)event);
        }

    }

    /*
     * This function will send ACA analytics data.
     */
    private void sendACAMigrationAnalytics(OMAcaStateChangeEvent event)
    {
        // Any null among the payload, the state or the getter results throws here, for example a
        // null guid on toLowerCase; the catch logs it and nothing is sent for that event.
        try
        {
            /*get all objects from event */
            AcaMigrationDiagPayload.RequestParams requestParams =  event.getPayload().mRequestParams;
            AcaMigrationDiagPayload.ResponseParams responseParams = event.getPayload().mResponseParams;
            OMAcaStateChangeEvent.AcaStateType acaState = event.getAcaState();

            // States that no case matches leave the action empty and activated false, so they are
            // still sent, as inactive.
            String action = "";
            boolean activated = false;

            // Success, reissue and revert-to-manual count as activated; both deactivation states
            // do not.
            switch(acaState)
            {
                case aca_success:
                    action = ACA_SUCCESS;
                    activated = true;
                    break;

                case aca_deactivated:
                    action = ACA_DEACTIVATED;
                    break;

                case aca_user_suspended_deactivated:
                    action = ACA_USER_SUSPENDED_DEATIVATED;
                    break;

                case aca_reissue_success:
                    action = ACA_REISSUE_SUCCESS;
                    activated = true;
                    break;

                case reverted_to_manual_assigned:
                    action = REVERTED_NON_ACA;
                    activated = true;
                    break;
            }

            Log.i(TAG,"sendACAMigrationAnalytics action:",action);

            /*prepare the label using analyticUtil function by passing below map*/
            HashMap<String, String> acaParamsMap = new HashMap<String, String>();
            // Each value is lower-cased here, and getCustomParam then replaces each & with #, so a
            // guid of Ab&C is sent as ab#c.
            acaParamsMap.put("acareq", requestParams.getRequestType().toString().toLowerCase());
            acaParamsMap.put("acaresp", responseParams.getAcaMigarationResponseCode().toLowerCase());
            acaParamsMap.put("guid",requestParams.getGuid().toLowerCase());
            acaParamsMap.put("emailid", requestParams.getEmailaddress().toLowerCase());
            acaParamsMap.put("compid",requestParams.getCustomerid().toLowerCase());
            acaParamsMap.put("dialerid", requestParams.getDialerId().toLowerCase());
            acaParamsMap.put("profileId",requestParams.getProfileid().toLowerCase());
            acaParamsMap.put("httperror", responseParams.getError().toLowerCase());
            acaParamsMap.put("httprespcode", responseParams.getHttpResponseCode().toLowerCase());
            // Gives one &key=value pair per entry, such as &acareq=...&guid=...; since HashMap has
            // no fixed order, the order of the pairs in the label can vary.
            String label = AnalyticUtil.getCustomParam(acaParamsMap);

            HashMap<String, String> activationStateMap = new HashMap<String, String>();
            if(activated)
            {
                activationStateMap.put("act", "1");
                EnumCredentialType credType = event.getCredType();
                // A credential type other than the three listed stays empty, so the dimension then
                // holds an empty credtype=.
                String strCredType = "";
                if (credType == EnumCredentialType.AUTO_ASSIGNED)
                    strCredType = AUTO_ASSIGNED;
                else if (credType == EnumCredentialType.ACA_MIGRATED)
                    strCredType = ACA_MIGRATED;
                else if (credType == EnumCredentialType.MANUAL_ASSIGNED)
                    strCredType = MANUAL_ASSIGNED;

                activationStateMap.put("credtype",strCredType);
            }
            else
            {
                // For example, a deactivated state gives &act=0&src=aca, with the two pairs in
                // either order.
                activationStateMap.put("act", "0");
                activationStateMap.put("src", ACA);

            }

            String cdData = AnalyticUtil.getCustomParam(activationStateMap);

            // The category is already lower case, so this second toLowerCase changes nothing; the
            // dimension index comes from Activation_Params.
            mClientTracker.sendCustomDimensionWithEvent(ClientTrackerConstants.Dimension.Activation_Params.index(), cdData,
                    category.toLowerCase(), action, label, value);
        }
        catch(Exception e)
        {
            if (e != null)
                Log.e(TAG, e.getMessage());
        }

    }
}
