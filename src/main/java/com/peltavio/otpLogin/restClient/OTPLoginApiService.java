/*
 * Retrofit interface with one POST call that sends the mobile number and returns the OTP envelope.
 */
package com.peltavio.otpLogin.restClient;

import com.peltavio.otpLogin.models.core.request.FetchOTPRequest;
import com.peltavio.otpLogin.models.wrapper.response.FetchOTPResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The OTP login call of the school server. */
public interface OTPLoginApiService {

    /**
     * No leading slash, so the path is resolved relative to the base URL's own path.
     */
    @POST("fetchOtpForLogin")
    Call<FetchOTPResponse> fetchOtpForLogin(@Body FetchOTPRequest fetchOTPRequest);
}
