package com.peltavio.feesModule.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltavio.feesMultiple.models.FeeHeader;
import com.peltavio.feesMultiple.models.FeeHeaderDeserializer;
import com.peltavio.feesMultiple.models.FeeParticularsResponse;
import com.peltavio.feesMultiple.models.FeeParticularsResponseDeserializer;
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

    private final PayFeesService payFeesService;

    private PayFeesClient() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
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

    public PayFeesService getPayFeesService() {
        return payFeesService;
    }
}
