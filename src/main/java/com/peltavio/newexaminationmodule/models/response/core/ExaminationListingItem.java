/*
 * One entry of an exam list: identity and name, start and end moments, marks, timing, question
 * count, instructions, description, a userString and a timeSpent figure. Every value except
 * timeSpent is a String, so dates, counts and flags arrive as text and any parsing happens in the
 * caller. The class is a plain Gson holder with no logic: each getter returns the stored value and
 * each setter replaces it.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExaminationListingItem {

    @SerializedName("examId")
    @Expose
    private String examId;

    @SerializedName("examName")
    @Expose
    private String examName;

    /**
     * examStartDateTime and examStartTime are separate JSON keys, as are the two end fields. Each
     * field is filled only from its own key, and nothing here derives one from another.
     */
    @SerializedName("examStartDateTime")
    @Expose
    private String examStartDateTime;

    @SerializedName("examEndDateTime")
    @Expose
    private String examEndDateTime;

    @SerializedName("examStartTime")
    @Expose
    private String examStartTime;

    @SerializedName("examEndTime")
    @Expose
    private String examEndTime;

    /**
     * fullMarks and questionCount are text. Gson's String adapter also accepts a JSON number here,
     * so a value of 50 is stored as "50".
     */
    @SerializedName("fullMarks")
    @Expose
    private String fullMarks;

    /**
     * A String, not a boolean: Gson stores the text of the JSON value, so true arrives as "true"
     * and any test must compare text.
     */
    @SerializedName("isTimeBound")
    @Expose
    private String isTimeBound;

    @SerializedName("timeDuration")
    @Expose
    private String timeDuration;

    @SerializedName("questionCount")
    @Expose
    private String questionCount;

    @SerializedName("examInstructions")
    @Expose
    private String examInstructions;

    @SerializedName("examDescription")
    @Expose
    private String examDescription;

    /**
     * The same userString key also appears on ExaminationSettings and ExamSubmissionRequest.
     */
    @SerializedName("userString")
    @Expose
    private String userString;

    /**
     * The only numeric field: it stays 0 if the key is absent, and its JSON value must fit in a
     * long.
     */
    @SerializedName("timeSpent")
    @Expose
    private long timeSpent;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamStartDateTime() {
        return examStartDateTime;
    }

    public void setExamStartDateTime(String examStartDateTime) {
        this.examStartDateTime = examStartDateTime;
    }

    public String getExamEndDateTime() {
        return examEndDateTime;
    }

    public void setExamEndDateTime(String examEndDateTime) {
        this.examEndDateTime = examEndDateTime;
    }

    public String getExamStartTime() {
        return examStartTime;
    }

    public void setExamStartTime(String examStartTime) {
        this.examStartTime = examStartTime;
    }

    public String getExamEndTime() {
        return examEndTime;
    }

    public void setExamEndTime(String examEndTime) {
        this.examEndTime = examEndTime;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(String fullMarks) {
        this.fullMarks = fullMarks;
    }

    public String getIsTimeBound() {
        return isTimeBound;
    }

    public void setIsTimeBound(String isTimeBound) {
        this.isTimeBound = isTimeBound;
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        this.timeDuration = timeDuration;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public String getExamInstructions() {
        return examInstructions;
    }

    public void setExamInstructions(String examInstructions) {
        this.examInstructions = examInstructions;
    }

    public String getExamDescription() {
        return examDescription;
    }

    public void setExamDescription(String examDescription) {
        this.examDescription = examDescription;
    }

    public String getUserString() {
        return userString;
    }

    public void setUserString(String userString) {
        this.userString = userString;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }
}
