/*
 * Event wrapping one AcaMigrationDiagPayload, so a subscriber can read the recorded request and
 * response fields through getPayload.
 */
package com.sollevel.aca;

import com.sollevel.events.OMEvent;

public class OMAcaMigrationRecordingEvent extends OMEvent {

    private AcaMigrationDiagPayload mPayload;

    public OMAcaMigrationRecordingEvent(AcaMigrationDiagPayload payload) {
        this.mPayload = payload;
    }

    public AcaMigrationDiagPayload getPayload() {
        return mPayload;
    }
}
