package com.evtavia.rtn;

import com.cytaren.proguard.NonObfuscateable;

/**
 * Filled by the processing of an RTN server reply: the raw action code (compare it with
 * RTNResponse.RTN_SERVER_RESPONSE_ACTION values), its data and the host the next query goes to.
 */
public class RTNResponseMsgAction implements NonObfuscateable {
	public int action = RTNResponse.RTN_SERVER_RESPONSE_ACTION.UNKNOWN.toInt();
	public String data = "";
	public String nextHostName = "";
}
