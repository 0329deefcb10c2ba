/*
 * Gson fills circleData with one CircleDatum for each array element.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the FMS "circleData" array.
 */
public class FMSCirclesData {

    @SerializedName("circleData")
    @Expose
    private List<CircleDatum> circleData;

    /**
     * Returns null, not an empty list, when the reply had no circleData key.
     */
    public List<CircleDatum> getCircleData() {
        return circleData;
    }

    public void setCircleData(List<CircleDatum> circleData) {
        this.circleData = circleData;
    }
}
