package com.sollevel.constants;

/*
 * Activity of the user as the activity recognition reports it
 */
public enum EnumActivityType {
    IN_VEHICLE, ON_BICYCLE, ON_FOOT, STILL, UNKNOWN, TILTING, WALKING, RUNNING
}
