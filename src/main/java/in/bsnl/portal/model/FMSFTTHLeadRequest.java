/*
 * A Gson request body whose only exposed field is serialized under the key leadData. toString
 * prints that field through Commons Lang ToStringBuilder.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FMSFTTHLeadRequest {

    @SerializedName("leadData")
    @Expose
    private LeadData leadData;

    public LeadData getLeadData() {
        return leadData;
    }

    public void setLeadData(LeadData leadData) {
        this.leadData = leadData;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("leadData", leadData).toString();
    }

    public void setLeadData(String address) {
        System.out.println("addressrt56"+address);
    }
}
