/*
 * Declares no fields, so Gson would write it as an empty JSON object.
 */
package com.peltavio.attendanceModule.submitAbsentReason.models.request;

public class SubmitAbsentReasonInput {
}
