/*
 * Gson maps the circleCode and circleName keys onto the two fields. toString returns the name, so
 * views that render items through toString, such as ArrayAdapter, show the circle name directly.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One circle of the FMS circle list.
 */
public class CircleDatum {

    @SerializedName("circleCode")
    @Expose
    private String circleCode;

    @SerializedName("circleName")
    @Expose
    private String circleName;

    public String getCircleCode() {
        return circleCode;
    }

    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    @Override
    public String toString() {
        // Returns null when the JSON had no circleName key.
        return circleName;
    }
}
