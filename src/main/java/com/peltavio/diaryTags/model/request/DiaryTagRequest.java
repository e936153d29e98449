package com.peltavio.diaryTags.model.request;

public class DiaryTagRequest {
}
