/*
 * Event carrying one flag, set at construction, that tells whether the app is in the foreground.
 */
package com.sollevel.events;

public class AppVisibilityEvent extends OMEvent {
    private boolean mIsForeground;
    
    public AppVisibilityEvent(boolean isForeground) {
        mIsForeground = isForeground;
    }
    
    public boolean isInForeground() {
        return mIsForeground;
    }
}
