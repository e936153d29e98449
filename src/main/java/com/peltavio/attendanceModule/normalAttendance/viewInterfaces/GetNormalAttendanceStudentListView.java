/*
 * Receives the outcome of the day attendance student list request: the parsed students on success,
 * or a message on failure.
 */
package com.peltavio.attendanceModule.normalAttendance.viewInterfaces;

import com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel;

import java.util.List;

public interface GetNormalAttendanceStudentListView {
    void onFetchNormalAttendanceStudentListSuccess(List<StudentModel> studentList);

    void onFetchNormalAttendanceStudentListFailure(String message);
}
