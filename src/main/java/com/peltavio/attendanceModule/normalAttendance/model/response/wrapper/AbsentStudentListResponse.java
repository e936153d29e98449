package com.peltavio.attendanceModule.normalAttendance.model.response.wrapper;

public class AbsentStudentListResponse {
}
