package com.sollevel.util;

import java.util.Locale;

/**
 * Regions of the hotspot directory download, and country names of the home country.
 */
public class HotspotDownloadRegionsMapping {

    /**
     * The travel regions, as in BrownListManager.RegionID
     */
    public enum HotspotRegions {
        AFRICA, AMERICAS, ASIA, AUSTRALIA, EUROPE
    }

    /**
     * English name of an ISO 3166 country code; the code itself when it names no country
     */
    public static String getCountryNameInEnglishFromCode(String code) {
        String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
        return StringUtil.isNullOrEmpty(name) ? code : name;
    }
}
