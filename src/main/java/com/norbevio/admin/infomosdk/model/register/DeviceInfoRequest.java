/*
 * Gson-mapped description of the device's screen and system. Width, height and density are boxed
 * integers; OS, OS version, name, type and manufacturer are strings. The caller fills it through
 * setters before it is nested into a RegisterRequest under deviceInfo. Nothing here reads the
 * device itself.
 */
package com.norbevio.admin.infomosdk.model.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfoRequest {

    /**
     * Uses a boxed Integer rather than int, so an unset size is null and, under Gson's defaults,
     * is left out of the JSON instead of being sent as 0. Units are whatever the caller supplies.
     */
    @SerializedName("devWidth")
    @Expose
    private Integer devWidth;
    @SerializedName("devHeight")
    @Expose
    private Integer devHeight;
    @SerializedName("devOS")
    @Expose
    private String devOS;
    @SerializedName("devOSVersion")
    @Expose
    private String devOSVersion;
    /**
     * Density is also an Integer, so a fractional scale factor cannot be stored here unless the
     * caller rounds it first.
     */
    @SerializedName("devDensity")
    @Expose
    private Integer devDensity;
    @SerializedName("devName")
    @Expose
    private String devName;
    @SerializedName("devType")
    @Expose
    private String devType;
    @SerializedName("devManufacturer")
    @Expose
    private String devManufacturer;

    public Integer getDevWidth() {
        return devWidth;
    }

    public void setDevWidth(Integer devWidth) {
        this.devWidth = devWidth;
    }

    public Integer getDevHeight() {
        return devHeight;
    }

    public void setDevHeight(Integer devHeight) {
        this.devHeight = devHeight;
    }

    public String getDevOS() {
        return devOS;
    }

    public void setDevOS(String devOS) {
        this.devOS = devOS;
    }

    public String getDevOSVersion() {
        return devOSVersion;
    }

    public void setDevOSVersion(String devOSVersion) {
        this.devOSVersion = devOSVersion;
    }

    public Integer getDevDensity() {
        return devDensity;
    }

    public void setDevDensity(Integer devDensity) {
        this.devDensity = devDensity;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevManufacturer() {
        return devManufacturer;
    }

    public void setDevManufacturer(String devManufacturer) {
        this.devManufacturer = devManufacturer;
    }

}
