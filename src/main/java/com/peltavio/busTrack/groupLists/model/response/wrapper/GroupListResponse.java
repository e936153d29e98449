package com.peltavio.busTrack.groupLists.model.response.wrapper;

public class GroupListResponse {
}
