/*
 * Event carrying one AcaMigrationManager.AcaMigrationResponse to subscribers; the getter returns
 * the same object reference the constructor received.
 */
package com.sollevel.aca;

import com.sollevel.events.OMEvent;

public class OMAcaMigrationResponseEvent extends OMEvent {
	private AcaMigrationManager.AcaMigrationResponse mAcaMigrationResponse;
	
	public OMAcaMigrationResponseEvent(AcaMigrationManager.AcaMigrationResponse acaMigrationResponse) {
		this.mAcaMigrationResponse = acaMigrationResponse;
	}
	
	public AcaMigrationManager.AcaMigrationResponse getAcaMigrationResponse() {
		return this.mAcaMigrationResponse;
	}
}
