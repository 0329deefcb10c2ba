package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "RESPONSE" of the OTP service: the OTP that was sent to the mobile number.
 */
public class OTPResponse {

    @SerializedName("OTP")
    @Expose
    private String oTP;

    @SerializedName("STATUS")
    @Expose
    private String status;

    public String getOTP() {
        return oTP;
    }

    public void setOTP(String oTP) {
        this.oTP = oTP;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
