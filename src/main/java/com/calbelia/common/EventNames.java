package com.calbelia.common;

/**
 * Internal outcomes of CallController.init that broadcastEvent turns into
 * CSCLIENT_INITILIZATION_RESPONSE failures.
 */
public class EventNames {
    public static String ALREADY_RUNNING_EVENT = "alreadyrunning";
    public static String NO_NETWORK_EVENT = "nonetwork";
}
