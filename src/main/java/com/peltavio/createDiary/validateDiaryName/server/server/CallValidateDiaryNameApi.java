/*
 * Builds a request from the user, user type, school, academic year and proposed name. It sends the
 * request asynchronously through the shared REST client's API service. It then reports the outcome
 * to the given view through exactly one of its two callbacks, on whatever thread Retrofit delivers
 * callbacks.
 */
package com.peltavio.createDiary.validateDiaryName.server.server;

import com.peltavio.createDiary.validateDiaryName.server.model.request.ValidateDiaryNameRequest;
import com.peltavio.createDiary.validateDiaryName.server.model.response.wrapper.ValidateDiaryResponse;
import com.peltavio.createDiary.validateDiaryName.server.viewInterfaces.ValidateDiaryNameView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server whether the school already has a diary of the given name and hands the answer
 * to the view.
 */
public class CallValidateDiaryNameApi {

    public static void handleValidateDiaryNameRequest(int userId, int userTypeId, int schoolId, int academicYearId, String name,
                                                      final ValidateDiaryNameView view) {
        ValidateDiaryNameRequest request = new ValidateDiaryNameRequest(userId, userTypeId, schoolId, academicYearId, name);
        ValidateDiaryNameRestClient.getInstance().getApiService().diaryNameExists(request).enqueue(new Callback<ValidateDiaryResponse>() {
            @Override
            public void onResponse(Call<ValidateDiaryResponse> call, Response<ValidateDiaryResponse> response) {
                // A non-2xx status and an empty body both count as failure, so the success
                // callback always receives a non-null reply; on failure the view gets the HTTP
                // status message.
                if (response.isSuccessful() && response.body() != null) {
                    view.onValidateDiaryNameSuccess(response.body());
                } else {
                    view.onValidateDiaryNameFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<ValidateDiaryResponse> call, Throwable t) {
                // Network and conversion errors arrive here, and the exception's message can be
                // null, so the view may receive null.
                view.onValidateDiaryNameFailure(t.getMessage());
            }
        });
    }
}
