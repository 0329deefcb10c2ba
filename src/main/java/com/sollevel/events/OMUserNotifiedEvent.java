package com.sollevel.events;

/**
 * The user was told of a failed login.
 */
public class OMUserNotifiedEvent extends OMEvent {
}
