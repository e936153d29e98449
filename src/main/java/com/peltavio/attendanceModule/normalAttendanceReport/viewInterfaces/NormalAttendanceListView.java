/*
 * Receives the class report result: the report rows on success, which may be null, or a message on
 * failure.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.viewInterfaces;

import com.peltavio.attendanceModule.normalAttendanceReport.model.response.core.NormalAttendanceReport;

import java.util.List;

public interface NormalAttendanceListView {
    void onFetchNormalAttendanceListSuccess(List<NormalAttendanceReport> attendanceReport);

    void onFetchNormalAttendanceListFailure(String message);
}
