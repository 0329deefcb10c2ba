/*
 * Maps Wi-Fi security from a scan result or a saved configuration to five kinds, and compares
 * kinds with WPA and WPA2 treated as one.
 */
package com.talrovel.accuroam.model;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

public enum SecurityType {

    OPEN, WEP, WPA, WPA2, EAP;

    /**
     * Order matters for the scan-result check: a capabilities string containing "WPA2" also
     * contains "WPA", so WPA2 must be tried before WPA to be found.
     */
    public final static SecurityType[] SECURE_TYPES = new SecurityType[]{SecurityType.EAP, SecurityType.WPA2, SecurityType.WPA, SecurityType.WEP};

    public static SecurityType get(final ScanResult network) {
        final String capabilities = network.capabilities;

        for (int i = 0; i < SECURE_TYPES.length; i++) {
            // Plain substring test on the enum name, so "[WPA2-PSK-CCMP][ESS]" returns WPA2; no
            // match returns OPEN.
            if (capabilities.contains(SECURE_TYPES[i].toString())) {
                return SECURE_TYPES[i];
            }
        }

        return OPEN;
    }

    public static SecurityType get(final WifiConfiguration network) {
        // Only key management is checked, so every PSK network maps to WPA, never WPA2.
        if (network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SecurityType.WPA;
        } else if (network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || (network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))) {
            return SecurityType.EAP;
        } else {
            // Without WPA key management, a set first WEP key means WEP, otherwise OPEN.
            return network.wepKeys[0] != null ? SecurityType.WEP : SecurityType.OPEN;
        }
    }

    /**
     * A null argument gives false.
     */
    public final boolean isEqual(final SecurityType secType) {
        if (secType != null) {
            if (this == secType) {
                return true;
            } else if (this.isWPA() && secType.isWPA()) {
                // WPA and WPA2 are treated as equal
                return true;
            }
        }

        return false;
    }

    public final boolean isOpen() {
        return this == OPEN;
    }

    public final boolean isWPA() {
        return this == WPA || this == WPA2;
    }
}
