/*
 * Declares an empty class; it defines no members of its own.
 */
package com.peltavio.timetable;

public class TimeTableRequestForTeacher {
}
