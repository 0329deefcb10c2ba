/*
 * Describes one logged event as seven values serialized under keys equal to the Java names.
 * Setters fill it field by field, and nothing checks that a field was set before it is sent.
 */
package com.norbevio.admin.infomosdk.model.eventlog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One SDK event with the device state at the time it was logged.
 */
public class EventLogModel {
    @SerializedName("event")
    @Expose
    private String event;
    /**
     * Latitude and longitude are primitives, so an unset location goes out as 0.0, which cannot be
     * told apart from a real point at 0,0.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    @SerializedName("network")
    @Expose
    private String network;
    /**
     * Battery and memory are 0 when never set; no range or unit is enforced here.
     */
    @SerializedName("battery")
    @Expose
    private int battery;
    @SerializedName("memory")
    @Expose
    private int memory;
    /**
     * Free text; no date format is checked or applied in this class.
     */
    @SerializedName("createdDate")
    @Expose
    private String createdDate;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getMemory() {
        return memory;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
