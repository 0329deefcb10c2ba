package com.sollevel.events;

import java.util.List;

/**
 * Carries the list of preferred network SSIDs.
 */
public class OMPreferredNetworksEvent extends OMEvent {
	private boolean mIsPreferred;
	private String mSSID;
	private List<String> mPreferredList;

	public OMPreferredNetworksEvent(List<String> preferredList) {
		// The list is stored by reference, so the sender's later changes show through
		// getPreferredList.
		mPreferredList = preferredList;
	}

	public String getSsid() {
		return mSSID;
	}

	public boolean isPreferred() {
		return mIsPreferred;
	}

	public List<String> getPreferredList() {
		return mPreferredList;
	}

}
