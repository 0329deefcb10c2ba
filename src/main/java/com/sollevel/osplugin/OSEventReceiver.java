package com.sollevel.osplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.IEvent;
import com.sollevel.util.Log;

/**
 * OSEventReceiver is the base class that extends BroadcastReceiver class to handle the 
 * intent notifications received from the android framework.
 * Also, this class provides the helper function to broadcast the events from each of 
 * the specific notifications to the higher layers
 *  
 */
public abstract class OSEventReceiver extends BroadcastReceiver {
    protected final static String TAG = "OM." + OSEventReceiver.class.getSimpleName();

    /**
     * Posts incoming events to the event center on the main thread.
     * 
     * @param eventClass the event to post
     */
    protected void broadcastEvent(IEvent eventClass) {
        // Always posted to the main thread, whatever thread onReceive ran on.
        EventCenter.getInstance().broadcastOnMainThread(eventClass);
    }

    /**
     * Receiver method for receiving intent notifications.
     * This is the base class implementation which just logs the
     * received action
     * 
     * @param context Context
     * @param intent Intent
     * 
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs here; subclasses call this first and then run their own null and action
        // checks, so it never stops their handling.
        if (intent == null) {
            Log.e(TAG, "unexpected null intent");
        } else {
            String action = intent.getAction();
            if (action == null) {
                Log.e(TAG, "no action in the intent");
            } else {            
                Log.d(TAG, "received: ", action);
            }
        }
    }
}
