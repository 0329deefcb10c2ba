/*
 * Event wrapping an AcaMigrationManager migration response that the constructor stores and the
 * getter returns as the same reference, null included.
 */
package com.sollevel.events;

import com.sollevel.aca.AcaMigrationManager;

public class OMAcaMigrationResponseEvent extends OMEvent {
	private AcaMigrationManager.AcaMigrationResponse mAcaMigrationResponse;

	public OMAcaMigrationResponseEvent(AcaMigrationManager.AcaMigrationResponse migrateAca) {
		mAcaMigrationResponse = migrateAca;
	}

	public AcaMigrationManager.AcaMigrationResponse getAcaMigrationResponse() {
		return mAcaMigrationResponse;
	}
}
