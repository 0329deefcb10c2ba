/*
 * Plain holder for offer data, with setters and getters for a type, two circle values, a cell, a
 * voucher name and two separate denomination fields. Values are stored and returned as given, with
 * no validation. Any field that was never set stays null.
 */
package in.bsnl.portal.others;

public class OffersItemMaster  {
    private String type = null;
    private String circleOne = null;
    private String circleTwo = null;
    private String cell = null;
    /**
     * voucherName and denomValue are public, so callers can write them directly without going
     * through the setters.
     */
    public String voucherName = null;
    public String denomValue = null;


    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }
    public String getDenomValue() {
        return denomValue;
    }

    public void setDenomValue(String denomValue) {
        this.denomValue = denomValue;
    }

    public String getType() {
        return type;
    }

    public String getCircleOne() {
        return circleOne;
    }

    public String getCircleTwo() {
        return circleTwo;
    }

    public String getCell() {
        return cell;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCircleOne(String circleOne) {
        this.circleOne = circleOne;
    }

    public void setCircleTwo(String circleTwo) {
        this.circleTwo = circleTwo;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }


    /**
     * Kept apart from denomValue. Setting one does not change the other.
     */
    private String denom;

    public String getDenom() {
        return denom;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }
}
