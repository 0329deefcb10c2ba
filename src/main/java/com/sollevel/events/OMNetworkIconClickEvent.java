package com.sollevel.events;

/**
 * Reports whether the network icon was clicked, as one boolean fixed at construction.
 */
public class OMNetworkIconClickEvent extends OMEvent {

    private boolean mIsClicked;

    public OMNetworkIconClickEvent(boolean isClicked) {
        mIsClicked = isClicked;
    }

    public boolean isClicked() {
        return mIsClicked;
    }

}
