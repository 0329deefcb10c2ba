/*
 * Travel-preference event holding a home country string and a String-to-Boolean region map; the
 * map is stored by reference, so getRegionsSelectedMap returns the caller's own map, not a copy.
 */
package com.sollevel.events;

import java.util.Map;

public class OMTravelPreferenceHomeCountryRegionsSelectedEvent extends OMTravelPreferenceEvent
{

    private String mHomeCountry;

    private Map<String, Boolean> mRegionsSelectedMap;

    public OMTravelPreferenceHomeCountryRegionsSelectedEvent(String homeCountry, Map<String, Boolean> regionsSelectedMap)
    {
        mHomeCountry = homeCountry;
        mRegionsSelectedMap = regionsSelectedMap;
    }

    public String getHomeCountry()
    {
        return mHomeCountry;
    }

    public Map<String, Boolean> getRegionsSelectedMap()
    {
        return mRegionsSelectedMap;
    }

}
