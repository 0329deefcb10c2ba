package com.sollevel.permissions;

/**
 * Interface provides the onPermissionResponse() callback. Once the user
 * responds to a permission request made by OMAccess then this callback will be
 * invoked to determine if the user provide the permission to continue.
 */
public interface PermissionRequestCallback {

	/**
	 * this enum tells you what response was received for a permission request.
	 */
	public enum PermissionResponseType {
		/**
		 * onRequestPermissionsResult maps every grant result other than PERMISSION_GRANTED to
		 * DENIED.
		 */
		GRANTED, DENIED
	}

	/**
	 * Callback is invoked once a response is received for the called
	 * permission.
	 * 
	 * @param permission
	 * @param response
	 */
	public void onPermissionResponse(String permission, PermissionResponseType response);

}
