package com.sollevel.events;

import com.sollevel.data.RecentConnectionRecord;

/**
 * Carries one RecentConnectionRecord for the recent-connection history, stored as given and
 * returned by getConnectionRecord.
 */
public class OMRecentConnectionHistoryEvent extends OMEvent {

	private RecentConnectionRecord mConnectionRecord;
	public OMRecentConnectionHistoryEvent(RecentConnectionRecord connectionRecord) {
		mConnectionRecord = connectionRecord;
	}
	
	public RecentConnectionRecord getConnectionRecord() {
		return mConnectionRecord;
	}

}
