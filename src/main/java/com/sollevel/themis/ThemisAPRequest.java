package com.sollevel.themis;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemisAPRequest {
    public String mSsid;
    public ArrayList<String> mBSSIDList;
    public boolean mIsOpen;

    public ThemisAPRequest() {
        mBSSIDList = new ArrayList<String>();
        mIsOpen = false;
    }

    /**
     * Only the SSID is returned; BSSIDs and mIsOpen are left out, so a null mSsid gives null here.
     */
    public String toString() {
        return mSsid;
    }

    /**
     * Used for Themis Logging purposes, this method returns a string representation of a list of ThemisAPRequests
     * @param aplist
     * @return  String representing the given list of ThemisAPRequests,
     *          'null' if the given list is null
     *           '[]' if the given list is empty
     *           '[AP1(BS1,BS2,...,BSn),AP2(...)...]' if populated
     */
    public synchronized static String getLogString(ArrayList<ThemisAPRequest> aplist) {
        if (aplist == null) {
            return "null";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (Iterator<ThemisAPRequest> it = aplist.iterator(); it.hasNext();) {
                ThemisAPRequest apRequest = it.next();
                // A null mSsid is written as the text "null"; a null element in aplist would throw
                // a NullPointerException.
                sb.append(apRequest.toString());
                sb.append('(');
                for (Iterator<String> it2 = apRequest.mBSSIDList.iterator(); it2.hasNext();) {
                    String bssid = it2.next();
                    sb.append(bssid);
                    // Commas go only between BSSIDs, so an AP with no BSSIDs is logged as
                    // "SSID()".
                    if (it2.hasNext())
                        sb.append(',');
                }
                sb.append(')');
                if (it.hasNext())
                    sb.append(',');
            }
            sb.append(']');
            return sb.toString();
        }
    }
}
