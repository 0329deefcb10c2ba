/*
 * Wraps Android's LocalBroadcastManager so events travel as in-process broadcast Intents.
 * getInstance hands out one shared object, and initialize must run on it first. Until then
 * subscribe, unsubscribe and every broadcast method log a warning and return without acting.
 * Receivers are matched by an Intent action equal to the event class name, which IEvent.getIntent
 * must supply.
 */
package com.sollevel.eventcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.sollevel.events.IEvent;
import com.sollevel.util.Log;

public class EventCenter
{
	private static String TAG = "EventCenter";
	
	private static EventCenter mEventBus;
    
    Handler mMainHandler;
    
    private LocalBroadcastManager mLocalBroadcastManager;
    
    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static EventCenter getInstance() {
        if(mEventBus == null) {
            mEventBus = new EventCenter();
        }
        return mEventBus;
    }
    
    public void initialize(Context context)
    {
    	// Handler on the context's main looper, used only by broadcastOnMainThread.
    	mMainHandler = new Handler(context.getMainLooper());
    	
    	mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }
    
    public void subscribe( Class<? extends com.sollevel.events.OMEvent> eventcls,
            final BroadcastReceiver broadcastReceiver) {

    	if (mLocalBroadcastManager == null) {
    		Log.w(TAG, "EventCenter is not initialized");
    		return;
    	}
    	if ( eventcls == null || broadcastReceiver == null){
    		Log.d("invalid argument");   
    		return;
    	}
        // The action is the event class's fully qualified name, so this receiver gets only Intents
        // carrying exactly that action.
        IntentFilter intentFilter = new IntentFilter(eventcls.getName());
        
        mLocalBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unsubscribe(final BroadcastReceiver broadcastReceiver) {
    	if (mLocalBroadcastManager == null) {
    		Log.w(TAG, "EventCenter is not initialized");
    		return;
    	}    	
    	if ( broadcastReceiver == null){
    		Log.d("invalid argument");   
    		return;
    	}
        // Removes the receiver from every filter it was registered with, undoing all earlier
        // subscribe calls for it.
        mLocalBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    public void broadcast( final IEvent eventcls){
    	if (mLocalBroadcastManager == null) {
    		Log.w(TAG, "EventCenter is not initialized");
    		return;
    	}    	
    	if ( eventcls == null){
    		Log.d("invalid argument");   
    		return;
    	}
        mLocalBroadcastManager.sendBroadcast(eventcls.getIntent());
    }

    public void broadcastOnMainThread( final IEvent eventcls){
    	
    	if (mMainHandler == null || mLocalBroadcastManager == null) {
    		Log.w(TAG, "EventCenter is not initialized");
    		return;
    	}    	
    	if ( eventcls == null){
    		Log.d("invalid argument");   
    		return;
    	}    	
    	// getIntent runs inside the Runnable, so the Intent is built on the main thread when the
    	// post executes, not when this method returns.
    	mMainHandler.post(new Runnable(){

            @Override
            public void run() {
                mLocalBroadcastManager.sendBroadcast(eventcls.getIntent());
            }
    	    
    	});
    }
    
    public void broadcastOnCurrentThread( final IEvent eventcls) {
    		
    	if (mLocalBroadcastManager == null) {
			Log.w(TAG, "EventCenter is not initialized");
			return;
		}		
		if ( eventcls == null){
			Log.d("invalid argument");   
			return;
		}
	    mLocalBroadcastManager.sendBroadcast(eventcls.getIntent());
    }//broadcastOnCurrentThread

}
