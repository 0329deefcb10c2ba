package com.sollevel.events;

/**
 * Base of the travel preference events.
 */
public abstract class OMTravelPreferenceEvent extends OMEvent {
}
