/*
 * Account event holding the AccountChangeParams it was built with, which getAccountChangeParams
 * returns unchanged, null included.
 */
package com.sollevel.events;

import com.sollevel.data.AccountChangeParams;

public class OMAccountChangeEvent extends OMAccountEvent {
	private AccountChangeParams mAccountChangeParams;
	
	public OMAccountChangeEvent(AccountChangeParams ac) {
		mAccountChangeParams = ac;
	}
	
	public AccountChangeParams getAccountChangeParams() {
		return mAccountChangeParams;
	}
}
