package com.sollevel.statemachine;

/*
 * Data carried by a state machine event or state
 */
public class OMPayload {
}
