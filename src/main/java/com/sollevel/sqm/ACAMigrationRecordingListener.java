/*
 * Receives ACA migration recording events and, for each non-null one, starts an
 * AcaMigrationRecordCreator with the CREATE action and the event's payload so a diagnostic record
 * is written from it.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.aca.OMAcaMigrationRecordingEvent;
import com.sollevel.receiver.OMEventReceiver;

public class ACAMigrationRecordingListener extends OMEventReceiver<OMAcaMigrationRecordingEvent> {

    private final Context mContext;

    public ACAMigrationRecordingListener(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public void onEvent(OMAcaMigrationRecordingEvent event) {
        if (event != null) {
            AcaMigrationRecordCreator AuthCheckCreator = new AcaMigrationRecordCreator(
                    SQMHelper.EnumAction.CREATE, event.getPayload(), mContext);
            AuthCheckCreator.start();
        }
    }
}
