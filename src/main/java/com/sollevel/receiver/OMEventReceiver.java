/*
 * Reads the intent's "class-name" extra, uses that string as the key of a parcelable extra, casts
 * the extra to the event type and hands it to onEvent.
 */
package com.sollevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollevel.events.OMEvent;

public abstract class OMEventReceiver<T extends OMEvent> extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String classname = intent.getStringExtra("class-name"); 
        T event = (T) intent.getParcelableExtra(classname);
        onEvent(event);
    }

    public abstract void onEvent(T event);
}
