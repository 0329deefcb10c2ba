/*
 * Builds the top-level JSON for one cellular snapshot: a timestamp, a registration value and a
 * carrier number, plus one nested object for each radio technology record that was supplied. Each
 * nested record is serialised by its own getJSONObject and placed under its key, so a snapshot can
 * carry any mix of GSM, CDMA, LTE and WCDMA blocks, including none. The Builder gathers these
 * pieces, and build() passes itself to the constructor, which copies them after super(builder).
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord extends Record
{
    private static final String TAG = "OM.CellRecord";
    private int mRegValue;
    private double mMobileCarrierNumber;
    private GSMRecord mGsmRecord;
    private CDMARecord mCdmaRecord;
    private LteRecord mLteRecord;
    private WcdmaRecord mWcdmaRecord;
    
    public CellRecord(Builder builder)
    {
        super(builder);
        mRegValue = builder.mRegValue;
        mMobileCarrierNumber = builder.mMobileCarrierNumber;
        mGsmRecord = builder.mGsmRecord;
        mCdmaRecord = builder.mCdmaRecord;
        mLteRecord = builder.mLteRecord;
        mWcdmaRecord = builder.mWcdmaRecord;
    }
    
    /**
     * "t": timestamp 
     * "reg": registration
     * "mcn": mobile carrier number
     * "gsm": gsm record
     * "cdma": cdma record
     * "lte": lte record
     * "wcdma": wcdma record
     */
    @Override
    public JSONObject getJSONObject() 
    {
        JSONObject cellRecord = new JSONObject();
        
        try
        {
            // Uses the single mTimeStamp inherited from Record, not the start and end pair that
            // the attempt records write.
            cellRecord.put("t", mTimeStamp);
            cellRecord.put("reg", mRegValue );
            // The carrier number is a double here, while DeviceRecord parses its string form to a
            // long for the same "mcn" key.
            cellRecord.put("mcn", mMobileCarrierNumber);
            
            // Each technology block is optional and null ones are skipped; the order of these
            // checks only sets insertion order, so a null GSM record does not affect the blocks
            // after it.
            if(mGsmRecord != null )
            {
                cellRecord.put("gsm", mGsmRecord.getJSONObject() );
            }

            if(mCdmaRecord != null )
            {
                cellRecord.put("cdma", mCdmaRecord.getJSONObject() );
            }
            
            if(mLteRecord != null )
            {
                cellRecord.put("lte", mLteRecord.getJSONObject() );
            }
            
            if(mWcdmaRecord != null )
            {
                cellRecord.put("wcdma", mWcdmaRecord.getJSONObject() );
            }
        }
        catch(JSONException e)
        {
            // An exception from a nested put stops the remaining blocks from being added, but the
            // object is still returned.
            Log.e(TAG, "Exception:", e.getMessage());
        }
        return cellRecord;
    }
    
    public static class Builder extends Record.Builder
    {
        private int mRegValue;
        private double mMobileCarrierNumber;
        private GSMRecord mGsmRecord;
        private CDMARecord mCdmaRecord;
        private LteRecord mLteRecord;
        private WcdmaRecord mWcdmaRecord;
        
        public Builder addRegValue( int regValue )
        {
            mRegValue = regValue;
            return this;
        }
     
        public Builder addCarrierNumber( double carrierNumber)
        {
            mMobileCarrierNumber = carrierNumber;
            return this;
        }

        public Builder addGSMRecord( GSMRecord record)
        {
            mGsmRecord = record;
            return this;
        }

        public Builder addCDMARecord( CDMARecord record)
        {
            mCdmaRecord = record;
            return this;
        }
        
        public Builder addLteRecord( LteRecord record)
        {
            mLteRecord = record;
            return this;
        }

        public Builder addWCdmaRecord( WcdmaRecord record)
        {
            mWcdmaRecord = record;
            return this;
        }
        
        @Override
        public CellRecord build() 
        {
                return new CellRecord(this);
            }
        }
}
