package com.peltavio.model.lateAssessmentSubmissionSchools.request;

public class LateAssessmentSubmissionSchoolsRequest {
}
