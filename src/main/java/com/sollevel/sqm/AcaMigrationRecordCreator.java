/*
 * Runs one SQMAcaDiagHelper task chosen by the action given at construction: CREATE writes an ACA
 * diagnostic record from the held payload, UPLOAD sends the stored records, and any other action
 * does nothing. The two-argument constructor leaves the payload null; run reads it only for
 * CREATE.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.aca.AcaMigrationDiagPayload;
import com.sollevel.util.iPassThread;

public class AcaMigrationRecordCreator extends iPassThread {

    final SQMHelper.EnumAction mAction;
    private Context mContext;
    private AcaMigrationDiagPayload mPayload;

    public AcaMigrationRecordCreator(SQMHelper.EnumAction action, Context context) {
        super("OM." + "AcaMigrationRecordCreator");
        mAction = action;
        mContext = context;
    }

    public AcaMigrationRecordCreator(SQMHelper.EnumAction action, AcaMigrationDiagPayload payload, Context context) {
        super("OM." + "AcaMigrationRecordCreator");
        mAction = action;
        mPayload = payload;
        mContext = context;
    }

    @Override
    public void run() {
        if (mAction == SQMHelper.EnumAction.CREATE) {
            SQMAcaDiagHelper.getInstance(mContext).createACADiagnosticRecord(mPayload);
        } else if (mAction == SQMHelper.EnumAction.UPLOAD) {
            SQMAcaDiagHelper.getInstance(mContext).sendAcaDigRecords();
        }
    }

}
