/*
 * Starts platform activity detection and keeps the most recent detected activity in a static
 * field. init starts detection and subscribes a receiver for activity-update events on
 * EventCenter; each event replaces the stored activity, which getLastDetectedActivity returns, and
 * that value is null until the first event arrives.
 */
package com.sollevel.util;

import android.content.Context;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMActivityUpdateEvent;
import com.sollevel.osplugin.activity.ActivityDetection;
import com.sollevel.receiver.OMEventReceiver;

public class ActivityDetectionUtil 
{
	private static final String TAG = "OM.ActivityDetectionUtil";
	private static OMDetectedActivity mLastDetectedActivity = null;
	private static ActivityReceiver mActivityReceiver;
	
	/**
	 * Each call creates and subscribes a fresh receiver, so calling it more than once leaves
	 * several receivers writing the same field.
	 */
	public static void init(Context context)
	{
		ActivityDetection activityDetection = ActivityDetection.getInstance(context);
		activityDetection.startDetection();
     	mActivityReceiver = new ActivityReceiver();
     	EventCenter.getInstance().subscribe(OMActivityUpdateEvent.class,
                    mActivityReceiver);
		
	}
	
	public static OMDetectedActivity getLastDetectedActivity()
	{
		return mLastDetectedActivity;
	}
	
	// Receive the Activity broadcast and save it.
    private static class ActivityReceiver extends OMEventReceiver<OMActivityUpdateEvent> {
        @Override
        public void onEvent(OMActivityUpdateEvent event) {
            // Only the latest activity is kept; earlier ones are overwritten.
            mLastDetectedActivity = event.getDetectedActivity();
            Log.v(TAG, "Activity received! "
            		+ event.getDetectedActivity().toString());
        }
    }
}
