/*
 * Event carrying an AcaMigrationManager.AcaUIState. The constructor always replaces the NONE
 * initial value, so a null argument is what getAcaUiState returns.
 */
package com.sollevel.aca;

import com.sollevel.events.OMEvent;

public class OMAcaUiStateEvent extends OMEvent {
    private AcaMigrationManager.AcaUIState mAcaUiState = AcaMigrationManager.AcaUIState.NONE;

    public OMAcaUiStateEvent(AcaMigrationManager.AcaUIState acaUiState) {
        this.mAcaUiState = acaUiState;
    }

    public AcaMigrationManager.AcaUIState getAcaUiState() {
        return mAcaUiState;
    }
}
