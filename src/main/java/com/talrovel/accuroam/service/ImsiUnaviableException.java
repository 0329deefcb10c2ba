/*
 * A checked exception with no state of its own; each of its four constructors forwards message and
 * cause straight to Exception.
 */
package com.talrovel.accuroam.service;

public class ImsiUnaviableException extends Exception {

	private static final long serialVersionUID = -2505589041190123093L;

	public ImsiUnaviableException() {
		super();
	}

	public ImsiUnaviableException(String detailMessage) {
		super(detailMessage);
	}

	public ImsiUnaviableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ImsiUnaviableException(Throwable throwable) {
		super(throwable);
	}
}
