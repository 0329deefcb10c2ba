/*
 * Creates and writes one Demeter record per call. createRecordFile wraps the formatted payload in
 * a DemeterRecord and tags it with profile ID and version, client or device ID, session ID and a
 * suspended marker. It then hands the record to SQMDataCollector. The constructor's test-mode flag
 * is stored statically on DemeterRecord, so it applies to every record formatted afterwards.
 */
package com.sollevel.demeter;

import android.content.Context;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.sqm.SQMDataCollector;
import com.sollevel.sqm.SQM_ERR_CODE;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;

import java.io.File;

class DemeterRecorder {

	private Context mContext;
	protected static File mDemeterDir;
	private static String TAG = "OM.DemeterRecorder";
	static protected String mFileName;

	DemeterRecorder(boolean isTestMode, Context context) {
		DemeterRecord.setTestMode(isTestMode);
		mContext = context;

	}

	public void createRecordFile(Context context, String recordType,String demeterFormattedString,String sessionId) {
		// Locks on the recorder so two calls through one instance cannot replace the shared static
		// payload between building a record and writing it.
		synchronized(this){
			Log.d(TAG,"createRecordFile for",recordType,"type"); 
			DemeterRecord demeterRec = new DemeterRecord(demeterFormattedString);

			Config cfg = Config.getInstance(context);
			// Trimmed profile ID and version are joined as ID.V plus version; for example, " 1234
			// " and "7" give "1234.V7".
			String profileIdVersion = String.format("%s.V%s", cfg.getProfileID().trim(), cfg.getProfileVersion().trim());

			String clientid;
			ApplicationPrefs applicationPrefs = ApplicationPrefs.getInstance(context);

			if (applicationPrefs.isDefaultClientId()) { // no own client ID set, use secured device ID
				clientid = DeviceInfo.getSecuredDeviceId(context);
			} else { // user-set client ID
				clientid = ApplicationPrefs.getInstance(mContext).getClientID();
			}
			demeterRec.setRecType(recordType);
			demeterRec.setAttribute("extAttr1", profileIdVersion); // Profile ID . version 
			demeterRec.setAttribute("extAttr2", clientid); // Client ID or secured Device ID.
			demeterRec.setAttribute("extAttr3", sessionId); // SessionId to map this demeter record to session
			// Activation state 3 is treated as suspended; in other states extAttr4 stays unset and
			// is left out of the XML.
			if (applicationPrefs.getAppActivatedState() == 3) { // suspended state
				demeterRec.setAttribute("extAttr4", "suspended");
			}
			SQMDataCollector sQmDataCollector = SQMDataCollector.getInstance(context);
			// The result code is only logged and is not returned to the caller.
			SQM_ERR_CODE  sqmRecCreated = sQmDataCollector.WriteSQMRecord(demeterRec);
			Log.d(TAG,"WriteSQMRecord returned:" + sqmRecCreated);
		}		
	}
}
