/*
 * Formats one iSEEL diagnostic record as a diag XML element and says where such records are
 * stored. The four extAttr values come from the inherited hashtable, and the payload is a JSON
 * object carrying the NAI string, escaped for XML. Records are meant to be appended to
 * iseel_diag.xml in the app's private SQM directory. sending_iseel_diag.xml is the name the helper
 * uses while uploading, and getXMLHeader and getXMLFooter supply the sqmList wrapper that
 * surrounds the file's contents at send time.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 ************************************************************************************************************ 
 iSEEL diag SQM record:
 <diag xsi:noNamespaceSchemaLocation="diag.xsd" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
 <extAttr1>profile id and version</extAttr1>
 <extAttr2>client id</extAttr2>
 <extAttr3>session id</extAttr3>
 <extAttr4>iSEEL response code</extAttr4>
 <payload payloadType="iseelcheck" version="1" timestamp="...">{"iseelRequestDetails":{"nai":"..."}}</payload>
 </diag>
 **************************************************************************************************************         
 **/

public class SQMIseelDiagRecord  extends SQMHashtable implements SQMRecord
{
	private static final long serialVersionUID = -4262059590032977759L;
	private static final String TAG = "OM.SQMIseelDiagRecord";

	private String mRecType;
	
	private String mRecSubType;

	private static final String ISEEL_DIAG_SQMFILE = "iseel_diag.xml";
	private static final String SQMSENDFILE = "sending_iseel_diag.xml"; 
	/**
	 * Written into the payload's version attribute.
	 */
	private static final int ISEEL_DIAG_MIGRATION_VERSION = 1;
	private String mNaiString;

	/**
	 * Absent or empty attributes are left out of the record rather than written as empty elements.
	 */
	protected void addAttribute(StringBuffer theRec, String startTag)
	{
		String value = getAttribute(startTag);
		if (value != null && value.length() > 0)
		{
			theRec.append( String.format( "<%s>%s</%s>\n", startTag, value, startTag ));
		}
	}

	public String formatRecordFields()
	{
		StringBuffer theRec = new StringBuffer(1024);   // more than enough

		addAttribute(theRec, "extAttr1");    // profile id and version
		addAttribute(theRec, "extAttr2");    // clientId
		addAttribute(theRec, "extAttr3");    // sessionid
		addAttribute(theRec, "extAttr4");    // iSEEL response code

		// Concatenating the buffer with the payload yields the attribute lines followed by the
		// payload element.
		String finalconn =  theRec + getPayloadNode();

		String sqmRec = String.format("<diag " +
				"xsi:noNamespaceSchemaLocation=\"diag.xsd\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"+"\n%s\n</diag>",
				finalconn.toString());

		return sqmRec;
	}
	
	String getPayloadNode()
	{
		String connection_quality = "";
		try 
		{
			JSONObject naiRequestDetails = new JSONObject();
			// With a null NAI, org.json's put removes the key, giving {"iseelRequestDetails":{}}.
			naiRequestDetails.put("nai", mNaiString);
			
			JSONObject iseelCheckRequest = new JSONObject();
			iseelCheckRequest.put("iseelRequestDetails", naiRequestDetails);
			
			// If put throws, the error is logged and the payload body stays empty.
			connection_quality = iseelCheckRequest.toString();
		} 
		catch (JSONException e) 
		{
			Log.e(TAG, e.getMessage());
		}
	
		// The timestamp is milliseconds since the epoch. Escaping turns a NAI such as a<b&c into
		// a&lt;b&amp;c inside the element; quotes are left unescaped because the JSON sits in
		// element text, not an attribute.
		String payloadNode = String.format("<payload payloadType=\"%s\" version=\"%d\" timestamp=\"%d\">%s</payload>",
											"iseelcheck", ISEEL_DIAG_MIGRATION_VERSION, System.currentTimeMillis(), connection_quality.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		return payloadNode;
	}

	@Override
    public String getFormattedRecord(Context context)
    {
    	String super_formatted_fields = formatRecordFields();
    	return super_formatted_fields;
    }
    
	void setNAIString(String strNAI)
	{
		mNaiString = strNAI;
	}

	/**
	 * Returning true indicates that new records are to be added to the existing file rather than
	 * replacing it.
	 */
	@Override
	public boolean appendFile()
	{
		return true;
	}

	// return true if an attribute exists even if the value is null
	@Override
	public boolean containsAttribute(String attributeName)
	{
		return super.containsKey(attributeName);
	}

	// get an attribute value
	@Override
	public String getAtrributeValue(String attributeName)
	{
		return super.get(attributeName);
	}

	public String getXMLHeader() {
		return "<sqmList>";
	}

	public String getXMLFooter() {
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
	public void setSubRecType(String subtype)
	{
		mRecSubType = subtype;
	}

	@Override
	public String getSQMLogFileName(Context context) 
	{
		return getFileName(context);
	}
	

	@Override
	public String getFileName(Context context)
	{
		// getDir creates the private SQM directory if it is missing, so the path is usable even
		// before any record exists.
		File log = new File(context.getDir("SQM", Context.MODE_PRIVATE), ISEEL_DIAG_SQMFILE);
		return log.toString();
	}

	public String getSendFileName(Context context) 
	{
		File log = new File(context.getDir("SQM", Context.MODE_PRIVATE), SQMSENDFILE);
		return log.toString();
	}

}
