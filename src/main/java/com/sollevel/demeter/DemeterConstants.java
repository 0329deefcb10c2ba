/*
 * Package-private constant sets grouped in nested interfaces and referenced as, for example,
 * AssocResult.VALIDIP. The strings are labels, while RedirectType, SUCCESS and FAILED are int
 * codes, with SUCCESS as 1 and FAILED as 0.
 */
package com.sollevel.demeter;

/**
 * This interface class contains all constants used in demeter package
 * 
 *
 */
interface DemeterConstants {
	
	interface ConnectionSource {
		String AUTO	= "auto";
		String OS   = "os";
		String USER = "user";
	}
	
	interface AssocResult {
		String VALIDIP = "ValidIP";
		String FAILEDIP = "FailedIP";
		String LINKLOCAL = "LinkLocal";
		String LOOPBACK = "Loopback";
	}
	
	interface AmIOnType {
		String PERSONAL = "personal";
		String CAPTIVEPORTAL = "captiveportal";
		String INHERITED = "inherited";
	}

	interface RedirectType {
       int MANUAL    = 0;
       int AUTOMATIC = 1;
	}	 
	
	int  SUCCESS = 1;
	int  FAILED  = 0;
	
	String FREQ_UNIT   = "MHz";
	String FREQ_PREFIX = "F";
}
