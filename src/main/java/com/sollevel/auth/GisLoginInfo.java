/*
 * Extends the base login info with the configuration response text, the NAI and the password, all
 * fixed at construction, alongside the inherited HTTP response and am-I-on entry list.
 */
package com.sollevel.auth;

import com.sollevel.net.http.HttpResponse;
import com.sollevel.util.AmIOnEntry;

import java.util.ArrayList;

/**
 * Authentication information to support GIS and AM_IONS attributes passed to GIS Authenticator.
 */
public class GisLoginInfo extends BaseLoginInfo {
	private final String mConfigResponse;
	private final String mNai;
	private final String mPassword;

	public GisLoginInfo(HttpResponse response, String configResponseData, String nai, String password, ArrayList<AmIOnEntry> amIOnList) {
		super(response, amIOnList);
		mConfigResponse = configResponseData;
		mNai = nai;
		mPassword = password;
	}

	public String getConfigResponse() {
		return mConfigResponse;
	}

	public String getNaiString() {
		return mNai;
	}

	public String getPassword() {
		return mPassword;
	}

}
