/*
 * Stores SQM attributes as string pairs. Null or empty keys are rejected and null values become
 * "". getAttribute returns values XML-escaped, getRawAttribute returns them unescaped, and both
 * return "" for a missing key.
 */
package com.sollevel.sqm;

import com.sollevel.util.StringUtil;

import java.util.Hashtable;

public class SQMHashtable extends Hashtable<String, String> {
    public SQM_ERR_CODE setAttribute(String intent, String value){
        SQM_ERR_CODE retCode;
        
        if ( intent == null || intent.length() == 0)
            retCode = SQM_ERR_CODE.ERR_FAIL_INVALID_INPUT_PARAMS;
        else
        {
            super.put(intent, value==null? "" : value );
            retCode = SQM_ERR_CODE.ERR_SUCCESS;
        }
        return retCode;
    }
    
    public String getAttribute(String tag) {
        return StringUtil.XmlEscape(getRawAttribute(tag));
    }
    
    public String getRawAttribute(String tag) {
        String value = super.get(tag);
        return value == null ? "" : value;
    }

}
