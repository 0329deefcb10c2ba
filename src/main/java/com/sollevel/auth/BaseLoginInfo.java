package com.sollevel.auth;

import com.sollevel.net.http.HttpResponse;
import com.sollevel.util.AmIOnEntry;

import java.util.ArrayList;

/**
 * Holds the AmIOn list by reference, not as a copy.
 */
public class BaseLoginInfo {
	protected HttpResponse mResponse;
	protected ArrayList<AmIOnEntry> mAmIOnList;
	//Set to true, When I-ON is called after successful login
	protected boolean mLoginAfterAmIon;
	/**
	 * Constructor for BaseLoginInfo
	 *
	 * @param amIOnList
	 *
	 */
	public BaseLoginInfo(ArrayList<AmIOnEntry> amIOnList) {
		// This constructor leaves mResponse null.
		mAmIOnList = amIOnList;
	}

	/**
	 * Constructor for BaseLoginInfo
	 *
	 * @param response
	 * @param amIOnList
	 *
	 */
	public BaseLoginInfo(HttpResponse response, ArrayList<AmIOnEntry> amIOnList) {
		mResponse = response;
		mAmIOnList = amIOnList;
	}

	/**
	 * Get the response from the login request
	 *
	 * @return HttpResponse
	 */
	public HttpResponse getResponse() {
		return mResponse;
	}

	/***
	 * Get the array list of the amIONEntries and related attributes
	 * @return ArrayList<AmIOnEntry>
	 */
	public ArrayList<AmIOnEntry> getAmIOnList() {
		return mAmIOnList;
	}

	public boolean isLoginAfterAmIon() {
		return mLoginAfterAmIon;
	}

	public void setLoginAfterAmIon(boolean mLoginAfterAmIon) {
		this.mLoginAfterAmIon = mLoginAfterAmIon;
	}

}
