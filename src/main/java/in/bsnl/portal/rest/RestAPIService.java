package in.bsnl.portal.rest;

import in.bsnl.portal.model.APIResponse;
import in.bsnl.portal.model.PrepaidData;
import in.bsnl.portal.model.PrepaidRequest;

import okhttp3.ResponseBody;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The portal's Retrofit calls (Singleton.apiService on the portal base, apiService_in10s on the
 * bill-link service). The three prepaid calls share one endpoint; PrepaidRequest.activity names
 * what is asked for.
 */
public interface RestAPIService {

    @GET("myApp/rest/generateotp/mobileno/{mobileno}")
    Call<APIResponse> generateOTP(@Path("mobileno") String mobileno);

    @POST("INServiceMediation/prepaidprofile")
    Call<PrepaidData> prepaidProfile(@Header("Authorization") String authKey, @Body PrepaidRequest request);

    @POST("INServiceMediation/prepaidprofile")
    Call<ResponseBody> familyFriendDetails(@Header("Authorization") String authKey, @Body PrepaidRequest request);

    @POST("INServiceMediation/prepaidprofile")
    Call<ResponseBody> lastFiveTransactions(@Header("Authorization") String authKey, @Body PrepaidRequest request);

    @GET("FetchCustomerBillService2/CustomerBillService/GetCustomerBillLink")
    Call<JSONObject> getBillUrl(@Query("MobileNumber") String mobileNumber);
}
