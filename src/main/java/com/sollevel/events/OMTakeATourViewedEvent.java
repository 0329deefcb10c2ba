/*
 * Immutable event carrying one int page value, set at construction and returned by getPageViewed.
 */
package com.sollevel.events;

public class OMTakeATourViewedEvent extends OMEvent
{
    private final int mPageViewed;

    public OMTakeATourViewedEvent (int viewedPage)
    {
        mPageViewed = viewedPage;
    }

    public int getPageViewed()
    {
        return mPageViewed;
    }


}
