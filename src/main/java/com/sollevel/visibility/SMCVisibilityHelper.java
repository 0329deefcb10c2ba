/*
 * Forwards activity visibility reports to the static AppVisibilityHelper tracker.
 */
package com.sollevel.visibility;

public class SMCVisibilityHelper implements ISMCVisibilityListener {

	@Override
	public void setActivityVisibilityState(boolean inForeground) {
		AppVisibilityHelper.setActivityVisibilityState(inForeground);
	}
}
