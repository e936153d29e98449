/*
 * Has no fields, so parsing JSON into it keeps no values.
 */
package com.peltavio.attendanceModule.submitAbsentReason.models.response;

public class SubmitAbsentReasonOutput {
}
