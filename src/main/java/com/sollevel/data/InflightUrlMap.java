package com.sollevel.data;

import java.util.HashMap;

/**
 * Contains the pairings between "inflight categories" and InflightUrl's 
 * 
 * the following getters should be used to extract the various policies from the
 * map
 */
public class InflightUrlMap extends HashMap<String, InflightUrl>
{
    /**
     * Keys are the exact category attribute values. Each getter returns null when the network's
     * policy had no entry for that category.
     */
    public InflightUrl getServiceStatusUrl()
    {
        return get("ServiceStatus");
    }

    public InflightUrl getFlightInformation()
    {
        return get("FlightInformation");
    }

    public InflightUrl getInflightEntertainment()
    {
        return get("InflightEntertainment");
    }

    public InflightUrl getCaptchaMath()
    {
        return get("CaptchaMath");
    }

    public InflightUrl getCaptchaImage()
    {
        return get("CaptchaImage");
    }

    /**
     * Filled only when an API element has the category "CaptchaValidate".
     */
    public InflightUrl postValidateCaptcha()
    {
        return get("CaptchaValidate");
    }
}
