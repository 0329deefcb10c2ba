/*
 * Builds one diagnostic XML record from a caller-supplied payload plus up to four optional
 * attributes held in the inherited hashtable, and supplies the file paths the SQM record interface
 * asks for. The record type set through setRecType goes into both file names, so it should be set
 * before either path is requested. Test mode is a static flag shared by every instance and written
 * into each payload node.
 */
package com.sollevel.demeter;

import android.content.Context;

import com.sollevel.sqm.SQMHashtable;
import com.sollevel.sqm.SQMRecord;
import com.sollevel.util.Log;
import com.sollevel.util.Util;

import java.io.File;

public class DemeterRecord extends SQMHashtable implements SQMRecord {
	private static final long serialVersionUID = -3021727004329971347L;
	
	private static String DEMETERDIR = "Demeter";
	private static String DEMETERFILE = "demeter_";
	private static String DEMETER_RECORDSDIR =  "Queued/Records";
	private static int DEMETER_XML_VERSION = 1;
	private static int DEMETER_PAYLOAD_VERSION = 3;

	/**
	 * The payload this record was constructed with.
	 */
	private String mPayload;
	private String mRecordType;
	private static boolean mIsTestMode;


	public DemeterRecord(String payload) {
		mPayload = payload;
	}
	
	@Override
	public String getFormattedRecord(Context context) {
		return formatDemeterRecordFields();
	}

	@Override
	public String getFileName(Context context) {
		File demeterDir = Util.getSubDirectory(context, DEMETERDIR, DEMETER_RECORDSDIR);		
        // Names are unique by millisecond timestamp; if a file of that name already exists, the
        // name is rebuilt once from a fresh clock reading.
        String filepath = DEMETERFILE + mRecordType + "_" + System.currentTimeMillis() + ".xml";
		File demeterRecordFile = new File(demeterDir, filepath);
        if (demeterRecordFile.exists()) {
        	filepath = DEMETERFILE + mRecordType + "_" + System.currentTimeMillis() + ".xml";
        	demeterRecordFile = new File(demeterDir, filepath);
        }
		return demeterRecordFile.toString();
	}

	@Override
	public String getSQMLogFileName(Context context) {
		// One log file per record type, kept in the app-private directory rather than the queued
		// records subdirectory.
		File demeterDir = context.getDir(DEMETERDIR, Context.MODE_PRIVATE);
		File demeterRecordFile = new File(demeterDir, DEMETERFILE + mRecordType + ".xml");
		return demeterRecordFile.toString();
	}

	@Override
	public String getAtrributeValue(String attributeName) {
		return getAttribute(attributeName);
	}

	@Override
	public boolean appendFile() {
		return true;
	}

	@Override
	public String getRecType() {
		return mRecordType;
	}
	@Override
	public void setRecType(String recType) {
		this.mRecordType = recType;
	}

	@Override
	public String getSubRecType() {
		return null;
	}

	@Override
	public void setSubRecType(String subRecType) {
		// no-op
	}

	@Override
	public boolean containsAttribute(String attName) {
		return containsKey(attName);
	}
	
	/**
	 * With only extAttr2 set to "x" and payload "p", this yields a diag element holding an
	 * extAttr2 element, a newline, then the payload node with dbsave set to the test-mode flag.
	 * The payload is inserted unescaped. Any exception is logged and null is returned.
	 */
	public String formatDemeterRecordFields() {
		StringBuffer anSb = new StringBuffer(1024);
		String demeterRecord = null;
		try {						
			addAttribute(anSb, "extAttr1");
			addAttribute(anSb, "extAttr2");
			addAttribute(anSb, "extAttr3");
			addAttribute(anSb, "extAttr4");

			String payloadNode = String.format("<payload payloadType=\"demeter\" version=\"%d\" timestamp=\"%d\" dbsave=\"%b\">%s</payload> ",  
					DEMETER_PAYLOAD_VERSION,System.currentTimeMillis(),mIsTestMode,mPayload);
			demeterRecord = anSb + payloadNode;
			demeterRecord = String.format("<diag version=\"%d\">%s</diag>",   DEMETER_XML_VERSION, demeterRecord);
		} catch(Exception e) {
			Log.e("DemeterRecord", e.getMessage());
		}
		return demeterRecord;
	}

	// Appends the attribute as an XML element when it has a value.
	protected void addAttribute(StringBuffer anSb, String attributeName) {
		String attValue = getAttribute(attributeName);
		if (attValue != null && attValue.length() > 0) {
			anSb.append(String.format("<%s>%s</%s>\n", attributeName, attValue, attributeName));
		}
	}

	/**
	 * Static, so it affects records built by every instance.
	 */
	public static void setTestMode( boolean mode){
		mIsTestMode = mode;
	}

}
