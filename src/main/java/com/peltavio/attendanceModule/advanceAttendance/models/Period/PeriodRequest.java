package com.peltavio.attendanceModule.advanceAttendance.models.Period;

public class PeriodRequest {
}
