/*
 * Lets non-UI code ask the UI to show or dismiss a policy alert and to vet a Wi-Fi network before
 * connecting.
 */
package com.sollevel.uicallbacks;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Interface to notify UI.
 */
public interface ICMPolicyAlertCallback
{
	boolean showAlert(String message, INotificationsInteractCallback iCallback);

	void dismissAlert(String notificationId);

	boolean handlePreConnectEvent(WiFiNetwork network);
}
