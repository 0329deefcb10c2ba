/*
 * Gson-mapped record of a single notification event: the notification and content ids, a date,
 * three time strings and a source label. Every field is a String with its own exposed JSON key.
 * Dates and times are therefore carried exactly as the caller formats them, and no parsing or
 * ordering check happens here.
 */
package com.norbevio.admin.infomosdk.model.notificationevent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationEventLog {

    @SerializedName("notificationId")
    @Expose
    private String notificationId;
    @SerializedName("contentId")
    @Expose
    private String contentId;
    /**
     * The date and the three times below are free-form strings. Nothing here ties eventDate to the
     * times or checks their format.
     */
    @SerializedName("eventDate")
    @Expose
    private String eventDate;
    @SerializedName("notificationTime")
    @Expose
    private String notificationTime;
    @SerializedName("displayTime")
    @Expose
    private String displayTime;
    /**
     * This is left null when unset. Under Gson's default settings a null field is dropped from the
     * JSON, so an event with no click time set carries no clickedTime key.
     */
    @SerializedName("clickedTime")
    @Expose
    private String clickedTime;
    @SerializedName("sourceEvent")
    @Expose
    private String sourceEvent;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getClickedTime() {
        return clickedTime;
    }

    public void setClickedTime(String clickedTime) {
        this.clickedTime = clickedTime;
    }

    public String getSourceEvent() {
        return sourceEvent;
    }

    public void setSourceEvent(String sourceEvent) {
        this.sourceEvent = sourceEvent;
    }
}
