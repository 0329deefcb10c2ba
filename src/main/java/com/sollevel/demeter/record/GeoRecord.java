/*
 * Captures one location fix and serializes it, together with the base record's timestamp, into a
 * flat JSON object keyed by the short GeoRecordKeys names. Values are collected on the chained
 * Builder, copied once into the record by the constructor, and written by getJSONObject in a fixed
 * order.
 */
package com.sollevel.demeter.record;

import com.sollevel.demeter.record.KeyConstants.GeoRecordKeys;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location Service record model.
 */
public class GeoRecord extends Record
{
    private static final String TAG = "OM.GeoRecord";

    /**
     * Fields not set on the Builder keep their defaults of 0, 0.0 or null and are written as such.
     */
    private double mLatitude;
    private double mLongitude;
    private float mAccuracy;
    /**
     * May be null. JSONObject.put with a null value removes the key, so an unset source leaves no
     * "s" entry.
     */
    private String mSource;
    private long mAge;
    private double mAltitude;
    private float mBearing;
    private float mSpeed;

    public GeoRecord(Builder builder) {
        super(builder);

        this.mLatitude = builder.mLatitude;
        this.mLongitude = builder.mLongitude;
        this.mAccuracy = builder.mAccuracy;
        this.mSource = builder.mSource;
        this.mAge = builder.mAge;
        this.mAltitude = builder.mAltitude;
        this.mBearing = builder.mBearing;
        this.mSpeed = builder.mSpeed;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject geoRec  = new JSONObject();

        try {
            // TIMESTAMP reaches GeoRecordKeys through its inheritance from KeyConstants, and
            // mTimeStamp comes from the Record base. Puts run in order and stop at the first
            // JSONException: with a NaN latitude, for example, the returned object holds only "t".
            geoRec.put(GeoRecordKeys.TIMESTAMP, mTimeStamp);
            geoRec.put(GeoRecordKeys.LATITUDE, mLatitude);
            geoRec.put(GeoRecordKeys.LONGITUDE, mLongitude);
            geoRec.put(GeoRecordKeys.ACCURACY, mAccuracy);
            geoRec.put(GeoRecordKeys.SOURCE, mSource);
            geoRec.put(GeoRecordKeys.AGE, mAge);
            geoRec.put(GeoRecordKeys.ALTITUDE, mAltitude);
            geoRec.put(GeoRecordKeys.BEARING, mBearing);
            geoRec.put(GeoRecordKeys.SPEED, mSpeed);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e.getMessage());
        }

        return geoRec;
    }

    public static class Builder extends Record.Builder {
        private double mLatitude;
        private double mLongitude;
        private float mAccuracy;
        private String mSource;
        private long mAge;
        private double mAltitude;
        private float mBearing;
        private float mSpeed;

        /**
         * Takes a boxed Double, so passing null throws a NullPointerException on unboxing. The
         * same holds for addLongitude.
         */
        public Builder addLatitude(Double lat) {
            this.mLatitude = lat;
            return this;
        }

        public Builder addLongitude(Double lon) {
            this.mLongitude = lon;
            return this;
        }

        public Builder addAccuracy(float acc) {
            this.mAccuracy = acc;
            return this;
        }

        public Builder addSource(String src) {
            this.mSource = src;
            return this;
        }

        public Builder addAge(long age) {
            this.mAge = age;
            return this;
        }

        public Builder addAltitude(double alt) {
            mAltitude = alt;
            return this;
        }

        public Builder addBearing(float br) {
            mBearing = br;
            return this;
        }

        public Builder addSpeed(float sp) {
            mSpeed = sp;
            return this;
        }

        @Override
        public GeoRecord build() {
            return new GeoRecord(this);
        }
    }
}
