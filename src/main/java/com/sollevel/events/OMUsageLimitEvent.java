package com.sollevel.events;

/**
 * Base of the usage limit events.
 */
public abstract class OMUsageLimitEvent extends OMEvent {
}
