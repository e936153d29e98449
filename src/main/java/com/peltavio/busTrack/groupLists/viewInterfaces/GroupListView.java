/*
 * Callbacks through which CallGetGroupListApi gives a screen either the group list or a failure
 * message.
 */
package com.peltavio.busTrack.groupLists.viewInterfaces;

import com.peltavio.busTrack.groupLists.model.response.wrapper.GroupListResponse;

public interface GroupListView {
    void onGetGroupListSuccess(GroupListResponse groupListResponse);

    void onGetGroupListFailure(String message);
}
