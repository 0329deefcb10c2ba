/*
 * A write-only value object: callers fill it through the setters, and Gson writes it out under the
 * exact snake_case keys named in the annotations. There are no getters.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device sent with the Wi-Fi OTP and device activation requests (inside ServerRequest).
 */
public class Device_Details {
    @SerializedName("device_id")
    @Expose
    private String device_id;
    @SerializedName("device_name")
    @Expose
    private String device_name;
    @SerializedName("device_os")
    @Expose
    private String device_os;
    @SerializedName("device_os_ver")
    @Expose
    private String device_os_ver;
    /**
     * The key keeps its mixed case, eu_OTP, exactly as written here.
     */
    @SerializedName("eu_OTP")
    @Expose
    private String eu_OTP;

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }

    public void setDevice_os_ver(String device_os_ver) {
        this.device_os_ver = device_os_ver;
    }

    public void setEu_OTP(String eu_OTP) {
        this.eu_OTP = eu_OTP;
    }
}
