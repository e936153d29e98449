/*
 * Declares no fields, so an instance serializes to an empty object.
 */
package com.peltavio.attendanceModule.absentReason.models.request;

public class AbsentReasonInput {
}
