package com.sollevel.events;

public class OMConnectionCaptchaEvent extends OMConnectionAnalyticsBaseEvent {
	private String mSsid; // SSID which was captcha challenged
	/**
	 * Stored as a raw long exactly as the caller passes it.
	 */
	private long mTimeElapsed;
	private String mCaptchaType;
	/**
	 * The argument order is captchaType, ssid, timeElapsed, which differs from the field order.
	 */
	public OMConnectionCaptchaEvent(String captchaType, String ssid, long timeElapsed) {
		mSsid = ssid;
		mTimeElapsed = timeElapsed;
		mCaptchaType= captchaType;
	}
	
	/**
	 * @return the ssid
	 */
	public String getSsid() {
		return mSsid;
	}
	
	/**
	 * @return the timeElapsed
	 */
	public long getTimeElapsed() {
		return mTimeElapsed;
	}
	
	/**
	 * @return captcha
	 */
	public String getCaptchaType() {
		return mCaptchaType;
	}
}
