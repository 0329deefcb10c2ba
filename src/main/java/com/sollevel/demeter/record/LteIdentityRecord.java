/*
 * Holds seven LTE cell identity values, all as doubles, and serializes them to a flat JSON object.
 * The Builder collects the values through chained setters, and build hands the Builder to the
 * constructor, which copies each field. getJSONObject writes them using the GSMIdentityRecordKeys
 * names, so LTE and GSM identity objects share one key set.
 */
package com.sollevel.demeter.record;

import com.sollevel.demeter.record.KeyConstants.GSMIdentityRecordKeys;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LTE identity record model.
 */
public class LteIdentityRecord extends Record
{
    private static final String TAG = "OM.GSMIdentityRecord";

    /**
     * Every field starts at 0.0 on the Builder, so an identity value that was never set is still
     * written as 0.0.
     */
    private double mCellId;
    private double mAreaCode;
    private double mCountryCode;
    private double mNetworkCode;
    private double mPhysicalCellId;
    private double mTrackingAreaCode;
    private double mScramblingCode;

    public LteIdentityRecord(Builder builder) {
        super(builder);

        this.mCellId = builder.mCellId;
        this.mAreaCode = builder.mAreaCode;
        this.mCountryCode = builder.mCountryCode;
        this.mNetworkCode = builder.mNetworkCode;
        this.mPhysicalCellId = builder.mPhysicalCellId;
        this.mTrackingAreaCode = builder.mTrackingAreaCode;
        this.mScramblingCode = builder.mScramblingCode;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject idRecord = new JSONObject();

        try {
            // Puts run in the order below. A NaN or infinite value throws, and the catch returns
            // only the keys already written: a NaN country code, for instance, leaves just "ci"
            // and "lac".
            idRecord.put(GSMIdentityRecordKeys.CELL_IDENTITY, this.mCellId);
            idRecord.put(GSMIdentityRecordKeys.AREA_CODE, this.mAreaCode);
            idRecord.put(GSMIdentityRecordKeys.COUNTRY_CODE, this.mCountryCode);
            idRecord.put(GSMIdentityRecordKeys.NETWORK_CODE, this.mNetworkCode);
            // The physical cell id goes under "pci", the tracking area code under "tac" and the
            // scrambling code under "psc".
            idRecord.put(GSMIdentityRecordKeys.PHYSICAL_CODE, this.mPhysicalCellId);
            idRecord.put(GSMIdentityRecordKeys.TRACKING_CODE, this.mTrackingAreaCode);
            idRecord.put(GSMIdentityRecordKeys.SCRAMBLING_CODE, this.mScramblingCode);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e.getMessage());
        }

        return idRecord;
    }

    public static class Builder extends Record.Builder {
        private double mCellId;
        private double mAreaCode;
        private double mCountryCode;
        private double mNetworkCode;
        private double mPhysicalCellId;
        private double mTrackingAreaCode;
        private double mScramblingCode;
        
        /**
         * Takes a boxed Double, so a null argument throws a NullPointerException on unboxing.
         * addAreaCode behaves the same, while the other setters take primitives.
         */
        public Builder addCellId(Double cellId) {
            this.mCellId = cellId;
            return this;
        }   

        public Builder addAreaCode(Double areaCode) {
            this.mAreaCode = areaCode;
            return this;
        }   

        public Builder addCountryCode(double countryCode) {
            this.mCountryCode = countryCode;
            return this;
        }

        public Builder addNetworkCode(double networkCode) {
            this.mNetworkCode = networkCode;
            return this;
        }

        public Builder addPhysicalCellId(double physicalCellId) {
            this.mPhysicalCellId = physicalCellId;
            return this;
        }

        public Builder addTrackingAreaCode(double trackingCode) {
            this.mTrackingAreaCode = trackingCode;
            return this;
        }

        public Builder addScramblingCode(double scramblingCode) {
            this.mScramblingCode = scramblingCode;
            return this;
        }

        @Override
        public LteIdentityRecord build() {
            return new LteIdentityRecord(this);
        }
    }   
}
