/*
 * Holds the signed-in user's details as a plain bean of private fields with matching getters and
 * setters and no checks. Each String stays null until its setter runs.
 */
package in.bsnl.portal.utilitypojo;

/**
 * The signed-in user as CommonUtility keeps it in the BSNL_PREFERENCE preferences.
 */
public class UserPreference {

    private String username;
    private String password;
    private String customerName;
    private String circleCode;
    private String mobileNo;
    private String userID;
    /**
     * Defaults to false until setOnAutoLogin(true) is called.
     */
    private boolean onAutoLogin;

    /**
     * Each getter returns the field as last set, or null for a String never set.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCircleCode() {
        return circleCode;
    }

    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isOnAutoLogin() {
        return onAutoLogin;
    }

    public void setOnAutoLogin(boolean onAutoLogin) {
        this.onAutoLogin = onAutoLogin;
    }
}
