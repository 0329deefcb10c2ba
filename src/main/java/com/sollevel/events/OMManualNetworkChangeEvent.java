package com.sollevel.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics event listing the manually chosen networks.
 */
public class OMManualNetworkChangeEvent extends OMConnectionAnalyticsBaseEvent {
	List<String> mManualNetworks;

	public OMManualNetworkChangeEvent(List<String> manualNetworks) {
		// Copies the input into a fresh list, so the caller's later changes do not show here; a
		// null argument gives an empty list.
		mManualNetworks = new ArrayList<String>();
		if (manualNetworks != null)
			mManualNetworks.addAll(manualNetworks);
	}

	public List<String> getManualNetworks() {
		return this.mManualNetworks;
	}
}
