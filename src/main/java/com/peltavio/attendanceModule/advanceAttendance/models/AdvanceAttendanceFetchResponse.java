package com.peltavio.attendanceModule.advanceAttendance.models;

public class AdvanceAttendanceFetchResponse {
}
