/*
 * Holds one ACA migration diagnostic record: string attributes kept in the inherited table plus a
 * payload object. The record is written out as an XML <diag> element. The payload is turned into
 * JSON only at format time and placed, escaped, inside a <payload> node that carries a type, a
 * version and the current time. The class also supplies the record and sending file paths in the
 * app-private SQM directory, and the <sqmList> header and footer that the helpers wrap around
 * uploaded contents.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.aca.AcaMigrationDiagPayload;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SQMAcaDiagRecord extends SQMHashtable implements SQMRecord {

    private static final long serialVersionUID = 850443492641198549L;
    private static final String TAG = "SQMAcaDiagnosticRecord";
    /**
     * The record file and the sending file share one directory, so the helper's rename only
     * changes the name.
     */
    private static final String SQMFILE = "aca_diag.xml";
    private static final String SQMDIR = "SQM";
    private static final String SQMSENDFILE = "sending_aca_diag.xml";
    private static final String SUCCESS = "Success";
    /**
     * Written into the payload node's version attribute.
     */
    private static final int ACA_MIGRATION_VERSION = 1;
    private String mRecType;
    private String mRecSubType;
    private AcaMigrationDiagPayload mPayload;

    @Override
    public String getFileName(Context context)
    {
        // Context.getDir creates the SQM directory if it is missing, so callers get a usable
        // parent directory.
        File sqmACFile = new File(context.getDir(SQMDIR, Context.MODE_PRIVATE),SQMFILE);
        return sqmACFile.toString();
    }
    
    public String getSendFileName(Context context)
    {
        File sqmACSendFile = new File(context.getDir(SQMDIR, Context.MODE_PRIVATE),SQMSENDFILE);
        return sqmACSendFile.toString();
    }

    /**
     * Attributes that are unset or empty produce no element. Example: extAttr1 = "1234.V5" appends
     * "<extAttr1>1234.V5</extAttr1>" and a newline.
     */
    protected void addAttribute(StringBuffer sb, String attrib)
    {
        
        String value = getAttribute(attrib);
        if (value != null && value.length() > 0)
        {
            {
                sb.append(String.format("<%s>%s</%s>\n", attrib, value, attrib));
            }
        }          
    }

    private static String escapeXml(String s)
    {
        // "&" is replaced first so the ampersands added by the later entities are not escaped
        // again; "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * formatACRecordFields is used to put the record string in XML format.  The extra attributes
     * that are set are written to the record, followed by the payload node.
     */
    public String formatACRecordFields()
    {
        StringBuffer sb = new StringBuffer(1024);
        // Elements appear in key order, and only for keys that hold a value.
        addAttribute(sb, "extAttr1"); 
        addAttribute(sb, "extAttr2");
        addAttribute(sb, "extAttr3");
        addAttribute(sb, "extAttr4");

        // Concatenation uses the buffer's text, followed by the payload node.
        String acRecord = sb + getPayloadNode();        
        acRecord = String.format("<diag>%s</diag>", acRecord);
        
        return acRecord;
    }
    
    String getPayloadNode()
    {   
        String payloadNodeTemplate = "<payload payloadType=\"%s\" version=\"%d\" timestamp=\"%d\"> %s </payload>";
        // The timestamp is taken when the record is formatted, not when it was created. Example
        // output: <payload payloadType="acamigration" version="1" timestamp="..."> {escaped JSON}
        // </payload>.
        String payloadNode = String.format(payloadNodeTemplate, "acamigration", ACA_MIGRATION_VERSION, System.currentTimeMillis(), escapeXml(getPayloadInJson()));    
        return payloadNode;    
    }

	private String getPayloadInJson() {
		// Stays empty when no payload was set, which leaves the payload node with only spaces
		// inside.
		String acaMigrationRecordParamsJson = "";
        if(null != mPayload)
        {
            // Each part comes back as an empty object when its params are null, so both keys are
            // still written.
            JSONObject acaRequestParamsJson = getAcaRequestJson ( mPayload.mRequestParams);
            JSONObject acaResponseJson = getAcaResponseJson(mPayload.mResponseParams);
            JSONObject acaMigrationRecord = new JSONObject();
            try {
                JSONObject acaMigrationRecordParams =  new JSONObject();           
                acaMigrationRecordParams.put("acaRequestParams", acaRequestParamsJson);
                acaMigrationRecordParams.put("acaMigrationResponse", acaResponseJson);
                acaMigrationRecord.put("acaMigrationRecord", acaMigrationRecordParams);
            } catch (JSONException e) {
                // If a put fails, the partly built object is still serialized below.
                Log.e(TAG, e.getMessage());
            }
            acaMigrationRecordParamsJson = acaMigrationRecord.toString();
        }
		return acaMigrationRecordParamsJson;
	}
    

    public void setPayload(AcaMigrationDiagPayload payload)
    {
        mPayload = payload;
    }

    @Override
    public String getFormattedRecord(Context context)
    {
        // Ignores the context; the output depends only on the attributes and the payload.
        return formatACRecordFields();
    }

    @Override
    public boolean appendFile()
    {
        // Always true for this record type.
        return true;
    }

    @Override
    public boolean containsAttribute(String attrib)
    {
        return containsKey(attrib);
    }

    @Override
    public String getAtrributeValue(String attrib)
    {
        return get(attrib);
    }


    public String getXMLHeader()
    {
        // The file holds a series of <diag> elements; this header and the footer turn them into
        // one document.
        return "<sqmList>";
    }

    public String getXMLFooter()
    {
        return "</sqmList>";
    }

    @Override
    public String getRecType()
    {
        return mRecType;
    }

    @Override
    public void setRecType(String type)
    {
        mRecType = type;
    }

    @Override
    public String getSubRecType()
    {
        return mRecSubType;
    }

    @Override
    public void setSubRecType(String stype)
    {
        mRecSubType = stype;
    }

    @Override
    public String getSQMLogFileName(Context context)
    {
        return getFileName(context);
    }

    
    /**
     * Builds the JSON object holding the ACA migration request parameters.
     * @param requestParams
     * @return an empty object if requestParams is null
     */
    private JSONObject getAcaRequestJson(AcaMigrationDiagPayload.RequestParams requestParams)
    {
        // With org.json, putting a null value removes the key, so getters that return null simply
        // leave their field out.
        JSONObject jsonObj = new JSONObject();
        if(null != requestParams)
        {
        	try {
        		jsonObj.put("lang", requestParams.getLang());
        		jsonObj.put("targetplatform", requestParams.getTargetplatform());
        		jsonObj.put("targetclass", requestParams.getTargetclass());
        		jsonObj.put("productname", requestParams.getProductname());
        		jsonObj.put("productversion", requestParams.getProductversion());
        		jsonObj.put("guid", requestParams.getGuid());
        		jsonObj.put("manufacturer", requestParams.getManufacturer());
        		jsonObj.put("model", requestParams.getModel());
        		jsonObj.put("username", requestParams.getUsername());
        		jsonObj.put("passwordpresent", requestParams.getPasswordpresent());
        		jsonObj.put("profileid", requestParams.getProfileid());
        		jsonObj.put("customerid", requestParams.getCustomerid());
        		jsonObj.put("dialerid", requestParams.getDialerId());
        		jsonObj.put("timeStamp", requestParams.getTimestamp());
        		jsonObj.put("emailaddress", requestParams.getEmailaddress());
			} catch (JSONException e) {
				// A failing put skips the remaining fields; the ones already added stay in the
				// object.
				Log.e(TAG, e.getMessage());
			}
        }
        
        return jsonObj;
    }
    
    /**
     * Builds the JSON object holding the ACA migration response. The username
     * is only added when the migration response code is "Success".
     * @param responseParams
     * @return an empty object if responseParams is null
     */
    private JSONObject getAcaResponseJson(AcaMigrationDiagPayload.ResponseParams responseParams)
    {
        JSONObject jsonObj = new JSONObject();    
        if(null != responseParams)
        {
        	try {
        		jsonObj.put("httpResponseCode", responseParams.getHttpResponseCode());
        		jsonObj.put("error", responseParams.getError());
        		jsonObj.put("acaMigrationResponseCode", responseParams.getAcaMigarationResponseCode());
        		jsonObj.put("timeStamp", responseParams.getTimestamp());
        		// The username is added only when the response code equals "Success" ignoring
        		// case; "SUCCESS" includes it, while "Failure" or null leaves it out.
        		if(!StringUtil.isNullOrEmpty(responseParams.getAcaMigarationResponseCode()) 
        				&& responseParams.getAcaMigarationResponseCode().equalsIgnoreCase(SUCCESS))
        		{
        			jsonObj.put("username", responseParams.getUsername());
        		}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
        	
        }
        return jsonObj;
    }


}
