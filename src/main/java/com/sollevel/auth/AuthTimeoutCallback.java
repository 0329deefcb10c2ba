package com.sollevel.auth;

/**
 * Told when an AuthTimeout runs out.
 */
public interface AuthTimeoutCallback {
	void onAuthTimeout();
}
