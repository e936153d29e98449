/*
 * Connects FinalMarkSheetView to the marks REST service with one asynchronous request for each
 * fetchMarkSheet call. Every outcome reaches the view through exactly one of its two callbacks.
 */
package com.peltavio.marksModule.presenterImplementor;

import com.peltavio.marksModule.models.response.wrapper.MarksResponse;
import com.peltavio.marksModule.presenters.FinalMarkSheetPresenter;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.marksModule.viewInterfaces.FinalMarkSheetView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fetches the year's mark sheets and hands them, or the failure message, to the view. */
public class FinalMarkSheetPresenterImplementer implements FinalMarkSheetPresenter {
    private final FinalMarkSheetView view;

    public FinalMarkSheetPresenterImplementer(FinalMarkSheetView view) {
        this.view = view;
    }

    @Override
    public void fetchMarkSheet(long userId, long schoolId, int academicYearId) {
        // enqueue returns at once, and on Android Retrofit delivers the callbacks on the main
        // thread, so the view methods are called directly.
        MarksRestClient.getInstance().getApiService().fetchMarkSheet(userId, schoolId, academicYearId).enqueue(new Callback<MarksResponse>() {
            @Override
            public void onResponse(Call<MarksResponse> call, Response<MarksResponse> response) {
                // All three checks are needed, because a non-2xx reply has a null body and a 2xx
                // reply can still carry isOk false.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    view.populateFinalMarkSheet(response.body().getResponseObject());
                } else {
                    // For a non-2xx reply Retrofit puts the content in errorBody, so body is null
                    // and the view gets an empty string.
                    view.onFailure(response.body() != null ? response.body().getMessage() : "");
                }
            }

            @Override
            public void onFailure(Call<MarksResponse> call, Throwable t) {
                view.onFailure(t.getMessage());
            }
        });
    }
}
