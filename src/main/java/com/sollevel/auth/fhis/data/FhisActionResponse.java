package com.sollevel.auth.fhis.data;

import java.io.Serializable;

/**
 * The expected response of an FHIS action: where to look ("url" or "content"), the regular
 * expression to find, and the next action on success and on failure.
 */
public final class FhisActionResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String mResponseType;
	private final String mResponseRegex;
	private final String mResponseSuccessActionId;
	private final String mResponseFailureActionId;

	public FhisActionResponse(String responseType, String responseRegex, String successActionId,
			String failureActionId)
	{
		mResponseType = responseType;
		mResponseRegex = responseRegex;
		mResponseSuccessActionId = successActionId;
		mResponseFailureActionId = failureActionId;
	}

	public String getmResponseType()
	{
		return mResponseType;
	}

	public String getmResponseRegex()
	{
		return mResponseRegex;
	}

	public String getmResponseSuccessActionId()
	{
		return mResponseSuccessActionId;
	}

	public String getmResponseFailureActionId()
	{
		return mResponseFailureActionId;
	}

	@Override
	public String toString()
	{
		return "FhisActionResponse [type=" + mResponseType + ", regex=" + mResponseRegex + ", success="
				+ mResponseSuccessActionId + ", failure=" + mResponseFailureActionId + "]";
	}
}
