package com.peltavio.diaryTags.model.response;

public class DiaryTagDataResponse {
}
