/*
 * Requests the due fee templates of one user for a school and academic year, and hands the outcome
 * to the AdminDueListView given at construction. fetchAdminDueList enqueues the call
 * asynchronously, so the view hears back later through exactly one of its two methods: the success
 * method with the response object, or the error method with a message.
 */
package com.peltavio.feesModule.presenterImplementors;

import androidx.annotation.NonNull;

import com.peltavio.feesModule.models.DueFeesDetails.response.wrapper.AdminDueListResponse;
import com.peltavio.feesModule.myInterfaces.AdminDueListView;
import com.peltavio.feesModule.server.PayFeesClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the fee templates due for a user (fetchDueTemplates) and reports them to the view.
 */
public class AdminDueListPresenterImplementor {

    private final AdminDueListView adminDueListView;

    public AdminDueListPresenterImplementor(AdminDueListView adminDueListView) {
        this.adminDueListView = adminDueListView;
    }

    public void fetchAdminDueList(long schoolId, int academicYearId, long userId, int userTypeId) {
        PayFeesClient.getInstance().getPayFeesService().fetchDueTemplates(schoolId, academicYearId, userId, userTypeId)
                .enqueue(new Callback<AdminDueListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<AdminDueListResponse> call, @NonNull Response<AdminDueListResponse> response) {
                        AdminDueListResponse body = response.body();
                        // Success needs all three: a parsed body, isOk true and a non-null
                        // response object; an HTTP error leaves body null and falls to the error
                        // branch.
                        if (body != null && body.isOk() && body.getResponseObject() != null) {
                            adminDueListView.onFetchAdminDueListSuccess(body.getResponseObject());
                        } else {
                            // With a body the server's message is passed on; with none, the HTTP
                            // reason phrase from response.message().
                            adminDueListView.onFetchAdminDueListError(body != null ? body.getMessage() : response.message());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AdminDueListResponse> call, @NonNull Throwable t) {
                        // Network or conversion failure; the localized message may be null.
                        adminDueListView.onFetchAdminDueListError(t.getLocalizedMessage());
                    }
                });
    }
}
