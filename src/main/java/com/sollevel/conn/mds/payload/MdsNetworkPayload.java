/*
 * Wraps an MdsNetwork in a connectivity payload whose connection mode is always OS_CONN, adding no
 * fields of its own.
 */
package com.sollevel.conn.mds.payload;

import com.sollevel.conn.mds.MdsNetwork;
import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.constants.EnumConnectionMode;

/**
 * MDS Network Payload
 */
public class MdsNetworkPayload extends ConnectivityPayload {
	public MdsNetworkPayload(MdsNetwork network) {
		super(EnumConnectionMode.OS_CONN, network);
	}
}
