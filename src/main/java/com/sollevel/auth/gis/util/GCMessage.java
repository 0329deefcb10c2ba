/*
 * Carries the captcha reply values (message type, response code, reply message and retry count)
 * alongside the fields inherited from GISMessage. GCMessageParser copies them in from its own
 * parser state, and only after a successful parse. toString prints these values first and then the
 * inherited text.
 */
package com.sollevel.auth.gis.util;

/**
 * GCMessage represents a captcha message.  It stores all the
 * parameters of the message and exposes set/get methods.
 */
public class GCMessage extends GISMessage
{
    // Captcha
    private int mCaptchaMessageType;
    /**
     * Stays null when no ReplyMessage was parsed, and toString then prints "null".
     */
    private String mCaptchaReplyMessage;
    private int mCaptchaResponseCode;
    private int mCaptchaRetry;

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("\nGCMessage [");
		buf.append("\n   MessageType       = ").append(mCaptchaMessageType);
		buf.append("\n   ResponseCode      = ").append(mCaptchaResponseCode);
		buf.append("\n   ReplyMessage      = ").append(mCaptchaReplyMessage);
		buf.append("\n   Retry\t\t       = ").append(mCaptchaRetry);
		buf.append("\n]");

		// The inherited lookups are given the captcha codes rather than the inherited ones, so the
		// verbose lines describe the captcha reply.
		String verboseMessageType = getVerboseMessageType(mCaptchaMessageType);
		if (verboseMessageType != null)
		{
			buf.append(String.format ("\n Captcha Message Type %d=%s", mCaptchaMessageType, verboseMessageType));
		}

		String verboseResponseCode = getVerboseResponseCode(mCaptchaResponseCode);
		if (verboseResponseCode != null)
		{
			buf.append(String.format ("\n Captcha  Response code %d=%s", mCaptchaResponseCode, verboseResponseCode));
		}
		buf.append("\n");
		// Appends the GISMessage text so that a single string shows both the captcha and the
		// gateway values.
		buf.append(super.toString());
		return buf.toString();
	}

	public String getCaptchaReplyMessage() {
		return mCaptchaReplyMessage;
	}

	public void setCaptchaReplyMessage(String mReplyMessage) {
		this.mCaptchaReplyMessage = mReplyMessage;
	}

	public int getCaptchaResponseCode() {
		return mCaptchaResponseCode;
	}

	public void setCaptchaResponseCode(int mResponseCode) {
		this.mCaptchaResponseCode = mResponseCode;
	}

	public int getCaptchaMessageType() {
		return mCaptchaMessageType;
	}

	public void setCaptchaMessageType(int mMessageType) {
		this.mCaptchaMessageType = mMessageType;
	}

	public int getCaptchaRetryCount() {
		return mCaptchaRetry;
	}

	public void setCaptchaRetryCount(int mRetry) {
		this.mCaptchaRetry = mRetry;
	}
}
