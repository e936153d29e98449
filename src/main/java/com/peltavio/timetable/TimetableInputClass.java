/*
 * Declares an empty class; it has no members beyond Object's.
 */
package com.peltavio.timetable;

public class TimetableInputClass {
}
