package com.talrovel.accuroam.model;

import android.location.Location;
import android.util.Log;

import java.util.Locale;

public class GeoLocation {
	
	private static final String logTag = GeoLocation.class.getName();
	
	/**
	 * Parses the form written by encode, e.g. "(1.5,2.5,3.0,100)"; null input or a token count
	 * other than four gives null.
	 */
	public static GeoLocation getInstance(final String encodedString){
		
		GeoLocation geoLoc = null;
		
		if(encodedString != null){
			final String valuesOnly = encodedString.replace("(", "").replace(")", "");
			final String[] tokens = valuesOnly.split(",");
			
			if(tokens.length != 4)
				Log.e(logTag, "Creating geolocation from " + valuesOnly+" failed. Not enough tokens.");
			else
				geoLoc = new GeoLocation(Double.parseDouble(tokens[0]), 
										 Double.parseDouble(tokens[1]),
										 Float.parseFloat(tokens[2]),
										 Long.parseLong(tokens[3]));
		}
		
		return geoLoc;
	}
	
	private double latitude;
	private double longitude;
	private float accuracy;
	private long time;

	public String encode() {
		// Locale.US keeps '.' as the decimal mark, so the comma split in getInstance still yields
		// four tokens.
		String encoded = String.format(Locale.US, "(%f,%f,%f,%d)", latitude, longitude, accuracy, time);
		return encoded;
	}
	
	public GeoLocation(final double latitude, final double longitude, final float accuracy, final long time){
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.time = time;
	}
	
	public GeoLocation(final Location location){
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.accuracy = location.getAccuracy();
		this.time = location.getTime();
	}

	public float getAccuracy() {
		return accuracy;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public long getTime() {
		return time;
	}
	
	/**
	 * E6 form is degrees times one million, e.g. 37421900 gives 37.4219.
	 */
	public static double convertFromE6(int e6) {
		return e6 / 1E6;
	}
	
	public static int convertToE6(double num) {
		// The cast truncates toward zero, e.g. 37.42199999 gives 37421999.
		return (int) (1E6 * num);
	}
	
	/**
	 * Only the coordinates are checked; accuracy and time may hold any value.
	 */
	public boolean isValid() {
		return !Double.isNaN(latitude) && !Double.isNaN(longitude) 
				&& !Double.isInfinite(latitude) && !Double.isInfinite(longitude);
	}

	/**
	 * Gets the degree span of longitude for a given number of kilometers and latitude
	 * 
	 * @param latitude
	 * @param radius in kilometers
	 * @return the degree span of longitude
	 */
	public static double getLongitudeSpan(final double latitude, final double radius) {
		// Mean earth radius in kilometers.
		final double earthRadius = 6371.0;
		final double r = radius / earthRadius;
		final double firstPart = Math.pow(Math.tan(r / 2.0), 2.0);
		// tan²/(1+tan²) equals sin², so aSquared is sin²(r/2), the haversine term for the radius.
		final double aSquared = firstPart / (1.0 + firstPart);
		try {
			// Dividing by cos(latitude) widens the span toward the poles.
			final double twoA = 2.0 * Math.abs(Math.asin(Math.sqrt(aSquared) / Math.cos(Math.toRadians(latitude))));
			if (Double.isNaN(twoA))
				return 360.0;
			double degrees = Math.toDegrees(twoA);
			
			// Doubles the half-width so the span covers both sides of the center.
			degrees *= 2.0;
			
			// Spans past 180 degrees fold back, e.g. 200 becomes 160.
			return Math.min(degrees, Math.abs(degrees - 360.0));
		}
		catch(Exception e) {
			return 360.0;
		}
	}
	
	/**
	 * Gets the degree span of latitude for a given number of kilometers
	 * 
	 * @param radius in kilometers
	 * @return the degree span of latitude
	 */
	public static double getLatitudeSpan(final double radius) {
		final double earthRadius = 6371.0;
		final double r = radius / earthRadius;
		final double a = Math.pow(Math.tan(r / 2.0), 2.0) / (1.0 + Math.pow(Math.tan(r / 2.0), 2.0));
		// A radius of about 111.2 km gives 1 degree here, so the result is 2 after doubling.
		double degrees = Math.toDegrees(2.0 * Math.abs(Math.asin(Math.sqrt(a))));
		
		degrees *= 2.0;
		
		return Math.min(degrees, Math.abs(degrees - 360.0));
	}
	
	/**
	 * Gets the distance in km between two GPS coordinates
	 * 
	 * @param lat1
	 * @param long1
	 * @param lat2
	 * @param long2
	 * @returns distance in km
	 */
	public static double getDistance(final double lat1, final double long1, final double lat2, final double long2) {
		final double R = 6371; // Radius of the earth in km
		final double dLat = Math.toRadians(lat2 - lat1);
		final double dLon = Math.toRadians(long2 - long1); 
		// Haversine formula; a is the square of half the chord between the points.
		final double a = 
				Math.sin(dLat / 2.0) * Math.sin(dLat / 2.0)
			     	+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * 
			     	Math.sin(dLon / 2.0) * Math.sin(dLon / 2.0); 
				
		// c is the central angle in radians; points 1 degree of latitude apart give about 111.2
		// km.
		final double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)); 
		return R * c; // Distance in km
	}
	
	@Override
	public String toString() {
		// Uses the default locale and spaces after commas, so this output is not meant for
		// getInstance.
		return String.format("(%f, %f, %f, %d)", latitude, longitude, accuracy, time);
	}
}
