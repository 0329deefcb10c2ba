package com.sollevel.events;

/**
 * Asks the ACA migration manager to have the credentials reissued.
 */
public class OMRequestAcaReissueEvent extends OMEvent {
}
