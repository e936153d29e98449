package com.peltavio.attendanceModule.normalAttendance.model.request;

public class SendReminderRequest {
}
