/*
 * Gson-mapped holder for a set of server addresses and paths, plus nested publisher configuration,
 * read from one JSON object. Each String field is filled from its key when Gson parses the object
 * and is read back through a plain getter. Nothing here validates, joins or defaults the values,
 * so any key missing from the JSON leaves its field null.
 */
package com.norbevio.admin.infomosdk.model.allapis;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllApiEndPoints implements Serializable {


    @SerializedName("adserver_url")
    private String adserverUrl;
    /**
     * The nested JSON object under publisher_config is parsed into Publisher_config, and this
     * field is null when that key is absent.
     */
    @SerializedName("publisher_config")
    private Publisher_config publisherConfig;
    /**
     * Keys mix snake case (adserver_url, publisher_config) and camel case (baseUrl onward). Each
     * must be spelled exactly as written here to match the JSON.
     */
    @SerializedName("baseUrl")
    private String baseUrl;
    @SerializedName("user")
    private String user;

    /**
     * Each of these stays null unless the parsed JSON carries its key, and the getters return the
     * stored string unchanged.
     */
    @SerializedName("eventLog")
    private String eventLog;
    @SerializedName("appLogs")
    private String appLogs;
    @SerializedName("publisherAdPreferences")
    private String publisherAdPreferences;
    @SerializedName("allModuleIssues")
    private String allModuleIssues;
    @SerializedName("readReceipt")
    private String readReceipt;
    @SerializedName("contentFeed")
    private String contentFeed;

    @SerializedName("notificationEventLog")
    private String notificationEventLog;

    public String getAdserverUrl() {
        return adserverUrl;
    }

    public void setAdserverUrl(String adserverUrl) {
        this.adserverUrl = adserverUrl;
    }

    public Publisher_config getPublisherConfig() {
        return publisherConfig;
    }

    public void setPublisherConfig(Publisher_config publisherConfig) {
        this.publisherConfig = publisherConfig;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setContentFeed(String contentFeed) {
        this.contentFeed = contentFeed;
    }

    public void setReadReceipt(String readReceipt) {
        this.readReceipt = readReceipt;
    }

    public void setAllModuleIssues(String allModuleIssues) {
        this.allModuleIssues = allModuleIssues;
    }

    public void setPublisherAdPreferences(String publisherAdPreferences) {
        this.publisherAdPreferences = publisherAdPreferences;
    }

    public void setAppLogs(String appLogs) {
        this.appLogs = appLogs;
    }

    public void setEventLog(String eventLog) {
        this.eventLog = eventLog;
    }

    public void setNotificationEventLog(String notificationEventLog) {
        this.notificationEventLog = notificationEventLog;
    }

    public String getNotificationEventLog() {
        return notificationEventLog;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUser() {
        return user;
    }

    public String getContentFeed() {
        return contentFeed;
    }

    public String getReadReceipt() {
        return readReceipt;
    }

    public String getAllModuleIssues() {
        return allModuleIssues;
    }

    public String getPublisherAdPreferences() {
        return publisherAdPreferences;
    }

    public String getAppLogs() {
        return appLogs;
    }

    public String getEventLog() {
        return eventLog;
    }
}
