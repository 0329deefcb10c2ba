package com.sollevel.constants;

/*
 * Event of an event-action rule, by its name in the XML
 */
public enum EnumEventType {
    OnAppFirstLaunch
}
