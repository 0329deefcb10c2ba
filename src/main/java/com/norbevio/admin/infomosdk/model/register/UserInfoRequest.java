/*
 * Carries eight user details as strings for the registration body. It has setters only, so its
 * values leave the object only through Gson serialization, under JSON keys equal to the Java
 * names.
 */
package com.norbevio.admin.infomosdk.model.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user part of a registration request.
 */
public class UserInfoRequest {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("cityName")
    @Expose
    private String cityName;
    @SerializedName("stateName")
    @Expose
    private String stateName;
    @SerializedName("countryName")
    @Expose
    private String countryName;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("zipcode")
    @Expose
    private String zipcode;

    /**
     * No setter checks its input; a field never set stays null and Gson leaves it out of the JSON
     * by default, so the server sees an absent key rather than an empty one.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
