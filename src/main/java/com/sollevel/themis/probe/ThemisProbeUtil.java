package com.sollevel.themis.probe;

import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for BSSID lists that compare ignoring case, which the standard List.contains and
 * retainAll do not do.
 */
class ThemisProbeUtil {
    /**
     * contains checks, ignoring case, whether a List of String contains
     * the given String.
     * This is part of List<> imitation.
     *
     * @param tList list to search
     * @param aCompare String to look for, may be null
     * @return true if the list contains the String
     */
    private static boolean contains(List<String> tList, String aCompare) {

        // A null key matches only null entries. Otherwise equalsIgnoreCase is used, which is false
        // for any null entry.
        Iterator<String> iterator = tList.iterator();
        if (aCompare == null) {
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    return true;
                }
            }
        } else {
            while (iterator.hasNext()) {
                if (aCompare.equalsIgnoreCase(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * retainAll keeps in the first List only the elements also found in the
     * second List.
     * This is part of List<> imitation.
     *
     * @param tList list to be modified
     * @param aRetain elements to retain
     * @return true if the first list was modified
     */
    private static boolean retainAll(List<String> tList, List<String> aRetain) {

        boolean modified = false;

        // Removing through the iterator avoids a ConcurrentModificationException, but tList must
        // support remove.
        Iterator<String> iterator = tList.iterator();
        while (iterator.hasNext()) {
            // Duplicates in tList are kept as often as they appear, as long as they match.
            if (!contains(aRetain, iterator.next())) {
                iterator.remove();
                modified = true;
            }
        }
        return modified;
    }

    /**
     * hasOverlappingBssids checks whether 2 BSSID String Lists have common
     * BSSIDs.
     *
     * @param aDetectedBssidList detected BSSIDs, stripped before comparing
     * @param aResponseBssidList BSSIDs from the response
     * @return true if at least one BSSID is in both lists
     */
    static boolean hasOverlappingBssids(List<String> aDetectedBssidList, List<String> aResponseBssidList) {
        // A null list on either side, or no match at all, gives false.
        boolean foundOverlap = false;

        // Get the overlapping BSSIDs of the passed in BSSID list and the
        // response BSSID list
        if (aDetectedBssidList != null && aResponseBssidList != null) {
            // A copy is used so the caller's detected list is never changed.
            List<String> detectedBssidList = new ArrayList<String>();
            for (String bssid : aDetectedBssidList) {
                // Only the detected BSSIDs are stripped. Response entries are compared as they
                // are, so they must already be in stripped form to match.
                String strippedBssid = StringUtil.stripBssid(bssid);
                // Entries that are null or empty after stripping are dropped and can never count
                // as overlap.
                if (!StringUtil.isNullOrEmpty(strippedBssid)) {
                    detectedBssidList.add(strippedBssid);
                }
            }

            // The modified flag is ignored. Overlap is judged by what is left in the list.
            retainAll(detectedBssidList, aResponseBssidList);
            if (detectedBssidList.size() > 0) {
                foundOverlap = true;
            }
        }

        return foundOverlap;
    }
}
