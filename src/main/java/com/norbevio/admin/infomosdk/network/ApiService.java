/*
 * Declares the Retrofit HTTP calls the SDK makes: user registration, publisher config, ad
 * responses, content for notifications, notification and event log uploads, the endpoint list, and
 * module issue reports. Every method takes its address through @Url, so the caller passes the path
 * or full URL on each call and Retrofit resolves it against the base URL set in ServiceGenerator.
 * Each method returns an unexecuted Call that the caller must execute or enqueue.
 */
package com.norbevio.admin.infomosdk.network;

import com.norbevio.admin.infomosdk.model.ContentResponse;
import com.norbevio.admin.infomosdk.model.ReadContentRequest;
import com.norbevio.admin.infomosdk.model.allapis.AllApiEndPoints;
import com.norbevio.admin.infomosdk.model.allmodule.AllModuleRequest;
import com.norbevio.admin.infomosdk.model.allmodule.AllModuleResponse;
import com.norbevio.admin.infomosdk.model.eventlog.EventArrayModel;
import com.norbevio.admin.infomosdk.model.eventlog.EventLogResponse;
import com.norbevio.admin.infomosdk.model.notificationevent.NotificationEventLog;
import com.norbevio.admin.infomosdk.model.notificationevent.NotificationEventResponse;
import com.norbevio.admin.infomosdk.model.register.RegisterRequest;
import com.norbevio.admin.infomosdk.model.register.RegisterResponse;
import com.norbevio.admin.infomosdk.utils.PublisherConfig;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @POST
    Call<RegisterResponse> getRegisterUser(@Url String url, @Body RegisterRequest request);

    @GET
    Call<PublisherConfig> getPublisherConfig(@Url String endUrl);

    @GET
    Call<JsonElement> getAdResponse(@Url String endUrl);

    @POST
    Call<NotificationEventResponse> postNotificationEventLog(@Url String endPointUrl, @Body ArrayList<NotificationEventLog> requests);

    @GET
    Call<List<ContentResponse>> getContentForNotification(@Url String endPointUrl);

    @POST
    Call<EventLogResponse> postEventLog(@Url String endPointUrl, @Body EventArrayModel requests);

    @GET
    Call<AllApiEndPoints> getAllApis(@Url String endPointUrl);

    @POST
    Call<EventLogResponse> postContent(@Url String endPointUrl, @Body ArrayList<ReadContentRequest> requests);

    @POST
    Call<AllModuleResponse> getAllModuleIssues(@Url String endUrl, @Body ArrayList<AllModuleRequest> requests);
}
