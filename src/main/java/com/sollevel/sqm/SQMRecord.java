package com.sollevel.sqm;

import android.content.Context;

/**
 * A record for the SQM collector: typed attributes, formatted as XML and written to its log file
 * by SQMDataCollector.
 */
public interface SQMRecord
{
	String getRecType();

	void setRecType(String recType);

	String getSubRecType();

	void setSubRecType(String subRecType);

	SQM_ERR_CODE setAttribute(String attribute, String value);

	boolean containsAttribute(String attribute);

	String getAtrributeValue(String attribute);

	String getFormattedRecord(Context context);

	String getFileName(Context context);

	String getSQMLogFileName(Context context);

	/**
	 * true when the record is added to its file, false when it replaces it
	 */
	boolean appendFile();
}
