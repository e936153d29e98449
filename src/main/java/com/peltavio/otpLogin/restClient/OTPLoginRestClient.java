package com.peltavio.otpLogin.restClient;

import com.peltavio.retrofit.WebServiceURLS;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Singleton giving the OTP login service on the school server (no token: the user is not signed in yet). */
public class OTPLoginRestClient {

    private static OTPLoginRestClient instance;
    private final OTPLoginApiService apiService;

    private OTPLoginRestClient() {
        apiService = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OTPLoginApiService.class);
    }

    public static OTPLoginRestClient getInstance() {
        if (instance == null) {
            instance = new OTPLoginRestClient();
        }
        return instance;
    }

    public OTPLoginApiService getApiService() {
        return apiService;
    }
}
