/*
 * Holds one notification record as plain strings, each serialized under a JSON key equal to its
 * Java name. InfomoMessage.build fills the id, content, date, time, source and priority fields,
 * stores the record through DatabaseOperations and passes it as JSON in the "notification" extra
 * of the notification's intent.
 */
package com.norbevio.admin.infomosdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the notification table: when a content notification was built, shown and clicked,
 * what triggered it and its priority.
 */
public class NotificationDetails {
    /**
     * Decimal form of the id from CommonUtils.getNextNotifId; InfomoMessage also uses that number
     * as the PendingIntent request code and the NotificationManager id.
     */
    @SerializedName("notificationId")
    private String notificationId;
    @SerializedName("contentId")
    private String contentId;
    /**
     * Local calendar day in the pattern yyyy-MM-dd, formatted with the default locale.
     */
    @SerializedName("date")
    private String date;
    /**
     * Epoch milliseconds as a decimal string, taken when the notification is built.
     */
    @SerializedName("notificationTime")
    private String notificationTime;
    @SerializedName("displayTime")
    private String displayTime;
    @SerializedName("clickedTime")
    private String clickedTime;
    @SerializedName("sourceEvent")
    private String sourceEvent;
    /**
     * Copied from the content; InfomoContent.parseFrom fills in the normal priority when the
     * article has none.
     */
    @SerializedName("priority")
    private String priority;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
