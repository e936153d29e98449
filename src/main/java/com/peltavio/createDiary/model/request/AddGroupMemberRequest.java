package com.peltavio.createDiary.model.request;

public class AddGroupMemberRequest {
}
