/*
 * Prepares a device with Wi-Fi on, location permission, one scanned open network and a battery
 * state, then activates the SDK through the portal OTP flow. It then waits for the network's SSID
 * to appear under the Network log tag. The outcome is read from ShadowLog, so verbose SDK logging
 * is switched on once activation succeeds.
 */
package com.fendatro.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.BatteryManager;
import android.net.wifi.WifiManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.WiFiActivity;
import in.bsnl.portal.fragments.WifiActivateFragment;

/** Once the device is activated, WiFiActivity lists the networks the SDK finds in the device's scan. */
@RunWith(RobolectricTestRunner.class)
public class WifiNetworkListTest extends WifiTestSupport {

    @Test
    public void listsScannedNetworksAfterActivation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // One open network, with capabilities [ESS] only, at -50 dBm on 2412 MHz.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "Airport Free";
        hotspot.BSSID = "00:11:22:33:44:55";
        hotspot.capabilities = "[ESS]";
        hotspot.level = -50;
        hotspot.frequency = 2412;
        shadowOf(wifiManager).setScanResults(Arrays.asList(hotspot));
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED) // the device's battery state, as a phone has it
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        WiFiActivity screen = openForm();
        screen.findViewById(R.id.BTN_ACT).performClick();
        waitFor(() -> portal.store().otps.containsKey(MOBILE) && screen.findViewById(R.id.BTN_ACTIVATE) != null);
        WifiActivateFragment.et_mob_otp.setText(portal.store().otps.get(MOBILE));
        WifiActivateFragment.BTN_ACTIVATE.performClick();
        // Activation is detected from the iPass Activation log rather than from the status call.
        waitFor(() -> ShadowLog.getLogsForTag("iPass Activation").stream().anyMatch(l -> l.msg.contains("onSuccess")));
        com.sollevel.util.Log.setLogLevel(android.util.Log.VERBOSE); // the screen lists the networks in the SDK's verbose log

        // Up to 30 rounds, each repeating the permission result for request code 200 and a
        // scan-results broadcast, until a Network log line starts with the SSID.
        for (int i = 0; i < 30 && ShadowLog.getLogsForTag("Network").stream().noneMatch(l -> l.msg.startsWith("Airport Free")); i++) {
            screen.onRequestPermissionsResult(200, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            waitFor(() -> true);
            // Gives background threads half a second before the main looper is run again.
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The final check fails through waitFor's assertion if the SSID never appeared.
        waitFor(() -> ShadowLog.getLogsForTag("Network").stream().anyMatch(l -> l.msg.startsWith("Airport Free")));
    }
}
