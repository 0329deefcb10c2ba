/*
 * State machine event named "CloseCaptchaEvent" that carries a CaptchaNotification.CaptchaState
 * value, stored in its own final field rather than in the inherited payload.
 */
package com.sollevel.auth.gis.events;

import com.sollevel.auth.gis.CaptchaNotification;
import com.sollevel.statemachine.StateMachineEvent;

public class CloseCaptchaEvent extends StateMachineEvent
{
    private final CaptchaNotification.CaptchaState mCaptchaState;

    public CloseCaptchaEvent(CaptchaNotification.CaptchaState state)
    {
        super("CloseCaptchaEvent");
        mCaptchaState = state;
    }

    public CaptchaNotification.CaptchaState getCaptchaState()
    {
        return mCaptchaState;
    }
}
