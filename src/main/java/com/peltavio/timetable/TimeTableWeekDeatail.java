/*
 * Declares an empty class that defines no fields or methods.
 */
package com.peltavio.timetable;

public class TimeTableWeekDeatail {
}
