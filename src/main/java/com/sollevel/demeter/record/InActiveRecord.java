/*
 * Bundles a device record with a list of scan records into one JSON object, the device under "dv"
 * and the scans as an array under "scans". The Builder takes both, and getJSONObject serializes
 * each nested record in list order.
 */
package com.sollevel.demeter.record;

import static com.sollevel.demeter.record.KeyConstants.DEVICE_REC;
import static com.sollevel.demeter.record.KeyConstants.SCANS_REC;

import com.sollevel.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InActive Record model.
 */
public class InActiveRecord extends Record {

    private static String TAG = "OM.InActiveRecord";
    private DeviceRecord mDeviceRecord;
    /**
     * Kept by reference from the Builder, so changes made to the caller's list before
     * getJSONObject runs show up in the output.
     */
    private List<ScanRecord> mScanRecords;

    public InActiveRecord(InActiveRecord.Builder builder) {
        super(builder);
        mScanRecords = builder.mScanRecords;
        mDeviceRecord = builder.mDeviceRecord;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject inActiveRecord = new JSONObject();
        try {
            // The device record is dereferenced without a null check, so it must be set on the
            // Builder before this record is serialized.
            inActiveRecord.put(DEVICE_REC, mDeviceRecord.getJSONObject());
            if (mScanRecords != null) {
                JSONArray scanList = new JSONArray();
                for (int i = 0; i < mScanRecords.size(); i++) {
                    ScanRecord scanRec = mScanRecords.get(i);
                    scanList.put(scanRec.getJSONObject());
                }
                // An empty list produces no "scans" key. That is the same output as a null list,
                // except that a null list is also logged.
                if (scanList.length() > 0) {
                    inActiveRecord.put(SCANS_REC, scanList);
                }
            } else {
                Log.e(TAG, "scan records null");
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e.getMessage());
        }
        return inActiveRecord;
    }

    public static class Builder extends Record.Builder {

        private DeviceRecord mDeviceRecord;
        private List<ScanRecord> mScanRecords;

        public Builder addDeviceRecord(DeviceRecord device) {
            mDeviceRecord = device;
            return this;
        }

        public Builder addScanRecords(List<ScanRecord> records) {
            mScanRecords = records;
            return this;
        }

        @Override
        public InActiveRecord build() {
            return new InActiveRecord(this);
        }
    }
}
