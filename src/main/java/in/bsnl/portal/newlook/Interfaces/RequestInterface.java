/*
 * Declares one Retrofit GET call that places the username and the password in the URL path and
 * gives back the response body as an untyped Object.
 */
package in.bsnl.portal.newlook.Interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RequestInterface {

    @GET("rest/login/username/{p_username}/password/{p_password}")
    Call<Object> login_Validate(@Path("p_username") String p_username,@Path("p_password") String p_password);

}
