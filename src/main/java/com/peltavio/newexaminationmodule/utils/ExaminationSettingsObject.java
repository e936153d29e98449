/*
 * Plain holder of an exam's settings, with a getter and setter for each field and no JSON
 * annotations. Implementing Serializable lets it travel as an Intent extra. Unset booleans read
 * false and unset strings read null.
 */
package com.peltavio.newexaminationmodule.utils;

import java.io.Serializable;

/** An exam's settings, passed from the instructions screen to the exam screen. */
public class ExaminationSettingsObject implements Serializable {

    /**
     * This field and the next are separate flags, spelled EndOFExam and EndOfTest; setting one
     * leaves the other unchanged.
     */
    private boolean showAnswerAtEndOFExam;

    private boolean showAnswerAtEndOfTest;

    private boolean attemptAnytime;

    private boolean timeBound;

    /**
     * Kept as text, not a number, so callers must parse it before using it for timing; it is null
     * when never set.
     */
    private String timeDuration;

    private boolean shuffle;

    private boolean canGoBack;

    private boolean showGradeAtEndOfExam;

    private boolean showHints;

    private boolean compulsory;

    private boolean multipleAttempt;

    private boolean confidential;

    /**
     * Free text here, unlike the int status of the response envelopes.
     */
    private String status;

    /**
     * This and attemptCount are strings too, so parse them before doing any arithmetic.
     */
    private String questionCount;

    private String attemptCount;

    /**
     * Its getter, allowScreenCapture(), lacks the is prefix the other boolean getters use, so
     * tools that look for isX or getX names will not find it.
     */
    private boolean allowScreenCapture;

    public boolean isShowAnswerAtEndOFExam() {
        return showAnswerAtEndOFExam;
    }

    public void setShowAnswerAtEndOFExam(boolean showAnswerAtEndOFExam) {
        this.showAnswerAtEndOFExam = showAnswerAtEndOFExam;
    }

    public boolean isShowAnswerAtEndOfTest() {
        return showAnswerAtEndOfTest;
    }

    public void setShowAnswerAtEndOfTest(boolean showAnswerAtEndOfTest) {
        this.showAnswerAtEndOfTest = showAnswerAtEndOfTest;
    }

    public boolean isAttemptAnytime() {
        return attemptAnytime;
    }

    public void setAttemptAnytime(boolean attemptAnytime) {
        this.attemptAnytime = attemptAnytime;
    }

    public boolean isTimeBound() {
        return timeBound;
    }

    public void setTimeBound(boolean timeBound) {
        this.timeBound = timeBound;
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        this.timeDuration = timeDuration;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isCanGoBack() {
        return canGoBack;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public boolean isShowGradeAtEndOfExam() {
        return showGradeAtEndOfExam;
    }

    public void setShowGradeAtEndOfExam(boolean showGradeAtEndOfExam) {
        this.showGradeAtEndOfExam = showGradeAtEndOfExam;
    }

    public boolean isShowHints() {
        return showHints;
    }

    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }

    public boolean isCompulsory() {
        return compulsory;
    }

    public void setCompulsory(boolean compulsory) {
        this.compulsory = compulsory;
    }

    public boolean isMultipleAttempt() {
        return multipleAttempt;
    }

    public void setMultipleAttempt(boolean multipleAttempt) {
        this.multipleAttempt = multipleAttempt;
    }

    public boolean isConfidential() {
        return confidential;
    }

    public void setConfidential(boolean confidential) {
        this.confidential = confidential;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public String getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(String attemptCount) {
        this.attemptCount = attemptCount;
    }

    /**
     * Call it by this exact name when checking the flag; there is no isAllowScreenCapture.
     */
    public boolean allowScreenCapture() {
        return allowScreenCapture;
    }

    public void setAllowScreenCapture(boolean allowScreenCapture) {
        this.allowScreenCapture = allowScreenCapture;
    }
}
