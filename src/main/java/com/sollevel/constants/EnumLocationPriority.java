package com.sollevel.constants;

/*
 * Accuracy asked of the location services
 */
public enum EnumLocationPriority {
    PRIORITY_HIGH_ACCURACY, PRIORITY_BALANCED_POWER_ACCURACY, PRORITY_NO_POWER
}
