/*
 * State that starts captcha polling. After the base entry work, it turns the gateway message held
 * by its launch payload into a CGCaptchaPollEvt, gives that event this state's accumulator and
 * posts it.
 */
package com.sollevel.auth.cg.states;

import com.sollevel.auth.cg.events.CGCaptchaPollEvt;
import com.sollevel.auth.cg.payload.CGCaptchaLaunchPayload;
import com.sollevel.auth.gis.states.CaptchaLaunchState;
import com.sollevel.auth.gis.util.CGMessage;
import com.sollevel.statemachine.StateMachine;

public class CGCaptchaLaunchState extends CaptchaLaunchState
{
    public CGCaptchaLaunchState(StateMachine owner) 
    {
        super("CGCaptchaLaunchState", owner);
    }

    /**
     * Overrides super class method. Launches captcha polling.
     */
    @Override
    public void onEnter()
    {
        super.onEnter();
        // This runs after super.onEnter(), so the base entry work is done before the poll event is
        // posted.
        initiateCaptchaPolling();
    }

    protected void initiateCaptchaPolling()
    {
        // The cast needs the payload to be a CGCaptchaLaunchPayload, such as the one
        // CGCaptchaLaunchEvt attaches; any other type throws ClassCastException.
        CGCaptchaLaunchPayload payload = (CGCaptchaLaunchPayload) getPayload();
        CGMessage cgMessage = payload.getCGMessage();
        CGCaptchaPollEvt evt = new CGCaptchaPollEvt(cgMessage);
        evt.setAccumulator(mAccumulator);
        super.postEvent(evt);
    }
}
