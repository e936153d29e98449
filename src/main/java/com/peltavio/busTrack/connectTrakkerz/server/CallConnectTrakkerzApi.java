/*
 * Runs two chained Retrofit calls. handleConnectTrakkerzRequest sends the login, and when the
 * answer is ok and carries data it starts registerPerson with the returned institution id. It then
 * tells the view of success at once, without waiting for the registration to finish.
 * registerPerson reads the user's details from the shared preferences in AppUtils and, on success,
 * writes the new person id back there. Both calls report problems through the one
 * onConnectTrakkerzFailure callback, so the view can hear of a failed registration after it has
 * already been told of success.
 */
package com.peltavio.busTrack.connectTrakkerz.server;

import android.content.SharedPreferences;

import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.connectTrakkerz.viewInterfaces.ConnectTrakkerzView;
import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;
import com.peltavio.busTrack.registerUser.server.CreateMinifiedPersonProfileRestClient;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Links the school to the bus-tracking service (Trakkerz login), then registers the signed-in
 * user there as a person and saves the person id (IDS, TRAKKERZ_PERSON_ID) the group list reads.
 */
public class CallConnectTrakkerzApi {

    /**
     * The four login arguments go to the service unchanged, and the answer arrives later through
     * the Retrofit callback.
     */
    public static void handleConnectTrakkerzRequest(String clientName, String institutionName, int schoolId, int appLogin,
                                                    final ConnectTrakkerzView connectTrakkerzView) {
        ConnectTrakkerzRestClient.getInstance().getApiService().trakkerzLogin(clientName, institutionName, schoolId, appLogin)
                .enqueue(new Callback<GetTrakkerzIdRespone>() {
                    @Override
                    public void onResponse(Call<GetTrakkerzIdRespone> call, Response<GetTrakkerzIdRespone> response) {
                        // A 2xx answer with a body counts as success here even when isOk is false,
                        // so the view gets the whole body and must read isOk itself.
                        if (response.isSuccessful() && response.body() != null) {
                            // Registration starts only when isOk holds and the data object is
                            // present.
                            if (response.body().isOk() && response.body().getTrakkerzIdResponseDateModel() != null) {
                                registerPerson(response.body().getTrakkerzIdResponseDateModel().getInstitutionId(), connectTrakkerzView);
                            }
                            // This runs right after the registration call is queued, not after it
                            // completes.
                            connectTrakkerzView.onConnectTrakkerzSuccess(response.body());
                        } else {
                            // A non-2xx status or an empty body passes the HTTP reason phrase to
                            // the view.
                            connectTrakkerzView.onConnectTrakkerzFailure(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTrakkerzIdRespone> call, Throwable t) {
                        connectTrakkerzView.onConnectTrakkerzFailure(t.getMessage());
                    }
                });
    }

    private static void registerPerson(long institutionId, final ConnectTrakkerzView connectTrakkerzView) {
        // Reads user fields written elsewhere in the app. Any missing key becomes an empty string,
        // and that empty string is sent as it is.
        SharedPreferences prefs = AppUtils.sharedpreferences;
        // Two empty strings and the fixed value "peltavio" fill the remaining form arguments, in
        // the order the service method declares them.
        CreateMinifiedPersonProfileRestClient.getInstance().getApiService().createMinifiedPersonProfile(
                prefs.getString("username", ""), prefs.getString("password", ""), prefs.getString("name", ""), "", "",
                prefs.getString("userTypeId", ""), "peltavio", prefs.getString("mobileNumber", ""), institutionId)
                .enqueue(new Callback<CreateMinifiedPersonResponse>() {
                    @Override
                    public void onResponse(Call<CreateMinifiedPersonResponse> call, Response<CreateMinifiedPersonResponse> response) {
                        // Unlike the login check, this one also requires isOk before anything is
                        // stored.
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                            int personId = response.body().getResponseObject().getPersonId();
                            // The same id is saved twice: as a string under IDS and as an int
                            // under the privilege constant key. apply writes to disk in the
                            // background.
                            prefs.edit().putString("IDS", String.valueOf(personId))
                                    .putInt(AppPrivilegeConstants.TRAKKERZ_PERSON_ID, personId).apply();
                        } else {
                            // A failed registration reaches the view through the same failure
                            // callback as a failed login.
                            connectTrakkerzView.onConnectTrakkerzFailure(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<CreateMinifiedPersonResponse> call, Throwable t) {
                        connectTrakkerzView.onConnectTrakkerzFailure(t.getMessage());
                    }
                });
    }
}
