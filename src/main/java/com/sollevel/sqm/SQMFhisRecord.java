package com.sollevel.sqm;

import android.content.Context;
import android.util.Base64;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data structure for an SQM Fhis record.
 *
 */
public class SQMFhisRecord extends SQMHashtable implements SQMRecord {

    private static final long serialVersionUID = 3627546934383294805L;

    // keys

    public static final String     DIAG = "diag";

    public static final String     PAYLOAD = "payload";
    
    public static final int FHIS_SQM_RECORD_VERSION = 3;
    public static final String KEY_CAPTIVE_PAGE_URL = "probeURL";
    public static final String KEY_HTML_PAGE_SOURCE = "captivePageSource";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_BSSID = "bssid";
    public static final String KEY_REGEX_MATCH = "regexMatch";
    public static final String KEY_REGEX = "regex";
    public static final String KEY_FHIS_CONFIG = "fhisconfig";
    public static final String KEY_FHIS_ACTIONS_QUEUE = "fhisActionsQueue";
    public static final String EXTRA_ATT_1 = "extAttr1";
    public static final String EXTRA_ATT_2 = "extAttr2";
    public static final String EXTRA_ATT_3 = "extAttr3";
    public static final String EXTRA_ATT_4 = "extAttr4";
    
    private static String                   TAG             = "OM.SQMFhisRecord";

    private static final String SQMDIR = "SQM";

    private static final String SQMFILE = "sqm_fhis.xml";

    private static final String SQMSENDFILE = "sending_sqm_fhis.xml";

    private static final String TYPE = "fhis";
    
    /**
     * This static list is shared by every record and by SQMFhisHelper. It holds the paths still
     * waiting for upload, and list positions double as HTTP request ids.
     */
    public static  List <String>  mFileNameList = new ArrayList<String>();

    private String mFileName;
    
    public static List <String>  getFileNameList()
    {
        return mFileNameList;
    }
    
    public static void addFile( String sqmFhisFile)
    {
        // Null paths and paths already queued are ignored.
        if(mFileNameList != null && sqmFhisFile != null && !mFileNameList.contains(sqmFhisFile))
        {
            mFileNameList.add( sqmFhisFile );
        }
    }

    /**
     * getAttribute returns "" for absent keys, so absent or empty attributes produce no element at
     * all.
     */
    protected void addAttribute(StringBuffer sb, String xmlAttr) {
        String value = getAttribute(xmlAttr);

        if (value != null && value.length() > 0)
            sb.append(String.format("<%s>%s</%s>\n", xmlAttr, value, xmlAttr));
    }

    /**
     * The format of a Diagnostic Record looks like this:
     * 
     * <sqmList><diag>
     * <extAttr1>...</extAttr1> ... <extAttr4>...</extAttr4>
     * <payload payloadType=\"fhis\" version=\"3\" timestamp=\"1234567\">
     * base64 of the compressed JSON {"probeURL":"http://portal.example",
     * "captivePageSource": "...", "ssid": "SampleNet", "bssid": "00:00:00:00:00:00",
     * "regexMatch":"...", "regex": "...", "fhisconfig": "...",
     * "fhisActionsQueue":"{ ...}"} </payload>
     * </diag></sqmList>
     * 
     * @return diagnostics record
     */
    public String formatFhisRecordFields() {
        // extract the attributes that have to go into the extended
        // attributes
        StringBuffer sb = new StringBuffer(1024);

        // The extended attributes always come first, in the order 1 to 4, and the payload follows
        // them.
        addAttribute(sb, EXTRA_ATT_1);
        addAttribute(sb, EXTRA_ATT_2);
        addAttribute(sb, EXTRA_ATT_3);
        addAttribute(sb, EXTRA_ATT_4);

        // Format the payload
        sb.append(getPayloadNode());

        // format the actual SQM Fhis record
        String sqm = String.format("<sqmList><diag>%s</diag></sqmList>", sb
                .toString());

        return sqm;
    }

    String getPayloadNode() {

        // The payload version is 3 and the timestamp is in seconds. False-positive records use
        // version 2 with a millisecond timestamp.
        String sqmFhis = String.format(
                "<%s payloadType=\"%s\" version=\"%d\" timestamp=\"%d\"> %s </%s>", PAYLOAD,
                TYPE, FHIS_SQM_RECORD_VERSION, getCurrentUnixTime(), getPayload(), PAYLOAD);

        return sqmFhis;
    }

    private void setValue(JSONObject fhisJsonObj, String key)
    {
        try{
            // Absent or empty attributes are left out of the JSON entirely rather than written as
            // "".
            if (!StringUtil.isNullOrEmpty(getAttribute(key)))
            {
                fhisJsonObj.put(key,getAttribute(key));    
            }
        }catch(JSONException e){
            Log.e(TAG, e.getMessage());
        }
    }
    
    private String getPayload() {
        JSONObject fhisJsonObj = new JSONObject();

        setValue(fhisJsonObj, KEY_CAPTIVE_PAGE_URL );
        setValue(fhisJsonObj, KEY_HTML_PAGE_SOURCE);
        setValue(fhisJsonObj, KEY_SSID);
        setValue(fhisJsonObj, KEY_BSSID);
        setValue(fhisJsonObj, KEY_REGEX_MATCH);
        setValue(fhisJsonObj, KEY_REGEX);
        setValue(fhisJsonObj, KEY_FHIS_CONFIG);        
        setValue(fhisJsonObj, KEY_FHIS_ACTIONS_QUEUE);   

        String fhisPayload = fhisJsonObj.toString();
        // The JSON is compressed, then Base64 encoded with flag 2 (Base64.NO_WRAP), so the payload
        // text contains no line breaks.
        fhisPayload = Base64.encodeToString(ZipUtil.compress(fhisPayload), 2);          
        return fhisPayload;
    }
    
    public static boolean fileListContains(String fileName)
    {
        boolean fileNameExists = false;
        if(mFileNameList.contains( fileName ))
        {
            fileNameExists = true;
        }
        
        return fileNameExists;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean containsAttribute(String tag) {
        return super.containsKey(tag);
    }

    /**
     * {@inheritDoc}
     */
    public String getAtrributeValue(String attribute) {
        return super.get(attribute);
    }

    /**
     * {@inheritDoc}
     */
    public String getFormattedRecord(Context context) {
        return formatFhisRecordFields();
    }

    /**
     * Return the SQM log file name. This is the file used to store the SQM
     * records before they are sent to the server.
     * 
     * @param context -
     *            Android Context
     * @return - SQM file name
     */
    public String getFileName(Context context) {
        // Name pattern is "<ssid>-<extAttr2>-<seconds>-sqm_fhis.xml". For example, ssid
        // "Cafe/Guest", session "s1" and time 1234567 give "Cafe_Guest-s1-1234567-sqm_fhis.xml".
        // If that name is already taken, the seconds value is raised until the name is free.
        long unixTime = getCurrentUnixTime();
        String fileName = toFileNamePart(getAttribute(SQMFhisRecord.KEY_SSID)) + "-"
                          + toFileNamePart(getAttribute(EXTRA_ATT_2)) + "-" + unixTime + 
                          "-sqm_fhis.xml";
        //Get the current size, so that we can set the value at that index.
        int location = mFileNameList.size(); 
        File sqmFhisFile = new File(context.getDir(SQMDIR, Context.MODE_PRIVATE), fileName);
        while (sqmFhisFile.exists() || mFileNameList.contains(sqmFhisFile.toString()))
        {
            unixTime++;
            fileName = toFileNamePart(getAttribute(SQMFhisRecord.KEY_SSID)) + "-"
                       + toFileNamePart(getAttribute(EXTRA_ATT_2)) + "-" + unixTime +
                       "-sqm_fhis.xml";
            sqmFhisFile = new File(context.getDir(SQMDIR, Context.MODE_PRIVATE), fileName);
        }
        // Keep track of files with a class variable so we can properly handle
        // Extended Attributes.
        if (mFileNameList != null && sqmFhisFile != null && !mFileNameList.contains(sqmFhisFile.toString()))
        {
            mFileNameList.add(location, sqmFhisFile.toString() );
        }

        mFileName = sqmFhisFile.toString();
        return mFileName;
    }

    /**
     * Replacing '/', '\\' and NUL keeps an attribute value from adding directory levels or cutting
     * the file name short.
     */
    private static String toFileNamePart(String value) {
        return value.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * Store the attribute value; a null value is stored as an empty string.
     * 
     * @return - ERR_SUCCESS, or ERR_FAIL_INVALID_INPUT_PARAMS for a null or empty attribute name
     */
    public SQM_ERR_CODE setAttribute(String intent, String value){
        // A null value is stored as "" because Hashtable rejects null values, and an empty name is
        // refused with an error code.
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
    
    /**
     * Fhis records are never appended to an existing file.
     * 
     * @return - false
     */
    public boolean appendFile()
    {
        // Returning false makes every FHIS record go into its own file under the unique name from
        // getFileName.
        return false;
    }
    
    public String getRecType() {
        return null;
    }

    public void setRecType(String recType) {
    } 

    public String getSubRecType() {
        return null;
    }

    public void setSubRecType(String subRecType) {
    }

	public String getSQMLogFileName(Context context) {
		// The name just given: asked again, getFileName would find that file taken.
		return mFileName != null ? mFileName : getFileName(context);
	}
	
	/**
	 * Whole seconds since the epoch, e.g. 1234567890123 ms gives 1234567890.
	 */
	public long getCurrentUnixTime( )
	{
	        //Get the Epoch milliseconds/1000 =  Time in milliseconds divided by 1000 
	        long unixTime = (System.currentTimeMillis() / 1000L); 
	        
	        return unixTime;
	}
}
