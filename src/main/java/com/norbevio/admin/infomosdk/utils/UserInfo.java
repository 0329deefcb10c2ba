/*
 * Holds the user profile and identifiers the publisher supplies, in one shared instance. Setters
 * fill the fields. getProfileInfo turns the four body fields into request parameters, and
 * registerUser hands registration to NetWorkCall using the context kept here. The context field is
 * transient, so serializing the object with Gson leaves it out.
 */
package com.norbevio.admin.infomosdk.utils;

import android.content.Context;

import com.norbevio.admin.infomosdk.network.NetWorkCall;

/**
 * The user profile the publisher hands to the SDK. InfomoSDK saves it as JSON in the preferences;
 * registerUser sends it to the server with the device details.
 */
public class UserInfo {
    /**
     * Set by the first getInstance call; the constructor is public too, so code that calls it
     * directly gets a separate object that the shared one never sees.
     */
    private static UserInfo single_instance;
    private transient Context context;
    /**
     * Viewer name, email and phone are free text; no setter checks their format.
     */
    private String viewerName;
    private String viewerEmail;
    private String viewerPhone;
    private String advertisingId;
    private String fcmToken;
    private String cityName;
    private String stateName;
    private String regionName;
    private String countryName;
    private String countryCode;
    private String continentName;
    private String continentCode;
    private String zipcode;
    private String location;
    private String device_email;
    private String publisherUserId;
    private String age;
    private String gender;
    private String height;
    private String weight;
    /**
     * Starts as InfomoConstants.SDK_VERSION for every new object; the setter can replace it.
     */
    private String sdkVersion = InfomoConstants.SDK_VERSION;

    public UserInfo(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first object even when given another context, so registerUser uses
     * the context from that first call.
     */
    public static UserInfo getInstance(Context context) {
        if (single_instance == null) {
            single_instance = new UserInfo(context);
        }
        return single_instance;
    }

    /**
     * The profile as ad request parameters, e.g. "age=25&gender=Male&height=165&weight=60"; only
     * the values that are set appear, and none gives an empty string.
     */
    public String getProfileInfo() {
        StringBuilder profile = new StringBuilder();
        // The fixed order age, gender, height, weight decides the parameter order.
        String[][] pairs = {{"age", age}, {"gender", gender}, {"height", height}, {"weight", weight}};
        for (String[] pair : pairs) {
            // Skips null and empty values. For example, age "25", gender null, height "" and
            // weight "60" give "age=25&weight=60".
            if (pair[1] != null && !pair[1].isEmpty()) {
                // The ampersand is added only when something is already in the builder, so the
                // result never starts with one.
                profile.append(profile.length() == 0 ? "" : "&").append(pair[0]).append("=").append(pair[1]);
            }
        }
        return profile.toString();
    }

    /**
     * The id is passed straight to NetWorkCall; it is not stored in publisherUserId here.
     */
    public void registerUser(String publisherUserId) {
        NetWorkCall.getInstance(context).registerUser(publisherUserId);
    }

    public String getViewerName() {
        return viewerName;
    }

    public void setViewerName(String viewerName) {
        this.viewerName = viewerName;
    }

    public String getViewerEmail() {
        return viewerEmail;
    }

    public void setViewerEmail(String viewerEmail) {
        this.viewerEmail = viewerEmail;
    }

    public String getViewerPhone() {
        return viewerPhone;
    }

    public void setViewerPhone(String viewerPhone) {
        this.viewerPhone = viewerPhone;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setContinentName(String continentName) {
        this.continentName = continentName;
    }

    public void setContinentCode(String continentCode) {
        this.continentCode = continentCode;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDevice_email(String device_email) {
        this.device_email = device_email;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPublisherUserId() {
        return publisherUserId;
    }

    public void setPublisherUserId(String publisherUserId) {
        this.publisherUserId = publisherUserId;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
