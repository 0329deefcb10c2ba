package com.sollevel.data.ManualLogin;

import java.util.HashMap;

/**
 * The manual-login networks, keyed by SSID, MAC and filter type.
 */
public class ManualLoginNetworkCache extends HashMap<String, ManualLoginNetworkRecord> {

	private static final long serialVersionUID = 1L;

}
