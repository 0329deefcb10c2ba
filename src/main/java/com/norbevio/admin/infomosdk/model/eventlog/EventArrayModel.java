/*
 * Wraps a list of EventLogModel entries under the JSON key eventLog. The list stays null until it
 * is set or parsed, so callers must check it before iterating.
 */
package com.norbevio.admin.infomosdk.model.eventlog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventArrayModel {

    @SerializedName("eventLog")
    @Expose
    private List<EventLogModel> eventLog = null;

    public List<EventLogModel> getEventLog() {
        return eventLog;
    }

    public void setEventLog(List<EventLogModel> eventLog) {
        this.eventLog = eventLog;
    }

}
