package in.bsnl.portal.others;

/**
 * One circle of the portal's circle list, shown by name in the VAS circle picker.
 */
public class CircleNameAndCodes {

    private String circleName;
    private String circleCode;
    private String cdrCircleCode;

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    public String getCdrCircleCode() {
        return cdrCircleCode;
    }

    public void setCdrCircleCode(String cdrCircleCode) {
        this.cdrCircleCode = cdrCircleCode;
    }

    @Override
    public String toString() {
        return circleName;
    }
}
