package com.sollevel.uicallbacks;

/**
 * The user's answer to a notification or alert.
 */
public interface INotificationsInteractCallback {
	void onAccept();

	void onReject();

	void onDefault();
}
