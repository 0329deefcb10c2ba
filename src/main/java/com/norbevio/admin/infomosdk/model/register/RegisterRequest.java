/*
 * Gson-mapped body for a registration call. It holds app and SDK version strings, a device token,
 * an advertising id with its idType, and nested DeviceInfoRequest and UserInfoRequest objects
 * serialized as deviceInfo and userInfo. Fields are set one by one and are all optional here, so
 * unset ones stay null and a default Gson omits them.
 */
package com.norbevio.admin.infomosdk.model.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterRequest {

    /**
     * Typed as Object, so Gson writes whatever runtime value is stored, such as a string or a
     * number. Reading the JSON back into this class would give Gson's generic types, for example a
     * Double for a number.
     */
    @SerializedName("publisherUserId")
    @Expose
    private Object publisherUserId;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("sdkVersion")
    @Expose
    private String sdkVersion;
    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;
    @SerializedName("advertisingId")
    @Expose
    private String advertisingId;
    @SerializedName("deviceInfo")
    @Expose
    private DeviceInfoRequest deviceInfo;
    @SerializedName("userInfo")
    @Expose
    private UserInfoRequest userInfo;
    /**
     * idType sits beside advertisingId as a separate string, and nothing here checks that the two
     * are set together.
     */
    @SerializedName("idType")
    @Expose
    private String idType;

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public Object getPublisherUserId() {
        return publisherUserId;
    }

    public void setPublisherUserId(Object publisherUserId) {
        this.publisherUserId = publisherUserId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public DeviceInfoRequest getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoRequest deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public UserInfoRequest getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoRequest userInfo) {
        this.userInfo = userInfo;
    }

}
