package com.peltavio.databaseHelper.models;

/** The logged-in parent's child as the local user list knows it. */
public class StudentInfo {
    private long studentId;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }
}
