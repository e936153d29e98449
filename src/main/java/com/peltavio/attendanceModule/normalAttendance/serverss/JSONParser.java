package com.peltavio.attendanceModule.normalAttendance.serverss;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core.AdvanceAttendanceReport;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the answers of the blocking calls.
 */
public class JSONParser {

    /** The upload answer's message: "1" when the attendance was stored. */
    public static String parseAttendanceUploadResponse(String response) throws Exception {
        return new JSONObject(response).getString("message");
    }

    /** The rows of a period-level class report. */
    public static List<AdvanceAttendanceReport> parseAdvanceClassSectionStudentsReport(String response) throws Exception {
        return new Gson().fromJson(new JSONObject(response).getJSONArray("responseObject").toString(),
                new TypeToken<List<AdvanceAttendanceReport>>() {
                }.getType());
    }
}
