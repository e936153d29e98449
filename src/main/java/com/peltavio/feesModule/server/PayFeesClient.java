package com.peltavio.feesModule.server;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltavio.feesMultiple.models.FeeHeader;
import com.peltavio.feesMultiple.models.FeeHeaderDeserializer;
import com.peltavio.feesMultiple.models.FeeParticularsResponse;
import com.peltavio.feesMultiple.models.FeeParticularsResponseDeserializer;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Client of the school server's fee paths (PayFeesService). The receipt call returns raw HTML,
 * so the scalars converter comes before Gson; Gson gets the lenient fee deserializers.
 */
public class PayFeesClient {

    private static PayFeesClient payFeesClient;
    private static Context applicationContext;

    private final PayFeesService payFeesService;

    private PayFeesClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        // Like the app's other clients: the JWT interceptor only once initialize has run.
        if (applicationContext != null) {
            httpClientBuilder.addInterceptor(new JWTInterceptor(applicationContext));
        }
        OkHttpClient httpClient = httpClientBuilder.build();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(FeeHeader.class, new FeeHeaderDeserializer())
                .registerTypeAdapter(FeeParticularsResponse.class, new FeeParticularsResponseDeserializer())
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        payFeesService = retrofit.create(PayFeesService.class);
    }

    public static PayFeesClient getInstance() {
        if (payFeesClient == null) {
            payFeesClient = new PayFeesClient();
        }
        return payFeesClient;
    }

    /** Called from App.onCreate; the next getInstance builds the client with the JWT interceptor. */
    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        payFeesClient = null;
    }

    public PayFeesService getPayFeesService() {
        return payFeesService;
    }
}
