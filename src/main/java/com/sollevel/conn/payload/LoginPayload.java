/*
 * Holds the data for one login attempt. The constructor fixes the connection mode, network,
 * credentials, AmIOn result and pre-auth probe response, and passes the mode and network to the
 * superclass. The other settings are set afterwards through setters, and the connection mode can
 * also be replaced later. The fields are not synchronised and can be set in any order. Until a
 * setter is called, its field reads as null or false.
 */
package com.sollevel.conn.payload;

import com.sollevel.auth.fhis.data.FhisLoginData;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.util.AmIOnEntry;

import java.util.ArrayList;

public class LoginPayload extends ConnectivityPayload {
	/**
	 * The three final fields are assigned once in the constructor without null checks, so a getter
	 * returns null if null was passed.
	 */
	private final AmIOnResult mAmIOnResult;
	private final HttpResponse mPreAuthProbeResponse;
	private final Credentials mCredentials;
	/**
	 * Null until setFhisLoginInfo is called; getFhisLoginData reads it back.
	 */
	private FhisLoginData mFhisLoginInfo;
	/**
	 * This field hides the superclass mConnectionMode. getConnectionMode returns this one, which
	 * the constructor initialises with the mode passed to it.
	 */
	protected EnumConnectionMode mConnectionMode;
	/**
	 * Holds the caller's list itself, not a copy, so later changes to that list show through
	 * getAmIonList.
	 */
	private ArrayList<AmIOnEntry> mAmIonList;
	private boolean mPreAuthValidationEnabled;
	private boolean mIsRTNDisabled;
	private String mISEELPublicKey;
	private String mISEELKeyVersion;
	private String mISEELAlgorithm;
	private boolean mDSLoginAfterAmIon;

	public LoginPayload(EnumConnectionMode connectionMode, WiFiNetwork network, Credentials creds, AmIOnResult amionResult, HttpResponse preAuthProbeResponse) {
		super(connectionMode, network);
		// Without this assignment the hiding field would stay null, and getConnectionMode would
		// return null even though the superclass got the mode.
		this.mConnectionMode = connectionMode;
		this.mAmIOnResult = amionResult;
		this.mPreAuthProbeResponse = preAuthProbeResponse;
		this.mCredentials = creds;
	}

	public AmIOnResult getAmIOnResult() {
		return mAmIOnResult;
	}

	public HttpResponse getPreAuthProbeResponse() {
		return mPreAuthProbeResponse;
	}

	/**
	 * Reads this class's own field, which holds the constructor's mode until setConnectionMode
	 * is called.
	 */
	public EnumConnectionMode getConnectionMode() {
		return mConnectionMode;
	}

	/**
	 * Only this class's field changes; the hidden superclass field keeps the constructor's mode.
	 */
	public void setConnectionMode(EnumConnectionMode connectionMode) {
		this.mConnectionMode = connectionMode;
	}

	public ArrayList<AmIOnEntry> getAmIonList() {
		return mAmIonList;
	}

	public void setAmIonList(ArrayList<AmIOnEntry> mAmIonList) {
		this.mAmIonList = mAmIonList;
	}

	public Credentials getCredentials() {
		return mCredentials;
	}

	public FhisLoginData getFhisLoginData() {
		return mFhisLoginInfo;
	}

	public void setFhisLoginInfo(FhisLoginData fhisLoginData) {
		this.mFhisLoginInfo = fhisLoginData;
	}
	
	public boolean isPreAuthValidationEnabled() {
		return mPreAuthValidationEnabled;
	}
	
	public void setPreAuthValidationEnabled(boolean preAuthValidationEnabled) {
		this.mPreAuthValidationEnabled = preAuthValidationEnabled;
	}

	public boolean isRTNDisabled() {
		return mIsRTNDisabled;
	}

	public void setRTNDisabled(boolean RTNDisabled) {
		this.mIsRTNDisabled = RTNDisabled;
	}

	/**
	 * The public key, key version and algorithm are set and read independently; nothing here
	 * checks that they are set together.
	 */
	public String getISEELPublicKey() {
		return mISEELPublicKey;
	}

	public void setISEELPublicKey(String mISEELPublicKey) {
		this.mISEELPublicKey = mISEELPublicKey;
	}

	public String getISEELKeyVersion() {
		return mISEELKeyVersion;
	}

	public void setISEELKeyVersion(String mISEELKeyVersion) {
		this.mISEELKeyVersion = mISEELKeyVersion;
	}

	public String getISEELAlgorithm() {
		return mISEELAlgorithm;
	}

	public void setISEELAlgorithm(String mISEELAlgorithm) {
		this.mISEELAlgorithm = mISEELAlgorithm;
	}

	public boolean isDSLoginAfterAmIon() {
		return mDSLoginAfterAmIon;
	}

	public void setDSLoginAfterAmIon(boolean DSLoginAfterAmIon) {
		this.mDSLoginAfterAmIon = DSLoginAfterAmIon;
	}
}
