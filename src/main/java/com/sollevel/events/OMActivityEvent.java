/*
 * Event pairing an Android Activity with a flag that isStart reports, and it keeps a strong
 * reference to that Activity.
 */
package com.sollevel.events;

import android.app.Activity;

public class OMActivityEvent extends OMEvent {
	private Activity mActivity;
	private boolean mIsStart;
	
	public OMActivityEvent(Activity activity, boolean isStart) {
		mActivity = activity;
		mIsStart = isStart;
	}
	
	public Activity getActivity() {
		return mActivity;
	}
	
	public boolean isStart() {
		return mIsStart;
	}

}
