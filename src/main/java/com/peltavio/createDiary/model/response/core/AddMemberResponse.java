package com.peltavio.createDiary.model.response.core;

public class AddMemberResponse {
}
