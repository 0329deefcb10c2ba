/*
 * Gson reads leadId, status and remarks as plain strings, and any missing key leaves its field
 * null.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a fibre lead submission.
 */
public class FMSFTTHLeadResponse {

    @SerializedName("leadId")
    @Expose
    private String leadId;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("remarks")
    @Expose
    private String remarks;

    public String getLeadId() {
        return leadId;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    /**
     * The status is kept as raw text; nothing in this class checks or interprets its value.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
