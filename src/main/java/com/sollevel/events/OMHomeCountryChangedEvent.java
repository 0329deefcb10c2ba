/*
 * Announces a change of home country. It carries the country code and name, plus the geographic
 * position and the source that produced them.
 */
package com.sollevel.events;

public class OMHomeCountryChangedEvent extends OMEvent {

	private final String mHomeCountryCode;
	private final String mHomeCountryName;
	/**
	 * Latitude and longitude travel together in one string, in whatever format the sender built.
	 */
	private final String mGeoLatLong;
	private final String mGeoSource;

	public OMHomeCountryChangedEvent(String homeCountryCode, String homeCountryName, String latlong, String source) {
		mHomeCountryCode = homeCountryCode;
		mHomeCountryName = homeCountryName;
		mGeoLatLong = latlong;
		mGeoSource = source;
	}
	public String getHomeCountryCode() {return this.mHomeCountryCode;}
	public String getGeoLatLong() {return this.mGeoLatLong;}
	public String getHomeCountryName() {return this.mHomeCountryName;}
	public String getGeoSource() {return this.mGeoSource;}
}
