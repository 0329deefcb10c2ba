/*
 * Gson-mapped lead whose fields are each written under the JSON key in their SerializedName.
 * Values are stored as given, with no format check on the mobile number or pin code, and any unset
 * field stays null.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A new-connection lead, sent inside FMSFTTHLeadRequest.
 */
public class LeadData {

    @SerializedName("custName")
    @Expose
    private String custName;

    @SerializedName("custMobNo")
    @Expose
    private String custMobNo;

    @SerializedName("circle")
    @Expose
    private String circle;

    @SerializedName("ssa")
    @Expose
    private String ssa;

    @SerializedName("custAddr")
    @Expose
    private String custAddr;

    @SerializedName("custPinCode")
    @Expose
    private String custPinCode;

    /**
     * svctype and serviceType are separate keys, so setting one leaves the other unchanged and
     * both can appear in the same body.
     */
    @SerializedName("svctype")
    @Expose
    private String svctype;

    @SerializedName("planId")
    @Expose
    private String planId;

    @SerializedName("serviceType")
    @Expose
    private String serviceType;

    /**
     * planId and serviceType have setters but no getters. Gson reads fields directly, so values
     * set here still reach the JSON even though nothing can read them back through this class.
     */
    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustMobNo() {
        return custMobNo;
    }

    public void setCustMobNo(String custMobNo) {
        this.custMobNo = custMobNo;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getSsa() {
        return ssa;
    }

    public void setSsa(String ssa) {
        this.ssa = ssa;
    }

    public String getCustAddr() {
        return custAddr;
    }

    public void setCustAddr(String custAddr) {
        this.custAddr = custAddr;
    }

    public String getCustPinCode() {
        return custPinCode;
    }

    public void setCustPinCode(String custPinCode) {
        this.custPinCode = custPinCode;
    }

    public String getSvctype() {
        return svctype;
    }

    public void setSvctype(String svctype) {
        this.svctype = svctype;
    }
}
