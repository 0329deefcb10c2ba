/*
 * Records RTN request timestamps and server response actions as string leaves in a shared "RTN"
 * accumulator, keyed by API id, and reads them back. initialize must run first: it stores the
 * Context and subscribes two receivers on the EventCenter. Response events then flow into
 * updateRTNResponse, and request-progress events flow into updateRTNRequest. A response key is the
 * bare API id and a timestamp key is the id followed by "TIMESTAMP", so both kinds of entry share
 * one accumulator without clashing.
 */
package com.sollevel.conn.util;

import android.content.Context;

import com.evtavia.rtn.RTNResponse;
import com.evtavia.rtn.RTNResponse.API;
import com.evtavia.rtn.RTNResponse.RTN_SERVER_RESPONSE_ACTION;
import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMRtnRequestProgressEvent;
import com.sollevel.events.OMRtnResponseEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.StringUtil;

public class RTNAccumulatorHelper {

	
	private static final String TAG = RTNAccumulatorHelper.class.getName();
	private static final String TIMESTAMPKEY = "TIMESTAMP";
	private static RTNAccumulatorHelper mInstance;
	/**
	 * Static and set only by initialize; RtnResponseReceiver reads it for UserPref, so it is null
	 * until initialize runs.
	 */
	private static Context mContext;
	
	private RTNAccumulatorHelper() {
	}
	/**
	 * Lazily creates the shared instance on the first call.
	 */
	public static RTNAccumulatorHelper getInstance() {
		if (mInstance == null) {
			mInstance = new RTNAccumulatorHelper();
		}
		return mInstance;
	}
	
	public void initialize(Context context) {
		mContext =  context;
		EventCenter.getInstance().subscribe(OMRtnResponseEvent.class,
				new RtnResponseReceiver());
		EventCenter.getInstance().subscribe(OMRtnRequestProgressEvent.class,
				new RtnRequestProgressReceiver());
	}
	
	/**
	 * A null response is ignored. The accumulator is created on demand. For example, mApiID 3 with
	 * action AUTH_SUCCESS stores leaf "3" -> "AUTH_SUCCESS", which getRTNResponseAction later
	 * turns back into the enum by name.
	 */
	public void updateRTNResponse(RTNResponse inRTNResponse){
		
		if(inRTNResponse != null) {
			OMAccumulator rtnAcc = DataAccumulator.getInstance().getAccumulator("RTN");
			if(rtnAcc == null) {
				rtnAcc = new OMAccumulator("RTN");
				DataAccumulator.getInstance().addAccumulator(rtnAcc);
			}
	
			String key = RTNUniqueId(inRTNResponse.mApiID);
			rtnAcc.addLeafAccumulator(new OMLeafAccumulator(key, inRTNResponse.action.toString()));
			return;
			
		}
		
	}
	
	/**
	 * For example, apiId 3 with timeStamp 12345 stores leaf "3TIMESTAMP" -> "12345", which
	 * getRTNRequestTimeStamp parses back to a long.
	 */
	public void updateRTNRequest(int inapiId, long timeStamp){
		
		Log.i(TAG, "RTN updateRTNRequest ", String.valueOf(inapiId),"  timeStamp:",String.valueOf(timeStamp));
		
		OMAccumulator rtnAcc = DataAccumulator.getInstance().getAccumulator("RTN");
		if(rtnAcc == null) {
			rtnAcc = new OMAccumulator("RTN");
			DataAccumulator.getInstance().addAccumulator(rtnAcc);
		}
		String strTimeStamp = String.valueOf(timeStamp);
		String key = RTNUniqueId(inapiId,TIMESTAMPKEY);
		rtnAcc.addLeafAccumulator(new OMLeafAccumulator(key, strTimeStamp));
	}

	
	/**
	 * Drops the whole "RTN" accumulator, so reads return their defaults until the next update
	 * recreates it.
	 */
	public void clearRTNAccumulator(){
		DataAccumulator.getInstance().getAccumulator("RTN");
		DataAccumulator.getInstance().removeAccumulator("RTN");
	}
	
	/*
	 * Fetch RTN response from Accumulators based on API id.
	 */
	private String getRTNResponse(int inapiID){
		
		// Stays "" when the accumulator is absent; callers treat null and empty alike.
		String action = "";
		String key = RTNUniqueId(inapiID);
		OMAccumulator rtnAcc = DataAccumulator.getInstance().getAccumulator("RTN");
		if(rtnAcc != null) {
			action =  rtnAcc.getValue(key);		
		} else {
			Log.w(TAG, "getRTNResponse ", "RTN", " accumulator is null");
		}
		
		return action;
	}
	
	/*
	 * Get the timestamp for the last RTN call.
	 */
	public long getRTNRequestTimeStamp(API inapiId) {
		
		// 0 is the result whenever no usable timestamp is stored.
		long timeStamp = 0;
		String strTimeStamp = null;
		
		// Any exception inside, such as a non-numeric stored value or a null inapiId, is logged
		// and 0 is returned.
		try {
			String key = RTNUniqueId(inapiId.toInt(), TIMESTAMPKEY);
			OMAccumulator rtnAcc = DataAccumulator.getInstance().getAccumulator("RTN");
			if(rtnAcc != null) {
				strTimeStamp = rtnAcc.getValue(key); 
			} else {
				Log.w(TAG, "getRTNRequestTimeStamp ", "RTN", " accumulator is null");
			}
			
			if(!StringUtil.isNullOrEmpty(strTimeStamp)) {
				timeStamp = Long.parseLong(strTimeStamp);
			}
			Log.i(TAG, "RTN getRTNRequestTimeStamp " +inapiId.toInt(),
					" ", timeStamp);
		}catch (Exception e) {
			Log.i(TAG, "getRTNRequestTimeStamp : "+ e.getMessage());
		}
		
		return timeStamp;
	}
	
	
	/**
	 * Returns null when nothing is stored or when the stored string names no enum constant;
	 * valueOf's exception is caught and logged.
	 */
	public RTN_SERVER_RESPONSE_ACTION getRTNResponseAction(API inapiId) {
		RTN_SERVER_RESPONSE_ACTION action = null;
		String actionStr = getRTNResponse(inapiId.toInt());
		
		if(!StringUtil.isNullOrEmpty(actionStr)){
			try {
				action = RTN_SERVER_RESPONSE_ACTION.valueOf(actionStr);
			} catch (Exception e) {
				Log.e(TAG, "Unknown RTN action set in Accumulator");
			}
		}
		return action;
	}
	
	private String RTNUniqueId(int inapiID){
		return(String.valueOf(inapiID));
	}
	/**
	 * With id 7 the two overloads give "7" and "7TIMESTAMP", which keep responses and timestamps
	 * apart.
	 */
	private String RTNUniqueId(int inapiID, String sufix){
		return(String.valueOf(inapiID)+sufix);
	}
	
	private class RtnResponseReceiver extends
	OMEventReceiver<OMRtnResponseEvent> {

		/**
		 * Stores the response first, then persists the pre-auth rejected flag: true on
		 * AUTH_REJECTED, false on AUTH_SUCCESS, and unchanged for other actions.
		 */
		@Override
		public void onEvent(OMRtnResponseEvent omRtnResponseEvent) {
			
			if (omRtnResponseEvent != null) {
				RTNResponse rtnResponse = omRtnResponseEvent.getRTNResponse();
				updateRTNResponse(rtnResponse);
				//save the credential reject states in persistence.
				if(rtnResponse!=null){
					if(rtnResponse.action == RTN_SERVER_RESPONSE_ACTION.AUTH_REJECTED)
						UserPref.getInstance(mContext).saveRTNPreAuthCredRejected(true);
					else if(rtnResponse.action == RTN_SERVER_RESPONSE_ACTION.AUTH_SUCCESS)
						UserPref.getInstance(mContext).saveRTNPreAuthCredRejected(false);
				}
			}
		}
	}
	
	private class RtnRequestProgressReceiver extends
	OMEventReceiver<OMRtnRequestProgressEvent> {

		@Override
		public void onEvent(OMRtnRequestProgressEvent omRtnRequestProgressEvent) {
			
			if (omRtnRequestProgressEvent != null) {
				updateRTNRequest(omRtnRequestProgressEvent.getApiId(), omRtnRequestProgressEvent.getTimeStamp());
			}
		}
	}

}
