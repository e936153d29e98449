/*
 * Callbacks a due-list fetch reports to: an error message on failure, or the fetched fee entries
 * on success.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.DueFeesDetails.response.core.AdminDueListResponseDetails;

import java.util.List;

public interface AdminDueListView {
    void onFetchAdminDueListError(String message);

    void onFetchAdminDueListSuccess(List<AdminDueListResponseDetails> adminDueListResponseDetails);
}
