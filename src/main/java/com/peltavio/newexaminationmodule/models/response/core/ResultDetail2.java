/*
 * One student's result row for an exam: name, attempt time, question counts, objective and
 * subjective answer tallies, marks, student id and result id. Three fields are ints and all the
 * others are Strings, so the question counts come as numbers while tallies and marks come as text.
 * Gson fills each field from its key, and the accessors neither convert nor check. For example,
 * the answered and unanswered counts are never compared with totalQuestions.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultDetail2 {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("attemptedDateTime")
    @Expose
    private String attemptedDateTime;

    /**
     * An int, so a missing key leaves 0. Gson expects a JSON number here, and a non-integer value
     * such as 2.5 fails parsing with a JsonSyntaxException.
     */
    @SerializedName("totalQuestions")
    @Expose
    private int totalQuestions;

    /**
     * These two are ints, not booleans: a JSON boolean here fails to parse, so the server must
     * send a number.
     */
    @SerializedName("containsObjectiveQuestions")
    @Expose
    private int containsObjectiveQuestions;

    @SerializedName("containsSubjectiveQuestions")
    @Expose
    private int containsSubjectiveQuestions;

    /**
     * The four objective tallies are Strings. With objectiveAnsweredQuestions "8" and
     * objectiveUnansweredQuestions "2", a caller must parse both to reach 10, since "8" + "2" in
     * Java gives "82".
     */
    @SerializedName("objectiveAnsweredQuestions")
    @Expose
    private String objectiveAnsweredQuestions;

    @SerializedName("objectiveUnansweredQuestions")
    @Expose
    private String objectiveUnansweredQuestions;

    @SerializedName("objectiveRightAnswers")
    @Expose
    private String objectiveRightAnswers;

    @SerializedName("objectiveWrongAnswers")
    @Expose
    private String objectiveWrongAnswers;

    /**
     * Marks are text too, and Gson keeps a JSON number's text, so 12.5 is stored as "12.5". Such a
     * value needs Double.parseDouble rather than Integer.parseInt.
     */
    @SerializedName("objectiveMarksObtained")
    @Expose
    private String objectiveMarksObtained;

    @SerializedName("subjectiveQuestionsAnswered")
    @Expose
    private String subjectiveQuestionsAnswered;

    @SerializedName("subjectiveQuestionsUnanswered")
    @Expose
    private String subjectiveQuestionsUnanswered;

    @SerializedName("subjectiveMarksObtained")
    @Expose
    private String subjectiveMarksObtained;

    /**
     * Nothing computes totalMarksObtained from objectiveMarksObtained and subjectiveMarksObtained;
     * it holds whatever the server sent.
     */
    @SerializedName("totalMarksObtained")
    @Expose
    private String totalMarksObtained;

    @SerializedName("studentId")
    @Expose
    private String studentId;

    /**
     * A String like studentId, so both can go to IndividualResultRequest's String setters without
     * conversion.
     */
    @SerializedName("examinationResultId")
    @Expose
    private String examinationResultId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttemptedDateTime() {
        return attemptedDateTime;
    }

    public void setAttemptedDateTime(String attemptedDateTime) {
        this.attemptedDateTime = attemptedDateTime;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public int getContainsObjectiveQuestions() {
        return containsObjectiveQuestions;
    }

    public void setContainsObjectiveQuestions(int containsObjectiveQuestions) {
        this.containsObjectiveQuestions = containsObjectiveQuestions;
    }

    public int getContainsSubjectiveQuestions() {
        return containsSubjectiveQuestions;
    }

    public void setContainsSubjectiveQuestions(int containsSubjectiveQuestions) {
        this.containsSubjectiveQuestions = containsSubjectiveQuestions;
    }

    public String getObjectiveAnsweredQuestions() {
        return objectiveAnsweredQuestions;
    }

    public void setObjectiveAnsweredQuestions(String objectiveAnsweredQuestions) {
        this.objectiveAnsweredQuestions = objectiveAnsweredQuestions;
    }

    public String getObjectiveUnansweredQuestions() {
        return objectiveUnansweredQuestions;
    }

    public void setObjectiveUnansweredQuestions(String objectiveUnansweredQuestions) {
        this.objectiveUnansweredQuestions = objectiveUnansweredQuestions;
    }

    public String getObjectiveRightAnswers() {
        return objectiveRightAnswers;
    }

    public void setObjectiveRightAnswers(String objectiveRightAnswers) {
        this.objectiveRightAnswers = objectiveRightAnswers;
    }

    public String getObjectiveWrongAnswers() {
        return objectiveWrongAnswers;
    }

    public void setObjectiveWrongAnswers(String objectiveWrongAnswers) {
        this.objectiveWrongAnswers = objectiveWrongAnswers;
    }

    public String getObjectiveMarksObtained() {
        return objectiveMarksObtained;
    }

    public void setObjectiveMarksObtained(String objectiveMarksObtained) {
        this.objectiveMarksObtained = objectiveMarksObtained;
    }

    public String getSubjectiveQuestionsAnswered() {
        return subjectiveQuestionsAnswered;
    }

    public void setSubjectiveQuestionsAnswered(String subjectiveQuestionsAnswered) {
        this.subjectiveQuestionsAnswered = subjectiveQuestionsAnswered;
    }

    public String getSubjectiveQuestionsUnanswered() {
        return subjectiveQuestionsUnanswered;
    }

    public void setSubjectiveQuestionsUnanswered(String subjectiveQuestionsUnanswered) {
        this.subjectiveQuestionsUnanswered = subjectiveQuestionsUnanswered;
    }

    public String getSubjectiveMarksObtained() {
        return subjectiveMarksObtained;
    }

    public void setSubjectiveMarksObtained(String subjectiveMarksObtained) {
        this.subjectiveMarksObtained = subjectiveMarksObtained;
    }

    public String getTotalMarksObtained() {
        return totalMarksObtained;
    }

    public void setTotalMarksObtained(String totalMarksObtained) {
        this.totalMarksObtained = totalMarksObtained;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getExaminationResultId() {
        return examinationResultId;
    }

    public void setExaminationResultId(String examinationResultId) {
        this.examinationResultId = examinationResultId;
    }
}
