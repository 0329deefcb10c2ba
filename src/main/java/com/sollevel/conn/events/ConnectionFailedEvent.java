/*
 * Reports a failed connection under a single event name with one of two payloads: an
 * AssociationFailedPayload holding the failure reason, or a PreAuthActionPayload holding the
 * pre-auth result action.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.AssociationFailedPayload;
import com.sollevel.conn.payload.PreAuthActionPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAssociationFailReason;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumPreAuthAction;

/**
 * An event generated if association fails.
 *
 */
public class ConnectionFailedEvent extends ConnectivityEvent {

    public ConnectionFailedEvent(EnumAssociationFailReason reason, EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork) {
        super("ConnectionFailedEvent");
        mPayload = new AssociationFailedPayload(reason, connectionMode, wifiNetwork);
    }

    /**
     * The argument order differs from the reason-based constructor. Because both constructors use
     * the same event name, handlers must check the payload's type to tell the two cases apart.
     */
    public ConnectionFailedEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork,
                                   EnumPreAuthAction preauthResultAction) {
        super("ConnectionFailedEvent");
        mPayload = new PreAuthActionPayload(connectionMode, wifiNetwork, preauthResultAction);
    }
}
