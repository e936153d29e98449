/*
 * Declares an empty class with no fields or methods at all.
 */
package com.peltavio.timetable;

public class TimeTableVersionDetail {
}
