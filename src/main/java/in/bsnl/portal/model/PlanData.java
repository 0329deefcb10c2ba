/*
 * Plain mutable bean with no Gson annotations, holding five text values that are set through
 * setters and returned as stored.
 */
package in.bsnl.portal.model;

/**
 * A Wi-Fi plan picked on the subscribe screen and kept in Singleton for the payment step.
 */
public class PlanData {

    /**
     * Every value, including denom, validity and expiry, is kept as a String, so any arithmetic or
     * date comparison needs the reader to parse it and handle null.
     */
    private String denom;
    private String name;
    private String validity;
    private String expiry;
    private String description;

    public String getDenom() {
        return denom;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
