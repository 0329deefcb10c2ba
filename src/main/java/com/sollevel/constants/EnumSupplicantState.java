package com.sollevel.constants;

/*
 * State of the Wi-Fi supplicant (mirrors android.net.wifi.SupplicantState; values() order is parcelled)
 */
public enum EnumSupplicantState {
    DISCONNECTED, INTERFACE_DISABLED, INACTIVE, SCANNING, AUTHENTICATING, ASSOCIATING, ASSOCIATED, FOUR_WAY_HANDSHAKE, GROUP_HANDSHAKE, COMPLETED, DORMANT, UNINITIALIZED, INVALID
}
