/*
 * Captcha poll event named "GCCaptchaPollEvt" whose payload wraps the GIS message it was built
 * from.
 */
package com.sollevel.auth.gc.events;

import com.sollevel.auth.gc.payload.GCCaptchaPollPayload;
import com.sollevel.auth.gis.events.CaptchaPollEvt;
import com.sollevel.auth.gis.util.GISMessage;

public class GCCaptchaPollEvt extends CaptchaPollEvt
{
    public GCCaptchaPollEvt(GISMessage gisMessage)
    {
        super("GCCaptchaPollEvt");
        mPayload = new GCCaptchaPollPayload(gisMessage);
    }
}
