/*
 * Declares a Retrofit service whose two calls each POST a ServerRequest as the JSON body to a wifi
 * web-service path and return an unexecuted Call of ServerResponse.
 */
package in.bsnl.portal.Interfaces;

import in.bsnl.portal.model.ServerRequest;
import in.bsnl.portal.model.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RequestInterface {

    /**
     * Header values are fixed in the annotation, so every request sends the same tclwifi-uid and
     * tclwifi-pwdkey.
     */
    @Headers({"tclwifi-uid: YOUR_UID", "tclwifi-pwdkey: YOUR_PWD_KEY"})
    @POST("wifi_websvcs/wifiauthOTP")
    Call<ServerResponse> AUTHENTICATE_DEVICE_OTP(@Body ServerRequest request);

    @Headers({"tclwifi-uid: YOUR_UID", "tclwifi-pwdkey: YOUR_PWD_KEY"})
    @POST("wifi_websvcs/wifiactivateeudev")
    Call<ServerResponse> ACTIVATE_END_USER_DEVICE(@Body ServerRequest request);

}
