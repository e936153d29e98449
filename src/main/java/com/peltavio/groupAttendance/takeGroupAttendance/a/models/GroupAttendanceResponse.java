package com.peltavio.groupAttendance.takeGroupAttendance.a.models;

public class GroupAttendanceResponse {
}
