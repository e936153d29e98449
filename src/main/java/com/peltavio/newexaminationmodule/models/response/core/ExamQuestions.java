/*
 * Holds an exam's two question lists and offers two views of them: an in-place shuffle of the
 * subjective list and a merged copy of both. Both lists must be set before either method runs,
 * because a null list throws NullPointerException.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The responseObject of fetchQuestionsForExamination: objective questions, then subjective ones. */
public class ExamQuestions {

    @SerializedName("objectiveQuestions")
    @Expose
    private List<ExamQuestionsData> objectiveQuestions;

    @SerializedName("subjectiveQuestions")
    @Expose
    private List<ExamQuestionsData> subjectiveQuestions;

    public List<ExamQuestionsData> getObjectiveQuestions() {
        return objectiveQuestions;
    }

    public void setObjectiveQuestions(List<ExamQuestionsData> objectiveQuestions) {
        this.objectiveQuestions = objectiveQuestions;
    }

    public List<ExamQuestionsData> getSubjectiveQuestions() {
        return subjectiveQuestions;
    }

    public void setSubjectiveQuestions(List<ExamQuestionsData> subjectiveQuestions) {
        this.subjectiveQuestions = subjectiveQuestions;
    }

    public void shuffleSubjectiveQuestions() {
        // Collections.shuffle reorders the stored list itself, so later getSubjectiveQuestions and
        // getAllQuestions calls see the new order. The objective questions keep their order.
        Collections.shuffle(subjectiveQuestions);
    }

    public List<ExamQuestionsData> getAllQuestions() {
        // Builds a fresh list on each call, objective questions first: with 3 objective and 2
        // subjective questions, indexes 0 to 2 are objective and 3 to 4 are subjective. Adding or
        // removing items in the result leaves the stored lists untouched, but the question objects
        // are shared.
        List<ExamQuestionsData> all = new ArrayList<>(objectiveQuestions);
        all.addAll(subjectiveQuestions);
        return all;
    }
}
