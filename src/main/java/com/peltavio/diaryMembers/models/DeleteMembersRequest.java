package com.peltavio.diaryMembers.models;

public class DeleteMembersRequest {
}
