package com.norbevio.admin.infomosdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Command carried by an Infomo push payload: the command name, the debug level for debug_mode and
 * the title, summary and website of a LAUNCH notification.
 */
public class CommandModel {
    @SerializedName("command")
    private String command;
    @SerializedName("level")
    private int level;
    @SerializedName("website")
    private String website;
    @SerializedName("title")
    private String title;
    @SerializedName("summary")
    private String summary;

    public String getCommand() {
        return command;
    }

    public int getLevel() {
        return level;
    }

    public String getWebsite() {
        return website;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
