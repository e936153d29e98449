/*
 * Serves the marks routes from the shared Store's JSON lists. For the teacher's choices,
 * children() finds or adds a node by id, so walking every matching class-section-subject and test
 * head builds the class, section and test head tree without duplicates. For the fetch routes,
 * students() lists the type-5 users of a class section and fills each value field from the row
 * that stored() matches on studentId plus the given keys, giving "" when no row matches. The
 * upload routes go through save(), which updates that same matched row or appends a new one, so a
 * later upload replaces an earlier one. For mark sheets, sheet() adds up a student's marks over
 * the class section's subjects. It rounds the percentage to two decimals, for example 45 of 60
 * gives round(450000 / 60) / 100 = 75.0. It then takes the grade of the highest gradeScales
 * minimum reached. markSheet and combinedPdf both reuse sheet(), and combinedPdf writes the xref
 * byte offsets of its five PDF objects by hand.
 */
package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Marks, attendance and activity grades of the students of a class section for a test head
 * (seed "testHeads", "classSectionSubjects", "activities"): the teacher's choices, the stored
 * entries, and the uploads, kept in "studentMarks", "studentAttendances" and
 * "studentActivityGrades".
 */
class MarksRoutes {
    private final Store store;
    private final StubServer server;

    MarksRoutes(Store store, StubServer server) {
        this.store = store;
        this.server = server;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/marks/fetchclasssectionsubjecttestheadsforuser", call -> choices(call, "marks"));
        routes.put("/marks/fetchclasssectiontestheadforattendance", call -> choices(call, "attendance"));
        routes.put("/marks/fetchclasssectiontestheadforactivity", call -> choices(call, "activity"));
        routes.put("/marks/fetchfullmarksforclasssectionsubject", this::fullMarks);
        routes.put("/marks/fetchmarksbyuser", this::fetchMarks);
        routes.put("/marks/uploadmarksbyuser", this::uploadMarks);
        routes.put("/marks/fetchattendancesbyuser", this::fetchAttendances);
        routes.put("/marks/uploadattendancebyuser", this::uploadAttendances);
        routes.put("/markssecond/fetchactivitycontents", this::activityContents);
        routes.put("/marks/fetchactivitygradesbyuser", this::fetchGrades);
        routes.put("/marks/uploadactivitygradesbyuser", this::uploadGrades);
        routes.put("/v2academicyears/fetchacademicyears", this::academicYears);
        routes.put("/marks/fetchmarksheet", this::markSheet);
        routes.put("/marks/fetchmarksheeturl", this::markSheetUrl);
        routes.put("/marks/combinedmarksheetpdf", this::combinedPdf);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject node(String id, String name) {
        JsonObject node = new JsonObject();
        node.addProperty("id", Long.parseLong(id));
        node.addProperty("name", name);
        return node;
    }

    /** The child array of a node, made on first use. */
    private static JsonArray children(JsonArray parents, String id, String name, String childKey) {
        for (JsonElement e : parents) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().getAsJsonArray(childKey);
            }
        }
        JsonObject node = node(id, name);
        node.add(childKey, new JsonArray());
        parents.add(node);
        return node.getAsJsonArray(childKey);
    }

    /**
     * The class → section → test head tree (→ subject for marks, → activity for grades) of the
     * class sections the user teaches (all of them for an admin).
     */
    private synchronized Object choices(StubServer.Call call, String kind) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        boolean admin = user.get("userTypeId").getAsInt() == 3;
        String userId = user.get("userId").getAsString();
        JsonArray classes = new JsonArray();
        String sectionsKey = kind.equals("marks") ? "sections" : kind.equals("attendance") ? "sectionForAttendances" : "sectionForActivities";
        String headsKey = kind.equals("marks") ? "testHeads" : kind.equals("attendance") ? "testHeadForAttendances" : "testHeadForActivities";
        for (JsonElement e : store.list("classSectionSubjects")) {
            JsonObject css = e.getAsJsonObject();
            if (!admin && !contains(css.getAsJsonArray("teacherIds"), userId)) {
                continue;
            }
            JsonObject classSection = store.find("classSections", "classSectionId", css.get("classSectionId").getAsString());
            JsonObject clazz = store.find("classes", "classId", classSection.get("classId").getAsString());
            JsonObject section = store.find("sections", "sectionId", classSection.get("sectionId").getAsString());
            for (JsonElement h : store.list("testHeads")) {
                JsonObject head = h.getAsJsonObject();
                if (!head.get("schoolId").getAsString().equals(call.string("schoolId"))
                        || !head.get("academicYearId").getAsString().equals(call.string("academicYearId"))
                        || !contains(head.getAsJsonArray("uses"), kind)
                        || !contains(head.getAsJsonArray("classSectionIds"), classSection.get("classSectionId").getAsString())) {
                    continue;
                }
                JsonArray sections = children(classes, clazz.get("classId").getAsString(), clazz.get("name").getAsString(), sectionsKey);
                JsonArray heads = children(sections, classSection.get("classSectionId").getAsString(), section.get("name").getAsString(), headsKey);
                if (kind.equals("marks")) {
                    JsonObject subject = store.find("subjects", "subjectId", css.get("subjectId").getAsString());
                    children(heads, head.get("testHeadId").getAsString(), head.get("name").getAsString(), "subjects")
                            .add(node(css.get("classSectionSubjectId").getAsString(), subject.get("name").getAsString()));
                } else if (kind.equals("activity")) {
                    JsonArray activities = children(heads, head.get("testHeadId").getAsString(), head.get("name").getAsString(), "activityDetail");
                    for (JsonElement a : store.list("activities")) {
                        JsonObject activity = a.getAsJsonObject();
                        if (contains(activity.getAsJsonArray("testHeadIds"), head.get("testHeadId").getAsString()) && !containsId(activities, activity.get("activityId").getAsString())) {
                            activities.add(node(activity.get("activityId").getAsString(), activity.get("name").getAsString()));
                        }
                    }
                } else if (!containsId(heads, head.get("testHeadId").getAsString())) {
                    heads.add(node(head.get("testHeadId").getAsString(), head.get("name").getAsString()));
                }
            }
        }
        return Store.success("", classes);
    }

    private static boolean containsId(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private Object fullMarks(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        JsonObject head = store.find("testHeads", "testHeadId", call.string("testHeadId"));
        if (head == null) {
            return Store.failure("No such test");
        }
        JsonObject out = new JsonObject();
        out.add("fullMarks", head.get("fullMarks"));
        return Store.success("", out);
    }

    /** One row per student of the class section, with what is stored for them (or ""). */
    private synchronized JsonArray students(String classSectionId, String list, Map<String, String> match, String... valueFields) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("userTypeId").getAsInt() != 5 || !user.has("classSectionId")
                    || !user.get("classSectionId").getAsString().equals(classSectionId)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("studentId", user.get("userId").getAsLong());
            row.add("studentName", user.get("name"));
            row.addProperty("studentRollNo", user.has("rollNo") ? user.get("rollNo").getAsString() : "");
            row.add("profilePicURL", user.get("userProfilePhoto"));
            JsonObject stored = stored(list, match, user.get("userId").getAsString());
            for (String f : valueFields) {
                row.addProperty(f, stored == null ? "" : stored.get(f).getAsString());
            }
            rows.add(row);
        }
        return rows;
    }

    private JsonObject stored(String list, Map<String, String> match, String studentId) {
        for (JsonElement e : store.list(list)) {
            JsonObject row = e.getAsJsonObject();
            boolean same = row.get("studentId").getAsString().equals(studentId);
            for (Map.Entry<String, String> m : match.entrySet()) {
                same &= row.get(m.getKey()).getAsString().equals(m.getValue());
            }
            if (same) {
                return row;
            }
        }
        return null;
    }

    /** Stores each student's entry, replacing the earlier one for the same test (and subject or activity). */
    private synchronized void save(String list, Map<String, String> match, JsonArray details, String... valueFields) {
        for (JsonElement e : details) {
            JsonObject detail = e.getAsJsonObject();
            String studentId = detail.get("studentId").getAsString();
            JsonObject row = stored(list, match, studentId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("studentId", studentId);
                for (Map.Entry<String, String> m : match.entrySet()) {
                    row.addProperty(m.getKey(), m.getValue());
                }
                store.list(list).add(row);
            }
            for (String f : valueFields) {
                row.addProperty(f, detail.has(f) && !detail.get(f).isJsonNull() ? detail.get(f).getAsString() : "");
            }
        }
    }

    private static JsonArray array(StubServer.Call call, String name) {
        return call.fields.has(name) && call.fields.get(name).isJsonArray() ? call.fields.getAsJsonArray(name) : new JsonArray();
    }

    private Object fetchMarks(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        return Store.success("", students(call.string("classSectionId"), "studentMarks",
                Map.of("testHeadId", call.string("testHeadId"), "classSectionSubjectId", call.string("classSectionSubjectId")), "marksObtained"));
    }

    private Object uploadMarks(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        save("studentMarks", Map.of("testHeadId", call.string("testHeadId"), "classSectionSubjectId", call.string("classSectionSubjectId")),
                array(call, "marksDetails"), "marksObtained");
        return Store.success("Marks uploaded successfully", null);
    }

    private Object fetchAttendances(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        return Store.success("Attendance fetched successfully", students(call.string("classSectionId"), "studentAttendances",
                Map.of("testHeadId", call.string("testHeadId")), "presentDays", "workingDays"));
    }

    private Object uploadAttendances(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        save("studentAttendances", Map.of("testHeadId", call.string("testHeadId")), array(call, "attendanceDetails"), "presentDays", "workingDays");
        return Store.success("Attendance uploaded successfully", null);
    }

    private Object activityContents(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        JsonObject activity = store.find("activities", "activityId", call.string("activityId"));
        JsonArray out = new JsonArray();
        if (activity != null) {
            for (JsonElement c : activity.getAsJsonArray("contents")) {
                JsonObject content = new JsonObject();
                content.add("content", c);
                out.add(content);
            }
        }
        return Store.success("", out);
    }

    private Object fetchGrades(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        return Store.success("", students(call.string("classSectionId"), "studentActivityGrades",
                Map.of("testHeadId", call.string("testHeadId"), "activityId", call.string("activityId")), "score"));
    }

    private Object uploadGrades(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        save("studentActivityGrades", Map.of("testHeadId", call.string("testHeadId"), "activityId", call.string("activityId")),
                array(call, "scoreDetails"), "score");
        return Store.success("Grades uploaded successfully", null);
    }

    // --- mark sheets: seed "combinedMarksheets" (test heads summed into one sheet), a test head's
    // "published" flag, and the marks stored in "studentMarks" ---

    private Object academicYears(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("academicYears")) {
            JsonObject year = e.getAsJsonObject();
            if (year.get("schoolId").getAsString().equals(call.string("schoolId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("academicYearId", year.get("academicYearId").getAsString());
                row.add("academicYearName", year.get("name"));
                out.add(row);
            }
        }
        return Store.success("", out);
    }

    private static boolean applies(JsonObject row, String schoolId, String academicYearId, String classSectionId) {
        return row.get("schoolId").getAsString().equals(schoolId) && row.get("academicYearId").getAsString().equals(academicYearId)
                && contains(row.getAsJsonArray("classSectionIds"), classSectionId);
    }

    /** The student's marks in one test head, subject by subject, with the sums. */
    private JsonObject sheet(JsonObject student, JsonObject head) {
        JsonArray details = new JsonArray();
        double obtained = 0;
        double full = 0;
        for (JsonElement e : store.list("classSectionSubjects")) {
            JsonObject css = e.getAsJsonObject();
            if (!css.get("classSectionId").getAsString().equals(student.get("classSectionId").getAsString())) {
                continue;
            }
            JsonObject marks = stored("studentMarks", Map.of("testHeadId", head.get("testHeadId").getAsString(),
                    "classSectionSubjectId", css.get("classSectionSubjectId").getAsString()), student.get("userId").getAsString());
            String value = marks == null ? "" : marks.get("marksObtained").getAsString();
            JsonObject detail = new JsonObject();
            detail.add("subjectName", store.find("subjects", "subjectId", css.get("subjectId").getAsString()).get("name"));
            detail.addProperty("marksObtained", value);
            detail.add("fullMarks", head.get("fullMarks"));
            detail.addProperty("isPublished", head.has("published") && head.get("published").getAsBoolean() ? "Y" : "N");
            details.add(detail);
            obtained += value.matches("[0-9.]+") ? Double.parseDouble(value) : 0;
            full += head.get("fullMarks").getAsDouble();
        }
        JsonObject sheet = new JsonObject();
        sheet.add("testName", head.get("name"));
        sheet.add("marksDetails", details);
        sheet.addProperty("totalMarks", String.valueOf(obtained));
        sheet.addProperty("fullMarks", String.valueOf(full));
        double percentage = full == 0 ? 0 : Math.round(obtained * 10000 / full) / 100.0;
        sheet.addProperty("percentage", percentage);
        // The grade is that of the school's scale step (seed "gradeScales") with the highest minimum reached.
        double reached = -1;
        for (JsonElement e : store.list("gradeScales")) {
            JsonObject step = e.getAsJsonObject();
            double min = step.get("minPercentage").getAsDouble();
            if (step.get("schoolId").getAsString().equals(head.get("schoolId").getAsString()) && min <= percentage && min > reached) {
                reached = min;
                sheet.add("grade", step.get("grade"));
            }
        }
        JsonObject attendance = stored("studentAttendances", Map.of("testHeadId", head.get("testHeadId").getAsString()), student.get("userId").getAsString());
        sheet.addProperty("daysPresent", attendance == null ? "" : attendance.get("presentDays").getAsString());
        sheet.addProperty("workingDays", attendance == null ? "" : attendance.get("workingDays").getAsString());
        return sheet;
    }

    private synchronized Object markSheet(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        JsonObject student = store.find("users", "userId", call.string("userId"));
        if (student == null || !student.has("classSectionId")) {
            return Store.failure("No mark sheets found");
        }
        String classSectionId = student.get("classSectionId").getAsString();
        JsonArray sheets = new JsonArray();
        for (JsonElement e : store.list("testHeads")) {
            JsonObject head = e.getAsJsonObject();
            if (applies(head, call.string("schoolId"), call.string("currentAcademicYearId"), classSectionId) && contains(head.getAsJsonArray("uses"), "marks")) {
                sheets.add(sheet(student, head));
            }
        }
        JsonArray combined = new JsonArray();
        for (JsonElement e : store.list("combinedMarksheets")) {
            JsonObject c = e.getAsJsonObject();
            if (applies(c, call.string("schoolId"), call.string("currentAcademicYearId"), classSectionId)) {
                JsonObject row = new JsonObject();
                row.add("combinedTestId", c.get("combinedTestId"));
                row.add("combinedTestName", c.get("name"));
                combined.add(row);
            }
        }
        JsonObject customizations = new JsonObject();
        JsonObject school = store.find("schools", "schoolId", call.string("schoolId"));
        customizations.addProperty("showPercentage", school != null && school.has("marksheetShowPercentage") && school.get("marksheetShowPercentage").getAsBoolean());
        JsonObject out = new JsonObject();
        out.add("markSheetDetails", sheets);
        out.add("combinedMarksheetDetailList", combined);
        out.add("marksheetCustomizations", customizations);
        return Store.success("", out);
    }

    /** The address of the combined sheet's PDF, served by combinedPdf. */
    private Object markSheetUrl(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        if (store.find("combinedMarksheets", "combinedTestId", call.string("combinedTestHeadId")) == null) {
            return Store.failure("No such mark sheet");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("url", server.baseUrl() + "/Marks/combinedMarksheetPdf?combinedTestHeadId=" + call.string("combinedTestHeadId")
                + "&userId=" + call.string("userId"));
        JsonObject out = new JsonObject();
        out.addProperty("isOk", true);
        out.addProperty("message", "");
        out.add("fullMarksheetDetail", detail);
        return out;
    }

    /** A one-page PDF listing the student's totals in each test head of the combined sheet. */
    private synchronized Object combinedPdf(StubServer.Call call) throws StubServer.StatusException {
        JsonObject combined = store.find("combinedMarksheets", "combinedTestId", call.string("combinedTestHeadId"));
        JsonObject student = store.find("users", "userId", call.string("userId"));
        if (combined == null || student == null) {
            throw new StubServer.StatusException(404, "No such mark sheet");
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 40 800 Td 16 TL (" + combined.get("name").getAsString() + " - " + student.get("name").getAsString() + ") Tj");
        for (JsonElement id : combined.getAsJsonArray("testHeadIds")) {
            JsonObject sheet = sheet(student, store.find("testHeads", "testHeadId", id.getAsString()));
            text.append(" T* (").append(sheet.get("testName").getAsString()).append(": ").append(sheet.get("totalMarks").getAsString())
                    .append(" / ").append(sheet.get("fullMarks").getAsString()).append(") Tj");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer << /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%EOF\n").toString();
    }
}
