package com.sollevel.events;

/**
 * Base of the connection analytics events.
 */
public abstract class OMConnectionAnalyticsBaseEvent extends OMEvent {
}
