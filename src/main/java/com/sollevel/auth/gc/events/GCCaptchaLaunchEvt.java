/*
 * Captcha launch event that takes its URL from the message's redirection URL and wraps the whole
 * message in a GC launch payload.
 */
package com.sollevel.auth.gc.events;

import com.sollevel.auth.gc.payload.GCCaptchaLaunchPayload;
import com.sollevel.auth.gis.events.CaptchaLaunchEvt;
import com.sollevel.auth.gis.util.GISMessage;

public class GCCaptchaLaunchEvt extends CaptchaLaunchEvt
{
    public GCCaptchaLaunchEvt(GISMessage gisMessage)
    {
        super(gisMessage.getRedirectionURL());
        mPayload = new GCCaptchaLaunchPayload(gisMessage);
    }
}
