package com.sollevel.uicallbacks;

/**
 * Callback interface for showing notifications.
 */
public interface INotificationsCallback
{
	/**
	 * iCallback is passed together with the notification id and message.
	 */
	void showNotification(int notifId, String notifMsg, INotificationsInteractCallback iCallback);
}
