package com.peltavio.attendanceModule.advanceAttendance.ClassSection;

public class ClassSectionRequest {
}
