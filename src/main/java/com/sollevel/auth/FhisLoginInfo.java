/*
 * Pairs an FhisLoginData object with the inherited am-I-on entry list for a login call. No
 * response is set here, so getResponse returns null.
 */
package com.sollevel.auth;

import com.sollevel.auth.fhis.data.FhisLoginData;
import com.sollevel.util.AmIOnEntry;

import java.util.ArrayList;

public class FhisLoginInfo extends BaseLoginInfo {

	private FhisLoginData mFhisLoginData;
	
	public FhisLoginInfo(FhisLoginData fhisLoginData, ArrayList<AmIOnEntry> amIOnList) {
		super(amIOnList);
		mFhisLoginData = fhisLoginData;
	}
	
	public FhisLoginData getFhisLoginData() {
		return mFhisLoginData;
	}
	
}
