/*
 * Captcha launch event: the base event gets the parsed gateway message's pre-login URL, and the
 * event's payload is set to a CGCaptchaLaunchPayload wrapping the whole message.
 */
package com.sollevel.auth.cg.events;

import com.sollevel.auth.cg.payload.CGCaptchaLaunchPayload;
import com.sollevel.auth.gis.events.CaptchaLaunchEvt;
import com.sollevel.auth.gis.util.CGMessage;

public class CGCaptchaLaunchEvt extends CaptchaLaunchEvt
{
    public CGCaptchaLaunchEvt(CGMessage cgMessage)
    {
        super(cgMessage.getPreLoginUrl());
        mPayload = new CGCaptchaLaunchPayload(cgMessage);
    }
}
