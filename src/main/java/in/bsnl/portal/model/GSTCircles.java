/*
 * The top-level Gson wrapper for the circle list. The object under ROWSET becomes a
 * GSTCircles_ROWSET, and that object's ROW list holds the individual circle records.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class GSTCircles {

    @SerializedName("ROWSET")
    @Expose
    private GSTCircles_ROWSET rOWSET;

    public GSTCircles_ROWSET getROWSET() {
        return rOWSET;
    }

    public void setROWSET(GSTCircles_ROWSET rOWSET) {
        this.rOWSET = rOWSET;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("rOWSET", rOWSET).toString();
    }

}
