package com.sollevel.events;

/**
 * A newly extracted white list is ready to load.
 */
public class OMWhiteListAvailableEvent extends OMEvent {
}
