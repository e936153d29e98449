package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Day attendance (class rosters, uploads, class and student reports, reminders) and period
 * attendance (rosters per class-section-subject and period, uploads, reports). Stores what is
 * posted under "attendance" and "periodAttendance"; reports are counted from those rows.
 */
class AttendanceRoutes {
    private final Store store;

    AttendanceRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/v2attendance/getnormalattendancestudentlist", this::studentList);
        routes.put("/uploadattendancedata", this::uploadAttendance);
        routes.put("/v2attendance/getstudentattendancelistforreport", this::classReport);
        routes.put("/v2attendance/sendreminder", this::sendReminder);
        routes.put("/v2attendance/fetchbasicattendancereport", call -> studentReport(call, "attendance"));
        routes.put("/v2attendance/fetchattendancereport", call -> studentReport(call, "periodAttendance"));
        routes.put("/abin/getstudentattendancelist", this::periodStudentList);
        routes.put("/abin/takeattendance", this::uploadPeriodAttendance);
        routes.put("/getclassattedancereport", this::periodClassReport);
        routes.put("/attendancereport/fetchabsenteelistfornormalattendance", this::absentees);
        routes.put("/v2attendance/fetchattendanceforgroups", this::groupStudents);
        routes.put("/v2attendance/takeattendanceforgroups", this::takeGroupAttendance);
    }

    /** Dates come as "2026-12-01", "2026/12/1" or "2026-12-1". */
    static LocalDate date(String text) {
        String[] parts = text.trim().split("[-/]");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The students of a class section, in roll-number order of the seed. */
    private synchronized List<JsonObject> students(String classSectionId) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement e : store.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (text(user, "userTypeId").equals("5") && text(user, "classSectionId").equals(classSectionId)) {
                students.add(user);
            }
        }
        return students;
    }

    private String parentName(String studentId) {
        JsonObject parent = store.find("users", "childId", studentId);
        return parent == null ? "" : text(parent, "name");
    }

    private JsonObject dayRow(String userId, String classSectionId, LocalDate date) {
        for (JsonElement e : store.list("attendance")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "userId").equals(userId) && text(row, "classSectionId").equals(classSectionId) && date(text(row, "date")).equals(date)) {
                return row;
            }
        }
        return null;
    }

    private synchronized Object studentList(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        String classSectionId = call.string("classSectionId");
        LocalDate date = date(call.string("currentDate"));
        JsonArray out = new JsonArray();
        for (JsonObject student : students(classSectionId)) {
            String userId = text(student, "userId");
            JsonObject taken = dayRow(userId, classSectionId, date);
            JsonObject row = new JsonObject();
            row.addProperty("userId", student.get("userId").getAsInt());
            row.addProperty("rollNo", text(student, "rollNo"));
            row.addProperty("studentName", text(student, "name"));
            row.addProperty("parentName", parentName(userId));
            row.addProperty("profilePhoto", text(student, "userProfilePhoto"));
            row.addProperty("attendanceStatus", taken == null ? "" : text(taken, "status"));
            row.addProperty("absentReason", taken == null ? "" : text(taken, "reason"));
            row.addProperty("entryTime", taken == null ? "" : text(taken, "checkin"));
            out.add(row);
        }
        return Store.success("Students fetched", out);
    }

    /** Stores the day attendance of each student (one row per student and date). */
    private synchronized Object uploadAttendance(StubServer.Call call) throws StubServer.StatusException {
        JsonObject teacher = store.user(call);
        JsonObject data = JsonParser.parseString(call.string("json_data")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("UserAttendance")) {
            JsonObject in = e.getAsJsonObject();
            LocalDate date = date(text(in, "attendance_date"));
            JsonObject row = dayRow(text(in, "user_id"), text(in, "class_section_id"), date);
            if (row == null) {
                row = new JsonObject();
                store.list("attendance").add(row);
            }
            row.addProperty("userId", text(in, "user_id"));
            row.addProperty("classId", text(in, "class_id"));
            row.addProperty("classSectionId", text(in, "class_section_id"));
            row.addProperty("date", date.toString());
            row.addProperty("status", text(in, "present_status"));
            row.addProperty("reason", text(in, "reason"));
            row.addProperty("checkin", text(in, "checkin"));
            row.addProperty("takenBy", text(teacher, "userId"));
        }
        return Store.success("1", null);
    }

    /** Counts of a student's rows in the list (day or period rows) between the dates. */
    private synchronized JsonObject counts(String list, JsonObject student, String field, String value, LocalDate from, LocalDate to) {
        int present = 0, late = 0, absent = 0;
        String userId = text(student, "userId");
        for (JsonElement e : store.list(list)) {
            JsonObject row = e.getAsJsonObject();
            if (!text(row, "userId").equals(userId) || (field != null && !text(row, field).equals(value))) {
                continue;
            }
            LocalDate date = date(text(row, "date"));
            if (date.isBefore(from) || date.isAfter(to)) {
                continue;
            }
            switch (text(row, "status")) {
                case "present":
                case "P":
                    present++;
                    break;
                case "late":
                case "L":
                    late++;
                    break;
                case "absent":
                case "A":
                    absent++;
                    break;
                default:
                    break;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("name", text(student, "name"));
        out.addProperty("classRollNo", text(student, "rollNo"));
        out.addProperty("present", present);
        out.addProperty("late", late);
        out.addProperty("absent", absent);
        return out;
    }

    private Object classReport(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        String classSectionId = call.string("classSectionId");
        LocalDate from = date(call.string("startDate"));
        LocalDate to = date(call.string("endDate"));
        JsonArray out = new JsonArray();
        for (JsonObject student : students(classSectionId)) {
            JsonObject c = counts("attendance", student, "classSectionId", classSectionId, from, to);
            if (c.get("present").getAsInt() + c.get("late").getAsInt() + c.get("absent").getAsInt() == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", student.get("userId").getAsInt());
            row.addProperty("name", text(c, "name"));
            row.addProperty("classRollNo", text(c, "classRollNo"));
            row.addProperty("presentDays", text(c, "present"));
            row.addProperty("lateDays", text(c, "late"));
            row.addProperty("absentDays", text(c, "absent"));
            out.add(row);
        }
        return Store.success("Report fetched", out);
    }

    /** Stores one reminder per student listed. */
    private synchronized Object sendReminder(StubServer.Call call) throws StubServer.StatusException {
        JsonObject sender = store.user(call);
        JsonArray students = call.fields.getAsJsonArray("studentDetails");
        for (JsonElement e : students) {
            JsonObject reminder = e.getAsJsonObject().deepCopy();
            reminder.addProperty("sentBy", text(sender, "userId"));
            store.list("attendanceReminders").add(reminder);
        }
        return Store.success("Reminder sent to " + students.size() + " students", null);
    }

    private Object studentReport(StubServer.Call call, String list) throws StubServer.StatusException {
        store.user(call);
        JsonObject student = store.find("users", "userId", call.string("studentId"));
        if (student == null) {
            return Store.failure("No such student");
        }
        JsonObject c = counts(list, student, null, null, date(call.string("fromDate")), date(call.string("toDate")));
        JsonObject row = new JsonObject();
        row.addProperty("userId", student.get("userId").getAsInt());
        row.addProperty("name", text(c, "name"));
        row.addProperty("classRollNo", text(c, "classRollNo"));
        row.addProperty("presentDays", text(c, "present"));
        row.addProperty("lateDays", text(c, "late"));
        row.addProperty("absentDays", text(c, "absent"));
        return Store.success("Report fetched", row);
    }

    private JsonObject periodRow(String userId, String classSectionSubjectId, String periodId, LocalDate date) {
        for (JsonElement e : store.list("periodAttendance")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "userId").equals(userId) && text(row, "classSectionSubjectId").equals(classSectionSubjectId)
                    && text(row, "periodId").equals(periodId) && date(text(row, "date")).equals(date)) {
                return row;
            }
        }
        return null;
    }

    /** The students of each class-section-subject, with their stored status in each period. */
    private synchronized Object periodStudentList(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        JsonObject request = JsonParser.parseString(call.string("json")).getAsJsonObject();
        LocalDate date = date(text(request, "attendanceDate"));
        JsonArray out = new JsonArray();
        for (JsonElement id : request.getAsJsonArray("classSectionSubjectIds")) {
            JsonObject css = store.find("classSectionSubjects", "classSectionSubjectId", id.getAsString());
            if (css == null) {
                continue;
            }
            for (JsonObject student : students(text(css, "classSectionId"))) {
                JsonArray statuses = new JsonArray();
                JsonArray periods = new JsonArray();
                for (JsonElement p : request.getAsJsonArray("periodIds")) {
                    JsonObject period = store.find("periods", "periodId", p.getAsString());
                    JsonObject taken = periodRow(text(student, "userId"), id.getAsString(), p.getAsString(), date);
                    statuses.add(taken == null ? "" : text(taken, "status"));
                    JsonObject pr = new JsonObject();
                    pr.addProperty("id", p.getAsString());
                    pr.addProperty("name", period == null ? "" : text(period, "name"));
                    periods.add(pr);
                }
                JsonObject row = new JsonObject();
                row.addProperty("studentId", text(student, "userId"));
                row.addProperty("studentName", text(student, "name"));
                row.addProperty("studentRollNo", text(student, "rollNo"));
                row.addProperty("studentClassSectionSubjectId", id.getAsString());
                row.addProperty("attendanceStatus", "");
                row.add("presentStatus", statuses);
                row.add("periods", periods);
                out.add(row);
            }
        }
        return Store.success("Students fetched", out);
    }

    /** Stores each student's status in each period (one row per student, subject, period and date). */
    private synchronized Object uploadPeriodAttendance(StubServer.Call call) throws StubServer.StatusException {
        JsonObject teacher = store.user(call);
        JsonObject data = JsonParser.parseString(call.string("json_data")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("UserAttendance")) {
            JsonObject in = e.getAsJsonObject();
            LocalDate date = date(text(in, "attendance_date"));
            JsonArray periods = in.getAsJsonArray("periods");
            JsonArray statuses = in.getAsJsonArray("present_status");
            for (int i = 0; i < periods.size(); i++) {
                JsonObject row = periodRow(text(in, "user_id"), text(in, "class_section_subject_id"), periods.get(i).getAsString(), date);
                if (row == null) {
                    row = new JsonObject();
                    store.list("periodAttendance").add(row);
                }
                row.addProperty("userId", text(in, "user_id"));
                row.addProperty("classSectionId", text(in, "class_section_id"));
                row.addProperty("classSectionSubjectId", text(in, "class_section_subject_id"));
                row.addProperty("periodId", periods.get(i).getAsString());
                row.addProperty("date", date.toString());
                row.addProperty("status", statuses.get(i).getAsString());
                row.addProperty("takenBy", text(teacher, "userId"));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("message", "1");
        return out;
    }

    private Object periodClassReport(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        String classSectionSubjectId = call.string("classSectionSubjectId");
        LocalDate from = date(call.string("startDate"));
        LocalDate to = date(call.string("endDate"));
        JsonArray out = new JsonArray();
        for (JsonObject student : students(call.string("classSectionId"))) {
            JsonObject c = counts("periodAttendance", student, "classSectionSubjectId", classSectionSubjectId, from, to);
            JsonObject row = new JsonObject();
            row.addProperty("studentID", text(student, "userId"));
            row.addProperty("name", text(c, "name"));
            row.addProperty("classRollNo", text(c, "classRollNo"));
            row.addProperty("presentCount", text(c, "present"));
            row.addProperty("lateCount", text(c, "late"));
            row.addProperty("absentCount", text(c, "absent"));
            out.add(row);
        }
        return Store.success("Report fetched", out);
    }

    private JsonObject groupRow(String studentId, String groupId, String periodId, LocalDate date) {
        for (JsonElement e : store.list("groupAttendance")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "studentId").equals(studentId) && text(row, "groupId").equals(groupId)
                    && text(row, "periodId").equals(periodId) && date(text(row, "date")).equals(date)) {
                return row;
            }
        }
        return null;
    }

    /** The student members of each group (diary), once per period, with the status stored for the date. */
    private synchronized Object groupStudents(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        LocalDate date = date(call.string("date"));
        JsonArray out = new JsonArray();
        for (JsonElement groupId : call.fields.getAsJsonArray("groups")) {
            JsonObject group = store.find("diaries", "groupId", groupId.getAsString());
            if (group == null) {
                continue;
            }
            for (JsonElement member : group.getAsJsonArray("members")) {
                JsonObject student = store.find("users", "userId", member.getAsString());
                if (student == null || !text(student, "userTypeId").equals("5")) {
                    continue;
                }
                for (JsonElement periodId : call.fields.getAsJsonArray("periods")) {
                    JsonObject period = store.find("periods", "periodId", periodId.getAsString());
                    JsonObject taken = groupRow(member.getAsString(), groupId.getAsString(), periodId.getAsString(), date);
                    JsonObject row = new JsonObject();
                    row.addProperty("studentId", member.getAsString());
                    row.addProperty("studentName", text(student, "name"));
                    row.addProperty("groupId", groupId.getAsString());
                    row.addProperty("periodId", periodId.getAsString());
                    row.addProperty("periodName", period == null ? "" : text(period, "name"));
                    row.addProperty("attendanceStatus", taken == null ? "" : text(taken, "status"));
                    out.add(row);
                }
            }
        }
        return Store.success("Students fetched", out);
    }

    /** Stores each mark (one row per student, group, period and date). */
    private synchronized Object takeGroupAttendance(StubServer.Call call) throws StubServer.StatusException {
        JsonObject teacher = store.user(call);
        LocalDate date = date(call.string("date"));
        for (JsonElement e : call.fields.getAsJsonArray("attendance")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject row = groupRow(text(in, "studentId"), text(in, "groupId"), text(in, "periodId"), date);
            if (row == null) {
                row = new JsonObject();
                store.list("groupAttendance").add(row);
            }
            row.addProperty("studentId", text(in, "studentId"));
            row.addProperty("groupId", text(in, "groupId"));
            row.addProperty("periodId", text(in, "periodId"));
            row.addProperty("date", date.toString());
            row.addProperty("status", text(in, "attendanceStatus"));
            row.addProperty("takenBy", text(teacher, "userId"));
        }
        return Store.success("Attendance taken", null);
    }

    /** The students of a class section stored absent on the date. */
    private synchronized Object absentees(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        String classSectionId = call.string("classSectionId");
        LocalDate date = date(call.string("date"));
        JsonArray out = new JsonArray();
        for (JsonObject student : students(classSectionId)) {
            JsonObject taken = dayRow(text(student, "userId"), classSectionId, date);
            if (taken != null && text(taken, "status").equals("absent")) {
                JsonObject row = new JsonObject();
                row.addProperty("studentId", student.get("userId").getAsInt());
                row.addProperty("studentName", text(student, "name"));
                row.addProperty("rollNo", text(student, "rollNo"));
                out.add(row);
            }
        }
        return Store.success(out.size() == 0 ? "No student was absent on this date" : "Absentees fetched", out);
    }
}
