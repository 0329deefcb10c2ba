package com.sollevel.analytics.util;

import com.sollevel.events.OMEvent;

/**
 * Turns core events of one kind into analytics hits.
 */
public interface IAnalyticsHelper
{
    void handleEvent(OMEvent evt);
}
