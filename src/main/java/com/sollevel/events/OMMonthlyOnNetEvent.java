package com.sollevel.events;

/**
 * Analytics event holding the current calendar value as a string, set once and read through
 * getCurrentCal.
 */
public class OMMonthlyOnNetEvent extends OMConnectionAnalyticsBaseEvent {


    private final String mCurrentCal;

    public OMMonthlyOnNetEvent(String currentCal){
        this.mCurrentCal = currentCal;
    }

    public String getCurrentCal(){return this.mCurrentCal;}
}
