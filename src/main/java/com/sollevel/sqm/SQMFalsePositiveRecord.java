package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Data structure for an SQM False Positive record.
 * Fields common to all types of SQM records are in the parent (SQMHashtable).
 *
 */
public class SQMFalsePositiveRecord extends SQMHashtable implements SQMRecord{

    // keys
    public final static String KEY_FPR          = "fpr";

    public final static String KEY_SSID         = "SSIDs";
    public final static String KEY_BSSIDs       = "BSSIDs";
    public final static String KEY_LOC          = "Loc";
    public final static String KEY_LAT          = "Lat";
    public final static String KEY_LON          = "Lon";
    public final static String KEY_SOURCE       = "Source";
    public final static String KEY_REASONCODE   = "reasonCode";


    public final static String PAYLOAD          = "payload";
    public final static String DIAG             = "diag";
    public final static String LOC_CLASS        = "loc_class";

    private List<String> mBSSIDs;

    // xml node for extra attributes
    public final static String EXTRA_ATT_1 = "extAttr1";
    public final static String EXTRA_ATT_2 = "extAttr2";
    public final static String EXTRA_ATT_3 = "extAttr3";
    private static String TAG = "OM.SQMFalsePositiveRecord";

    private static final String SQMDIR    = "SQM";
    private static final String SQMFILE   = "sqm_false_positive.xml";
    private static final String SQMSENDFILE = "sending_sqm_false_positive.xml";
    private static final String TYPE      = "fpr";

    private String mRecType;
    private String mRecSubType;

    /**
     * Return the SQM log file name. This is the file used to store the SQM records before they
     * are sent to the server.
     * @param context - Android Context
     * @return - SQM file name
     */
    public String getFileName(Context context)
    {
        // All false-positive records share this one fixed file in the private SQM directory,
        // because appendFile returns true.
        File sqmFPFile = new File(context.getDir(SQMDIR, Context.MODE_PRIVATE), SQMFILE);
        return sqmFPFile.toString();
    }

    /**
     * Return the SQM false positive send file name.
     * @param context - Android Context
     * @return - SQM file name
     */
    public String getSendFileName(Context context)
    {
        File sqmFPSendFile = new File(context.getDir(SQMDIR, Context.MODE_PRIVATE), SQMSENDFILE);
        return sqmFPSendFile.toString();
    }

    /**
     * getAttribute yields "" for absent keys, so absent or empty attributes emit no element.
     */
    protected void addAttribute(StringBuffer sb, String xmlAttr)
    {
        String value = getAttribute(xmlAttr);
        if (value != null && value.length() > 0)
            sb.append(String.format("<%s>%s</%s>\n", xmlAttr, value, xmlAttr));
    }

    public void setBSSIDS(List<String> bssids) {
        mBSSIDs = bssids;
    }

    /**
     * Create a SQMDiagRecord from the collected SQMFalsePositiveRecord fields
     * The format of a Diagnostic Record looks like this:
     *
     * <diag>
     *      <extAttr1>...</extAttr1>
     *      <extAttr2>...</extAttr2>
     *      <extAttr3>...</extAttr3>
     *      <payload payloadType=\"fpr\" version=\"2\" timestamp=\"1234567\">
     *      {"fpr": {"reasonCode": "34233", "BSSIDs": [...], "Loc": {"Lat": "0.1", "Lon": "0.2", "Source": "0"}}}
     *      </payload>
     * </diag>
     *
     * @return the diagnostics record
     */
    public String formatFPRecordFields()
    {
        // extract the attributes that have to go into the extended attributes
        StringBuffer sb = new StringBuffer(1024);
        // The extended attributes always precede the payload, in the order 1, 2, 3.
        addAttribute(sb, EXTRA_ATT_1);
        addAttribute(sb, EXTRA_ATT_2);
        addAttribute(sb, EXTRA_ATT_3);

        // Format the payload
        sb.append(getPayloadNode());

        // format the actual SQM record
        String sqm = String.format("<diag>%s</diag>", sb.toString());
        return sqm;
    }

    String getPayloadNode()
    {
        // The payload version is fixed at 2, and the timestamp is in milliseconds.
        String fpr = String.format("<%s payloadType=\"%s\" version=\"%d\" timestamp=\"%d\"> %s </%s>",
                PAYLOAD,
                TYPE,
                2,
                System.currentTimeMillis(),
                getPayload(), PAYLOAD);
        return fpr;
    }

    /**
     * Return a formatted XML record ready to be written to a file
     * @return - formatted XML String
     */
    public String getFormattedRecord(Context context)
    {
        return formatFPRecordFields();
    }

    /**
     * Return true if the record can be appended to an existing file or false if if must be put into a new file.
     *
     * @return - true = can append to the current file;  false - no
     */
    public boolean appendFile()
    {
        return true;
    }

    /**
     * Returns true if the object has the specified SQM attribute
     * @param tag
     *            - the tag to check
     * @return true if the object contains the tag, else return false
     */
    public boolean containsAttribute(String tag) {
        return super.containsKey(tag);
    }

    /**
     * Returns the value of the SQM attribute
     * @param attribute - the desired attribute
     * @return - attribute value
     */
    public String getAtrributeValue(String attribute)
    {
        return super.get(attribute);
    }



    /**
     * Constructs the payload section of the record
     *{"fpr": {"reasonCode": "34233",
     *          "BSSIDs": [...],
     *          "Loc": {"Lat": "0.1", "Lon": "0.2", "Source": "0"}}}
     */
    private String getPayload() {
        // If the put fails, the error is logged and the payload becomes "{}".
        JSONObject objFpr = new JSONObject();

        try {
            objFpr.put(KEY_FPR, getFPRValue());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return objFpr.toString();
    }

    /**
     * Returns null for a null or empty list, so the caller leaves out "BSSIDs" instead of writing
     * an empty array.
     */
    private JSONArray getBssidValue() {
        JSONArray bssidArray = null;

        if (mBSSIDs != null && mBSSIDs.size() > 0) {
            bssidArray = new JSONArray();
            for ( Iterator<String> i = mBSSIDs.iterator(); i.hasNext(); ) {
                String bssid = i.next();
                bssidArray.put(bssid);
            }
        }

        return bssidArray;
    }

    private JSONObject getFPRValue() {
        JSONObject obj = new JSONObject();
        try {

            // reasonCode is always present and is "" when it was never set.
            obj.put(KEY_REASONCODE, getAttribute(KEY_REASONCODE));

            JSONArray jsonArray = getBssidValue();
            if (jsonArray != null) {
                obj.put(KEY_BSSIDs, jsonArray);
            }

            // Both values come from getAttribute, so they are XML-escaped text and "" when absent.
            String  lat = getAttribute(SQMFalsePositiveRecord.KEY_LAT);
            String  lon = getAttribute(SQMFalsePositiveRecord.KEY_LON);

            // Loc is added when either coordinate is set. The missing coordinate is then written
            // as "".
            if(!StringUtil.isNullOrEmpty(lat) || !StringUtil.isNullOrEmpty(lon)){
                obj.put(SQMFalsePositiveRecord.KEY_LOC, getLocationValue());
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return obj;
    }

    private JSONObject getLocationValue() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_LAT,    getAttribute(SQMFalsePositiveRecord.KEY_LAT));
            obj.put(KEY_LON,    getAttribute(SQMFalsePositiveRecord.KEY_LON));
            // Source is written as "" when it was never set.
            obj.put(KEY_SOURCE, getAttribute(SQMFalsePositiveRecord.KEY_SOURCE));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return obj;
    }

    /**
     * Returns the xml SQM header for the file
     * @return - XML start tag
     */
    public String getXMLHeader()
    {
        // Header and footer wrap all the records in the shared file, which are appended between
        // them.
        return "<sqmList>";
    }

    /**
     * Returns the xml SQM footer for the file
     * @return - XML end tag
     */
    public String getXMLFooter()
    {
       return "</sqmList>";
    }

    public String getRecType() {
        return mRecType;
    }

    public void setRecType(String recType) {
        mRecType = recType;
    }

    public String getSubRecType() {
        return mRecSubType;
    }

    public void setSubRecType(String subRecType) {
        mRecSubType = subRecType;
    }

    public String getSQMLogFileName(Context context) {
        return getFileName(context);
    }

}
