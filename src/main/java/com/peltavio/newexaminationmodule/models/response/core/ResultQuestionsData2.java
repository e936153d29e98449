/*
 * One question in a result view: its id, its body, its options and the submissions made against
 * it. It is Serializable, so Java serialization of an instance also writes both lists, which
 * requires every element, ExamOptions and SubmissionData alike, to be serializable.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class ResultQuestionsData2 implements Serializable {

    @SerializedName("questionId")
    @Expose
    private String questionId;

    @SerializedName("questionBody")
    @Expose
    private String questionBody;

    @SerializedName("options")
    @Expose
    private List<ExamOptions> options;

    /**
     * SubmissionData comes from this same package, since it is not imported. The list stays null
     * when the key is absent.
     */
    @SerializedName("submission")
    @Expose
    private List<SubmissionData> submission;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionBody() {
        return questionBody;
    }

    public void setQuestionBody(String questionBody) {
        this.questionBody = questionBody;
    }

    public List<ExamOptions> getOptions() {
        return options;
    }

    public void setOptions(List<ExamOptions> options) {
        this.options = options;
    }

    public List<SubmissionData> getSubmission() {
        return submission;
    }

    public void setSubmission(List<SubmissionData> submission) {
        this.submission = submission;
    }
}
