/*
 * Usage-limit event carrying one float limit value, set at construction and returned by
 * getMDSLimit.
 */
package com.sollevel.events;

public class OMUsageLimitSetEvent extends OMUsageLimitEvent
{
    float mMDSLimit;
    public OMUsageLimitSetEvent(float mdslimit)
    {
        mMDSLimit = mdslimit;
    }

    public float getMDSLimit()
    {
        return mMDSLimit;
    }
    
    
    
}
