/*
 * A checked exception with no state of its own; each of its four constructors forwards message and
 * cause straight to Exception.
 */
package com.talrovel.accuroam.service;

public class ImsiChangedException extends Exception {

	private static final long serialVersionUID = -2505589041190123093L;

	public ImsiChangedException() {
		super();
	}

	public ImsiChangedException(String detailMessage) {
		super(detailMessage);
	}

	public ImsiChangedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ImsiChangedException(Throwable throwable) {
		super(throwable);
	}
}
