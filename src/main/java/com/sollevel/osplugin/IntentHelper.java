package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sollevel.util.Log;

import java.util.HashMap;

/**
 * IntentHelper is the helper utility class providing the following functionalities:
 * provides basic functionalities and the helper methods to register different
 * intents received and event broadcast.
 * Acts as the base class of the intent helpers 
 * 
 */
class IntentHelper {

    private final static String TAG = "OM." + IntentHelper.class.getSimpleName();
    /**
     * Shared by every IntentHelper subclass; keys are the receiver objects, and a present key
     * always maps to true, since only true is ever stored.
     */
    private static HashMap<OSEventReceiver, Boolean> mReceiverList =
                new HashMap<OSEventReceiver, Boolean>();
    /**
     * registers the receiver for the given intent filter by calling the
     * registerReceiver method of the Context object.
     * 
     * @param context Context
     * @param receiver - OSEventReceiver object which extends receiver class
     * @param intentFilter IntentFilter
     */
    static void registerReceiver(Context context, OSEventReceiver receiver,
            IntentFilter intentFilter) {
        if ((receiver != null) && (intentFilter != null)) {
            // Returns the current sticky intent matching the filter, or null when there is none.
            Intent intent = context.registerReceiver(receiver, intentFilter);
            // Recorded only after Context.registerReceiver returns; if it throws, the receiver
            // stays out of the map.
            mReceiverList.put(receiver, true);
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    Log.d(TAG, action + " is sticky");
                }
            }
        } else {
            Log.e(TAG, "invalid parameter");
        }
    }

    /**
     * This is an exposed instance of the registerReceiver method provided in
     * the Context which allows to register broadcast receivers on a particular
     * thread instead of the mainthread.
     * 
     * @param context Context
     * @param receiver OSEventReceiver class implementation
     * @param intentFilter IntentFilter object
     * @param scheduler Handler object for the context for the receiver to be 
     *        registered.
     */
    static void registerReceiver(Context context,
            OSEventReceiver receiver,
            IntentFilter intentFilter, Handler scheduler) {
        if ((receiver != null) && (intentFilter != null)) {
            // A null permission lets any sender deliver; onReceive runs on the Handler's thread,
            // or on the main thread when the Handler is null.
            Intent intent = context.registerReceiver(receiver, intentFilter,
                    null, scheduler);
            mReceiverList.put(receiver, true);
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    Log.d(TAG, action + " is sticky");
                }
            }

        } else {
            Log.e(TAG, "invalid parameter");
        }
    }
    
    /**
     * checks if the particular intent receiver is registered or not
     * 
     * @param receiver - OSEventReceiver object which extends receiver class
     * @return boolean true if receiver is already registered, else false
     */
    static boolean isRegistered(OSEventReceiver receiver) {
        boolean isRegistered = false;
        if ((receiver != null) && (mReceiverList != null)) {
            if (mReceiverList.containsKey(receiver)) {
                // The stored values are only ever true, so this returns true for any receiver in
                // the map.
                isRegistered = mReceiverList.get(receiver);
            }
        }
        return isRegistered;
    }

    /**
     * Unregisters previously registered receiver
     * from the receiver list
     * 
     * @param receiver OSEventReceiver 
     */
    static void unregisterReceiver(Context context, OSEventReceiver receiver) {
        if ((context != null) && (mReceiverList != null)) {
            // Called whether or not the receiver is in the map; if Context throws for an
            // unregistered receiver, the map is left as it was.
            context.unregisterReceiver(receiver);
            if (mReceiverList.containsKey(receiver)) {
                mReceiverList.remove(receiver);
            }
        }
    }
}
