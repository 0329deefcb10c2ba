package com.sollevel.events;

/**
 * Base of the events that change the profile.
 */
public abstract class OMProfileChangeEvent extends OMEvent {
}
