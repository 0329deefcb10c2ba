package com.sollevel.visibility;

/**
 * Told whether the app's activities are visible.
 */
public interface ISMCVisibilityListener {
	void setActivityVisibilityState(boolean inForeground);
}
