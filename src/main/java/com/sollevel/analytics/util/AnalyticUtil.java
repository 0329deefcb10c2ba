package com.sollevel.analytics.util;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

/*
 * This class is a util class for Analytics. 
 * 
 */
public class AnalyticUtil
{
	
	private static final String TAG = "AnalyticUtil";
	
    private static final String SEPERATER = "&";
    
    private static final String EQUALS = "=";
    
    private static final String REPLACE = "#";
    
   /*
    *  This function takes key/value paired parameters and creates URL parameters.
    *  
    * @ Map <String,String> Key/value paired parameters
    */ 
    public static String getCustomParam(Map<String,String> cdMap)
    {
    	StringBuilder sb = new StringBuilder();
        try
        {

            
            Iterator<Map.Entry<String, String>> ItEntries = cdMap.entrySet().iterator();
            while (ItEntries.hasNext())
            {

                Map.Entry<String, String> thisEntry = (Map.Entry<String, String>) ItEntries.next();
                String key = thisEntry.getKey();
                String value = thisEntry.getValue();
                value = replaceinvalidChar(value);
                sb.append(SEPERATER).append(key).append(EQUALS).append(value);

            }

        }
        catch (Exception e)
        {      
            Log.e(TAG, e.getMessage());
            
        }

        return sb.toString();

    }

    /*
     * This function replaces every "&" with "#", because "&" separates the 
     * parameters in the string. 
     * 
     * @ : String, is string which need to be encoded. 
     */ 
    private static String replaceinvalidChar(String in)
    {
        if (!StringUtil.isNullOrEmpty(in))
        {
            return (in.replace(SEPERATER, REPLACE));
            
        }

        return in;

    }
    

}
