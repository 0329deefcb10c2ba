/*
 * Connects a ProvisionReceiver to one callback supplied by the caller. register stores that
 * callback and subscribes this object to the receiver, and unregister clears it and detaches the
 * receiver. Subclasses share isProvisionSuccessful to judge an event's state and result.
 */
package com.sollevel.update;

import com.sollevel.events.OMProvisionEvent;
import com.sollevel.receiver.ProvisionReceiver;
import com.sollevel.receiver.ProvisionReceiver.Callback;
import com.sollevel.update.ProvisionManager.ProvisionOperationState;
import com.sollevel.update.ProvisionManager.ProvisionResult;

public class OMObject implements Callback {

	protected ProvisionReceiver mReceiver;
	private Callback mCallback;

	public OMObject() {
		mReceiver = new ProvisionReceiver();
	}

	public void register(Callback callback) {

		// A null callback is ignored, so any earlier registration stays in place.
		if (callback != null) {
			mCallback = callback;
			mReceiver.register(this);
		}
	}

	public void unregister() {
		mCallback = null;
		mReceiver.unregister();
	}

	@Override
	public void onProvisionCallback(OMProvisionEvent provisionEvent) {

	}

	/**
	 * True only for PROVISION_COMPLETED with SUCCESS; any other state, null included, gives false
	 * whatever the result.
	 */
	protected boolean isProvisionSuccessful(ProvisionOperationState operationState, ProvisionResult result) {
		boolean bIsSuccess = false;
		if (operationState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED) {
			if (result == ProvisionManager.ProvisionResult.SUCCESS) {
				bIsSuccess = true;

			} else {
				bIsSuccess = false;
			}
		}
		return bIsSuccess;
	}
}
