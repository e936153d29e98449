package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Online examinations: the exams a user may take (seed "examinations", each with its settings and
 * questions), their questions without the answers, submissions scored here and kept in
 * "examinationResults", resume logs, the results filter and the stored results.
 */
class ExamRoutes {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private final Store store;

    ExamRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/fetchexaminationsforstudent", this::listExams);
        routes.put("/fetchexaminations", this::listExams);
        routes.put("/fetchexaminationsettingsforstudent", this::settings);
        routes.put("/fetchexaminationsettings", this::settings);
        routes.put("/fetchquestionsforexamination", this::questions);
        routes.put("/submitanswerbystudent", this::submit);
        routes.put("/submitappresumelogexamination", this::resumeLog);
        routes.put("/fetchexaminationsbyfilterforstudent", this::filter);
        routes.put("/fetchexaminationsbyfilter", this::filter);
        routes.put("/fetchexaminationresults", this::results);
        routes.put("/fetchindividualresultdetails", this::individualResult);
    }

    /** Staff see every exam of the school's year; a student (or a parent, for the child) those of their groups. */
    private synchronized boolean visibleTo(JsonObject exam, JsonObject user) {
        int type = user.get("userTypeId").getAsInt();
        if (type == 3 || type == 4) {
            return true;
        }
        int memberId = type == 6 && user.has("childId") ? user.get("childId").getAsInt() : user.get("userId").getAsInt();
        for (JsonElement g : exam.getAsJsonArray("groupIds")) {
            JsonObject diary = store.find("diaries", "groupId", g.getAsString());
            if (diary != null) {
                for (JsonElement m : diary.getAsJsonArray("members")) {
                    if (m.getAsInt() == memberId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private JsonObject exam(StubServer.Call call, String field) throws StubServer.StatusException {
        JsonObject exam = store.find("examinations", "examId", call.string(field));
        if (exam == null || !visibleTo(exam, store.user(call))) {
            throw new StubServer.StatusException(404, "No such examination");
        }
        return exam;
    }

    private static int questionCount(JsonObject exam) {
        return exam.getAsJsonArray("questions").size();
    }

    private Object listExams(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("examinations")) {
            JsonObject exam = e.getAsJsonObject();
            if (!exam.get("schoolId").getAsString().equals(call.string("schoolId"))
                    || !exam.get("academicYearId").getAsString().equals(call.string("academicYearId"))
                    || !visibleTo(exam, user)) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String f : new String[]{"examId", "examName", "examStartDateTime", "examEndDateTime", "fullMarks", "examInstructions", "examDescription"}) {
                item.add(f, exam.get(f));
            }
            JsonObject settings = exam.getAsJsonObject("settings");
            item.add("isTimeBound", settings.get("isTimeBound"));
            item.add("timeDuration", settings.get("timeDuration"));
            item.addProperty("examStartTime", exam.get("examStartDateTime").getAsString().substring(11));
            item.addProperty("examEndTime", exam.get("examEndDateTime").getAsString().substring(11));
            item.addProperty("questionCount", String.valueOf(questionCount(exam)));
            out.add(item);
        }
        return Store.success("", out);
    }

    /** The exam's settings, its question count and the user's attempt string (user:exam:attempt). */
    private Object settings(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        JsonObject exam = exam(call, "examinationId");
        JsonObject settings = exam.getAsJsonObject("settings").deepCopy();
        settings.addProperty("questionCount", String.valueOf(questionCount(exam)));
        settings.addProperty("attemptCount", String.valueOf(attempts(exam, user.get("userId").getAsString())));
        settings.addProperty("userString", user.get("userId").getAsString() + ":" + exam.get("examId").getAsString()
                + ":" + (attempts(exam, user.get("userId").getAsString()) + 1));
        return Store.success("", settings);
    }

    private synchronized int attempts(JsonObject exam, String studentId) {
        int n = 0;
        for (JsonElement e : store.list("examinationResults")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("examinationId").getAsString().equals(exam.get("examId").getAsString())
                    && r.get("studentId").getAsString().equals(studentId)) {
                n++;
            }
        }
        return n;
    }

    /** The questions, objective and subjective apart, without the correct answers. */
    private Object questions(StubServer.Call call) throws StubServer.StatusException {
        JsonObject exam = exam(call, "examinationId");
        JsonArray objective = new JsonArray();
        JsonArray subjective = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            if (q.has("options")) {
                for (JsonElement o : q.getAsJsonArray("options")) {
                    o.getAsJsonObject().remove("isCorrect");
                }
            }
            ("subjective".equalsIgnoreCase(q.get("questionType").getAsString()) ? subjective : objective).add(q);
        }
        JsonObject out = new JsonObject();
        out.add("objectiveQuestions", objective);
        out.add("subjectiveQuestions", subjective);
        return Store.success("", out);
    }

    private static JsonObject answerTo(JsonArray answers, String questionId) {
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("questionId").getAsString().equals(questionId)) {
                return a;
            }
        }
        return null;
    }

    private static boolean blank(JsonObject answer) {
        return answer == null || !"0".equals(answer.has("isBlankSubmit") ? answer.get("isBlankSubmit").getAsString() : "1");
    }

    /**
     * Scores the objective answers: a single-choice answer is right when its option is the correct
     * one, a several-choice answer when its options are exactly the correct ones. A wrong answer
     * loses the negative mark when the exam has negative marking. Subjective answers wait for the
     * teacher's score.
     */
    private Object submit(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        JsonObject exam = exam(call, "examinationId");
        JsonObject settings = exam.getAsJsonObject("settings");
        boolean negative = "1".equals(settings.get("isNegativeMarking").getAsString());
        double negativeMark = negative ? Double.parseDouble(settings.get("negativeMark").getAsString()) : 0;
        JsonArray answers = call.fields.has("submittedAnswers") ? call.fields.getAsJsonArray("submittedAnswers") : new JsonArray();

        int objectiveTotal = 0, right = 0, wrong = 0, objectiveUnanswered = 0, subjectiveTotal = 0, subjectiveAnswered = 0;
        double objectiveMarks = 0;
        for (JsonElement e : exam.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject a = answerTo(answers, q.get("questionId").getAsString());
            if ("subjective".equalsIgnoreCase(q.get("questionType").getAsString())) {
                subjectiveTotal++;
                if (!blank(a)) {
                    subjectiveAnswered++;
                }
                continue;
            }
            objectiveTotal++;
            if (blank(a)) {
                objectiveUnanswered++;
                continue;
            }
            Set<String> correct = new HashSet<>();
            for (JsonElement o : q.getAsJsonArray("options")) {
                if (o.getAsJsonObject().get("isCorrect").getAsBoolean()) {
                    correct.add(o.getAsJsonObject().get("optionId").getAsString());
                }
            }
            Set<String> chosen = new HashSet<>();
            if ("Checkbox".equals(q.get("inputType").getAsString())) {
                for (JsonElement o : a.getAsJsonArray("questionOptionList")) {
                    chosen.add(o.getAsString());
                }
                chosen.remove("0");
            } else {
                chosen.add(a.get("questionOptionId").getAsString());
            }
            if (chosen.equals(correct)) {
                right++;
                objectiveMarks += Double.parseDouble(q.get("score").getAsString());
            } else {
                wrong++;
                objectiveMarks -= negativeMark;
            }
        }

        JsonObject student = store.find("users", "userId", call.string("studentId"));
        JsonObject result = new JsonObject();
        result.addProperty("examinationResultId", store.list("examinationResults").size() + 1);
        result.addProperty("examinationId", exam.get("examId").getAsString());
        result.addProperty("studentId", call.string("studentId"));
        result.addProperty("name", student == null ? "" : student.get("name").getAsString());
        result.addProperty("attemptedDateTime", new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(new Date()));
        result.addProperty("userString", call.string("userString"));
        result.addProperty("autoSubmitted", call.fields.has("autoSubmitted") && call.fields.get("autoSubmitted").getAsBoolean());
        result.addProperty("totalQuestions", objectiveTotal + subjectiveTotal);
        result.addProperty("containsObjectiveQuestions", objectiveTotal > 0 ? 1 : 0);
        result.addProperty("containsSubjectiveQuestions", subjectiveTotal > 0 ? 1 : 0);
        result.addProperty("objectiveAnsweredQuestions", String.valueOf(objectiveTotal - objectiveUnanswered));
        result.addProperty("objectiveUnansweredQuestions", String.valueOf(objectiveUnanswered));
        result.addProperty("objectiveRightAnswers", String.valueOf(right));
        result.addProperty("objectiveWrongAnswers", String.valueOf(wrong));
        result.addProperty("objectiveMarksObtained", String.valueOf(objectiveMarks));
        result.addProperty("subjectiveQuestionsAnswered", String.valueOf(subjectiveAnswered));
        result.addProperty("subjectiveQuestionsUnanswered", String.valueOf(subjectiveTotal - subjectiveAnswered));
        result.addProperty("subjectiveMarksObtained", "0.0");
        result.addProperty("totalMarksObtained", String.valueOf(objectiveMarks));
        result.add("submittedAnswers", answers);
        synchronized (this) {
            store.list("examinationResults").add(result);
        }
        return Store.success("Examination submitted successfully", result);
    }

    private Object resumeLog(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        JsonObject log = new JsonObject();
        for (String f : new String[]{"schoolId", "userId", "examinationId", "counter"}) {
            log.addProperty(f, call.string(f));
        }
        synchronized (this) {
            store.list("examinationResumeLogs").add(log);
        }
        return Store.success("", null);
    }

    /** The exams of the chosen groups that start within the dates (dd-MM-yyyy, both days included). */
    private Object filter(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        Set<String> groups = new HashSet<>();
        if (call.fields.has("groupIds")) {
            for (JsonElement g : call.fields.getAsJsonArray("groupIds")) {
                groups.add(g.getAsString());
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat dateTime = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
        JsonArray out = new JsonArray();
        try {
            Date from = day.parse(call.string("fromDate"));
            Date to = new Date(day.parse(call.string("toDate")).getTime() + 24L * 3600 * 1000);
            for (JsonElement e : store.list("examinations")) {
                JsonObject exam = e.getAsJsonObject();
                boolean inGroups = false;
                for (JsonElement g : exam.getAsJsonArray("groupIds")) {
                    inGroups |= groups.contains(g.getAsString());
                }
                Date start = dateTime.parse(exam.get("examStartDateTime").getAsString());
                if (inGroups && visibleTo(exam, user) && !start.before(from) && start.before(to)) {
                    JsonObject item = new JsonObject();
                    item.add("examinationId", exam.get("examId"));
                    item.add("examinationName", exam.get("examName"));
                    out.add(item);
                }
            }
        } catch (ParseException e) {
            return Store.failure("Invalid date");
        }
        return Store.success("", out);
    }

    /** Staff see every student's result; a student their own, a parent their child's. */
    private static boolean ownResult(JsonObject result, JsonObject user) {
        int type = user.get("userTypeId").getAsInt();
        if (type == 3 || type == 4) {
            return true;
        }
        String own = type == 6 && user.has("childId") ? user.get("childId").getAsString() : user.get("userId").getAsString();
        return own.equals(result.get("studentId").getAsString());
    }

    /** The stored results of one exam, as scored at submission, without the answers. */
    private Object results(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        JsonObject exam = exam(call, "examinationId");
        JsonArray out = new JsonArray();
        synchronized (this) {
            for (JsonElement e : store.list("examinationResults")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("examinationId").getAsString().equals(exam.get("examId").getAsString()) && ownResult(r, user)) {
                    JsonObject row = r.deepCopy();
                    row.remove("submittedAnswers");
                    row.remove("userString");
                    out.add(row);
                }
            }
        }
        return Store.success("", out);
    }

    /** One stored submission, question by question: the options with the correct ones, and what was chosen or written. */
    private Object individualResult(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        JsonObject exam = exam(call, "examinationId");
        JsonObject result = store.find("examinationResults", "examinationResultId", call.string("submissionId"));
        if (result == null || !result.get("examinationId").getAsString().equals(exam.get("examId").getAsString())
                || !result.get("studentId").getAsString().equals(call.string("studentId")) || !ownResult(result, user)) {
            throw new StubServer.StatusException(404, "No such result");
        }
        JsonArray answers = result.getAsJsonArray("submittedAnswers");
        JsonArray objective = new JsonArray();
        JsonArray subjective = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject a = answerTo(answers, q.get("questionId").getAsString());
            JsonObject item = new JsonObject();
            item.add("questionBody", q.get("questionBody"));
            if ("subjective".equalsIgnoreCase(q.get("questionType").getAsString())) {
                StringBuilder files = new StringBuilder();
                if (!blank(a) && a.has("fileUrlList")) {
                    for (JsonElement f : a.getAsJsonArray("fileUrlList")) {
                        files.append(files.length() == 0 ? "" : ",").append(f.getAsString());
                    }
                }
                item.addProperty("isBlankSubmit", blank(a));
                item.add("score", q.get("score"));
                item.addProperty("teacherScore", "");
                item.addProperty("remarks", "");
                item.addProperty("fileUrls", files.toString());
                item.addProperty("subjectiveAnswer", blank(a) || !a.has("subjectiveAnswer") ? "" : a.get("subjectiveAnswer").getAsString());
                subjective.add(item);
                continue;
            }
            item.add("questionId", q.get("questionId"));
            item.add("options", q.get("options"));
            JsonArray submission = new JsonArray();
            if (blank(a)) {
                JsonObject none = new JsonObject();
                none.addProperty("isBlankSubmitted", "1");
                submission.add(none);
            } else {
                JsonArray chosen = new JsonArray();
                if ("Checkbox".equals(q.get("inputType").getAsString())) {
                    chosen = a.getAsJsonArray("questionOptionList");
                } else {
                    chosen.add(a.get("questionOptionId"));
                }
                for (JsonElement o : chosen) {
                    if (!"0".equals(o.getAsString())) {
                        JsonObject pick = new JsonObject();
                        pick.addProperty("isBlankSubmitted", "0");
                        pick.addProperty("selectedOption", o.getAsString());
                        submission.add(pick);
                    }
                }
            }
            item.add("submission", submission);
            objective.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("objectiveQuestions", objective);
        out.add("subjectiveQuestions", subjective);
        return Store.success("", out);
    }
}
