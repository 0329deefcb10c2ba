/*
 * State machine event named "CaptchaLaunchEvt" that wraps the captcha URL in a
 * CaptchaLaunchPayload held in the inherited mPayload field.
 */
package com.sollevel.auth.gis.events;

import com.sollevel.auth.gis.payload.CaptchaLaunchPayload;
import com.sollevel.statemachine.StateMachineEvent;

public class CaptchaLaunchEvt extends StateMachineEvent
{

    public CaptchaLaunchEvt(String captchaURL)
    {
        super("CaptchaLaunchEvt");
        mPayload = new CaptchaLaunchPayload(captchaURL);
    }

    public String getCaptchaURL()
    {
        // The cast relies on mPayload still holding the CaptchaLaunchPayload set in the
        // constructor.
        CaptchaLaunchPayload payload = (CaptchaLaunchPayload) mPayload;
        return payload.getCaptchaURL();
    }
}
