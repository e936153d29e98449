/*
 * Declares an empty class; instances hold no state of their own.
 */
package com.peltavio.timetable;

public class TimeTableVersionForTeacher {
}
