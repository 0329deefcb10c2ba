/*
 * Gson-mapped body with three keys, activity, msisdn and zone, each null until set.
 * prepaidProfile, familyFriendDetails and lastFiveTransactions in RestAPIService all post this
 * type to the same path, so only the caller's activity value tells those requests apart.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the prepaid profile requests; activity names what is asked for.
 */
public class PrepaidRequest {

    @SerializedName("activity")
    @Expose
    private String activity;

    @SerializedName("msisdn")
    @Expose
    private String msisdn;

    @SerializedName("zone")
    @Expose
    private String zone;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
