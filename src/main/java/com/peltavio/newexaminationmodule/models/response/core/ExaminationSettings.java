/*
 * The settings of one exam as returned by the server: timing, question count, negative marking,
 * when answers and grades are shown, attempt rules, shuffling, navigation, hints, compulsory and
 * confidential flags, status, userString, attempt count and screen capture. Every field except
 * allowScreenCapture is a String, so yes/no flags and numbers arrive as text and each reader must
 * interpret them. Gson fills the fields directly by their @SerializedName keys, and the getters
 * and setters only read and replace them, with no checks or conversions.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExaminationSettings {

    @SerializedName("isTimeBound")
    @Expose
    private String isTimeBound;

    @SerializedName("timeDuration")
    @Expose
    private String timeDuration;

    @SerializedName("questionCount")
    @Expose
    private String questionCount;

    /**
     * isNegativeMarking and negativeMark are two separate keys. Nothing here ties the mark to the
     * flag, so a mark can be present whatever the flag says.
     */
    @SerializedName("isNegativeMarking")
    @Expose
    private String isNegativeMarking;

    @SerializedName("negativeMark")
    @Expose
    private String negativeMark;

    /**
     * showAnswerAtEndOFExam and showAnswerAtEndOfTest are two distinct JSON keys, each with its
     * own field. Gson matches keys case-sensitively, so the spelling, including the capital OF,
     * must match the server's exactly.
     */
    @SerializedName("showAnswerAtEndOFExam")
    @Expose
    private String showAnswerAtEndOFExam;

    @SerializedName("showAnswerAtEndOfTest")
    @Expose
    private String showAnswerAtEndOfTest;

    @SerializedName("attemptAnytime")
    @Expose
    private String attemptAnytime;

    /**
     * Like the other String flags, a JSON true is stored as the text "true" and a JSON false as
     * "false". When the key is absent, the field is null.
     */
    @SerializedName("isShuffle")
    @Expose
    private String isShuffle;

    @SerializedName("canGoBack")
    @Expose
    private String canGoBack;

    @SerializedName("showGradeAtEndOfExam")
    @Expose
    private String showGradeAtEndOfExam;

    @SerializedName("showHints")
    @Expose
    private String showHints;

    @SerializedName("isCompulsory")
    @Expose
    private String isCompulsory;

    @SerializedName("isMultipleAttempt")
    @Expose
    private String isMultipleAttempt;

    @SerializedName("isConfidential")
    @Expose
    private String isConfidential;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("userString")
    @Expose
    private String userString;

    /**
     * Also text: a JSON number 2 is stored as "2", so counting attempts needs parsing, and
     * Integer.parseInt throws NumberFormatException on an empty or non-numeric value.
     */
    @SerializedName("attemptCount")
    @Expose
    private String attemptCount;

    /**
     * The only primitive field, so it is false whenever the key is missing, whereas every String
     * flag is null in that case. Its accessor allowScreenCapture() has no is prefix.
     */
    @SerializedName("allowScreenCapture")
    @Expose
    private boolean allowScreenCapture;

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

    public String getIsNegativeMarking() {
        return isNegativeMarking;
    }

    public void setIsNegativeMarking(String isNegativeMarking) {
        this.isNegativeMarking = isNegativeMarking;
    }

    public String getNegativeMark() {
        return negativeMark;
    }

    public void setNegativeMark(String negativeMark) {
        this.negativeMark = negativeMark;
    }

    public String getShowAnswerAtEndOFExam() {
        return showAnswerAtEndOFExam;
    }

    public void setShowAnswerAtEndOFExam(String showAnswerAtEndOFExam) {
        this.showAnswerAtEndOFExam = showAnswerAtEndOFExam;
    }

    public String getShowAnswerAtEndOfTest() {
        return showAnswerAtEndOfTest;
    }

    public void setShowAnswerAtEndOfTest(String showAnswerAtEndOfTest) {
        this.showAnswerAtEndOfTest = showAnswerAtEndOfTest;
    }

    public String getAttemptAnytime() {
        return attemptAnytime;
    }

    public void setAttemptAnytime(String attemptAnytime) {
        this.attemptAnytime = attemptAnytime;
    }

    public String getIsShuffle() {
        return isShuffle;
    }

    public void setIsShuffle(String isShuffle) {
        this.isShuffle = isShuffle;
    }

    public String getCanGoBack() {
        return canGoBack;
    }

    public void setCanGoBack(String canGoBack) {
        this.canGoBack = canGoBack;
    }

    public String getShowGradeAtEndOfExam() {
        return showGradeAtEndOfExam;
    }

    public void setShowGradeAtEndOfExam(String showGradeAtEndOfExam) {
        this.showGradeAtEndOfExam = showGradeAtEndOfExam;
    }

    public String getShowHints() {
        return showHints;
    }

    public void setShowHints(String showHints) {
        this.showHints = showHints;
    }

    public String getIsCompulsory() {
        return isCompulsory;
    }

    public void setIsCompulsory(String isCompulsory) {
        this.isCompulsory = isCompulsory;
    }

    public String getIsMultipleAttempt() {
        return isMultipleAttempt;
    }

    public void setIsMultipleAttempt(String isMultipleAttempt) {
        this.isMultipleAttempt = isMultipleAttempt;
    }

    public String getIsConfidential() {
        return isConfidential;
    }

    public void setIsConfidential(String isConfidential) {
        this.isConfidential = isConfidential;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserString() {
        return userString;
    }

    public void setUserString(String userString) {
        this.userString = userString;
    }

    public String getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(String attemptCount) {
        this.attemptCount = attemptCount;
    }

    public boolean allowScreenCapture() {
        return allowScreenCapture;
    }

    public void setAllowScreenCapture(boolean allowScreenCapture) {
        this.allowScreenCapture = allowScreenCapture;
    }
}
