package com.calbelia.types;

/**
 * Call kinds on the wire. The ordinal is what a message or push carries.
 */
public class CallTypes {
    public enum CallType {
        E_VOICECALL,
        E_VIDEOCALL
    }

    public enum CallMediaType {
        E_VOICECALL,
        E_VIDEOCALL
    }
}
