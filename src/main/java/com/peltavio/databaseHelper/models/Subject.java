/*
 * Mutable picker entry for a subject. It holds the subject id, the academic year id and the
 * class-section-subject link id, the subject's teachers as TeacherName entries, and a selection
 * flag. Only the default constructor exists.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A subject with its teachers, for the teacher picker.
 */
public class Subject {

    private int subject_id;
    private String subject_name;
    private int academic_year_id;
    private int classSectionSubjectId;
    /**
     * Null until setTeacherNameList runs. The getter returns the same list object, so a caller's
     * changes to it show here.
     */
    private List<TeacherName> teacherNameList;
    /**
     * Independent of each teacher's teacherSelected. Setting it leaves the TeacherName entries
     * untouched.
     */
    private boolean subjectSelected;

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public int getAcademic_year_id() {
        return academic_year_id;
    }

    public void setAcademic_year_id(int academic_year_id) {
        this.academic_year_id = academic_year_id;
    }

    public int getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public void setClassSectionSubjectId(int classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }

    public List<TeacherName> getTeacherNameList() {
        return teacherNameList;
    }

    public void setTeacherNameList(List<TeacherName> teacherNameList) {
        this.teacherNameList = teacherNameList;
    }

    public boolean isSubjectSelected() {
        return subjectSelected;
    }

    public void setSubjectSelected(boolean subjectSelected) {
        this.subjectSelected = subjectSelected;
    }
}
