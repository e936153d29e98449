package com.peltavio.createDiary.model.response.wrapper;

public class CreateDiaryResponse {
}
