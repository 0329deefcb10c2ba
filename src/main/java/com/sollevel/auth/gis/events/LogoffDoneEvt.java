/*
 * State machine event named "LogoffDoneEvt" that carries nothing beyond its name.
 */
package com.sollevel.auth.gis.events;

import com.sollevel.statemachine.StateMachineEvent;

public class LogoffDoneEvt extends StateMachineEvent
{
    public LogoffDoneEvt()
    {
        super("LogoffDoneEvt");
    }
}
