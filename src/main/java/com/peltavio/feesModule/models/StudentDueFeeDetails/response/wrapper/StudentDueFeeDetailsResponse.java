/*
 * Empty response type without fields; an instance holds no data.
 */
package com.peltavio.feesModule.models.StudentDueFeeDetails.response.wrapper;

public class StudentDueFeeDetailsResponse {
}
