/*
 * One exam question as returned by the server: its id, type, input type, body, options, score and
 * hint, plus its word limit and copy-paste and file-upload permissions. It is Serializable, and
 * Java serialization of it also writes the options list. That works with the ArrayList Gson
 * creates for a List field, holding Serializable ExamOptions elements.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class ExamQuestionsData implements Serializable {

    @SerializedName("questionId")
    @Expose
    private String questionId;

    @SerializedName("questionType")
    @Expose
    private String questionType;

    @SerializedName("inputType")
    @Expose
    private String inputType;

    @SerializedName("questionBody")
    @Expose
    private String questionBody;

    /**
     * Null when the options key is absent; nothing here substitutes an empty list.
     */
    @SerializedName("options")
    @Expose
    private List<ExamOptions> options;

    /**
     * Kept as text: Gson's String adapter reads a numeric JSON value such as 2 as "2", and turning
     * it back into a number is left to the caller.
     */
    @SerializedName("score")
    @Expose
    private String score;

    @SerializedName("hint")
    @Expose
    private String hint;

    /**
     * Stays at the int default 0 when absent from the JSON.
     */
    @SerializedName("wordLimit")
    @Expose
    private int wordLimit;

    /**
     * The accessors allowCopyPaste() and allowUploadFile() drop the is/get prefix. Gson goes by
     * the field, so this does not change the keys. Both flags are false when missing from the
     * JSON.
     */
    @SerializedName("allowCopyPaste")
    @Expose
    private boolean allowCopyPaste;

    @SerializedName("allowUploadFile")
    @Expose
    private boolean allowUploadFile;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getWordLimit() {
        return wordLimit;
    }

    public void setWordLimit(int wordLimit) {
        this.wordLimit = wordLimit;
    }

    public boolean allowCopyPaste() {
        return allowCopyPaste;
    }

    public void setAllowCopyPaste(boolean allowCopyPaste) {
        this.allowCopyPaste = allowCopyPaste;
    }

    public boolean allowUploadFile() {
        return allowUploadFile;
    }

    public void setAllowUploadFile(boolean allowUploadFile) {
        this.allowUploadFile = allowUploadFile;
    }
}
