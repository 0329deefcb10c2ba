/*
 * Records an IP address, two DNS servers and a gateway as strings and turns them into a JSON
 * object. The Builder collects the four values and build copies them into the record.
 * getJSONObject writes the IP and gateway as plain strings and the two DNS servers as one array.
 */
package com.sollevel.demeter.record;

import com.sollevel.demeter.record.KeyConstants.IPStackRecordKeys;

import com.sollevel.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IPStackRecord extends Record {
    private static final String TAG = "OM.IPStackRecord";
    
    private String mIpAddress;
    private String mDNS1;
    private String mDNS2;
    private String mGateway;

    public IPStackRecord(Builder builder) {
        super(builder);
        this.mIpAddress = builder.mIpAddress;
        this.mDNS1 = builder.mDNS1;
        this.mDNS2 = builder.mDNS2;
        this.mGateway = builder.mGateway;
    }
    
    @Override
    public JSONObject getJSONObject() {
        JSONObject ipRec = new JSONObject();
        
        try {
            // A null address or gateway goes to JSONObject.put as a null value, which removes the
            // key, so an unset value leaves no entry.
            ipRec.put(IPStackRecordKeys.IP, this.mIpAddress);
            
            // The array receives both DNS entries, DNS1 first, whether or not they were set.
            // Consumers can therefore read the first and second server by position.
            JSONArray dnsArray = new JSONArray();
            dnsArray.put(this.mDNS1);
            dnsArray.put(this.mDNS2);
            ipRec.put(IPStackRecordKeys.DNS, dnsArray);
            
            ipRec.put(IPStackRecordKeys.GATEWAY, this.mGateway);
        } catch (JSONException e) {
            Log.e(TAG, "Exception:", e.getMessage());
        }
        
        return ipRec;
    }
    
    public static class Builder extends Record.Builder {
        private String mIpAddress;
        private String mDNS1;
        private String mDNS2;
        private String mGateway;
        
        public IPStackRecord.Builder addIPAddress(String ip) {
            this.mIpAddress = ip;
            return this;
        }
        
        public IPStackRecord.Builder addDNS1(String dnsOne) {
            this.mDNS1 = dnsOne;
            return this;
        }
        
        public IPStackRecord.Builder addDNS2(String dnsTwo) {
            this.mDNS2 = dnsTwo;
            return this;
        }
        
        public IPStackRecord.Builder addGateway(String gateway) {
            this.mGateway = gateway;
            return this;
        }
        
        @Override
        public IPStackRecord build() {
            return new IPStackRecord(this);
        }
    }
}
