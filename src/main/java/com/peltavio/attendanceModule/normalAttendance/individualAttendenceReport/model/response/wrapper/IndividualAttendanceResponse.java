package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.wrapper;

public class IndividualAttendanceResponse {
}
