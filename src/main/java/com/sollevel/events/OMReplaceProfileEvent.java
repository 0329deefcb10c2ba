package com.sollevel.events;

/**
 * Profile-change event telling whether a profile replacement completed or was aborted.
 */
public class OMReplaceProfileEvent extends OMProfileChangeEvent {
    /**
     * There are only two outcomes, so a listener that branches on them must handle both.
     */
    public enum ReplaceProfileState {
        COMPLETE,
        ABORTED
    }

    private ReplaceProfileState mReplaceProfileState;

    public OMReplaceProfileEvent(ReplaceProfileState state) {
        mReplaceProfileState = state;
    }

    public ReplaceProfileState getReplaceProfileState() {
        return mReplaceProfileState;
    }
}
