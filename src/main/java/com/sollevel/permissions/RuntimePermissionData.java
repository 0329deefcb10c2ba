package com.sollevel.permissions;

/**
 * A permission request handed to the app: the permissions, the request code and the callback
 * waiting for the answers.
 */
public class RuntimePermissionData {

	private int mRequestCode;
	private String[] mPermissions;
	private PermissionRequestCallback mRequestCallback;

	public void setRequestCode(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public void setPermissions(String[] permissions) {
		mPermissions = permissions;
	}

	public String[] getPermissions() {
		return mPermissions;
	}

	public void setRequestCallback(PermissionRequestCallback requestCallback) {
		mRequestCallback = requestCallback;
	}
}
