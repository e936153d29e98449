/*
 * Records one answer to one exam question: the question id, a single option id, a blank-submission
 * marker as a string, the question type, typed subjective text, several option ids and file urls.
 * The constructor sets the id fields and creates both lists empty, so the add and clear methods
 * can be called at once without null checks. questionId has no setter and is fixed once the object
 * is built.
 */
package com.peltavio.newexaminationmodule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class ExamOptionsSelected {

    @SerializedName("questionId")
    @Expose
    private int questionId;

    @SerializedName("questionOptionId")
    @Expose
    private int questionOptionId;

    @SerializedName("isBlankSubmit")
    @Expose
    private String isBlankSubmit;

    @SerializedName("questionType")
    @Expose
    private String questionType;

    @SerializedName("subjectiveAnswer")
    @Expose
    private String subjectiveAnswer;

    @SerializedName("questionOptionList")
    @Expose
    private List<Integer> questionOptionList;

    @SerializedName("fileUrlList")
    @Expose
    private List<String> fileUrlList;

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionOptionId() {
        return questionOptionId;
    }

    public void setQuestionOptionId(int questionOptionId) {
        this.questionOptionId = questionOptionId;
    }

    public String getIsBlankSubmit() {
        return isBlankSubmit;
    }

    public void setIsBlankSubmit(String isBlankSubmit) {
        this.isBlankSubmit = isBlankSubmit;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getSubjectiveAnswer() {
        return subjectiveAnswer;
    }

    public void setSubjectiveAnswer(String subjectiveAnswer) {
        this.subjectiveAnswer = subjectiveAnswer;
    }

    /**
     * Returns the live list, so changes made through it alter this answer directly.
     */
    public List<Integer> getQuestionOptionList() {
        return questionOptionList;
    }

    public List<String> getFileUrlList() {
        return fileUrlList;
    }

    public ExamOptionsSelected(int questionId, int questionOptionId, String isBlankSubmit) {
        this.questionId = questionId;
        this.questionOptionId = questionOptionId;
        this.isBlankSubmit = isBlankSubmit;
        this.questionOptionList = new ArrayList<>();
        this.fileUrlList = new ArrayList<>();
    }

    /**
     * Appends without a duplicate check, so adding the same id twice keeps both copies.
     */
    public void addOptionToList(int optionId) {
        questionOptionList.add(optionId);
    }

    /**
     * Clears only the option ids; the file urls and questionOptionId are left unchanged.
     */
    public void emptyTheOptionsList() {
        questionOptionList.clear();
    }

    public void addFileToList(String url) {
        fileUrlList.add(url);
    }
}
