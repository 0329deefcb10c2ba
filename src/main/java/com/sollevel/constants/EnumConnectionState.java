package com.sollevel.constants;

/*
 * State of the device's data connection (values() order is parcelled)
 */
public enum EnumConnectionState {
    DISCONNECTED, CONNECTED, ONLINE
}
