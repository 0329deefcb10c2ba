/*
 * A Gson model that maps the JSON array under the key PLAN to a list of PLAN objects. toString
 * prints that list through ToStringBuilder.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FMSPLANDATA {

    @SerializedName("PLAN")
    @Expose
    private ArrayList<PLAN> pLAN = null;

    public ArrayList<PLAN> getPLAN() {
        return pLAN;
    }

    public void setPLAN(ArrayList<PLAN> pLAN) {
        this.pLAN = pLAN;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("pLAN", pLAN).toString();
    }

}
