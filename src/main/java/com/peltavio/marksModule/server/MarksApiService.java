/*
 * Declares the Retrofit endpoints the marks module calls: fetching test heads, marks, attendance
 * and activity grades for a user, uploading each of them back, and getting marksheets as links,
 * raw bodies or PDF streams. MarksRestClient builds the implementation from this interface, and
 * each method returns a Call that does nothing until the caller executes or enqueues it. Request
 * objects go out as JSON through Gson. The form-encoded methods send plain key/value fields
 * instead.
 */
package com.peltavio.marksModule.server;

import com.peltavio.marksModule.models.request.FetchActivityContentsInput;
import com.peltavio.marksModule.models.request.FetchActivityGradesByUserInput;
import com.peltavio.marksModule.models.request.FetchAttendancesByUserInput;
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsForActivityInput;
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsInput;
import com.peltavio.marksModule.models.request.FetchCSTestHeadsForAttendanceInput;
import com.peltavio.marksModule.models.request.FetchMarksByUserInput;
import com.peltavio.marksModule.models.request.FullMarksheetInput;
import com.peltavio.marksModule.models.request.UploadStudentActivityGradeInput;
import com.peltavio.marksModule.models.request.UploadStudentAttendanceInput;
import com.peltavio.marksModule.models.request.UploadStudentMarksInput;
import com.peltavio.marksModule.models.response.wrapper.FetchActivityContentsOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchActivityGradesByUserOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchAttendancesByUserOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsForActivityOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchCSTestHeadsForAttendanceOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchMarksByUserOutput;
import com.peltavio.marksModule.models.response.wrapper.FullMarksheetResponse;
import com.peltavio.marksModule.models.response.wrapper.MarksResponse;

import okhttp3.ResponseBody;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface MarksApiService {

    /**
     * A leading slash makes Retrofit resolve the path from the host root of the base URL, dropping
     * any path segment the base URL carries.
     */
    @POST("/Marks/fetchClassSectionSubjectTestHeadsForUser")
    Call<FetchCSSTestHeadsOutput> fetchClassSectionSubjectTestHeadsForUser(@Body FetchCSSTestHeadsInput input);

    @POST("/Marks/fetchMarksByUser")
    Call<FetchMarksByUserOutput> fetchMarksByUser(@Body FetchMarksByUserInput input);

    /**
     * No leading slash, so this path is appended to the full base URL; the reply comes back as an
     * unparsed body the caller must read and close.
     */
    @POST("Marks/uploadMarksByUser")
    Call<ResponseBody> uploadMarksByUser(@Body UploadStudentMarksInput input);

    @POST("/Marks/fetchClassSectionTestHeadForAttendance")
    Call<FetchCSTestHeadsForAttendanceOutput> fetchClassSectionTestHeadForAttendance(@Body FetchCSTestHeadsForAttendanceInput input);

    @POST("/Marks/fetchAttendancesByUser")
    Call<FetchAttendancesByUserOutput> fetchAttendancesByUser(@Body FetchAttendancesByUserInput input);

    /**
     * The reply is parsed only as a generic Gson JsonObject, so callers pick fields out by key
     * instead of through a typed wrapper.
     */
    @POST("Marks/uploadAttendanceByUser")
    Call<JsonObject> uploadAttendanceByUser(@Body UploadStudentAttendanceInput input);

    @POST("/Marks/fetchClassSectionTestHeadForActivity")
    Call<FetchCSSTestHeadsForActivityOutput> fetchClassSectionTestHeadForActivity(@Body FetchCSSTestHeadsForActivityInput input);

    /**
     * This path sits under MarksSecond rather than Marks, and its reply lands in
     * FetchActivityContentsOutput.
     */
    @POST("/MarksSecond/fetchActivityContents")
    Call<FetchActivityContentsOutput> fetchActivityContents(@Body FetchActivityContentsInput input);

    @POST("/Marks/fetchActivityGradesByUser")
    Call<FetchActivityGradesByUserOutput> fetchActivityGradesByUser(@Body FetchActivityGradesByUserInput input);

    /**
     * Like the attendance upload, this is a relative path with an untyped JsonObject reply.
     */
    @POST("Marks/uploadActivityGradesByUser")
    Call<JsonObject> uploadActivityGradesByUser(@Body UploadStudentActivityGradeInput input);

    /**
     * An absolute URL replaces the base URL, so this request skips the API host and the
     * interceptors send it no headers or token.
     */
    @GET("https://s3.ap-south-1.amazonaws.com/files.example/{school_id}/marksheets/{test_head_id}/{student_id}.pdf")
    Call<ResponseBody> getPDF(@Path("school_id") long school_id, @Path("test_head_id") long test_head_id, @Path("student_id") String student_id);

    @POST("/Marks/fetchMarksheetURL")
    Call<FullMarksheetResponse> fetchMarksheetURL(@Body FullMarksheetInput input);

    /**
     * Sends the five values as url-encoded form fields, not JSON. The Java parameter
     * currentAcademicYearId goes out under the key academicYearId, so the server sees that name.
     */
    @POST("/Marks/fetchFullMarksForClassSectionSubject")
    @FormUrlEncoded
    Call<ResponseBody> fetchFullMarksForClassSectionSubject(@Field("userId") long userId, @Field("schoolId") long schoolId,
                                                            @Field("academicYearId") int currentAcademicYearId,
                                                            @Field("testHeadId") long testHeadId,
                                                            @Field("classSectionSubjectId") long classSectionSubjectId);

    /**
     * Here the same academic year value goes out under the key currentAcademicYearId, unlike the
     * full-marks request above.
     */
    @POST("/Marks/fetchMarkSheet")
    @FormUrlEncoded
    Call<MarksResponse> fetchMarkSheet(@Field("userId") long userId, @Field("schoolId") long schoolId,
                                       @Field("currentAcademicYearId") int currentAcademicYearId);

    @Streaming
    @POST("MarksThird/downloadMarksPreviewReport/{p1}/{p2}/{p3}/{p4}/{p5}/{p6}/pdf")
    Call<ResponseBody> downloadMarksPdf(@Path("p1") long userId,
                                        @Path("p2") long schoolId,
                                        @Path("p3") long classId,
                                        @Path("p4") long sectionId,
                                        @Path("p5") long classSectionSubjectId,
                                        @Path("p6") long testHeadId);
}
