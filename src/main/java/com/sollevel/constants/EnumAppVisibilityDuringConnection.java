package com.sollevel.constants;

/*
 * Whether the app was seen while it connected
 */
public enum EnumAppVisibilityDuringConnection {
    UNINITIALIZED, FOREGROUND, BACKGROUND
}
