package com.sollevel.themis;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the data structure used to hold the query list (scan list) sent to Themis server
 */

public class ThemisNetworksPayload {

	/**
	 * All times stay 0 until set. handleSuccessResponse treats a DNS time above 0 as "a DNS lookup
	 * happened" and then uses the query start time as the event start.
	 */
	private long		mDnsQueryTime = 	0; 
	private long		mQueryStartTime = 	0; 
	private long		mQueryEndTime = 	0; 

	
	private Location							mLocation;
	/**
	 * List of pending networks and their BSSID that are yet to get the Themis response
	 */
	private ArrayList<ThemisAPRequest> 		mPendingAPRequestList 	= new ArrayList<ThemisAPRequest>();
	
	/**
	 * Requests and responses are kept in two parallel lists, so the cached response at index i
	 * belongs to the request at index i. Every add must go to both lists.
	 */
	private SucceededList 					mSucceededList 			= new SucceededList();

	private class SucceededList
	{
		private ArrayList<ThemisAPRequest>		mAPRequestList = new ArrayList<ThemisAPRequest>();
		private ArrayList<ThemisAPResponse>		mResponseList = new ArrayList<ThemisAPResponse>();
	}
	
	/**
	 * Set the entire network list with its segments
	 * @param networkList
	 */
	public void setPendingAPRequestList(ArrayList<ThemisAPRequest> networkList)
	{
		// Keeps the caller's list object itself. getResponsesFromCache later removes cache hits
		// from it, so the caller sees those removals too.
		mPendingAPRequestList = networkList;
	}

	/**
	 * get the entire network list with its segments
	 */
	public ArrayList<ThemisAPRequest> getPendingAPRequestList()
	{
		// Returns the live list; callers remove entries from it and read it after removals.
		return mPendingAPRequestList;
	}

	/**
	 * Get a list of pending networks as a string
	 * @return
	 */
	public String getPendingAPRequestListString()
	{
		return ThemisAPRequest.getLogString(mPendingAPRequestList);
	}
	
	/**
	 * Add the successful response to the list
	 * @param apRequests
	 * @param responses
	 */
	public void appendToSucceededList(List<ThemisAPRequest> apRequests, List<ThemisAPResponse> responses)
	{
		mSucceededList.mAPRequestList.addAll(apRequests);
		mSucceededList.mResponseList.addAll(responses);
	}

	/**
	 * Get the successful network list
	 */
	public ArrayList<ThemisAPRequest> getSucceededAPRequestList()
	{
		// Live list; getResponsesFromCache appends to it directly.
		return mSucceededList.mAPRequestList;
	}

	public ArrayList<ThemisAPResponse> getSucceededResponseList()
	{
		return mSucceededList.mResponseList;
	}

	/**
	 * Any successful responses from Themis?
	 * @return
	 */
	public boolean hasSuccessfulResponses()
	{
		// True once any response has been added, whether from appendToSucceededList or from the
		// cache.
		return mSucceededList.mResponseList.size() > 0;
	}
	
	/**
	 * Are there any networks still pending? pending means, we did not get a response from Themis yet
	 */
	public boolean isAnyPending()
	{
		return mPendingAPRequestList.size() > 0;
	}


	/** 
	 * @param dnsQueryTime the time spent in DNS query
	 */
	public void setDnsQueryTime(long dnsQueryTime)
	{
		this.mDnsQueryTime = dnsQueryTime;
	}

	/** 
	 * @return get the time spent in DNS query
	 */
	public long getDnsQueryTime()
	{
		return this.mDnsQueryTime;
	}
	
	/** 
	 * @param starttime the query start time before the Themis server query
	 */
	public void setQueryStartTime(long starttime)
	{
		this.mQueryStartTime = starttime;
	}
	/** 
	 * @param endtime the query end time after Themis server query
	 */
	public void setQueryEndTime(long endtime)
	{
		this.mQueryEndTime = endtime;
	}
	
	/** 
	 * @return get the query start time
	 */
	public long getQueryStartTime()
	{
		return this.mQueryStartTime;
	}

	/** 
	 * @return get the query end time
	 */
	public long getQueryEndTime()
	{
		return this.mQueryEndTime;
	}
	
	/** 
	 * @return Location
	 */
	public Location getLocation()
	{
		return this.mLocation;
	}
	
	/** 
	 * @param location
	 */
	public void setLocation(Location location)
	{
		this.mLocation = location;
	}
}
