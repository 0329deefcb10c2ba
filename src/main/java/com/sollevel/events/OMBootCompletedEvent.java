/*
 * Stateless event that can travel in a Parcel. CREATOR builds a fresh instance for each parcel,
 * and newArray allocates typed arrays.
 */
package com.sollevel.events;

import android.os.Parcel;
import android.os.Parcelable;

public class OMBootCompletedEvent extends OMEvent implements Parcelable {
    public static final Parcelable.Creator<OMBootCompletedEvent> CREATOR = new Parcelable.Creator<OMBootCompletedEvent>() {
        public OMBootCompletedEvent createFromParcel(Parcel source) {
            return new OMBootCompletedEvent(source);
        }

        public OMBootCompletedEvent[] newArray(int size) {
            return new OMBootCompletedEvent[size];
        }
    };
    
    public OMBootCompletedEvent() {
        super();
    }
    
    /**
     * Reads nothing from the parcel, which matches the inherited writeToParcel because it writes
     * nothing.
     */
    public OMBootCompletedEvent(Parcel in) {
        super();
    }
}
