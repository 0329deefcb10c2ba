/*
 * Hooks into the host app for deactivation, updates, partner-file lookup, hotspot database
 * deletion and the notifications version.
 */
package com.sollevel.update;

import android.content.Context;

import java.util.List;

public interface IProvisionMangerCallback {
	public void handleDeactivated();
	public void handleUpdate();
	public List<String> getDependentPartnerFiles(String feedName, List<String> filenames);
	public void deleteHotspotDb(Context context);
	public String getNotificationsVersion();	
}
