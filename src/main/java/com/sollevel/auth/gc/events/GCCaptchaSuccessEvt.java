/*
 * Captcha success event whose payload is an authentication poll payload built from the poll URL,
 * so polling continues after the captcha.
 */
package com.sollevel.auth.gc.events;

import com.sollevel.auth.gc.payload.GCAuthPollPayload;
import com.sollevel.auth.gis.events.CaptchaSuccessEvt;

public class GCCaptchaSuccessEvt extends CaptchaSuccessEvt
{
    /**
     * Authentication polling goes on from pollURL.
     */
    public GCCaptchaSuccessEvt(String pollURL)
    {
        super("GCCaptchaSuccessEvt");
        mPayload = new GCAuthPollPayload(pollURL);
    }
}
