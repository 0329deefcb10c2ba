/*
 * Holds one parsed action: its type, action text, optional response rule, method and response
 * regex, as built from the "actions" array of the FHIS JSON; it is Serializable so it can be
 * passed along with FhisData.
 */
package com.sollevel.auth.fhis.data;

import java.io.Serializable;

public final class FhisAction implements Serializable
{
	private static final long   serialVersionUID = 3073510520154833732L;
	private String              mActionType;
	private String              mAction;
	/**
	 * Null when the action's JSON had no "response" object.
	 */
	private FhisActionResponse  mFhisActionResponse;
	/**
	 * Empty string, not null, when the JSON omitted "method"; the same holds for mResponseRegex.
	 */
	private String              mMethod;
	private String              mResponseRegex;

	public FhisAction(String actionType, String action,
			FhisActionResponse actionResponse, String method, String responseRegex)
	{
		mActionType = actionType;
		mAction = action;
		mFhisActionResponse = actionResponse;
		mMethod = method;
		mResponseRegex = responseRegex;
	}

	public String getActionType()
	{
		return mActionType;
	}

	public void setActionType(String mActionType)
	{
		this.mActionType = mActionType;
	}

	public String getAction()
	{
		return mAction;
	}

	public void setAction(String mAction)
	{
		this.mAction = mAction;
	}

	public FhisActionResponse getFhisActionResponse()
	{
		return mFhisActionResponse;
	}

	public void setFhisActionResponse(FhisActionResponse mFhisActionResponse)
	{
		this.mFhisActionResponse = mFhisActionResponse;
	}

	public String getResponseRegex()
	{
		return mResponseRegex;
	}

	public String getMethod()
	{
		return mMethod;
	}

	@Override
	public String toString()
	{
		return "FhisAction [mActionType=" + mActionType + ", mAction="
				+ mAction + ", mFhisActionResponse=" + mFhisActionResponse
				+ ", mMethod=" + mMethod + ", mResponseRegex=" + mResponseRegex
				+ "]";
	}
}
