/*
 * Holds one server reply: the action taken, its data, the event and API IDs and the unique session
 * ID. Two nested enums tie each named case to the integer code passed to or returned from native
 * code.
 */
package com.evtavia.rtn;

public class RTNResponse {
	public int mEventID;
	public int mApiID;
	
	public String mUniqueSID;
	/**
	 * Each constant keeps its integer code, for example AUTH_REJECTED is 3; toInt returns it and
	 * is package-private, unlike API.toInt.
	 */
	public enum RTN_SERVER_RESPONSE_ACTION{
		UNKNOWN(-1),
		OK(0),
		SEND_AS_RTN_MSG(1),
		AUTH_SUCCESS(2),
		AUTH_REJECTED(3),
		AUTH_UNRESOLVED(4),
		AUTH_INVALID_JSON_OR_BAD_KEY(5),
		NOT_AN_IPASS_NETWORK(6),
		AUTHENTICATE_USING_GIS(7),
		AUTHENTICATE_USING_DS(8),
		SERVER_ECCDH_X_Y(9),
		SERVICE_OUTAGE_INFO(10),
		SERVICE_OUTAGE_ABORT_ATTEMPT(11),
		AUTH_RS_INACCESSIBLE(12),
		AUTH_CUSTOMER_AAA_ERROR(13);
		private final int value;
	    private RTN_SERVER_RESPONSE_ACTION(int value) {
	        this.value = value;
	    }
	    final int toInt() { return value; }
	};
	
	/**
	 * The codes skip 1, 7 and 8, so no constant here has those values.
	 */
	public enum API{
		API_CONNECT_FAILURE(0),
		API_CONNECT_ATTEMPT(2),
		API_CONNECT_INFO_15(3),
		API_CONNECT_INFO_25(4),
		API_CONNECT_INFO_30(5),
		API_CONNECT_INFO_35(6),
		API_CONNECT_SUCCESS(9),
		API_CONNECT_ATTEMPT_AUTH(10),
		API_CONNECT_KEY_EXCHANGE(11);
	 
		private final int value;
		API(int thisValue){
			value = thisValue;
		}
		public final int toInt(){
			return value;
		}
	};
	
	public RTN_SERVER_RESPONSE_ACTION action;
	public String data;
	
	public
	RTNResponse(){
		mUniqueSID  = "";
		// -1 marks that no API ID has been set yet; 0 is a real code (API_CONNECT_FAILURE).
		mApiID = -1;
	}
	
	@Override
	public
	RTNResponse clone(){
		// Builds a new instance and copies all five fields by assignment, so the copy shares the
		// same enum and String references.
		RTNResponse cloneCopy = new RTNResponse();
		cloneCopy.action= action;
		cloneCopy.data = data;
		cloneCopy.mEventID =mEventID; 
		cloneCopy.mUniqueSID = mUniqueSID;
		cloneCopy.mApiID = mApiID;
		return cloneCopy;
	}
}
