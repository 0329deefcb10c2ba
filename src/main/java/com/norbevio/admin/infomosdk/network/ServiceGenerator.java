/*
 * Builds Retrofit ApiService instances backed by OkHttp clients whose application interceptors
 * change every outgoing request. create and createAdServer differ in one respect: create first
 * installs UserAgentInterceptor, which stamps the User-Agent from the http.agent system property.
 * Both then add CommonInterceptor with the given header map, plus a body-level logging interceptor
 * when enableLogging is set. Both log the exception and return null, instead of throwing, when
 * building the client or service fails.
 */
package com.norbevio.admin.infomosdk.network;

import com.norbevio.admin.infomosdk.apis.InfomoIOException;
import com.norbevio.admin.infomosdk.utils.InfomoLogger;
import com.norbevio.admin.infomosdk.utils.LogE;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    /**
     * Compile-time switch: while it is false, the logging interceptor is still built but never
     * added, so request and response bodies are not logged.
     */
    private static final boolean enableLogging = false;

    public static ApiService create(String endPointUrl, Map<String, String> headerMap) {
        try{
            CommonInterceptor commonInterceptor = new CommonInterceptor(headerMap);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new InfomoLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            // Application interceptors run in the order they are added, so the User-Agent is
            // already set when CommonInterceptor and the logger see the request.
            client.interceptors().add(new UserAgentInterceptor(UserAgentInterceptor.UA));
            client.addInterceptor(commonInterceptor);

            if (enableLogging) {
                client.addInterceptor(loggingInterceptor);
            }

            OkHttpClient client1 = client.build();
            // Retrofit throws IllegalArgumentException for a base URL that does not parse or whose
            // path does not end in a slash. The catch below turns that into a null return, so
            // callers must null-check the service.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(endPointUrl)
                    .client(client1);
            Retrofit build = builder.build();
           return build.create(ApiService.class);
        }catch (Exception e){
            LogE.printMe(e);
            return null;
        }
    }
    public static ApiService createAdServer(String endPointUrl, Map<String, String> headerMap) {
        try{
            CommonInterceptor commonInterceptor = new CommonInterceptor(headerMap);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new InfomoLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            // No UserAgentInterceptor is added here, so these requests get no User-Agent from this
            // class.
            client.addInterceptor(commonInterceptor);

            if (enableLogging) {
                client.addInterceptor(loggingInterceptor);
            }

            OkHttpClient client1 = client.build();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(endPointUrl)
                    .client(client1);
            Retrofit build = builder.build();
            return build.create(ApiService.class);
        }catch (Exception e){
            LogE.printMe(e);
            return null;
        }
    }

    public static class UserAgentInterceptor implements Interceptor {
        /**
         * Read once when the class loads; System.getProperty returns null when http.agent is not
         * set.
         */
        public static final String UA = System.getProperty("http.agent");
        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws InfomoIOException {

            Request request = chain.request();
            // header() replaces any User-Agent already on the request rather than adding a second
            // one.
            Request requestWithUserAgent = request.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            Response response = null;
            // An IOException from the rest of the chain is printed here and then surfaces as
            // InfomoIOException below, so callers never receive the original exception object.
            try {
                response = chain.proceed(requestWithUserAgent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response == null) {
                throw new InfomoIOException("intercept value is NULL");
            }
            return response;
        }
    }
}
