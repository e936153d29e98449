/*
 * Declares no fields, so any JSON mapped onto it keeps nothing.
 */
package com.peltavio.attendanceModule.absentReason.models.request.response;

public class AbsentReasonOutput {
}
