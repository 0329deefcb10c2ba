/*
 * Gson maps the top-level PLANDATA object onto one FMSPLANDATA, and the field stays null if that
 * key is absent.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps the FMS fibre plan list ("PLANDATA").
 */
public class FMSBFPlans {

    @SerializedName("PLANDATA")
    @Expose
    private FMSPLANDATA pLANDATA;

    public FMSPLANDATA getPLANDATA() {
        return pLANDATA;
    }

    public void setPLANDATA(FMSPLANDATA pLANDATA) {
        this.pLANDATA = pLANDATA;
    }
}
