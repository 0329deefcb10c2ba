/*
 * Listeners are filed in a static map under the name each reports. dispatchEvent calls
 * event.dispatchSelf for every listener filed under event.getName(), and each event subclass then
 * casts the listener to its typed form. The matching list is copied under the class lock and the
 * calls are posted to the main looper, so dispatchEvent returns before any listener runs.
 */
package com.sollevel.eventcenter;

import android.os.Handler;
import android.os.Looper;

import com.sollevel.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/* singleton that keeps listeners per event name and dispatches events on the main thread
 * -the register and dispatch operations are synchronized
 */

public class EventManager
{
    private static final String TAG = "OM.EventManager";
    private static EventManager mMgr = new EventManager();
    private static Map<String, List<BaseEventListener>> mEventListenersMap = new HashMap<>();
    /**
     * Bound to the main looper at class load, so every listener callback runs on the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    
    private EventManager() {    	
	}
        
	public static EventManager getInstance() {
		if(mMgr == null)
			mMgr = new EventManager();			
		return mMgr;
	}
	
	public void attachListener(BaseEventListener eventListener){
		if (eventListener != null) {
            synchronized (EventManager.class) {
                String eventName = eventListener.getEventName();
                if (!mEventListenersMap.containsKey(eventName))
                    mEventListenersMap.put(eventName, new LinkedList<BaseEventListener>());
                // No duplicate check, so a listener attached twice is called twice per event.
                mEventListenersMap.get(eventName).add(eventListener);
            }
        }
	}
	
	public void detachListener(BaseEventListener listener) {
		synchronized (EventManager.class) {
			// Searches every list, and List.remove drops only the first occurrence; lists left
			// empty stay in the map.
			if (listener != null)
            for (List<BaseEventListener> listeners : mEventListenersMap.values())
                listeners.remove(listener);
		}
		return;
	}
    public void dispatchEvent(final OMEvent event, final int logLevel) {
		final String eventName = event.getName();
		final List<BaseEventListener> tempListListeners = new LinkedList<>();
        synchronized (EventManager.class) {
			List<BaseEventListener> listeners = mEventListenersMap.get(eventName);
			if (listeners == null)
				return;
			// The copy lets the posted loop run without the lock, and later attach or detach calls
			// do not change this dispatch.
			tempListListeners.addAll(listeners);
        }

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.logEx(logLevel, TAG, "Dispatching event... <" + eventName + "> to listeners = " + tempListListeners.size());
				for (BaseEventListener listener : tempListListeners) {
					event.dispatchSelf(listener);
				}
			}
		});
    }
}
