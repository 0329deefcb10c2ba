/*
 * A Gson model that maps the JSON array under the key ssaData to a list of SsaDatum entries.
 * toString prints that list through ToStringBuilder.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FMSSsasData {

    @SerializedName("ssaData")
    @Expose
    private List<SsaDatum> ssaData = null;

    public List<SsaDatum> getSsaData() {
        return ssaData;
    }

    public void setSsaData(List<SsaDatum> ssaData) {
        this.ssaData = ssaData;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("ssaData", ssaData).toString();
    }

}
