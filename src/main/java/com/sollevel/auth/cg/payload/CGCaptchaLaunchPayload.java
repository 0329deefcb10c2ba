/*
 * Launch payload that gives its base payload the message's pre-login URL and also keeps the whole
 * parsed gateway message, so later steps can read the results URL and retry figures from it.
 */
package com.sollevel.auth.cg.payload;

import com.sollevel.auth.gis.payload.CaptchaLaunchPayload;
import com.sollevel.auth.gis.util.CGMessage;

public class CGCaptchaLaunchPayload extends CaptchaLaunchPayload
{
    private final CGMessage mcgMessage;
    

    public CGCaptchaLaunchPayload(CGMessage cgMessage)
    {
        // cgMessage must not be null, because it is dereferenced here before it is stored.
        super(cgMessage.getPreLoginUrl());
        mcgMessage = cgMessage;
    }

    public final CGMessage getCGMessage()
    {
        return mcgMessage;
    }

    public String getPreLoginResultsURL()
    {
        return mcgMessage == null ? null : mcgMessage.getPreLoginResultsURL();
    }
    
    public int getPreLoginRetryLimit()
    {
        return mcgMessage == null ? 0 : mcgMessage.getPreLoginRetryLimit();
    }
    
    public int getPreLoginRetryCount()
    {
        return mcgMessage == null ? 0 : mcgMessage.getPreLoginRetryCount();
    }    
}
