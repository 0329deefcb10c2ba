/*
 * Extends the AmIOn response payload for the pre-authentication step, adding the pre-auth probe
 * result given at construction. Credentials, the DS-login-after-AmIOn flag and a notifications
 * callback are optional extras that are set later through setters.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.Credentials;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.uicallbacks.INotificationsCallback;

public class PreAuthPayload extends AmIOnResponsePayload {

	/**
	 * These four fields start as null or false; only the probe result comes from the constructor,
	 * and the others keep their defaults unless a setter is called.
	 */
	private Credentials mCreds = null;
	private PreAuthProbeResult mPreAuthProbeResult = null;
	private boolean mDSLoginAfterAmIon = false;
	private INotificationsCallback mNotificationsCallback = null;

	public PreAuthPayload(AmIOnResult amionTestParams, PreAuthProbeResult preAuthProbeResult, EnumConnectionMode connectionMode, WiFiNetwork network) {
		super(amionTestParams, connectionMode, network);
		this.mPreAuthProbeResult = preAuthProbeResult;
	}

	public PreAuthProbeResult getPreAuthProbeResult() {
		return mPreAuthProbeResult;
	}

	public void setCredentials(Credentials creds) {
		this.mCreds = creds;
	}

	public Credentials getCredentials() {
		return mCreds;
	}

	public void setDSLoginAfterAmIon(boolean dsLoginAfterAmIon) {
		this.mDSLoginAfterAmIon = dsLoginAfterAmIon;
	}

	public boolean getDSLoginAfterAmIon() {
		return mDSLoginAfterAmIon;
	}

	public INotificationsCallback getNotificationsCallback() {
		return mNotificationsCallback;
	}

	public void setNotificationsCallback(INotificationsCallback mNotificationsCallback) {
		this.mNotificationsCallback = mNotificationsCallback;
	}

}
