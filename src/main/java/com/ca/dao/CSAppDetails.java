package com.ca.dao;

/**
 * Name and id of the host app, handed to CSClient.initialize and saved with the settings.
 */
public class CSAppDetails {
    private String appName;
    private String appId;

    public CSAppDetails(String appName, String appId) {
        this.appName = appName;
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppID() {
        return appId;
    }
}
