/*
 * Connectivity event named "AbortThemisProbeEvent" that carries nothing beyond its name.
 */
package com.sollevel.conn.events;

public class AbortThemisProbeEvent extends ConnectivityEvent
{
    public AbortThemisProbeEvent()
    {
        super("AbortThemisProbeEvent");
    }
}
