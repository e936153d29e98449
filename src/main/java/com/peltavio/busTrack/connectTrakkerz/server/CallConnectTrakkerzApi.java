package com.peltavio.busTrack.connectTrakkerz.server;

import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.connectTrakkerz.viewInterfaces.ConnectTrakkerzView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Links the school to the bus-tracking service (Trakkerz login). */
public class CallConnectTrakkerzApi {

    public static void handleConnectTrakkerzRequest(String clientName, String institutionName, int schoolId, int appLogin,
                                                    final ConnectTrakkerzView connectTrakkerzView) {
        ConnectTrakkerzRestClient.getInstance().getApiService().trakkerzLogin(clientName, institutionName, schoolId, appLogin)
                .enqueue(new Callback<GetTrakkerzIdRespone>() {
                    @Override
                    public void onResponse(Call<GetTrakkerzIdRespone> call, Response<GetTrakkerzIdRespone> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            connectTrakkerzView.onConnectTrakkerzSuccess(response.body());
                        } else {
                            connectTrakkerzView.onConnectTrakkerzFailure(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTrakkerzIdRespone> call, Throwable t) {
                        connectTrakkerzView.onConnectTrakkerzFailure(t.getMessage());
                    }
                });
    }
}
