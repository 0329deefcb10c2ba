/*
 * Stores one connection-quality test result as string attributes and renders it into a complete
 * XML document: a connectionQuality element inside sqmList. Only non-empty attributes appear, in a
 * fixed order. The stored copy lives at one fixed file in the app's private SQM directory, which
 * both file-name methods return.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.data.UserPref;

import java.io.File;

public class SQMConnectionQualityRecord extends SQMHashtable implements SQMRecord {
	private static final long serialVersionUID = 329610730104442308L;
    private static final String SQMFILE = "sqm_connection_quality.xml";
	private String mRecType;
	private String mRecSubType;
    public static final String QUALITY_RECORD = "connectionQuality";
    public static final String CLIENT_ID_TIME_STAMP = "timestamp";
    public static final String CLIENTID = "clientId";
    public static final String COMPANYID = "companyId";
    public static final String PROFILEID = "profileId";
    public static final String SESSIONID = "sessionId";
    public static final String DOWNLOADRATE = "downloadRate";
    public static final String UPLOADRATE = "uploadRate";
    public static final String UPLOADSERVER = "uploadServer";
    public static final String DOWNLOADSERVER = "downloadServer";    
	public static final String TESTSTATUS = "testStatus";
	public static final String TESTMODE = "testMode";
	public static final String LATENCY = "latency";
	public static final String PACKETLOSS = "packetLoss";    
	public static final String TIME = "time";
	public static final String CONNECTIONMODE = "connectionMode";
	
	@Override
	public boolean appendFile() {
		// Returns false, unlike queued connection records, which return true.
		return false;
	}

	@Override
	public String getFileName(Context context) {
        File dir = context.getDir("SQM", Context.MODE_PRIVATE);
        File file = new File(dir, SQMFILE);
		return file.toString();
	}

	@Override
	public boolean containsAttribute(String attribute) {
		return this.containsKey(attribute);
	}

	@Override
	public String getRecType() {
		return mRecType;
	}
	
	@Override
	public void setRecType(String recType){
		mRecType = recType;
	}

	@Override
	public String getSubRecType() {
		return mRecSubType;
	}
	@Override
	public void setSubRecType(String subRecType){
		mRecSubType = subRecType;
	}
		@Override
	public String getAtrributeValue(String attribute) {
		return (String)this.get(attribute);
	}

	/**
	 * Writes the key as tag name around the value, plus a newline, only for a non-empty value.
	 */
	protected void addAttribute(StringBuffer sb, String xmlAttr) {
		String value = getAttribute(xmlAttr);
		if( value != null && value.length() > 0)
			sb.append(String.format("<%s>%s</%s>\n", xmlAttr, value, xmlAttr));
	}

	public String formatConnectionQualityFields(Context context) {
        // The timestamp comes from user preferences, not from the record's own attributes, so the
        // CLIENT_ID_TIME_STAMP key is not read here.
        String timeStamp = UserPref.getInstance(context).getClientIDTimestamp();
        String clientId = getAttribute(SQMConnectionQualityRecord.CLIENTID);
        String clientIdStr = String.format("<clientId timestamp=\"%s\">%s</clientId>", timeStamp, clientId);

		// This call order fixes the element order; the helper compares whole strings, so any
		// reordering makes the next record differ from the stored copy.
		StringBuffer sb = new StringBuffer(1024);
        addAttribute(sb, SQMConnectionQualityRecord.COMPANYID);
        addAttribute(sb, SQMConnectionQualityRecord.PROFILEID);
        addAttribute(sb, SQMConnectionQualityRecord.SESSIONID);
        addAttribute(sb, SQMConnectionQualityRecord.TIME);
        
        addAttribute(sb, SQMConnectionQualityRecord.DOWNLOADRATE);
        addAttribute(sb, SQMConnectionQualityRecord.UPLOADRATE);
        addAttribute(sb, SQMConnectionQualityRecord.LATENCY);
        addAttribute(sb, SQMConnectionQualityRecord.PACKETLOSS);

        addAttribute(sb, SQMConnectionQualityRecord.TESTSTATUS);
        addAttribute(sb, SQMConnectionQualityRecord.TESTMODE);

        addAttribute(sb, SQMConnectionQualityRecord.UPLOADSERVER);
        addAttribute(sb, SQMConnectionQualityRecord.DOWNLOADSERVER);
        addAttribute(sb, SQMConnectionQualityRecord.CONNECTIONMODE);

        // Example: with clientId c1, downloadRate 12 and latency 40 set, the result is the XML
        // declaration, then sqmList, connectionQuality, the clientId element, then downloadRate
        // and latency elements each followed by a newline, then the closing tags.
        String qualityRecStr = "<" + QUALITY_RECORD + ">" + clientIdStr + sb.toString()
                + "</" + QUALITY_RECORD + ">";
        String record = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><sqmList>%s</sqmList>", qualityRecStr);

        return record;
	}
	@Override
	public String getFormattedRecord(Context context){
		String qualityRecordStr = formatConnectionQualityFields(context);
		return qualityRecordStr;
	}
	@Override
	public String getSQMLogFileName(Context context) {
		return getFileName(context);
	}
}
