package com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper;

public class ClassSectionResponse {
}
