/*
 * The middle layer of the circle response: it maps the JSON array under ROW to a list of
 * GSTCircles_ROW records.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class GSTCircles_ROWSET {

    @SerializedName("ROW")
    @Expose
    private List<GSTCircles_ROW> rOW = null;

    public List<GSTCircles_ROW> getROW() {
        return rOW;
    }

    public void setROW(List<GSTCircles_ROW> rOW) {
        this.rOW = rOW;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("rOW", rOW).toString();
    }

}
