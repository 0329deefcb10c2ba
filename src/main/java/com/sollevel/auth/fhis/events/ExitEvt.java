/*
 * State machine event named "ExitEvt" that carries nothing beyond its name.
 */
package com.sollevel.auth.fhis.events;

import com.sollevel.statemachine.StateMachineEvent;

public class ExitEvt extends StateMachineEvent
{
    public ExitEvt()
    {
        super("ExitEvt");
    }
}
