/*
 * Payload-free event; the no-argument constructor delegates with the default name
 * "CaptchaSuccessEvt", the other accepts any name.
 */
package com.sollevel.auth.gis.events;

import com.sollevel.statemachine.StateMachineEvent;

public class CaptchaSuccessEvt extends StateMachineEvent
{
    public CaptchaSuccessEvt()
    {
        this("CaptchaSuccessEvt");
    }
    
    public CaptchaSuccessEvt(String name)
    {
        super(name);
    }
}
