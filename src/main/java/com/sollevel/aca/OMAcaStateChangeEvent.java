/*
 * Event bundling one of the five AcaStateType values with a diagnostic payload and a credential
 * type. The constructor stores all three as given without null checks, and each getter returns its
 * value unchanged, so subscribers branch on getAcaState.
 */
package com.sollevel.aca;

import com.sollevel.constants.EnumCredentialType;
import com.sollevel.events.OMEvent;

public class OMAcaStateChangeEvent extends OMEvent {
    public enum AcaStateType {
        aca_success,
        aca_deactivated,
        aca_user_suspended_deactivated,
        reverted_to_manual_assigned,
        aca_reissue_success
    }
    private AcaMigrationDiagPayload mPayload;

    private EnumCredentialType mCredType;

    private AcaStateType mAcaState;

    public OMAcaStateChangeEvent(AcaStateType acaState, AcaMigrationDiagPayload payload, EnumCredentialType credType) {
        this.mPayload = payload;
        this.mAcaState = acaState;
        this.mCredType = credType;
    }

    public AcaMigrationDiagPayload getPayload() {
        return mPayload;
    }

    public AcaStateType getAcaState() {
        return mAcaState;
    }

    public EnumCredentialType getCredType() {
        return mCredType;
    }
}
