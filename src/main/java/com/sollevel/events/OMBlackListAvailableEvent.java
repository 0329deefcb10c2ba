package com.sollevel.events;

/**
 * A newly extracted black list is ready to load.
 */
public class OMBlackListAvailableEvent extends OMEvent {
}
