/*
 * Captcha poll event that takes a fixed name and carries the parsed gateway message in a
 * CGCaptchaPollPayload.
 */
package com.sollevel.auth.cg.events;

import com.sollevel.auth.cg.payload.CGCaptchaPollPayload;
import com.sollevel.auth.gis.events.CaptchaPollEvt;
import com.sollevel.auth.gis.util.CGMessage;

public class CGCaptchaPollEvt extends CaptchaPollEvt
{
    public CGCaptchaPollEvt(CGMessage cgMessage)
    {
        super("CGCaptchaPollEvt");
        mPayload = new CGCaptchaPollPayload( cgMessage );
    }
}
