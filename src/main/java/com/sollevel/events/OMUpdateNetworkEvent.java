/*
 * Profile-change event carrying one UpdateState value, set at construction and read through
 * getUpdateState.
 */
package com.sollevel.events;

public class OMUpdateNetworkEvent extends OMProfileChangeEvent
{

    /**
     * The four outcomes a single event can report; the constructor does not reject null.
     */
    public enum UpdateState {
        AVAILABLE,
        NOT_AVAILABLE,
        SUCCESS,
        FAILED
    };

    private UpdateState mUpdateAvailableStatus;

    public OMUpdateNetworkEvent(UpdateState updateState)
    {
        mUpdateAvailableStatus = updateState;
    }

    public UpdateState getUpdateState() {
       return mUpdateAvailableStatus;
    }

}
