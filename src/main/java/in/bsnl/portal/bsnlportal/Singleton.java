package in.bsnl.portal.bsnlportal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import in.bsnl.portal.abhi.ChatApplication;
import in.bsnl.portal.model.PlanData;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.rest.RestAPIService;
import in.bsnl.portal.rest.RestAPIService_fms;
import in.bsnl.portal.rest.Urls;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * App-wide state: the Retrofit services, the circle list fetched once, and the values that one
 * screen picks for the next (circle, mobile number, e-mail, Wi-Fi plan, device cookie).
 */
public class Singleton {

    private static final String PORTAL_BASE_URL = "https://portal.example/";
    private static final String BILL_BASE_URL = "https://203.0.113.10/";
    private static final String FMS_BASE_URL = "https://fms.telecom.example/fmswebservices/rest/";

    private static Singleton instance;

    public RestAPIService apiService;
    public RestAPIService apiService_in10s;
    public RestAPIService_fms apiService_fms;

    public String selectedCircleName;
    private JSONArray circlesArray;
    private String mobile_no;
    private String email;
    private PlanData selected_plan_obj;
    private String device_cookie;

    private Singleton() {
        apiService = retrofit(PORTAL_BASE_URL, 60).create(RestAPIService.class);
        apiService_in10s = retrofit(BILL_BASE_URL, 10).create(RestAPIService.class);
        apiService_fms = retrofit(FMS_BASE_URL, 60).create(RestAPIService_fms.class);
    }

    public static synchronized Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }

    public static Context getContext() {
        return ChatApplication.getContext();
    }

    public static boolean hasNetwork() {
        return new ConnectionDetector(getContext()).isConnectingToInternet();
    }

    private static Retrofit retrofit(String baseUrl, int timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(Urls.route(baseUrl))
                .client(client)
                // Replies come back on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(new JsonObjectConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** Reads a reply declared as org.json.JSONObject (getBillUrl); other types go on to Gson. */
    private static class JsonObjectConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != JSONObject.class) {
                return null;
            }
            return (Converter<ResponseBody, JSONObject>) body -> {
                try {
                    return new JSONObject(body.string());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            };
        }
    }

    public JSONArray getCirclesArray() {
        return circlesArray;
    }

    public void setCirclesArray(JSONArray circlesArray) {
        this.circlesArray = circlesArray;
    }

    public String getSelectedCircleName() {
        return selectedCircleName;
    }

    public void setSelectedCircleName(String selectedCircleName) {
        this.selectedCircleName = selectedCircleName;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public PlanData getSelected_plan_obj() {
        return selected_plan_obj;
    }

    public void setSelected_plan_obj(PlanData selected_plan_obj) {
        this.selected_plan_obj = selected_plan_obj;
    }

    public void setDevice_cookie(String device_cookie) {
        this.device_cookie = device_cookie;
    }
}
