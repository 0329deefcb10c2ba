/*
 * Carries two strings that Gson writes under the JSON keys circle and serviceType; both stay null
 * until set, and the Expose marks only take effect when the Gson instance is built to require
 * them.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the FMS fibre plan request.
 */
public class FMSRequestData {

    @SerializedName("circle")
    @Expose
    private String circle;

    @SerializedName("serviceType")
    @Expose
    private String serviceType;

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
