package com.sollevel.permissions;

/**
 * Set by the app (SolleVel.setPermissionCallback): asked to prompt the user for permissions; it
 * hands each answer to responseCallback.
 */
public interface ISMCPermissionRequestCallback {

	void onPermissionRequest(RuntimePermissionData data, ISMCPermissionResponseCallback responseCallback);
}
