/*
 * Mutable holder for a single call record, filled one field at a time through its setters; nothing
 * is checked or converted, so each value reads back exactly as it was set, or null if it was never
 * set.
 */
package in.bsnl.portal.model;

/**
 * One record of the last five calls, grouped by the record number in the answer's keys.
 */
public class Last5CallDetailsData {

    /**
     * Boxed, so an unset record number reads back as null instead of 0.
     */
    private Integer dataIndex;

    private String callDuration;

    private String callDate;

    private String direction;

    private String calledDN;

    public Integer getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Integer dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getCalledDN() {
        return calledDN;
    }

    public void setCalledDN(String calledDN) {
        this.calledDN = calledDN;
    }
}
