/*
 * Unchecked IllegalStateException subtype, created with or without a message.
 */
package com.talrovel.accuroam.exceptions;

public class HttpTargetHostNullException extends IllegalStateException {

	private static final long serialVersionUID = -426045906170791517L;
	
	public HttpTargetHostNullException() {
		super();
	}
	
	public HttpTargetHostNullException(String msg) {
		super(msg);
	}

}
