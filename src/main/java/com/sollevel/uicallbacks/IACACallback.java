/*
 * Declares the hooks an ACA activation flow calls on the UI. They launch email-verification,
 * success and deactivation screens, build Intents for suspended-user and deactivation cases, and
 * handle notifications, required email addresses, success and roam-server users.
 */
package com.sollevel.uicallbacks;

import android.content.Intent;

import java.util.ArrayList;

/**
 * ACA activation callback interface.
 */
public interface IACACallback {

	void launchAcaEmailVerifiedActivity(ArrayList<String> verificationEmails);

	void launchAcaSucceededActivity();

	void launchAcaDeactivatedActivity();

	void launchEmailVerificationStartActivity(ArrayList<String> verificationEmails);

	void showAcaDeactivateNotification();

	Intent handleUserSuspendedInActivated();

	void handleUserSuspendedInDeactivated();

	Intent getAcaDeactivateIntent();

	void handleNotifications();

	void handleEmailAddressRequired(ArrayList<String> vEmails);

	void handleAcaSucceeded();

	Intent makeAcaEmaVerifiedScreenIntent(ArrayList<String> vEmails);

	void handleRoamServerUser();
}
