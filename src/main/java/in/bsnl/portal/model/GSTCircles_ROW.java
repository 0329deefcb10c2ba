/*
 * A Gson model for one circle record. Each of its twelve fields maps one upper-case JSON key to a
 * boxed Integer or a String. Getters and setters pass values through unchanged, and toString lists
 * every field.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class GSTCircles_ROW {

    @SerializedName("STATE_ID")
    @Expose
    private Integer sTATEID;
    @SerializedName("CIRCLE_ID")
    @Expose
    private Integer cIRCLEID;
    @SerializedName("SSOFT_CIRCLE_ID")
    @Expose
    private Integer sSOFTCIRCLEID;
    @SerializedName("SSOFT_ZONE_NAME")
    @Expose
    private String sSOFTZONENAME;
    @SerializedName("CIRCLE_NAME")
    @Expose
    private String cIRCLENAME;
    @SerializedName("ZONE_ID")
    @Expose
    private Integer zONEID;
    @SerializedName("ZONE_NAME")
    @Expose
    private String zONENAME;
    @SerializedName("CIRCLE_CODE")
    @Expose
    private String cIRCLECODE;
    @SerializedName("CDR_CIRCLE_CODE")
    @Expose
    private String cDRCIRCLECODE;
    @SerializedName("CIRCLE_OLD")
    @Expose
    private String cIRCLEOLD;
    @SerializedName("DATE")
    @Expose
    private String dATE;
    @SerializedName("ZONE_CODE")
    @Expose
    private String zONECODE;

    public Integer getSTATEID() {
        return sTATEID;
    }

    public void setSTATEID(Integer sTATEID) {
        this.sTATEID = sTATEID;
    }

    public Integer getCIRCLEID() {
        return cIRCLEID;
    }

    public void setCIRCLEID(Integer cIRCLEID) {
        this.cIRCLEID = cIRCLEID;
    }

    public Integer getSSOFTCIRCLEID() {
        return sSOFTCIRCLEID;
    }

    public void setSSOFTCIRCLEID(Integer sSOFTCIRCLEID) {
        this.sSOFTCIRCLEID = sSOFTCIRCLEID;
    }

    public String getSSOFTZONENAME() {
        return sSOFTZONENAME;
    }

    public void setSSOFTZONENAME(String sSOFTZONENAME) {
        this.sSOFTZONENAME = sSOFTZONENAME;
    }

    public String getCIRCLENAME() {
        return cIRCLENAME;
    }

    public void setCIRCLENAME(String cIRCLENAME) {
        this.cIRCLENAME = cIRCLENAME;
    }

    public Integer getZONEID() {
        return zONEID;
    }

    public void setZONEID(Integer zONEID) {
        this.zONEID = zONEID;
    }

    public String getZONENAME() {
        return zONENAME;
    }

    public void setZONENAME(String zONENAME) {
        this.zONENAME = zONENAME;
    }

    public String getCIRCLECODE() {
        return cIRCLECODE;
    }

    public void setCIRCLECODE(String cIRCLECODE) {
        this.cIRCLECODE = cIRCLECODE;
    }

    public String getCDRCIRCLECODE() {
        return cDRCIRCLECODE;
    }

    public void setCDRCIRCLECODE(String cDRCIRCLECODE) {
        this.cDRCIRCLECODE = cDRCIRCLECODE;
    }

    public String getCIRCLEOLD() {
        return cIRCLEOLD;
    }

    public void setCIRCLEOLD(String cIRCLEOLD) {
        this.cIRCLEOLD = cIRCLEOLD;
    }

    public String getDATE() {
        return dATE;
    }

    public void setDATE(String dATE) {
        this.dATE = dATE;
    }

    public String getZONECODE() {
        return zONECODE;
    }

    public void setZONECODE(String zONECODE) {
        this.zONECODE = zONECODE;
    }

    @Override
    public String toString() {
        // Fields are listed in declaration order under their Java names, not their JSON keys.
        // Unset fields appear as ToStringBuilder's <null> marker.
        return new ToStringBuilder(this).append("sTATEID", sTATEID).append("cIRCLEID", cIRCLEID).append("sSOFTCIRCLEID", sSOFTCIRCLEID).append("sSOFTZONENAME", sSOFTZONENAME).append("cIRCLENAME", cIRCLENAME).append("zONEID", zONEID).append("zONENAME", zONENAME).append("cIRCLECODE", cIRCLECODE).append("cDRCIRCLECODE", cDRCIRCLECODE).append("cIRCLEOLD", cIRCLEOLD).append("dATE", dATE).append("zONECODE", zONECODE).toString();
    }

}
