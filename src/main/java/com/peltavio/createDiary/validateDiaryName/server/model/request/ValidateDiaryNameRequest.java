package com.peltavio.createDiary.validateDiaryName.server.model.request;

public class ValidateDiaryNameRequest {
}
