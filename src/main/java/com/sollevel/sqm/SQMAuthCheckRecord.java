package com.sollevel.sqm;

import android.content.Context;

import java.io.File;

/**
 * Auth check diagnostic record. Its XML is one diag element holding the optional extAttr1-4
 * elements, then a payload node. It is kept in the app-private SQM directory.
 */
public class SQMAuthCheckRecord extends SQMHashtable implements SQMRecord
{
	private static final long serialVersionUID = -4701900485748384416L;

	// Root tag of the auth check record
	public static final String DIAG = "diag";

	// Tag of the auth check payload node
	public static final String PAYLOAD = "payload";

	public static final String EXTRA_ATT_1 = "extAttr1";
	public static final String EXTRA_ATT_2 = "extAttr2";
	public static final String EXTRA_ATT_3 = "extAttr3";
	public static final String EXTRA_ATT_4 = "extAttr4";

	public static final String KEY_ACH = "ach";
	public static final String KEY_REASONCODE = "reasonCode";

	// Auth check log file name
	private static final String SQMFILE = "authcheck_diag.xml";

	/**
	 * Separate name for the file as it is sent. When it differs from SQMFILE, the log can be
	 * renamed before upload while new records go to a fresh file.
	 */
	private static final String SQMSENDFILE = "sending_authcheck_diag.xml";

	// SQM dir name
	private static final String SQMDIR = "SQM";

	private String mPayload;

	private static final String TYPE = "authcheck";
    
    private String mRecType;
    
    private String mRecSubType;

	/**
	 * Get the file name of the SQM auth check record
	 * 
	 * @param context
	 *            Context
	 * @return String Full path of the file name
	 */
	public String getFileName(Context context)
	{
		File sqmFile = new File(context.getDir(SQMDIR, Context.MODE_PRIVATE), SQMFILE);
		return sqmFile.toString();
	}

	/**
	 * Get the filename to rename for SQM service over data, if this is not overridden
	 * filename will be the same file and file name won't change
	 * 
	 * @param context of calling class
	 * @return filename that the data should be renamed to before it's uploaded
	 */
	public String getSendFileName(Context context)
	{
		File sqmFile = new File(context.getDir(SQMDIR, Context.MODE_PRIVATE), SQMSENDFILE);
		return sqmFile.toString();
	}

	/**
	 * Add an attribute name & value to an string buffer 
	 * @param sb  string buffer
	 * @param xmlAttr attribute name
	 */
	protected void addAttribute(StringBuffer sb, String xmlAttr)
	{		 
		String value = getAttribute(xmlAttr);
		// A missing or empty attribute adds no element at all, not an empty tag.
		if (value != null && value.length() > 0)
			sb.append(String.format("<%s>%s</%s>\n", xmlAttr, value, xmlAttr));
	}

	/**
	 * Format the records added into SQM record strings
	 */
	public String formatACRecordFields()
	{
		StringBuffer sb = new StringBuffer(1024);		 		 
	    addAttribute(sb,EXTRA_ATT_1);
		addAttribute(sb,EXTRA_ATT_2);
		addAttribute(sb,EXTRA_ATT_3);
		addAttribute(sb,EXTRA_ATT_4);
 
		// The extra attributes always come before the payload node inside diag.
		String acRecord = sb + getPayloadNode();				

		return String.format("<" + DIAG + ">%s</" + DIAG + ">", acRecord);
	}

	/**
	 * The timestamp is read on every call, so two formats of the same record differ. The version
	 * is always 2. A payload that was never set prints as "null".
	 */
	String getPayloadNode()
	{
		// <payload payloadType=" " version=" "  timestamp=" ">"
		String payloadNode= String.format("<" + PAYLOAD + " payloadType=\"%s\" version=\"%d\" timestamp=\"%d\"> %s </" + PAYLOAD + ">",
											TYPE, 2,System.currentTimeMillis(),getPayload());
		
		return payloadNode;
	}
	
	private String getPayload()
	{
		return mPayload;
	}
	
	public void setPayload(String authCheckResult)
	{
		
		mPayload= authCheckResult;
	}
	
	/**
	 * Format the SQM record string
	 * 
	 * @param Context
	 *            Application's context
	 * @return String SQM xml record
	 */
	public String getFormattedRecord(Context context)
	{
		return formatACRecordFields();
	}

	/**
	 * Determines whether the String records should be appended to an existing file
	 * false allows records to over write the previous record in the previous file
	 * true allows the records to append to the previous file
	 * 
	 */
	public boolean appendFile()
	{
		// Records accumulate in the same file instead of replacing the previous one.
		return true;
	}

	/**
	 * Checks if the tag "attribute" exists in the SQM records
	 */
	public boolean containsAttribute(String attribute)
	{
		return containsKey(attribute);
	}

	/**
	 * Get the value of an attribute
	 */
	public String getAtrributeValue(String attribute)
	{		 
		// The cast assumes every stored value is a String. Any other type throws
		// ClassCastException.
		return (String) get(attribute);
	}

	/**
	 * The header and footer wrap all records of the file in one sqmList element.
	 */
	public String getXMLHeader()
	{
		return "<sqmList>";
	}

	public String getXMLFooter()
	{
		return "</sqmList>";
	}

	public String getRecType()
	{
		return mRecType;
	}

	public void setRecType(String mRecType)
	{
		this.mRecType = mRecType;
	}

	public String getSubRecType()
	{
		return mRecSubType;
	}

	public void setSubRecType(String subRectype)
	{
		this.mRecSubType= subRectype;
	}

	public String getSQMLogFileName(Context context)
	{
		return getFileName(context);
	}

}
