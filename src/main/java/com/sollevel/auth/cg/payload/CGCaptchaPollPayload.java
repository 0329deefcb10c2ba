/*
 * Poll payload whose base value is the message's pre-login results URL, the address polled for the
 * captcha result. It keeps the full message so the polling state can read the retry limit and the
 * other fields.
 */
package com.sollevel.auth.cg.payload;

import com.sollevel.auth.gis.payload.CaptchaPollPayload;
import com.sollevel.auth.gis.util.CGMessage;

public class CGCaptchaPollPayload extends CaptchaPollPayload
{
    private final CGMessage mcgMessage;

    public CGCaptchaPollPayload(CGMessage cgMessage)
    {
        // Unlike the launch payload, this base value is the results URL, not the pre-login URL; a
        // null message throws on this call.
        super( cgMessage.getPreLoginResultsURL() );
        mcgMessage = cgMessage;
    }

    public final CGMessage getCGMessage()
    {
        return mcgMessage;
    }

    public String getPreLoginUrl()
    {
        return mcgMessage == null ? null : mcgMessage.getPreLoginUrl();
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
