package com.sollevel.data;

import java.util.HashMap;

/**
 * The network lists of the directory, keyed by SSID and security mode.
 */
public class IpassNwList extends HashMap<String, IpassNwRecordList> {

	private static final long serialVersionUID = 1L;

}
