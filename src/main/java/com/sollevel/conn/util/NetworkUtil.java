/*
 * Static helpers that classify network type strings and convert between authentication method
 * strings and EnumAuthenticationMethod values. getAccessType reads a method string into the enum,
 * and getAccessProcedure writes the two-letter prefix back for the prefix-based methods.
 */
package com.sollevel.conn.util;

import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.StringUtil;

public class NetworkUtil
{
    private static String TAG = "OM.NetworkUtil";

    /**
     * Exact, case-sensitive match on "wifi"; null or empty input logs an error and returns false,
     * as in the two methods below.
     */
    public static boolean isWiFiType(String networkType)
    {
        boolean result = false;
        if (StringUtil.isNullOrEmpty(networkType))
        {
            Log.e(TAG, "networkType is empty");
        } else
        {
            result = networkType.equals("wifi");
        }

        return result;
    }

    public static boolean isWiMaxType(String networkType)
    {
        boolean result = false;
        if (StringUtil.isNullOrEmpty(networkType))
        {
            Log.e(TAG, "networkType is empty");
        } else
        {
            result = networkType.equals("wimax");
        }

        return result;
    }

    /**
     * Both "mobile" and "wimax" count as mobile, so whenever isWiMaxType is true, isMobileType is
     * true as well.
     */
    public static boolean isMobileType(String networkType)
    {
        boolean result = false;
        if (StringUtil.isNullOrEmpty(networkType))
        {
            Log.e(TAG, "networkType is empty");
        } else
        {
            boolean isMobile = networkType.equals("mobile");
            boolean isWiMax = networkType.equals("wimax");
            if (isMobile || isWiMax)
            {
                result = true;
            }
        }

        return result;
    }
    
    /**
     * The first five methods match a case-insensitive two-letter prefix, so "gis" and "Gizmo" both
     * give GIS. CUSTOM, X8021 and the EAP method string must match in full, ignoring case. Tests
     * run in order and the first match wins. Input shorter than two characters fails every prefix
     * test, and null or unmatched input gives Other.
     */
    public static EnumAuthenticationMethod getAccessType (final String authMethod) {

        EnumAuthenticationMethod accessType = EnumAuthenticationMethod.Other;
        if (authMethod == null) {
            accessType = EnumAuthenticationMethod.Other;
        } else if (authMethod.regionMatches(true, 0, "FH", 0, 2)) {        	
            accessType = EnumAuthenticationMethod.FHIS;
        } else if (authMethod.regionMatches(true, 0, "GI", 0, 2)) {
            accessType = EnumAuthenticationMethod.GIS;
        } else if (authMethod.regionMatches(true, 0, "DS", 0, 2)) {
            accessType = EnumAuthenticationMethod.DS;
        } else if (authMethod.regionMatches(true, 0, "GC", 0, 2)) {
            accessType = EnumAuthenticationMethod.GC;
        } else if (authMethod.regionMatches(true, 0, "CG", 0, 2)) {
            accessType = EnumAuthenticationMethod.CG;
        } else if (authMethod.compareToIgnoreCase("CUSTOM") == 0) {
            accessType = EnumAuthenticationMethod.CUSTOM;
        } else if (authMethod.compareToIgnoreCase("X8021") == 0) {
            accessType = EnumAuthenticationMethod.X8021;
        } else if (authMethod.compareToIgnoreCase(IpassNwRecord.EapConfig
                .getAuthenticationMethod()) == 0) {
            accessType = EnumAuthenticationMethod.OCR;
        }
        return accessType;
    }
    
    /**
     * Inverse of the prefix mappings, so getAccessProcedure(getAccessType("GIS")) is "GI". CUSTOM,
     * X8021, OCR and Other give an empty string. The argument must not be null, since switching on
     * a null enum throws NullPointerException.
     */
    static public String getAccessProcedure (
            final EnumAuthenticationMethod authenticationMethod) {

        String procedure = "";
        switch (authenticationMethod) {
        case FHIS:
            procedure = "FH";
            break;
        case GIS:
            procedure = "GI";
            break;
        case DS:
            procedure = "DS";
            break;
        case GC:
            procedure = "GC";
            break;
        case CG:
            procedure = "CG";
            break;
        default:
            break;
        }
        return procedure;
    }    
}
