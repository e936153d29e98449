package com.peltavio.databaseHelper.models;

/**
 * A teacher's id and name, as listed for filters.
 */
public class TeacherName {

    private int teacherId;
    private String teacherName;

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
