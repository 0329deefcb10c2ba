/*
 * A plain holder for a mobile number, a cmsid and an auth token. Values are set and read through
 * getters and setters with no validation.
 */
package in.bsnl.portal.model;

public class Authenticate {

    private String mobile_num;
    private String cmsid;
    /**
     * toString is not overridden, so printing this object gives Object's default class-and-hash
     * form, not the token.
     */
    private String authtoken;


    public String getMobile_num() {
        return mobile_num;
    }

    public void setMobile_num(String mobile_num) {
        this.mobile_num = mobile_num;
    }

    public String getCmsid() {
        return cmsid;
    }

    public void setCmsid(String cmsid) {
        this.cmsid = cmsid;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

}
