package com.sollevel.events;

/**
 * Base of the account events.
 */
public abstract class OMAccountEvent extends OMEvent {
}
