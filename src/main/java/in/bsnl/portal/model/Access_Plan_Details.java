/*
 * A mutable holder for one access plan's expiry, name, day count and order id. All four are kept
 * as strings exactly as they are set.
 */
package in.bsnl.portal.model;

public class Access_Plan_Details {

    private String plan_expiry;
    private String plan_name;
    /**
     * The day count is kept as text. Nothing here parses or checks it, so any string, including
     * null, is accepted.
     */
    private String plan_days;
    private String order_id;


    public String getPlan_expiry() {
        return plan_expiry;
    }

    public void setPlan_expiry(String plan_expiry) {
        this.plan_expiry = plan_expiry;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getPlan_days() {
        return plan_days;
    }

    public void setPlan_days(String plan_days) {
        this.plan_days = plan_days;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
