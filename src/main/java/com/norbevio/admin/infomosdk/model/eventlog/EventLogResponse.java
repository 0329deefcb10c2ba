/*
 * Reads the server's reply to an event-log upload. The success flag is a primitive, so a reply
 * without that key reads as false; the message has no getter and shows only through toString.
 */
package com.norbevio.admin.infomosdk.model.eventlog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventLogResponse implements Serializable {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("message")
    @Expose
    private String message;

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "EventLogResponse [success = " + success + ", message = " + message + "]";
    }
}
