package com.peltavio.attendanceModule.advanceAttendance.models.Period;

public class PeriodResponse {
}
