/*
 * Event type with no members beyond those inherited from OMEvent.
 */
package com.sollevel.demeter;

import com.sollevel.events.OMEvent;

public class DemeterScanlistRecordEvent extends OMEvent {

}
