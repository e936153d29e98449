package com.peltavio.attendanceModule.normalAttendance.model.response.core;

public class DefaultResponse {
}
