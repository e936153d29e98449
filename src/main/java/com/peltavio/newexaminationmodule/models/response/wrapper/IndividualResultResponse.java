/*
 * Gson envelope for fetchIndividualResultDetails. responseObject splits one result into two lists:
 * objective questions as ResultQuestionsData2 and subjective ones as SubjectiveSubmissionData.
 */
package com.peltavio.newexaminationmodule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.peltavio.newexaminationmodule.models.response.core.ResultQuestionsData2;
import com.peltavio.newexaminationmodule.models.response.core.SubjectiveSubmissionData;

import java.util.List;

public class IndividualResultResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("responseObject")
    @Expose
    private ResultQuestions responseObject;

    public boolean isOk() {
        return isOk;
    }

    public ResultQuestions getResponseObject() {
        return responseObject;
    }

    /**
     * Static nested, so Gson can create it without an outer instance. It has getters only.
     */
    public static class ResultQuestions {

        /**
         * Each list is null when its own key is absent, so check both separately before iterating.
         */
        @SerializedName("objectiveQuestions")
        @Expose
        private List<ResultQuestionsData2> objectiveQuestions;

        @SerializedName("subjectiveQuestions")
        @Expose
        private List<SubjectiveSubmissionData> subjectiveQuestions;

        public List<ResultQuestionsData2> getObjectiveQuestions() {
            return objectiveQuestions;
        }

        public List<SubjectiveSubmissionData> getSubjectiveQuestions() {
            return subjectiveQuestions;
        }
    }
}
