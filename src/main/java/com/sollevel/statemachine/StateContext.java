package com.sollevel.statemachine;

/*
 * Contextual information of a state or an event
 */
public class StateContext {
}
