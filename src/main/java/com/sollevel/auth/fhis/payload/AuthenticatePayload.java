package com.sollevel.auth.fhis.payload;

import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.statemachine.OMPayload;

/**
 * Payload class to transfer data between the Hotspot Interceptor States
 * in order to indicate that we're about to perform the actual FHIS authentication to
 * OpenMobile.
 */
public class AuthenticatePayload extends OMPayload
{
    /**
     * @param fhisData from the pricing file indicating url/method/regex
     * @param actionId indicating which action to perform
     */
    public AuthenticatePayload(String actionId, FhisData fhisData)
    {
        // Neither argument is checked for null. HttpAuthState later dereferences fhisData and
        // looks actionId up in it, so a bad value only fails when that state is entered.
        mActionId = actionId;
        mFhisData = fhisData;
    }

    /**
     * @return FhisData containing the action that needs to be performed
     */
    public FhisData getFhisData() { return mFhisData; }

    /**
     * @return ActionId associated with the current SSID/BSSID
     */
    public String getActionId() { return mActionId; }

    //The following variable mFhisData is critical for the HttpAuthState to be able to perform
    //the FHIS authentication to OpenMobile, because it contains the url, method and responseRegex.
    private final FhisData mFhisData;
    private final String mActionId;
}
