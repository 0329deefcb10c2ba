package com.sollevel.data;

import java.util.ArrayList;
import java.util.ListIterator;

/*
 * This class is an ArrayList of iPass network records.
 * It adds a single field that is common to the query that
 * generated this list of records, when the query was processed,
 */
public class IpassNwRecordList  extends ArrayList<IpassNwRecord> {
    /* Timestamp, in msec, when the query for this exclusion list was processed */
    long mLastAccessTime;
    /**
     * Defaults to false; only setExclusive changes it.
     */
    boolean mExclusive = false;
    
    public IpassNwRecordList() {
    }
    
    /*
     * updates the time for this list to the current time
     * since a network defined via this list has been found
     */
    public void updateAccessTime() {
        // Wall-clock time in msec, so it can jump if the device clock is changed.
        mLastAccessTime = System.currentTimeMillis();
    }
    
    /* method returns time, when networks defined by this list were found */
    public long getLastAccessTime() {
        return mLastAccessTime;
    }
    
    /*
     * method returns true if the networks defined by this
     * exclusion list were processed as  exclusive networks,
     * false otherwise.
     */
    public boolean isExclusive()  {
        return mExclusive;
    }
    
    public void setExclusive(boolean isExclusive) {
    	mExclusive = isExclusive;
    }

    /*
     * we override the clone method to support cloning this
     * exclusion list and all records associated with this list
     */
    @Override
    public IpassNwRecordList clone() {
        // Built by hand rather than with super.clone() so that every record is cloned too, not
        // shared with this list.
        IpassNwRecordList list = new IpassNwRecordList();
        list.mLastAccessTime = mLastAccessTime;
        list.mExclusive = mExclusive;
        ListIterator<IpassNwRecord> iter = listIterator();
        IpassNwRecord rec;
        if (iter != null) {
            while (iter.hasNext()) {
                rec = iter.next();
                // Null entries are dropped, so the clone can hold fewer records than this list.
                if (rec != null) {
                    list.add(rec.clone());
                }
            }
        }
        return list;
    }
}
