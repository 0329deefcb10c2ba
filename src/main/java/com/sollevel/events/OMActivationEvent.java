/*
 * Profile-change event describing an activation by its mode, whether it succeeded and whether it
 * was bundled. All three fields are final, so an instance never changes after construction.
 */
package com.sollevel.events;

import com.sollevel.constants.ActivationMode;

public class OMActivationEvent extends OMProfileChangeEvent {
	private final ActivationMode mType;
	private final boolean mResult;
	private final boolean mIsBundled;

	public OMActivationEvent(ActivationMode type, boolean result, boolean isBundled) {
		mType = type;
		mResult = result;
		mIsBundled = isBundled;
	}
	
	public ActivationMode getType() {
		return mType;
	}
	
	public boolean getResult() {
		return mResult;
	}

	public boolean isBundle() {
		return mIsBundled;
	}
}
