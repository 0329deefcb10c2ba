/*
 * Gson-mapped, Serializable reply carrying a puId, an APIKey, a numeric success flag, and error
 * details as one errstr string plus an errors list.
 */
package com.norbevio.admin.infomosdk.model.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RegisterResponse implements Serializable {

    @SerializedName("puId")
    @Expose
    private String puId;

    @SerializedName("errstr")
    @Expose
    private String errstr;

    /**
     * Boxed Integer, so a reply without success yields null, and unboxing that into an int would
     * throw NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Integer success;

    /**
     * The JSON key APIKey maps to the field aPIKey, whose accessors are getAPIKey and setAPIKey.
     */
    @SerializedName("APIKey")
    @Expose
    private String aPIKey;

    /**
     * Stays null, not empty, when the reply has no errors key.
     */
    @SerializedName("errors")
    @Expose
    private List<String> errors = null;

    public String getPuId() {
        return puId;
    }

    public void setPuId(String puId) {
        this.puId = puId;
    }

    public String getErrstr() {
        return errstr;
    }

    public void setErrstr(String errstr) {
        this.errstr = errstr;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getAPIKey() {
        return aPIKey;
    }

    public void setAPIKey(String aPIKey) {
        this.aPIKey = aPIKey;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

}
