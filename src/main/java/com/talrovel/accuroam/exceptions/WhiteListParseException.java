/*
 * Checked exception, created with or without a message, that callers must catch or declare.
 */
package com.talrovel.accuroam.exceptions;

public class WhiteListParseException extends Exception {

	private static final long serialVersionUID = -426045906170791517L;
	
	public WhiteListParseException() {
		super();
	}
	
	public WhiteListParseException(String msg) {
		super(msg);
	}

}
