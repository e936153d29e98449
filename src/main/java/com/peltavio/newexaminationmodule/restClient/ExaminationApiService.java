/*
 * Retrofit turns this interface into the HTTP client for examinations. Each method sends its
 * request object as a JSON body by POST and returns a Call; nothing is sent until the caller
 * executes or enqueues it. Most endpoints come in pairs, a ForStudent form and a plain form, that
 * share request and response types. Paths start with a slash, so Retrofit resolves them against
 * the host of the base URL and drops any path the base URL has.
 */
package com.peltavio.newexaminationmodule.restClient;

import com.peltavio.newexaminationmodule.models.request.ExamListingRequest;
import com.peltavio.newexaminationmodule.models.request.ExamSubmissionRequest;
import com.peltavio.newexaminationmodule.models.request.ExaminationFetchQuestionsRequest;
import com.peltavio.newexaminationmodule.models.request.ExaminationSettingsRequest;
import com.peltavio.newexaminationmodule.models.request.FetchExamRequest;
import com.peltavio.newexaminationmodule.models.request.ExaminationResultsRequest;
import com.peltavio.newexaminationmodule.models.request.IndividualResultRequest;
import com.peltavio.newexaminationmodule.models.request.SubmitAppResumeLogRequest;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExamFetchQuestionsResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExaminationListingResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExaminationSettingsResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.FetchExamsResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExaminationResultsResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.IndividualResultResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.SubmitAppResumeLogResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.SubmitExaminationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The examination endpoints; each path is the method's name. */
public interface ExaminationApiService {

    /**
     * This call and the next take the same ExamListingRequest and return the same envelope; only
     * the path differs.
     */
    @POST("/fetchExaminationsForStudent")
    Call<ExaminationListingResponse> fetchExaminationsForStudent(@Body ExamListingRequest request);

    @POST("/fetchExaminations")
    Call<ExaminationListingResponse> fetchExaminations(@Body ExamListingRequest request);

    /**
     * The reply carries one ExaminationSettings object, not a list.
     */
    @POST("/fetchExaminationSettingsForStudent")
    Call<ExaminationSettingsResponse> fetchExaminationSettingsForStudent(@Body ExaminationSettingsRequest request);

    @POST("/fetchExaminationSettings")
    Call<ExaminationSettingsResponse> fetchExaminationSettings(@Body ExaminationSettingsRequest request);

    /**
     * The questions arrive as a single ExamQuestions object inside the envelope.
     */
    @POST("/fetchQuestionsForExamination")
    Call<ExamFetchQuestionsResponse> fetchQuestionsForExamination(@Body ExaminationFetchQuestionsRequest request);

    /**
     * The reply has no payload; isOk, status and message are all it reports.
     */
    @POST("/submitAnswerByStudent")
    Call<SubmitExaminationResponse> submitAnswerByStudent(@Body ExamSubmissionRequest request);

    /**
     * Like the answer submission, the reply reports only isOk, status and message.
     */
    @POST("/submitAppResumeLogExamination")
    Call<SubmitAppResumeLogResponse> submitAppResumeLogExamination(@Body SubmitAppResumeLogRequest request);

    /**
     * Filter calls return id and name pairs (FetchExamsResponse.Exam) rather than full listing
     * items.
     */
    @POST("/fetchExaminationsByFilterForStudent")
    Call<FetchExamsResponse> fetchExaminationsByFilterForStudent(@Body FetchExamRequest request);

    @POST("/fetchExaminationsByFilter")
    Call<FetchExamsResponse> fetchExaminationsByFilter(@Body FetchExamRequest request);

    /**
     * This envelope has only isOk and the result list, with no status or message.
     */
    @POST("/fetchExaminationResults")
    Call<ExaminationResultsResponse> fetchExaminationResults(@Body ExaminationResultsRequest request);

    /**
     * The reply splits one result into objective and subjective question lists.
     */
    @POST("/fetchIndividualResultDetails")
    Call<IndividualResultResponse> fetchIndividualResultDetails(@Body IndividualResultRequest request);
}
