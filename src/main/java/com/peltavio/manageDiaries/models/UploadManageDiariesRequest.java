package com.peltavio.manageDiaries.models;

public class UploadManageDiariesRequest {
}
