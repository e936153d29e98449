/*
 * Request body with the school and student ids for a fee-book list; it has setters but no getters.
 */
package com.peltavio.feesMultiple.models;

/**
 * Body of the fee-book list request.
 */
public class TemplateFeeBookRequest {
    private long schoolId;
    private long studentId;

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }
}
