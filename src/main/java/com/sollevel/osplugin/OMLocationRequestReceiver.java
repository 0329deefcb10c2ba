package com.sollevel.osplugin;

import android.content.Context;

import com.sollevel.constants.EnumLocationPriority;
import com.sollevel.events.OMLocationRequestEvent;
import com.sollevel.osplugin.location.LocationHelper;
import com.sollevel.receiver.OMEventReceiver;

public class OMLocationRequestReceiver extends OMEventReceiver<OMLocationRequestEvent> {
    private Context mContext;
    
    OMLocationRequestReceiver(Context appContext) {
        mContext = appContext;
    }

    @Override
    public void onEvent(OMLocationRequestEvent reqEvent) {
      
        if (reqEvent != null) {
            long fastestInterval = reqEvent.getFastestInterval();
            long interval = reqEvent.getInterval();
            float disp = reqEvent.getDisplacement();
            boolean isMonoUpdate = reqEvent.isMonoUpate();
            LocationHelper locHelper = LocationHelper.getInstance(mContext);

            /* this could be either a single point request or a
             * continuous request for location display to be
             * tracked in an activity
             */
            if (disp > 0) {
                locHelper.setSmallestDisplacement(disp);
            }
                        
            // Both intervals are passed on as given, with no range check here.
            locHelper.setFastestInterval(fastestInterval);
            locHelper.setInterval(interval);
            // The priority is always balanced power accuracy, whatever the request contained.
            locHelper.setPriority(EnumLocationPriority.PRIORITY_BALANCED_POWER_ACCURACY);

            /* whenever this request event comes, this triggers/resets the 
             * callback requests using the updated parameters. The interval
             * and displacement informations would be fetched from the 
             * OMLocationRequestEvent object.
             */
            locHelper.register(isMonoUpdate);
        }
        return;
    }
}
