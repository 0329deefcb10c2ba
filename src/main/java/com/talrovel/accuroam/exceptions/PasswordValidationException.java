/*
 * Checked exception, created with or without a message, that callers must catch or declare.
 */
package com.talrovel.accuroam.exceptions;

public class PasswordValidationException extends Exception {

	private static final long serialVersionUID = 5199116739982705512L;
	
	public PasswordValidationException() {}
	
	public PasswordValidationException(String msg) {
		super(msg);
	}
}
