/*
 * Abstract base for SQM connection records: attribute values live in the inherited hashtable,
 * alongside a record type, subtype and a NextCall stage. formatCommonConnectionFields turns a
 * fixed set of shared fields into XML elements, and getXMLHeader/getXMLFooter supply the enclosing
 * list element. getFileName gives each queued record its own timestamped file, while
 * getSQMLogFileName points to a single fixed log file.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.util.Util;

import java.io.File;

public abstract class SQMConnectionRecord extends SQMHashtable implements SQMRecord {
	private String mRecType;
    private String mRecSubType;

    protected static final String SQMFILE = "sqm_connection";
    protected static final String SQM_CONNECTION_DIR = "Queued/SQMConnection";

    protected static final String SQMDIR = "SQM";
    /**
     * Each record starts at SQM_START_BEGIN; setNextCall accepts any stage, and no order is
     * enforced here.
     */
    private NextCall mNextCall = NextCall.SQM_START_BEGIN;

    public static enum NextCall{
        SQM_START_BEGIN,
        SQM_START_END,
        SQM_STOP_BEGIN,
        SQM_STOP_END,
    }

    @Override
	public boolean appendFile() {
		return true;
	}

	@Override
	public String getFileName(Context context) {
        // Queued connection records are written to timestamped files.
        File dir = Util.getSubDirectory(context, SQMDIR, SQM_CONNECTION_DIR);
        // With a clock reading of 1000 the name is sqm_connection_1000.xml.
        String filename = SQMFILE + "_" + System.currentTimeMillis() + ".xml";

        File f = new File(dir, filename);
        // On a clash the clock is read again and 1 is added, so the retry name may differ by more
        // than 1; that second name is not checked again.
        if (f.exists()) {
            filename = SQMFILE + "_" + (System.currentTimeMillis() + 1) + ".xml";
            f = new File(dir, filename);
        }

		return f.toString();
	}

    @Override
    public String getSQMLogFileName(Context context){
        // Unlike getFileName, this goes to the app-private SQM directory and always yields the
        // same file.
        File dir = context.getDir(SQMDIR, Context.MODE_PRIVATE);
        File file = new File(dir, SQMFILE + ".xml");
        return file.toString();
    }
	
	@Override
	public boolean containsAttribute(String attribute) {
		return this.containsKey(attribute);
	}

	public String getXMLHeader(){
		return "<connectionList>";
	}
	
	public String getXMLFooter(){
		return "</connectionList>";
	}
	
	public NextCall getNextCall(){
		return mNextCall;		
	}
	
	public void setNextCall(NextCall next){
		mNextCall = next;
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
		// A missing key gives null; a stored value that is not a String would throw
		// ClassCastException.
		return (String)this.get(attribute);
	}

	public String formatCommonConnectionFields(){
				
		// The call order fixes the element order; fields that are missing or empty produce no
		// element, and connectionDiagnostics is always written last, using its raw value.
		StringBuffer sb = new StringBuffer(1000);
		addAttribute(sb, "startTime");
		addAttribute(sb, "endTime");
		addAttribute(sb, "sessionId");
		addAttribute(sb, "userId");
		addAttribute(sb, "profileId");
		addAttribute(sb, "connectionStatus");
		addAttribute(sb, "connectionStatusCode");
		addAttribute(sb, "disconnectReasonCode");
		addAttribute(sb, "connectReason");
		addAttribute(sb, "clientIPAddress");
		addAttribute(sb, "uploadedBytes");
		addAttribute(sb, "downloadedBytes");
		addAttribute(sb, "rtnStatus");
		addAttribute(sb, "baseSessionId");

        addRawAttribute(sb, "connectionDiagnostics");

		return sb.toString();
        
    }
    
    /* 
     * Add the attibute to the string buffer
     * only if the value is greater that 0 length
     * and should be called to write only plain value to xml record
     */ 
    protected void addAttribute(StringBuffer sb, String xmlAttr) {
        String value =  getAttribute(xmlAttr);
        if (value != null && value.length() > 0)
            sb.append(String.format("<%s>%s</%s>\n", xmlAttr, value, xmlAttr));
    }
    /* 
     * Add the attibute to the string buffer directly using the raw value
     * only if the value is greater that 0 length
     * and should be called when trying to embed html text/elements as value
     */ 
    protected void addRawAttribute(StringBuffer sb, String xmlAttr) {
        String value =  getRawAttribute(xmlAttr);
        if (value != null && value.length() > 0)
            sb.append(String.format("<%s>%s</%s>\n", xmlAttr, value, xmlAttr));
    }

}
