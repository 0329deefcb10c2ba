/*
 * Event bundling the requests sent and the responses received in one Themis find-AP exchange, with
 * its response code and four timing values. All values come from the constructor and never change.
 * The two lists are kept by reference, so changes the creator makes to them after construction
 * show through the getters. The timings are public final fields, and StartTime and EndTime also
 * have getters.
 */
package com.sollevel.events;

import com.sollevel.themis.ThemisAPRequest;
import com.sollevel.themis.ThemisAPResponse;

import java.util.ArrayList;

public class OMThemisFindAPResponseEvent extends OMEvent
{
    ArrayList<ThemisAPResponse> mAPsResponseList  = new ArrayList<ThemisAPResponse>();
    ArrayList<ThemisAPRequest> mNetworkRequestList = new ArrayList<ThemisAPRequest>();
    int mResponseCode = -1;
    public final long DnsQueryTime;
    public final long HttpQueryTime;
    public final long StartTime;
    public final long EndTime;


    /**
     * Arguments are stored exactly as given; a null list is kept as null.
     */
    public OMThemisFindAPResponseEvent(ArrayList<ThemisAPRequest> networkRequestList,
            ArrayList<ThemisAPResponse> aPsResponseList,
            int responseCode, long DnsQueryTime, long HttpQueryTime, long StartTime, long EndTime)
    {
        mNetworkRequestList = networkRequestList;
        mAPsResponseList = aPsResponseList;
        mResponseCode = responseCode;
        this.DnsQueryTime = DnsQueryTime;
        this.HttpQueryTime = HttpQueryTime;

        this.StartTime = StartTime;
        this.EndTime = EndTime;
    }
    public ArrayList<ThemisAPRequest> getNetworkRequestList() {
        return mNetworkRequestList;
    }
    public ArrayList<ThemisAPResponse> getScanListResponse() {
        return mAPsResponseList;
    }
    public int getResponseCode() {
        return mResponseCode;
    }

    public long getStartTime()
    {
        return StartTime;
    }

    public long getEndTime()
    {
        return EndTime;
    }
}
