package com.sollevel.constants;

/*
 * State of the Wi-Fi network (mirrors NetworkInfo.State; values() order is parcelled)
 */
public enum EnumWifiNetworkState {
    UNKNOWN, CONNECTING, CONNECTED, SUSPENDED, DISCONNECTING, DISCONNECTED
}
