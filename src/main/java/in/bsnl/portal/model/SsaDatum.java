/*
 * Holds a circle code, an SSA code and an SSA name read from JSON. Each field carries both
 * @SerializedName and @Expose, so a Gson built to skip unexposed fields still fills all three.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SsaDatum {

    @SerializedName("circleCode")
    @Expose
    private String circleCode;
    @SerializedName("ssaCode")
    @Expose
    private String ssaCode;
    @SerializedName("ssaName")
    @Expose
    private String ssaName;

    /**
     * @return The circleCode
     */
    public String getCircleCode() {
        return circleCode;
    }

    /**
     * @param circleCode The circleCode
     */
    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    /**
     * @return The ssaCode
     */
    public String getSsaCode() {
        return ssaCode;
    }

    /**
     * @param ssaCode The ssaCode
     */
    public void setSsaCode(String ssaCode) {
        this.ssaCode = ssaCode;
    }

    /**
     * @return The ssaName
     */
    public String getSsaName() {
        return ssaName;
    }

    /**
     * @param ssaName The ssaName
     */
    public void setSsaName(String ssaName) {
        this.ssaName = ssaName;
    }

    /**
     * Gives the name in upper case, so any view that renders items through toString shows "pune"
     * as "PUNE"; ssaName must be set first, because a null name makes this call throw.
     */
    public String toString() {
        return ssaName.toUpperCase();
    }

}
