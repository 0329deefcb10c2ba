/*
 * Abstract base for app events that wraps any event in an Intent and supplies Parcelable defaults,
 * including a writeToParcel that writes nothing.
 */
package com.sollevel.events;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: OMEvent is ABC for all events processed by the App
 * 
 */
public abstract class OMEvent implements IEvent, Parcelable {

	@Override
	public Intent getIntent() {
		String eventCls = this.getClass().getName();
		// The Intent action, the class-name extra and the key of the parcelable extra are all the
		// concrete class name, so a receiver reads the name and then fetches the event.
		Intent i = new Intent(eventCls);
		i.putExtra("class-name", eventCls);
		i.putExtra(eventCls, this);
		return i;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	@Override
	public Class<? extends OMEvent> getClassType() {
        // The unchecked cast always holds, because getClass on an OMEvent returns OMEvent or a
        // subclass.
        return (Class<? extends OMEvent>) this.getClass();
    }
}
