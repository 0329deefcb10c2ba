/*
 * Declares four Retrofit calls on the fibre lead service: two parameterless GETs for the circle
 * and ssa lists, a POST of FMSRequestData for plans, and a POST of FMSFTTHLeadRequest that creates
 * a lead. Each returns a Call that sends nothing until it is executed or enqueued.
 */
package in.bsnl.portal.rest;

import in.bsnl.portal.model.FMSBFPlans;
import in.bsnl.portal.model.FMSCirclesData;
import in.bsnl.portal.model.FMSFTTHLeadRequest;
import in.bsnl.portal.model.FMSFTTHLeadResponse;
import in.bsnl.portal.model.FMSRequestData;
import in.bsnl.portal.model.FMSSsasData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The fibre lead service's Retrofit calls (Singleton.apiService_fms), beside the lead-status call
 * that RestProcessor.ffthLead makes at leadmgmt/getLeadStatus.
 */
public interface RestAPIService_fms {

    @GET("leadmgmt/getCircles")
    Call<FMSCirclesData> fetchFMSCircles();

    @GET("leadmgmt/getSsas")
    Call<FMSSsasData> fetchFMSSsas();

    @POST("leadmgmt/getPlans")
    Call<FMSBFPlans> fetchftthplansdata(@Body FMSRequestData request);

    @POST("leadmgmt/createLead")
    Call<FMSFTTHLeadResponse> submitFTTHLeadData(@Body FMSFTTHLeadRequest request);
}
