/*
 * After the inherited captcha launch logic runs on entry, posts a GCCaptchaPollEvt built from the
 * GIS message in the launch payload, together with this state's accumulator, to move on to captcha
 * result polling.
 */
package com.sollevel.auth.gc.states;

import com.sollevel.auth.gc.events.GCCaptchaPollEvt;
import com.sollevel.auth.gc.payload.GCCaptchaLaunchPayload;
import com.sollevel.auth.gis.states.CaptchaLaunchState;
import com.sollevel.auth.gis.util.GISMessage;
import com.sollevel.statemachine.StateMachine;

/* GCCaptchaLaunchState fire "GCCaptchaPollEvt"
 * once the captcha has been launched
 * 
 */
public class GCCaptchaLaunchState extends CaptchaLaunchState {

    public GCCaptchaLaunchState(StateMachine owner) {

        super("GCCaptchaLaunchState", owner);
    }

    @Override
    public void onEnter() {
        
        super.onEnter( );
        
        // fire evt
        initiateCaptchaPolling();
    }

    protected void initiateCaptchaPolling() {

        // The payload must be a GCCaptchaLaunchPayload. Its whole stored GIS message, not just the
        // redirection URL, is handed to the poll event.
        GCCaptchaLaunchPayload payload = (GCCaptchaLaunchPayload) getPayload();

        // get message
        GISMessage gisMessage = payload.getGisInfo();
        
        GCCaptchaPollEvt evt = new GCCaptchaPollEvt(gisMessage);
        evt.setAccumulator( mAccumulator);
        super.postEvent(evt);
    }
}
