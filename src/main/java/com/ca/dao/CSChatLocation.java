/*
 * Holds a shared location as a latitude and a longitude in boxed Doubles, so either can be null,
 * plus a free-text address. Nothing is checked, so any value or range the caller passes is kept
 * exactly as given.
 */
package com.ca.dao;

/**
 * A location sent in a chat.
 */
public class CSChatLocation {
    private Double lat;
    private Double lng;
    private String address;

    public CSChatLocation(Double lat, Double lng, String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
