package com.sollevel.permissions;

import com.sollevel.permissions.PermissionRequestCallback.PermissionResponseType;

/**
 * RuntimePermissionHelper implements this and passes itself with each request. The client then
 * reports each permission's outcome through it.
 */
public interface ISMCPermissionResponseCallback {

	/**
	 * 
	 * This interface is used by the RuntimePermission to communicate the
	 * response received from the Client programmer's Request callback to OM
	 * programmer
	 * 
	 *
	 */
	public void onPermissionResponse(String permission,
			PermissionResponseType responseType);

}
