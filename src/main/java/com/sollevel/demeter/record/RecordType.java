/*
 * Integer codes for the record kinds. RecordFactory.createBuilder switches on these values to
 * choose which Builder to create, and any other int makes it log an error and return null.
 */
package com.sollevel.demeter.record;

/**
 * Contains an integer representation of all the supported
 * DEMETER Record types
 *
 */
public interface RecordType {
	
	/**
	 * Codes run from 0 to 29 with no gaps. A new type needs its own case in
	 * RecordFactory.createBuilder, and reusing an existing value there is a duplicate case label,
	 * which fails to compile.
	 */
	static final int DEVICE = 0;
	static final int GEOPOINT = 1;
	static final int ACTIVE = 2;
	static final int AMION = 3;
	static final int AMION_ATTEMPTS = 4;
	static final int ASSOCIATION = 5;
	static final int IPSTACK = 6;
	static final int NETWORK = 7;
	static final int PAGESOURCE = 8;
	static final int AUTH = 9;
	static final int AUTH_ATTEMPTS = 10;
	static final int ACTIVE_START = 11;
	static final int SCAN = 12;
	static final int SCAN_LIST = 13;
	static final int INACTIVE = 14;
	static final int GSMIDENTITY = 15;
	static final int GSMSIGNAL = 16;
	static final int CDMAIDENTITY = 17;
	static final int CDMASIGNAL = 18;
	static final int LTEIDENTITY = 19;
	static final int LTESIGNAL = 20;
	static final int WCDMAIDENTITY = 21;
	static final int WCDMASIGNAL = 22;
	static final int GSM = 23;
	static final int LTE = 24;
	static final int WCDMA = 25;
	static final int CDMA = 26;
	static final int CELL = 27;
	static final int MOBILE = 28;
	static final int KRONOS = 29;
	
}
