package com.sollevel.constants;

/*
 * Detailed state of the Wi-Fi link (mirrors NetworkInfo.DetailedState; values() order is parcelled)
 */
public enum EnumWifiNetworkDetailedState {
    UNKNOWN, LINK_IDLE, LINK_SCANNING, LINK_CONNECTING, LINK_AUTHENTICATING, LINK_OBTAINING_IPADDR, LINK_CONNECTED, LINK_SUSPENDED, LINK_DISCONNECTING, LINK_DISCONNECTED, LINK_FAILED, LINK_BLOCKED, VERIFYING_POOR_LINK, LINK_CAPTIVE_PORTAL_CHECK
}
