package com.calbelia.protocol;

/**
 * Kinds of chat content. The ordinal is the message type number kept with each chat row and sent
 * on the wire.
 */
public class ProtocolMessages {
    public enum MessageType {
        E_UNKNOWN, E_TEXT, E_IMAGE, E_LOCATION, E_VIDEO, E_AUDIO, E_CONTACT, E_DOCUMENT
    }
}
