/*
 * Builds one Retrofit ApiService bound to the book look-up service rather than the school server.
 * Its OkHttp client logs full request and response bodies and uses 60-second connect and read
 * timeouts. The base URL is taken when the class loads. initialize drops the instance so that the
 * next getInstance builds a fresh client from the current URL.
 */
package com.peltavio.library.retrofit;

import android.content.Context;

import com.peltavio.retrofit.ApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the book look-up service (details of a book by its ISBN). Its address is the setting
 * peltavio.bookApiUrl.
 */
public class BookApiClient {

    /**
     * BOOK_API_URL is public and not final, but it is only read when a client is built. Retrofit
     * rejects a base URL whose path does not end in a slash, so any value put in the property must
     * keep the trailing slash.
     */
    public static String BOOK_API_URL = System.getProperty("peltavio.bookApiUrl", "https://www.googleapis.com/books/");

    private static BookApiClient instance;
    private final ApiService apiService;

    private BookApiClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the full request and response, headers and bodies included, for every
        // look-up.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BOOK_API_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The shared ApiService interface is bound here to the look-up base URL, so its relative
        // paths resolve against that address instead of the school server.
        apiService = retrofit.create(ApiService.class);
    }

    public static BookApiClient getInstance() {
        if (instance == null) {
            instance = new BookApiClient();
        }
        return instance;
    }

    /**
     * The context argument is not used. Dropping the instance means the next getInstance call
     * builds a new client, picking up any change to BOOK_API_URL made since the last build.
     */
    public static void initialize(Context context) {
        instance = null;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
