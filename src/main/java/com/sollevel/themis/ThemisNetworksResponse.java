/*
 * Holds the server's prediction for one network type of an access point (its type, predicted
 * success and probe value) and converts lists of these to and from JSON arrays of objects keyed
 * "t", "ps" and "pb". The serialisers and parseJson use the same keys, so a list written by
 * getResponseJsonString can be read back by parseJson.
 */
package com.sollevel.themis;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To hold the Themis server query response for one network type:
 * "t" type, "ps" predicted success, "pb" probe
 */

public class ThemisNetworksResponse {
	private static final String TAG = "OM.ThemisNetworksResp";

	public String 	mType;
	public int 		mPredictedSuccess;
	public int  	mProbe;
	
	public ThemisNetworksResponse()
	{
		// -1 stands for a value the server did not send; handleSuccessResponse overwrites these
		// fields only when the matching key is present and not null.
		mPredictedSuccess = -1;
		mProbe = -1;
	}
	
	public static String getResponseJsonString(ArrayList<ThemisNetworksResponse> responseList) {

		JSONArray array = getResponseJsonObject(responseList);
	    return array.toString();
	}

	public static JSONArray getResponseJsonObject(ArrayList<ThemisNetworksResponse> responseList) {

		JSONArray array = new JSONArray();

	    // A JSONException ends the loop, so the returned array holds only the entries added before
	    // it; an empty input list gives an empty array.
	    try
	    {
		    for (ThemisNetworksResponse res : responseList)
		    {
		    	JSONObject obj  = new JSONObject();
	            obj.put("t", res.mType);
	            obj.put("ps", res.mPredictedSuccess);
	            obj.put("pb", res.mProbe);
	            array.put(obj);
		    }
	    }
        catch (JSONException ex)
        {
            Log.e(TAG, "Exception occurred : ", ex);
        }
	    return array;
	}

	public  static List<ThemisNetworksResponse> parseJson(String json)
	{
		ArrayList<ThemisNetworksResponse> res = new ArrayList<ThemisNetworksResponse>();

        try 
        {
        	// Unlike handleSuccessResponse, this requires every element to carry "t", "pb" and
        	// "ps"; a missing one throws, and the list comes back holding only the elements parsed
        	// before it, or empty if the string is not a JSON array.
        	JSONArray array = new JSONArray(json);
        	for(int i =0; i < array.length(); i++)
        	{
                JSONObject obj = (JSONObject) array.get(i);
                ThemisNetworksResponse response = new ThemisNetworksResponse();

                response.mType 				= obj.getString("t");
                response.mProbe 			= obj.getInt("pb");
                response.mPredictedSuccess 	= obj.getInt("ps");
                res.add(response);
        	}
        }
        catch (JSONException exception)
        {
        	Log.e(TAG, "Exception occurred : ",  exception);
        }
		return res;
	}

	public void setPredictedSuccess(int predictedSuccess) {
		this.mPredictedSuccess = predictedSuccess;
	}

}
