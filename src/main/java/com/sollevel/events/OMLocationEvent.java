/*
 * Delivers one location fix: coordinates as strings, the provider, the retrieval time, and
 * accuracy, age, altitude, bearing and speed. Every value comes straight from a constructor
 * argument and is only read back through getters.
 */
package com.sollevel.events;

public class OMLocationEvent extends OMEvent {

    private String mLat, mLong, mProvider;
    private float mAccuracy;
    private long mAge;
    /**
     * Retrieval time in milliseconds, exposed by getLastLocationTime rather than by a getter named
     * after the field.
     */
    private long mLocRetrievalTimems;
    private double mAltitude;
    private float mBearing;
    private float mSpeed;

    public OMLocationEvent(String lat, String longi, String provider, long locRetrieval,
                           float accuracy, long age, double altitude, float bearing, float speed) {
        super();

        this.mLat = lat;
        this.mLong = longi;
        this.mProvider = provider;
        this.mLocRetrievalTimems = locRetrieval;
        this.mAccuracy = accuracy;
        this.mAge = age;
        this.mAltitude = altitude;
        this.mBearing = bearing;
        this.mSpeed = speed;
    }

    /**
     * Returns the latitude as the string the sender formatted; callers parse it themselves if they
     * need a number.
     */
    public String getLat() { return this.mLat; }

    public String getLong() { return this.mLong; }

    public String getProvider() { return this.mProvider; }

    public long getLastLocationTime() { return this.mLocRetrievalTimems; }

    public float getAccuracy() { return this.mAccuracy; }

    public long getAge() { return this.mAge; }

    public double getAltitude() { return this.mAltitude; }

    public float getBearing() { return this.mBearing; }

    public float getSpeed() { return this.mSpeed; }
}
