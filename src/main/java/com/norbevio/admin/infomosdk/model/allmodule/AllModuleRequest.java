/*
 * Carries one issue report as six strings. Every field has @Expose and a JSON key equal to its
 * Java name, so each field is written whether or not the Gson instance is set to require @Expose.
 */
package com.norbevio.admin.infomosdk.model.allmodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recorded SDK issue, stored locally and later posted to allModuleIssues.
 */
public class AllModuleRequest {
    /**
     * Nothing here checks or defaults a field; a field never set stays null and is left out of the
     * JSON, since Gson skips nulls unless told to serialize them.
     */
    @SerializedName("entity")
    @Expose
    private String entity;
    @SerializedName("module")
    @Expose
    private String module;
    @SerializedName("process")
    @Expose
    private String process;
    @SerializedName("level")
    @Expose
    private String level;
    @SerializedName("issue")
    @Expose
    private String issue;
    @SerializedName("description")
    @Expose
    private String description;

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
