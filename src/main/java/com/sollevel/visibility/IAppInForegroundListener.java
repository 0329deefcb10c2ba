package com.sollevel.visibility;

/**
 * Told when the app comes to the foreground.
 */
public interface IAppInForegroundListener {
    void onAppInForeground();
}
