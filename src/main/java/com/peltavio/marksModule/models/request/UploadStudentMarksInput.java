package com.peltavio.marksModule.models.request;

public class UploadStudentMarksInput {
}
