/*
 * Holds one plan record as strings (STD code, phone number, account number, broadband user id,
 * plan text and insertion date) with a getter and setter for each.
 */
package in.bsnl.portal.others;

public class PlanDetails {
    private String stdCode;
    private String phoneNo;
    private String accountNo;
    private String bbUserId;
    private String planInfo;
    /**
     * Kept as unparsed text, so no date format is checked or enforced.
     */
    private String dateInserted;

    /**
     * Leaves every field null until the setters are called; the six-argument constructor below
     * assigns them in declaration order.
     */
    public PlanDetails(){}

    public PlanDetails(String stdCode, String phoneNo, String accountNo, String bbUserId, String planInfo, String dateInserted) {
        this.stdCode = stdCode;
        this.phoneNo = phoneNo;
        this.accountNo = accountNo;
        this.bbUserId = bbUserId;
        this.planInfo = planInfo;
        this.dateInserted = dateInserted;
    }

    public String getStdCode() {
        return stdCode;
    }

    public void setStdCode(String stdCode) {
        this.stdCode = stdCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBbUserId() {
        return bbUserId;
    }

    public void setBbUserId(String bbUserId) {
        this.bbUserId = bbUserId;
    }

    public String getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(String planInfo) {
        this.planInfo = planInfo;
    }

    public String getDateInserted() {
        return dateInserted;
    }

    public void setDateInserted(String dateInserted) {
        this.dateInserted = dateInserted;
    }
}
