package com.calbelia.model;

/**
 * A remote ICE candidate that arrived for a call before its peer connection could take it.
 */
public class IceCandidateRecord {
    private final String callId;
    private final String candidate;

    public IceCandidateRecord(String callId, String candidate) {
        this.callId = callId;
        this.candidate = candidate;
    }

    public String getCallId() {
        return callId;
    }

    public String getCandidate() {
        return candidate;
    }
}
