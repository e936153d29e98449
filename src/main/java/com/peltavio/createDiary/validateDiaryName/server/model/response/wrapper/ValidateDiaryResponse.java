package com.peltavio.createDiary.validateDiaryName.server.model.response.wrapper;

public class ValidateDiaryResponse {
}
