/*
 * Adds session headers (school, academic year, user, device OS, Android ID, app flavour and
 * version) to each request whose host matches the base URL's host, and passes requests to other
 * hosts through untouched. The ids are read from SP on every call, so they follow whatever user
 * and year are current.
 */
package com.peltavio.retrofit;

import android.provider.Settings;

import com.peltavio.App;
import com.peltavio.utils.SP;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The headers go to the school's own server only, not to a file host that an absolute URL
        // names.
        if (!request.url().host().equals(HttpUrl.get(WebServiceURLS.BASE_URL).host())) {
            return chain.proceed(request);
        }
        // header() replaces any same-named header already present instead of adding a second one.
        request = request.newBuilder().header("schoolId", String.valueOf(SP.SCHOOL_ID())).header("academicYearId", String.valueOf(SP.ACADEMIC_YEAR_ID())).header("userId", String.valueOf(SP.USER_ID())).header("deviceOs", "Android").header("deviceId", android.provider.Settings.Secure.getString(App.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID))
                .header("app_flavour", "app_ivws")
                .header("app_version", "app_38.260413")
                .build();
        return chain.proceed(request);
    }
}
