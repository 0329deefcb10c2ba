/*
 * Maps keys of the form ssid:mac to cached whitelist network records.
 */
package com.sollevel.data;

import java.util.HashMap;

public class WhiteListNetworkCache extends HashMap<String, WhiteListNetworkRecord>{
	private static final long serialVersionUID = -3196787658417987540L;
				
}
