/*
 * Reads latitude, longitude and status from a geocode XML response on the end tags of their
 * elements, using getText. Later result elements overwrite earlier ones, and until parsing sets
 * them the coordinates stay 0 and isOk stays false.
 */
package com.sollevel.data;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeocodeResponseXml extends XmlConfig {
	private final String GEOCODE_RESPONSE = "GeocodeResponse";
	private final String RESULT = "result";
	private final String GEOMETRY = "geometry";
	private final String LOCATION = "location";
	private final String LAT = "lat";
	private final String LNG = "lng";
	private final String STATUS = "status";


	private final String[] LAT_PATH = { GEOCODE_RESPONSE, RESULT, GEOMETRY, LOCATION,
			LAT };
	private final String[] LNG_PATH = { GEOCODE_RESPONSE, RESULT, GEOMETRY, LOCATION,
			LNG };
	private final String[] STATUS_PATH = { GEOCODE_RESPONSE, STATUS };


	private float mLat = 0.0f;
	private float mLng = 0.0f;

	private boolean mOk = false;

	public float getLat() {
		return mLat;
	}

	public float getLng() {
		return mLng;
	}

	public int getLatE6() {
		// Scales degrees by one million and truncates toward zero, e.g. 12.5 gives 12500000; float
		// precision limits the lowest digits.
		return (int) (mLat * 1E6f);
	}

	public int getLngE6() {
		return (int) (mLng * 1E6f);
	}

	public boolean isOk() {
		return mOk;
	}

	@Override
	protected boolean processXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		switch (parser.getEventType()) {
		case XmlPullParser.END_TAG:
			if (isCurrentPath( LAT_PATH )) {
				// Float.parseFloat throws on non-numeric text, and processXml does not catch it.
				mLat = Float.parseFloat(this.getText());
			} else if (isCurrentPath( LNG_PATH )) {
				mLng = Float.parseFloat(this.getText());
			} else if (isCurrentPath( STATUS_PATH )) {
				// Case-sensitive exact match, so "ok" counts as not OK.
				mOk = this.getText().equals("OK");
			}
			break;
		}
		return true;
	}
}
