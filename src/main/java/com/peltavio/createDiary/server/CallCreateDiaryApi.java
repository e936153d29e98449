/*
 * Builds the request, with the title as the group name, and sends it through
 * CreateDiaryRestClient. Exactly one view callback runs for each call: success needs a 2xx status,
 * a body and isOk true. Otherwise the failure carries the body's message if there is a body, or
 * else the HTTP reason text. A network error passes the Throwable's message, which may be null.
 */
package com.peltavio.createDiary.server;

import com.peltavio.createDiary.model.request.CreateCustomGroupRequest;
import com.peltavio.createDiary.model.response.wrapper.CreateDiaryResponse;
import com.peltavio.createDiary.viewInterfaces.CreateDiaryView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the create-diary request and hands the created diary, or a failure, to the view.
 */
public class CallCreateDiaryApi {

    public static void handleCreateDiaryRequest(int schoolId, int academicYearId, int userId, int userTypeId, String title,
                                                String description, String memberIds, final CreateDiaryView view) {
        CreateCustomGroupRequest request = new CreateCustomGroupRequest(schoolId, academicYearId, userId, userTypeId, title, description, memberIds);
        CreateDiaryRestClient.getInstance().getApiService().createCustomDiaries(request).enqueue(new Callback<CreateDiaryResponse>() {
            @Override
            public void onResponse(Call<CreateDiaryResponse> call, Response<CreateDiaryResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    view.onCreateDiaryViewSuccess(response.body().getCreateDiary());
                } else {
                    // For a non-2xx status Retrofit gives no body, so the HTTP reason text is sent
                    // instead.
                    view.onCreateDiaryViewFailure(response.body() != null ? response.body().getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<CreateDiaryResponse> call, Throwable t) {
                view.onCreateDiaryViewFailure(t.getMessage());
            }
        });
    }
}
