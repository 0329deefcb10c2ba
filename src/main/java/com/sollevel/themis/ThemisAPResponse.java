/*
 * Holds one access point's evaluation result: SSID, BSSIDs, minimum signal strength, per-network
 * responses, a use/do-not-use state and a profile-restricted value, tagged with the source it came
 * from. getKey builds a key that ignores BSSID order, getJsonString and parseJson share the mss,
 * as, ks and pr fields, and getJsonObject emits a different shape that adds a hex SSID and a BSSID
 * array but leaves out ks.
 */
package com.sollevel.themis;

import android.util.Log;

import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemisAPResponse  {
	private static final String TAG = "OM.ThemisAPResponse";

    public enum Source {DNS, REST, CACHE};

    public enum EnumKronosState{
        use,
        doNotUse
    };

	/**
	 * The source is fixed at construction; parseJson always passes CACHE.
	 */
	public ThemisAPResponse(Source source) {
		mSource = source;
	}

    public List<String> mBSSIDList = new ArrayList<String>();
	public String mSSID;
	/**
	 * Default when no minimum has been set or parsed; parseJson overwrites it from mss.
	 */
	public int mMinSignalStrength = -128;
	private final Source mSource;
	public ArrayList<ThemisNetworksResponse> mThemisNetworksResponse = new ArrayList<ThemisNetworksResponse>();

	/**
	 * Starts as use, so canUse returns true until a state is set.
	 */
	private EnumKronosState mKronosState = EnumKronosState.use;
    private int mProfileRestricted = 0;


	/**
	 * @return the mThemisNetworksResponse
	 */
	public ArrayList<ThemisNetworksResponse> getThemisNetworksResponse() {
		return mThemisNetworksResponse;
	}
	/**
	 * @return the source
	 */
	public Source getSource() {
		return mSource;
	}

	public String toString() {
        return getKey(false);
	}

    public String getKey() {
        return getKey(true);
    }

    /**
     * With order true the copy is sorted before lowercasing, so the sort is case-sensitive: BSSIDs
     * aa:02 and BB:01 sort as BB:01 then aa:02 (B comes before a), giving Cafe(bb:01,aa:02);
     * toString passes false and keeps insertion order.
     */
    private String getKey(boolean order) {
        StringBuilder sb = new StringBuilder();

        List<String> list =  new ArrayList<String>(mBSSIDList); // make a copy before sorting it

        if (order) {
            // Sort BSSID list so that we always have the same KEY for the same SSID+BSSID(s)
            Collections.sort(list);
        }

        sb.append('(');
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toLowerCase());
            sb.append(',');
        }
        // Removes the trailing comma; an empty list leaves only the opening parenthesis here, so
        // the result is the SSID followed by ().
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(')');

        // A null mSSID is concatenated as the text null.
        return mSSID + sb.toString();
    }

    public String getJsonString() {
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("mss", mMinSignalStrength);
            jobj.put("as", ThemisNetworksResponse.getResponseJsonString(mThemisNetworksResponse));
            jobj.put("ks", this.mKronosState.toString());
            jobj.put("pr", this.mProfileRestricted);

        } catch(Exception e){
            // Any failure is only logged, and whatever was put before it is still returned as JSON
            // text.
            Log.e(TAG, "Exception occurred ", e);
        }
        return jobj.toString();
    }

    public JSONObject getJsonObject() {

        JSONObject jobj = new JSONObject();

        try {
            jobj.put("mss", mMinSignalStrength);
            jobj.put("as", ThemisNetworksResponse.getResponseJsonObject(mThemisNetworksResponse));

            jobj.put("pr", this.mProfileRestricted);
            // The SSID is written hex-encoded under s, and unlike getJsonString this form writes
            // no ks entry.
            jobj.put("s", StringUtil.asciiToHex(mSSID));

            JSONArray jsArray = new JSONArray(mBSSIDList);
            jobj.put("b", jsArray);

        } catch(Exception e){
            Log.e(TAG, "Exception occurred ", e);
        }
        return jobj;
    }

    public static ThemisAPResponse parseJson(String jResponse) {
        ThemisAPResponse resp = null;

        try {
            // Malformed text, or a missing mss or as, throws JSONException and makes the method
            // return null.
            JSONObject jobj = new JSONObject(jResponse);
            resp = new ThemisAPResponse(ThemisAPResponse.Source.CACHE);
            resp.mMinSignalStrength = jobj.getInt("mss");
            String as = jobj.getString("as");
            resp.mThemisNetworksResponse.addAll(ThemisNetworksResponse.parseJson(as));

            // A missing or null ks falls back to use; when pr is absent the profile-restricted
            // value stays 0.
            EnumKronosState ks = EnumKronosState.use;
            if (! jobj.isNull("ks"))
            {
                ks =  EnumKronosState.valueOf(jobj.getString("ks"));

            }
            resp.setKronosState(ks);

            if (! jobj.isNull("pr"))
            {
                resp.setProfileRestricted(jobj.getInt("pr"));
            }
        } catch(JSONException e){
            Log.e(TAG, "Exception occurred ", e);
            resp = null;
        }
        return resp;
    }

    public void setKronosState(EnumKronosState val) {
        mKronosState = val;
    }

    public int getProfileRestricted() {
        return mProfileRestricted;
    }

    public void setProfileRestricted(int value) {
        mProfileRestricted = value;
    }

    public boolean canUse() {
        return mKronosState == EnumKronosState.use;
    }
}
