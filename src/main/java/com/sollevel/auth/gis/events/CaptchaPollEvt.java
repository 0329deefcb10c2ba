/*
 * Event with a caller-supplied name; it sets no payload itself.
 */
package com.sollevel.auth.gis.events;

import com.sollevel.statemachine.StateMachineEvent;

public class CaptchaPollEvt extends StateMachineEvent
{
    public CaptchaPollEvt(String name)
    {
        super(name);
    }
}
