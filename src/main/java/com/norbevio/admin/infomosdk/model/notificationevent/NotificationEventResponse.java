/*
 * Reads the server's reply to an upload of notification records: a success flag and the list of
 * ids it saved.
 */
package com.norbevio.admin.infomosdk.model.notificationevent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationEventResponse implements Serializable {
    /**
     * A Boolean, so it is null when the reply lacks the key; unboxing it without a null check
     * throws NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Ids of the notifications the server stored; only these are deleted locally.
     */
    @SerializedName("savedNotifications")
    @Expose
    private List<String> savedNotifications;

    public Boolean getSuccess() {
        return success;
    }

    public List<String> getSavedNotifications() {
        return savedNotifications;
    }

    @Override
    public String toString() {
        return "NotificationEventResponse [success = " + success + ", savedNotifications = " + savedNotifications + "]";
    }
}
