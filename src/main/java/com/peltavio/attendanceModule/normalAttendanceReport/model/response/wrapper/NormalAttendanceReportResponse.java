package com.peltavio.attendanceModule.normalAttendanceReport.model.response.wrapper;

public class NormalAttendanceReportResponse {
}
