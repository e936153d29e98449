/*
 * One answer to a subjective question as shown in results: whether it was left blank, the question
 * body, score and teacherScore, remarks, fileUrls and the answer text. It is Serializable and has
 * only String and boolean fields, so Java serialization needs nothing more from its contents.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class SubjectiveSubmissionData implements Serializable {

    /**
     * Primitive, so a missing key reads as false. The accessors are isBlankSubmit() and
     * setBlankSubmit, while the key stays isBlankSubmit.
     */
    @SerializedName("isBlankSubmit")
    @Expose
    private boolean isBlankSubmit;

    @SerializedName("questionBody")
    @Expose
    private String questionBody;

    /**
     * score and teacherScore are separate keys kept as text, and nothing here compares or combines
     * them.
     */
    @SerializedName("score")
    @Expose
    private String score;

    @SerializedName("teacherScore")
    @Expose
    private String teacherScore;

    @SerializedName("remarks")
    @Expose
    private String remarks;

    /**
     * A single String, not a list; any structure inside it is left to whoever reads it.
     */
    @SerializedName("fileUrls")
    @Expose
    private String fileUrls;

    @SerializedName("subjectiveAnswer")
    @Expose
    private String subjectiveAnswer;

    public boolean isBlankSubmit() {
        return isBlankSubmit;
    }

    public void setBlankSubmit(boolean isBlankSubmit) {
        this.isBlankSubmit = isBlankSubmit;
    }

    public String getQuestionBody() {
        return questionBody;
    }

    public void setQuestionBody(String questionBody) {
        this.questionBody = questionBody;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTeacherScore() {
        return teacherScore;
    }

    public void setTeacherScore(String teacherScore) {
        this.teacherScore = teacherScore;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public String getSubjectiveAnswer() {
        return subjectiveAnswer;
    }

    public void setSubjectiveAnswer(String subjectiveAnswer) {
        this.subjectiveAnswer = subjectiveAnswer;
    }
}
