package com.peltavio.model.lateAssessmentSubmissionSchools.response;

public class LateAssessmentSubmissionSchoolsResponse {
}
