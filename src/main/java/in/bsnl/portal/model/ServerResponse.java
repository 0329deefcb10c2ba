/*
 * Holds four string values of a server reply: a response code, response text, mobile number and
 * device token, each null until set. Because the code is a String, callers compare it as text
 * rather than as a number.
 */
package in.bsnl.portal.model;

public class ServerResponse
{
    private String resp_code, resp_str, mobile_num, device_token;

    public String getResp_str() {
        return resp_str;
    }

    public void setResp_str(String resp_str) {
        this.resp_str = resp_str;
    }

    public String getResp_code() {
        return resp_code;
    }

    public void setResp_code(String resp_code) {
        this.resp_code = resp_code;
    }

    public String getMobile_num() {
        return mobile_num;
    }

    public void setMobile_num(String mobile_num) {
        this.mobile_num = mobile_num;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
}
