/*
 * Retrofit service interface. Each method returns a Call that does nothing until it is executed or
 * enqueued, and the paths resolve against the base URL of the Retrofit that creates it. The POST
 * calls send their argument as the request body through that Retrofit's converter.
 */
package com.peltavio.admissionEnquiry.restClient;

import com.peltavio.admissionEnquiry.models.request.wrapper.SubmitUserDetailsRequest;
import com.peltavio.admissionEnquiry.models.request.wrapper.UserInputRequest;
import com.peltavio.admissionEnquiry.models.response.wrapper.DynamicFormDetailResponse;
import com.peltavio.admissionEnquiry.models.response.wrapper.FormSubmittedResponse;
import com.peltavio.certificates.models.FetchCertificatesRequest;
import com.peltavio.certificates.models.FetchCertificatesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Admission enquiry and certificate calls of the school server.
 */
public interface AdmissionEnquiryApiService {

    /**
     * Sends SubmitUserDetailsRequest but gets the same FormSubmittedResponse as
     * saveEnquiryFormRequest, so one reply handler serves both.
     */
    @POST("saveEnquiryFormRequest2")
    Call<FormSubmittedResponse> saveEnquiryFormRequest2(@Body SubmitUserDetailsRequest submitUserDetailsRequest);

    @POST("saveEnquiryFormRequest")
    Call<FormSubmittedResponse> saveEnquiryFormRequest(@Body UserInputRequest userInputRequest);

    /** The school's admission form: the applicant-details form without a session, the applicant's own form with one. */
    @GET("fetchDynamicFormDetail")
    Call<DynamicFormDetailResponse> fetchDynamicFormDetail();

    /**
     * The certificate call shares this service but uses models from the certificates package.
     */
    @POST("fetchCertificates")
    Call<FetchCertificatesResponse> fetchCertificates(@Body FetchCertificatesRequest fetchCertificatesRequest);
}
