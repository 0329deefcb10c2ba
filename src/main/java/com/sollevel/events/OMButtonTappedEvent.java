/*
 * Event naming the tapped button as one ButtonTapped value. The field is package-visible and not
 * final, and the getter returns it as stored, including null.
 */
package com.sollevel.events;

public class OMButtonTappedEvent extends OMEvent {

    public enum ButtonTapped { DONT_NOTIFY, SNOOZE, SENDLOG, USAGEMETER, MANUAL_PROFILE_UPDTATE, VERIFY_NOW_BUTTON, SPEED_TEST, SPEED_TEST_START, SPEED_TEST_CANCEL, SPEED_TEST_RESTART, TAKE_A_TOUR, HOTSPOT_FINDER}
    
    ButtonTapped mBtnTapped;
    
    public OMButtonTappedEvent(ButtonTapped btnTapped) {
        mBtnTapped = btnTapped;
    }
    
    public ButtonTapped getButtonTapped() {
        return mBtnTapped;
    }
}
