/*
 * Map of cached blacklist records, keyed by the string built from an SSID and its numeric MAC.
 */
package com.sollevel.data;

import java.util.HashMap;

public class BlacklistNetworkCache extends HashMap<String, BlacklistNetworkRecord> {

	private static final long serialVersionUID = -3196783858417987540L;

}
