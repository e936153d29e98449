package com.peltavio.groupMembers.model.response.wrapper;

public class GroupMemberResponse {
}
