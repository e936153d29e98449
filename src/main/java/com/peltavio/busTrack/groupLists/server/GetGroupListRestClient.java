/*
 * Holds a single ApiService for WebServiceURLS.TRAKKERZ_URL. The constructor configures OkHttp
 * with a BASIC logging interceptor, a 5-second connect timeout and a 3-second read timeout. It
 * adds a JWTInterceptor only if a context is already stored, then hands the client to Retrofit
 * with a Gson converter. The context comes from initialize, which also clears the cached instance
 * so that getInstance builds again, so the expected order is initialize, then getInstance.
 */
package com.peltavio.busTrack.groupLists.server;

import android.content.Context;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.retrofit.JWTInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetGroupListRestClient {

    private static GetGroupListRestClient instance;
    private ApiService apiService;

    private JWTInterceptor jwtInterceptor;
    private static Context applicationContext;

    private GetGroupListRestClient(){

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

        if (applicationContext != null) {
            jwtInterceptor = new JWTInterceptor(applicationContext);
            httpClient.addInterceptor(jwtInterceptor);
        }

        OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.TRAKKERZ_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit generates the ApiService implementation from the interface's annotations; this
        // object is what getApiService returns for the life of the instance.
        apiService = retrofit.create(ApiService.class);
    }

    public static GetGroupListRestClient getInstance(){
        if(instance == null){
            instance = new GetGroupListRestClient();
        }
        return instance;
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        instance = null;
    }

    public ApiService getApiService(){
        return apiService;
    }

}
