/*
 * Declares the HTTP contract the app uses to reach its backends, as Retrofit annotations on
 * abstract methods. Retrofit builds the implementation at runtime. Each method maps a Java call to
 * an HTTP verb, a path and an encoding: @Body objects go through the configured request converter,
 * @FormUrlEncoded sends @Field pairs, @Multipart sends @Part pieces, and @Path, @Query and @Url
 * fill in the address. Callers get a Call, which they execute or enqueue. The declared response
 * type chooses the converter that parses the reply, and a raw ResponseBody is left for the caller
 * to read. Paths without a leading slash are appended to the base URL's path, paths with a leading
 * slash replace it from the host root, and absolute URLs skip the base URL entirely.
 */
package com.peltavio.retrofit;

import com.google.gson.JsonObject;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.allowedUserNames.AllowedUsernamesResponse;
import com.peltavio.attendanceModule.absentReason.models.request.AbsentReasonInput;
import com.peltavio.attendanceModule.absentReason.models.request.response.AbsentReasonOutput;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionRequest;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionViewResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceFetchResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodRequest;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodResponse;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper.ClassSectionResponse;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.wrapper.IndividualAttendanceResponse;
import com.peltavio.attendanceModule.normalAttendance.model.request.AdminApprovalAttendanceData;
import com.peltavio.attendanceModule.normalAttendance.model.request.CheckAttendanceRequest;
import com.peltavio.attendanceModule.normalAttendance.model.request.SendReminderRequest;
import com.peltavio.attendanceModule.normalAttendance.model.response.wrapper.AbsentStudentListResponse;
import com.peltavio.attendanceModule.normalAttendance.model.response.wrapper.StudentModelResponse;
import com.peltavio.attendanceModule.normalAttendanceReport.model.response.wrapper.NormalAttendanceReportResponse;
import com.peltavio.attendanceModule.submitAbsentReason.models.request.SubmitAbsentReasonInput;
import com.peltavio.attendanceModule.submitAbsentReason.models.response.SubmitAbsentReasonOutput;
import com.peltavio.birthdays.BirthdayListResponse;
import com.peltavio.birthdays.BirthdayPostingResponse;
import com.peltavio.bugReport.models.BugReportRequest;
import com.peltavio.bugReport.models.BugReportResponse;
import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.createGroups.model.response.wrapper.CreateGroupRs;
import com.peltavio.busTrack.createGroups.model.response.wrapper.FetchGroupSpecificCodeResponse;
import com.peltavio.busTrack.createGroups.model.response.wrapper.GetDriversByInstitutionIdResponse;
import com.peltavio.busTrack.createGroups.model.response.wrapper.GetRoutesByCodeRs;
import com.peltavio.busTrack.createGroups.model.response.wrapper.VehiclesByInstitutionIdResponse;
import com.peltavio.busTrack.groupLists.model.response.wrapper.GroupListResponse;
import com.peltavio.busTrack.map.models.response.wrapper.DeleteLogRs;
import com.peltavio.busTrack.map.models.response.wrapper.EndTripRs;
import com.peltavio.busTrack.map.models.response.wrapper.ExitGroupRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationForTripByGroupIdRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationForTripByTripIdRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationsByTripIdRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetTripIdByGroupIdResponse;
import com.peltavio.busTrack.map.models.response.wrapper.GetUserLogsByIdResponse;
import com.peltavio.busTrack.map.models.response.wrapper.ReportRs;
import com.peltavio.busTrack.map.models.response.wrapper.StartTripRs;
import com.peltavio.busTrack.models.JoinGroupRs;
import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;
import com.peltavio.busTrack.viewMembers.models.GetMembersByGroupIdResponse;
import com.peltavio.celebrations.models.request.FetchUpcomingFestivalsInput;
import com.peltavio.celebrations.models.response.FetchUpcomingFestivalsOutput;
import com.peltavio.classSectionSubject.model.response.wrapper.AllClassSectionSubjectResponse;
import com.peltavio.createDiary.model.request.AddGroupMemberRequest;
import com.peltavio.createDiary.model.request.CreateCustomGroupRequest;
import com.peltavio.createDiary.model.response.core.AddMemberResponse;
import com.peltavio.createDiary.model.response.wrapper.CreateDiaryResponse;
import com.peltavio.createDiary.validateDiaryName.server.model.request.ValidateDiaryNameRequest;
import com.peltavio.createDiary.validateDiaryName.server.model.response.wrapper.ValidateDiaryResponse;
import com.peltavio.diaryMembers.models.DeleteMembersRequest;
import com.peltavio.diaryTags.model.request.DiaryTagRequest;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.feedEdit.models.request.EditHomeworkRequest;
import com.peltavio.feedEdit.models.response.CanEditOtherTeachersPostOutput;
import com.peltavio.feedEdit.models.response.EditHomeworkResponse;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedHome.comments.models.CommentDeleteRequestModel;
import com.peltavio.feedHome.comments.models.CommentEditRequestModel;
import com.peltavio.feedHome.comments.models.CommentResponse;
import com.peltavio.feedHome.events.models.request.AssessmentPublishClickedRequest;
import com.peltavio.feedHome.events.models.request.MeetingLinkClickedRequest;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUserListRequest;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUserListResponse;
import com.peltavio.feedHome.models.AllUserClassSectionRequest;
import com.peltavio.feedHome.models.AssessmentAttemptRequest;
import com.peltavio.feedHome.models.BatchCountRequest;
import com.peltavio.feedHome.models.BatchCountResponse;
import com.peltavio.feedHome.models.FeedFavouriteRequest;
import com.peltavio.feedHome.models.FeedLikeRequest;
import com.peltavio.feedHome.models.FetchFeedDetailInput;
import com.peltavio.feedHome.models.FetchFeedDetailOutput;
import com.peltavio.feedHome.models.FetchGroupMemberRequest;
import com.peltavio.feedHome.models.FetchSubjectListRequest;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.feedHome.models.MakeFavouriteResponse;
import com.peltavio.feedHome.models.PollAnswered;
import com.peltavio.feedHome.models.QuizAnswered;
import com.peltavio.feedHome.models.QuizReportRequest;
import com.peltavio.feedHome.models.QuizReportResponse;
import com.peltavio.feedHome.models.ShareFeedRequest;
import com.peltavio.feedHome.models.ShareFeedResponse;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.feedPost.models.response.FeedDefaultUpdatedResponse;
import com.peltavio.feedPost.models.response.FeedPostResponse;
import com.peltavio.feedPost.pollFragment.server.response.PollResponse;
import com.peltavio.feedPost.quizFragment.ReplyToQuizResponse;
import com.peltavio.feesModule.models.FetchBDMIAdmissionNumber.FetchAdmissionNumberInput;
import com.peltavio.feesModule.models.FetchBDMIAdmissionNumber.FetchAdmissionNumberOutput;
import com.peltavio.feesModule.models.FetchFeeReceipt.FetchFeeReceipt;
import com.peltavio.feesModule.payment.model.EaseBuzzRequestData;
import com.peltavio.feesModule.payment.model.EaseBuzzSaveData;
import com.peltavio.feesModule.payment.model.FeesWebviewLinkGetString;
import com.peltavio.feesModule.payment.model.FetchMultipleVendorData;
import com.peltavio.feesModule.payment.model.ICICIOrangeRequestData;
import com.peltavio.feesModule.payment.model.IciciRequestData;
import com.peltavio.feesModule.payment.model.ParentData;
import com.peltavio.feesModule.payment.model.PaymentResponseData;
import com.peltavio.feesModule.payment.model.PayuOrderRequestData;
import com.peltavio.feesModule.payment.model.PayuSaveData;
import com.peltavio.feesModule.payment.model.RazorPayOrderRequestData;
import com.peltavio.feesModule.payment.model.SabPaisaPaymentParamsResponse;
import com.peltavio.feesModule.payment.model.SabPaisaRequestData;
import com.peltavio.feesModule.payment.model.SabPaisaSaveData;
import com.peltavio.feesModule.payment.model.SecretKeyData;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceResponse;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.TakeGroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.TakeGroupAttendanceResponse;
import com.peltavio.groupMembers.model.response.wrapper.GroupMemberResponse;
import com.peltavio.library.models.request.UploadBooks;
import com.peltavio.library.models.response.core.BookApiResponse;
import com.peltavio.library.models.response.core.BookTagsResponse;
import com.peltavio.library.models.response.core.LibraryResponse;
import com.peltavio.library.models.response.core.SelectShelfResponse;
import com.peltavio.library.models.response.core.UploadBooksResponse;
import com.peltavio.like_us.FetchSocialMediaLinkResponse;
import com.peltavio.like_us.models.FetchSocialMediaRequest;
import com.peltavio.login.models.core.CheckUserRequest;
import com.peltavio.login.models.core.LoginRequest;
import com.peltavio.login.models.core.RefreshTokenRequest;
import com.peltavio.login.models.core.RefreshTokenResponse;
import com.peltavio.login.models.core.VerifyOTPRequest;
import com.peltavio.login.models.wrapper.CheckStatusResponse;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.models.wrapper.VerifyOtpResponse;
import com.peltavio.manageDiaries.models.FetchManageDiaryRequest;
import com.peltavio.manageDiaries.models.FetchManageDiaryResponse;
import com.peltavio.manageDiaries.models.UploadManageDiariesRequest;
import com.peltavio.marksModule.models.request.AcademicYearRequestData;
import com.peltavio.marksModule.models.request.CombinedMarksheetInput;
import com.peltavio.marksModule.models.response.AcademicYearResponseData;
import com.peltavio.messages.InboxResponse;
import com.peltavio.messages.models.ComposeMessageRequest;
import com.peltavio.messages.models.FetchInboxRequest;
import com.peltavio.messages.models.MessageDetailResponse;
import com.peltavio.messages.models.SentMessageResponse;
import com.peltavio.messages.models.request.FetchPriorityMessagesInput;
import com.peltavio.messages.models.request.UpdateMessageReadStatusInput;
import com.peltavio.messages.models.response.FetchPriorityMessagesOutput;
import com.peltavio.messages.models.sentItems.SentItemRequest;
import com.peltavio.messages.models.sentItems.SentItemResponse;
import com.peltavio.model.lateAssessmentSubmissionSchools.request.LateAssessmentSubmissionSchoolsRequest;
import com.peltavio.model.lateAssessmentSubmissionSchools.response.LateAssessmentSubmissionSchoolsResponse;
import com.peltavio.notifications.models.NotificationResponse;
import com.peltavio.onlineClass.model.request.FetchClassSectionMeetingLinksInput;
import com.peltavio.onlineClass.model.response.FetchClassSectionMeetingLinksOutput;
import com.peltavio.onlinePayment.models.request.CreateInvoiceRequest;
import com.peltavio.onlinePayment.models.request.InvoiceRequest;
import com.peltavio.onlinePayment.models.response.CreateInvoiceResponse;
import com.peltavio.onlinePayment.models.response.InvoiceResponse;
import com.peltavio.profile.model.FetchProfileData;
import com.peltavio.profile.model.UpdateProfileAboutDetailsRequest;
import com.peltavio.profile.model.UpdateProfileAccountDetailsRequest;
import com.peltavio.profile.model.UpdateProfileNameRequest;
import com.peltavio.profile.model.UpdateProfilePicRequest;
import com.peltavio.rateUs.models.FetchAppUrlRequest;
import com.peltavio.rateUs.models.FetchAppUrlResponse;
import com.peltavio.rateUs.models.SendReviewRequest;
import com.peltavio.retrofit.input.RecordExceptionRequest;
import com.peltavio.rfid.UpdateRFIDRequest;
import com.peltavio.searchUsers.model.response.wrapper.SearchUserResponse;
import com.peltavio.studentParentDetails.model.response.wrapper.StudentParentIdsListResponse;
import com.peltavio.subjects.model.response.wrapper.AllSubjectResponse;
import com.peltavio.syllabus.model.request.SyllabusRequest;
import com.peltavio.syllabus.model.response.ClassSectionSubjectResponse;
import com.peltavio.syllabus.model.response.SubjectsResponse;
import com.peltavio.syllabus.model.response.SyllabusResponse;
import com.peltavio.timetable.TimeTableRequestForTeacher;
import com.peltavio.timetable.TimeTableVersionDetail;
import com.peltavio.timetable.TimeTableVersionForTeacher;
import com.peltavio.timetable.TimeTableWeekDeatail;
import com.peltavio.timetable.TimetableInputClass;
import com.peltavio.user.userDetails.models.request.UpdateMeetingLinkRequest;
import com.peltavio.userClassSection.model.response.wrapper.AllUserClassSectionResponse;
import com.peltavio.userClassSectionSubject.model.response.wrapper.AllUserClassSectionSubjectResponse;
import com.peltavio.userLogs.model.response.core.AddObject;
import com.peltavio.userLogs.model.response.wrapper.UsersLogResponse;
import com.peltavio.userSettings.model.request.FetchVideoUploadLimitInput;
import com.peltavio.userSettings.model.response.FetchVideoUploadLimitOutput;
import com.peltavio.viewDiaries.models.EditGroupRequest;
import com.peltavio.viewDiaries.models.RemoveDiaryRequest;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The inbox request object becomes the whole request body, and the reply is parsed straight
     * into InboxResponse.
     */
    @POST("V2Messages/fetchInbox")
    Call<InboxResponse> fetchInboxList(@Body FetchInboxRequest fetchInboxRequest);

    @FormUrlEncoded
    @POST("messages/sendPersonalAndGroupMessage")
    Call<JSONObject> sendMessage(
            @Field("userId") String userId,
            @Field("schoolId") String schoolId,
            @Field("academicYearId") String academicYearId,
            @Field("messageSubject") String messageSubject,
            @Field("messageBody") String messageBody,
            @Field("multipleUserId") String multipleUserId

    );

    /**
     * Passing only a ComposeMessageRequest chooses this overload, which sends the object as the
     * body to sendMessage. Adding a parts list instead routes the call to sendMessage2.
     */
    @POST("V2Messages/sendMessage")
    Call<JsonObject> sendMessage(@Body ComposeMessageRequest composeMessageRequest);

    /**
     * The "body" part is built from the request object by the request converter. Each list element
     * must already be a MultipartBody.Part that carries its own form name. Retrofit skips a null
     * "body" part, so a null request plus an empty list leaves no parts at all, and OkHttp then
     * refuses to build the multipart body.
     */
    @Multipart
    @POST("V2Messages/sendMessage2")
    Call<JsonObject> sendMessage(
            @Part("body") ComposeMessageRequest composeMessageRequest,
            @Part List<MultipartBody.Part> parts
    );

    /**
     * Replies with the admin-approval DefaultResponse, not the attendance-module class that many
     * group and reminder calls use.
     */
    @POST("V2Messages/updateMessageReadStatus")
    Call<DefaultResponse> updateMessageReadStatus(
            @Body UpdateMessageReadStatusInput updateMessageReadStatusInput
    );

    @POST("V2Messages/fetchPriorityMessages")
    Call<FetchPriorityMessagesOutput> fetchPriorityMessages(
            @Body FetchPriorityMessagesInput fetchPriorityMessagesInput
    );

    /**
     * The JSON-body logout. A separate form-field overload further down posts deviceId, userId and
     * userTypeId to V2Logout/Logout instead.
     */
    @POST("V2Api/Logout")
    Call<RegisterUserDeviceResponse> logoutUser(
            @Body LogoutRequest logoutRequest
    );

    /**
     * mobileNo is the only field. If it is null Retrofit drops it, and the form goes out with no
     * pairs.
     */
    @FormUrlEncoded
    @POST("V2Api/ForgotPassword")
    Call<RegisterUserDeviceResponse> forgotPassword(
            @Field("mobileNo") String mobileNo
    );

    /**
     * The leading slash makes this path resolve from the host root, so any path segment in the
     * base URL is dropped for this call. The Java parameter message is sent under the wire name
     * "comment".
     */
    @FormUrlEncoded
    @POST("/messages/app_save_msg_reply")
    Call<SentMessageResponse> sendReply(
            @Field("user_id") String userId,
            @Field("msg_id") String msg_id,
            @Field("comment") String message
    );

    /**
     * Also root-relative. The parameters userId and msg_id go out as "user_id" and "msg_id",
     * matching the snake_case names sendReply uses.
     */
    @FormUrlEncoded
    @POST("/messages/app_load_single_message")
    Call<MessageDetailResponse> getMessageDetails(
            @Field("user_id") String userId,
            @Field("msg_id") String msg_id
    );

    /**
     * Root-relative like the other message calls with a leading slash, unlike fetchInboxList,
     * which is appended to the base URL path.
     */
    @POST("/V2Messages/fetchSentItems")
    Call<SentItemResponse> fetchSentMessages(
            @Body SentItemRequest sentItemRequest
    );

    /**
     * Retrofit sends the path exactly as written, so the lowercase "v2Api" prefix here reaches the
     * server in that form, while login and verifyOtp use "V2Api".
     */
    @POST("v2Api/fetchBadgeCount")
    Call<BatchCountResponse> fetchBatchCounts(
            @Body BatchCountRequest batchCountRequest
    );

    /**
     * The reply is parsed into LoginResponse, and the caller reads whatever the wrapper exposes
     * from it.
     */
    @POST("V2Api/Login")
    Call<LoginResponse> login(
            @Body LoginRequest loginRequest
    );

    /**
     * Posts a RefreshTokenRequest to V2Api/fetchAccessToken and parses the reply as
     * RefreshTokenResponse.
     */
    @POST("V2Api/fetchAccessToken")
    Call<RefreshTokenResponse> refreshToken(
            @Body RefreshTokenRequest refreshTokenRequest
    );

    /**
     * Both invoice calls post a typed request object and return typed wrappers. The list call and
     * the create call use separate request classes.
     */
    @POST("Invoices/fetchAllInvoices")
    Call<InvoiceResponse> fetchAllInvoices(
            @Body InvoiceRequest invoiceRequest
    );

    @POST("Invoices/createInvoice")
    Call<CreateInvoiceResponse> createInvoice(
            @Body CreateInvoiceRequest createInvoiceRequest
    );

    /**
     * A GET with no parameters that returns a raw ResponseBody. The caller decodes the content
     * itself and must close the body so OkHttp can release the connection.
     */
    @GET("Homes/fetchTermsAndConditions")
    Call<ResponseBody> fetchTermsAndConditions();

    @POST("UserSettings/fetchVideoUploadLimit")
    Call<FetchVideoUploadLimitOutput> fetchVideoUploadLimit(
            @Body FetchVideoUploadLimitInput fetchVideoUploadLimitInput
    );

    /**
     * The userId is a primitive long, so it is always sent as a decimal string; for example, 1024
     * becomes "1024". It can never be omitted the way a null String field can.
     */
    @FormUrlEncoded
    @POST("UserDetails/fetchTeeth")
    Call<DefaultResponse> fetchTeeth(
            @Field("userId") long id
    );

    /**
     * Same shape as fetchTeeth (one long userId field), differing only in the path.
     */
    @FormUrlEncoded
    @POST("UserDetails/fetchMeetingLink")
    Call<DefaultResponse> fetchMeetingLink(
            @Field("userId") long id
    );

    /**
     * The request body is a PeriodRequest, and the reply is parsed as PeriodResponse.
     */
    @POST("Periods/fetchPeriods")
    Call<PeriodResponse> fetchPeriodList(
            @Body PeriodRequest periodRequest
    );

    /**
     * Reuses PeriodRequest as its body, so any field added to PeriodRequest for the periods call
     * is also sent to this mapping endpoint.
     */
    @POST("V2ClassSectionSubjects/fetchClassSectionSubjectMapping")
    Call<AllClassSectionSubjectResponse> fetchClassSectionSubjectMapping(
            @Body PeriodRequest periodRequest
    );

    @POST("V2Subjects/fetchSubjectList")
    Call<AllSubjectResponse> fetchSubjectList(
            @Body FetchSubjectListRequest fetchSubjectListRequest
    );

    /**
     * This call and the next three all post the same AllUserClassSectionRequest. They differ in
     * endpoint and reply type. This one hits GetUserClassSection and parses the attendance
     * module's ClassSectionResponse.
     */
    @POST("V2UserClassSections/GetUserClassSection")
    Call<ClassSectionResponse> fetchClassSection(
            @Body AllUserClassSectionRequest allUserClassSectionRequest
    );

    @POST("V2UserClassSections/fetchUserClassSectionMapping")
    Call<AllUserClassSectionResponse> fetchUserClassSectionMapping(
            @Body AllUserClassSectionRequest allUserClassSectionRequest
    );

    @POST("V2UserClassSectionSubjects/fetchUserClassSectionSubjectMapping")
    Call<AllUserClassSectionSubjectResponse> fetchUserClassSectionSubjectMapping(
            @Body AllUserClassSectionRequest allUserClassSectionRequest
    );

    /**
     * The body type is the class-section request, even though the endpoint serves parent-child
     * mappings. Its fields therefore carry the ids for this lookup too.
     */
    @POST("V2Students/fetchParentChildMapping")
    Call<StudentParentIdsListResponse> fetchStudentParentIds(
            @Body AllUserClassSectionRequest allUserClassSectionRequest
    );

    /**
     * Root-relative because of the leading slash. Posts a ClassSectionRequest and returns
     * ClassSectionViewResponse.
     */
    @POST("/Institution/fetchInstitutionLabels")
    Call<ClassSectionViewResponse> fetchInstitutionLabels(
            @Body ClassSectionRequest classSectionRequest
    );

    /**
     * Both longs fill path segments in order. For example, schoolId 12 and userId 345 produce
     * Hardcoding/canEditOtherTeachersPost/12/345.
     */
    @GET("Hardcoding/canEditOtherTeachersPost/{schoolId}/{userId}")
    Call<CanEditOtherTeachersPostOutput> canEditOtherTeachersPost(
            @Path("schoolId") long schoolId,
            @Path("userId") long userId
    );

    /**
     * A plain GET with no inputs. The reply is parsed directly into AllowedUsernamesResponse.
     */
    @GET("api/allowedUserNames")
    Call<AllowedUsernamesResponse> getAllowedUsernames();

    @POST("Hardcoding/fetchAdmissionNumber")
    Call<FetchAdmissionNumberOutput> fetchAdmissionNumber(
            @Body FetchAdmissionNumberInput fetchAdmissionNumberInput
    );

    /**
     * Root-relative. The reply comes back as a raw ResponseBody, which the caller must read and
     * close itself.
     */
    @POST("/Account/getPaymentUrlForWebview")
    Call<ResponseBody> getPaymentUrlForWebView(
            @Body FeesWebviewLinkGetString url
    );

    @POST("Festivals/fetchUpcomingFestivals")
    Call<FetchUpcomingFestivalsOutput> fetchUpcomingFestivals(
            @Body FetchUpcomingFestivalsInput fetchUpcomingFestivalsInput
    );

    /**
     * All five ids travel as strings, and any that is null is silently left out of the form
     * instead of causing an error here.
     */
    @FormUrlEncoded
    @POST("V2Feeds/FeedDelete")
    Call<FeedDefaultUpdatedResponse> deleteFeed(
            @Field("feedId") String feedId,
            @Field("userId") String userId,
            @Field("schoolId") String schoolId,
            @Field("userTypeId") String userTypeId,
            @Field("academicYearId") String academicYearId
    );

    @POST("FeedBack/registerSuggestions")
    Call<BugReportResponse> registerBug(
            @Body BugReportRequest bugReportRequest
    );

    /**
     * The reply is a Gson JsonObject with no typed wrapper, so callers read its members by name. A
     * renamed key surfaces only at run time.
     */
    @POST("UserDetails/updateMeetingLink")
    Call<JsonObject> updateMeetingLink(
            @Body UpdateMeetingLinkRequest updateMeetingLinkRequest
    );

    /**
     * The named part "schoolId" is a long passed through the request-body converter, not through
     * toString. The file argument is a prebuilt part whose own Content-Disposition header supplies
     * its form name.
     */
    @Multipart
    @POST("V2Feeds/singleFileUploadS3")
    Call<JsonObject> singleFileUploadS3(
            @Part("schoolId") long schoolId,
            @Part MultipartBody.Part file
    );

    /**
     * The form-field logout overload. Its three strings go to V2Logout/Logout, a different
     * controller from the JSON overload above.
     */
    @FormUrlEncoded
    @POST("V2Logout/Logout")
    Call<RegisterUserDeviceResponse> logoutUser(
            @Field("deviceId") String deviceId,
            @Field("userId") String userId,
            @Field("userTypeId") String userTypeId
    );

    /**
     * Although named as a status check, it posts the CheckUserRequest to Users/fetchAppSettings
     * and parses CheckStatusResponse.
     */
    @POST("Users/fetchAppSettings")
    Call<CheckStatusResponse> checkUserStatus(
            @Body CheckUserRequest checkUserRequest
    );

    /**
     * Root-relative. This is the only gateway lookup here that returns a typed
     * PaymentResponseData. Most per-gateway calls below return a raw ResponseBody that the caller
     * parses and closes.
     */
    @POST("/Account/checkPaymentGatewaysForSchool")
    Call<PaymentResponseData> checkMultiplePaymentGatewaysForSchool(
            @Body SecretKeyData secretKeyData
    );

    /**
     * Sends the order request object and returns the generated request string as a raw body.
     */
    @POST("/Razorpaygateway/generateRequestString")
    Call<ResponseBody> generateRequestForm(
            @Body RazorPayOrderRequestData requestData
    );

    /**
     * A form post with two gateway ids and a boxed Boolean. Boolean.TRUE is sent as "true", and a
     * null isAndroid is left out entirely rather than sent as false.
     */
    @POST("/Account/rpResponse")
    @FormUrlEncoded
    Call<ResponseBody> saveRazorPayTransactionOnServer(
            @Field("razorpay_payment_id") String razorpay_payment_id,
            @Field("razorpay_order_id") String razorpay_order_id,
            @Field("isAndroid") Boolean isAndroid
    );

    /**
     * Uses the same PayuOrderRequestData type as the hash call further down. The two differ only
     * in endpoint, so one request object can feed both.
     */
    @POST("/Payu/generateRequestStringForSdk")
    Call<ResponseBody> generateRequestString(
            @Body PayuOrderRequestData subPaymentData
    );

    /**
     * Posts a gateway-specific request object and hands the raw reply back for the caller to
     * parse.
     */
    @POST("/ICICIGateway/generateRequestString")
    Call<ResponseBody> generateICICIRequestString(
            @Body IciciRequestData iciciRequestData
    );

    /**
     * This vendor-detail lookup and the next one both take FetchMultipleVendorData. The one after
     * them takes SecretKeyData, the same type as the gateway check above.
     */
    @POST("/Razorpaygateway/fetchMultipleVendorDetails")
    Call<ResponseBody> fetchMultipleVendorDetails(
            @Body FetchMultipleVendorData fetchMultipleVendorData
    );

    @POST("/Payu/fetchMultipleVendorForPayU")
    Call<ResponseBody> fetchMultipleVendorDetailsForPayU(
            @Body FetchMultipleVendorData fetchMultipleVendorData
    );

    @POST("/ICICIGateway/fetchMultipleVendorDetailsForIcici")
    Call<ResponseBody> fetchMultipleVendorDetailsForIcici(
            @Body SecretKeyData secretKeyData
    );

    /**
     * Posts an ICICIOrangeRequestData object to a payment-for-SDK endpoint and returns the raw
     * body, unlike its neighbours, which post to vendor-detail paths.
     */
    @POST("/ICICIOrangePG/iciciOrangePGPaymentForSdk")
    Call<ResponseBody> fetchMultipleVendorDetailsForIciciOrangePg(
            @Body ICICIOrangeRequestData iciciOrangeRequestData
    );

    /**
     * Root-relative. Returns parent details as a raw body rather than a typed model, so the field
     * layout is checked only by the caller's parsing.
     */
    @POST("/V2Parents/fetchParentDetails")
    Call<ResponseBody> fetchParentDetails(
            @Body ParentData parentData
    );

    /**
     * Payment-parameter calls vary in reply typing. This one and the hash call return raw bodies,
     * while the next one parses into SabPaisaPaymentParamsResponse.
     */
    @POST("/EaseBuzz/generatePaymentParams")
    Call<ResponseBody> generateEaseBuzzPaymentParams(
            @Body EaseBuzzRequestData data
    );

    @POST("/Payu/generatePayuHash")
    Call<ResponseBody> generatePayuHash(
            @Body PayuOrderRequestData data
    );

    @POST("/SabPaisaGateway/generatePaymentParams")
    Call<SabPaisaPaymentParamsResponse> generateSabPaisaPaymentParams(
            @Body SabPaisaRequestData data
    );

    /**
     * Root-relative. Posts the saved gateway result and returns the raw server reply.
     */
    @POST("/Account/sabpaisaResponse")
    Call<ResponseBody> saveSabPaisaResponse(
            @Body SabPaisaSaveData data
    );

    /**
     * Unlike its neighbours, this path has no leading slash, so it is appended to the base URL's
     * path. It matches them only when the base URL has no path of its own.
     */
    @POST("Account/easeBuzzResponse")
    Call<ResponseBody> saveEaseBuzzResponse(
            @Body EaseBuzzSaveData data
    );

    /**
     * Root-relative. Posts PayuSaveData to sdkVerifyAndGenerateReceipt and returns the raw reply.
     */
    @POST("/Payu/sdkVerifyAndGenerateReceipt")
    Call<ResponseBody> sdkVerifyAndGenerateReceipt(
            @Body PayuSaveData data
    );

    /**
     * Posts the OTP request object and parses VerifyOtpResponse.
     */
    @POST("V2Api/verifyOtp")
    Call<VerifyOtpResponse> verifyOTP(
            @Body VerifyOTPRequest verifyOTPRequest
    );

    /**
     * The fixed path includes its own query string and the method takes no arguments, so every
     * call sends the identical request.
     */
    @GET("clRpISxZQi?indent=2")
    Call<FeedListResponse> getFeedList();

    /**
     * body is a String that the caller has already serialized, yet it still passes through the
     * request-body converter. Its exact wire encoding therefore depends on which converter the
     * Retrofit instance registers. The list carries the attachments as prebuilt parts.
     */
    @Multipart
    @POST("V2Feeds/saveFeed2")
    Call<FeedPostResponse> postData(
            @Part("body") String body,
            @Part List<MultipartBody.Part> parts
    );

    /**
     * Same shape as postData (a serialized body string plus prebuilt parts), sent to the
     * scheduling endpoint.
     */
    @Multipart
    @POST("V2Feeds/scheduleFeed")
    Call<FeedPostResponse> scheduleFeed(
            @Part("body") String body,
            @Part List<MultipartBody.Part> parts
    );

    /**
     * Wire names differ from the Java names: deviceToken is sent as "registrationId". Null strings
     * are dropped from the form.
     */
    @FormUrlEncoded
    @POST("homes/registerUserDevice")
    Call<RegisterUserDeviceResponse> registerDeviceOnServer(
            @Field("deviceId") String deviceId,
            @Field("registrationId") String deviceToken,
            @Field("deviceType") String deviceType,
            @Field("userId") String userId,
            @Field("userTypeId") String userTypeId,
            @Field("schoolId") String schoolId,
            @Field("packageName") String packageName
    );

    /**
     * A form-encoded write to the same V2Profiles/UpdateUserProfile endpoint that three JSON
     * methods below also use. academicYearId goes out as "currentAcademicYearId", and
     * profile_photo is a plain string value, not a file part.
     */
    @FormUrlEncoded
    @POST("V2Profiles/UpdateUserProfile")
    Call<RegisterUserDeviceResponse> updateProfilePicture(
            @Field("userId") String userId,
            @Field("schoolId") String schoolId,
            @Field("userTypeId") String userTypeId,
            @Field("currentAcademicYearId") String academicYearId,
            @Field("profile_photo") String profilePhoto
    );

    /**
     * Posts RecordExceptionRequest and returns a raw body, which the caller should close even if
     * it ignores it.
     */
    @POST("AppExceptions/recordException")
    Call<ResponseBody> recordException(
            @Body RecordExceptionRequest recordExceptionRequest
    );

    /**
     * All three syllabus calls post the same SyllabusRequest and differ only in endpoint and reply
     * type.
     */
    @POST("tempSyllabuses/fetchClassSectionSubjectsForUser")
    Call<ClassSectionSubjectResponse> fetchClassSectionSubjects(
            @Body SyllabusRequest syllabusRequest
    );

    @POST("tempSyllabuses/fetchSubjectsForUser")
    Call<SubjectsResponse> fetchSubjects(
            @Body SyllabusRequest syllabusRequest
    );

    @POST("tempSyllabuses/fetchSyllabusForUser")
    Call<SyllabusResponse> fetchSyllabus(
            @Body SyllabusRequest syllabusRequest
    );

    /**
     * Paging is driven by the string fields noOfFeeds and lastFeedId. A null lastFeedId is omitted
     * rather than sent empty.
     */
    @FormUrlEncoded
    @POST("V2Feeds/feedList")
    Call<FeedListResponse> fetchFeedList(
            @Field("userId") String userId,
            @Field("schoolId") String schoolId,
            @Field("academicYearId") String academicYearId,
            @Field("noOfFeeds") String noOfFeeds,
            @Field("lastFeedId") String lastFeedId,
            @Field("displayFeedType") String displayFeedType
    );

    /**
     * The overload adds singleFeedId as a primitive int, so it is always present. For example, 0
     * is sent as "0", never omitted.
     */
    @FormUrlEncoded
    @POST("V2Feeds/feedList")
    Call<FeedListResponse> fetchFeedList(
            @Field("userId") String userId,
            @Field("schoolId") String schoolId,
            @Field("academicYearId") String academicYearId,
            @Field("noOfFeeds") String noOfFeeds,
            @Field("lastFeedId") String lastFeedId,
            @Field("displayFeedType") String displayFeedType,
            @Field("singleFeedId") int singleFeedId
    );

    /**
     * Posts FeedLikeRequest and reuses RegisterUserDeviceResponse as the reply type.
     */
    @POST("V2Feeds/FeedLike")
    Call<RegisterUserDeviceResponse> feedLike(
            @Body FeedLikeRequest feedLikeRequest
    );

    /**
     * Posts a FetchFeedLikeUserListRequest and parses the matching response wrapper.
     */
    @POST("V2Feeds/fetchFeedLikeUserList")
    Call<FetchFeedLikeUserListResponse> fetchFeedLikeUserList(
            @Body FetchFeedLikeUserListRequest fetchFeedLikeUserListRequest
    );

    @POST("V2Feeds/saveFeedFavorite")
    Call<MakeFavouriteResponse> makeFeedFavourite(
            @Body FeedFavouriteRequest feedFavouriteRequest
    );

    /**
     * Returns the attendance-module DefaultResponse, written fully qualified because the simple
     * name already refers to the admin-approval class.
     */
    @POST("Reviews/createUserReview")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> submitReview(
            @Body SendReviewRequest sendReviewRequest
    );

    @POST("Api/fetchAppUrl")
    Call<FetchAppUrlResponse> fetchAppUrl(
            @Body FetchAppUrlRequest fetchAppUrlRequest
    );

    /**
     * Reuses CombinedMarksheetInput as the body for a payments endpoint and returns the raw reply.
     */
    @POST("Payments/checkDefaulterForCurrentMonthStudentWise")
    Call<ResponseBody> checkDefaulterForCurrentMonthStudentWise(
            @Body CombinedMarksheetInput input
    );

    /**
     * The parameter is named marksRequestData, but its type is AcademicYearRequestData, and that
     * type is what gets serialized.
     */
    @POST("v2AcademicYears/fetchAcademicYears")
    Call<AcademicYearResponseData> fetchAcademicYears(
            @Body AcademicYearRequestData marksRequestData
    );

    /**
     * Returns raw student details in a ResponseBody that the caller must parse and close.
     */
    @POST("V2Students/fetchStudentDetailsForEdit")
    Call<ResponseBody> fetchStudentDetailsForEdit(
            @Body FetchProfileData fetchProfileData
    );

    /**
     * Three string ids in the form. A null one is omitted.
     */
    @FormUrlEncoded
    @POST("V2Profiles/fetchUserBirthdayDetails")
    Call<BirthdayListResponse> getBirthdayList(
            @Field("schoolId") String schoolId,
            @Field("currentAcademicYearId") String currentAcademicYearId,
            @Field("userId") String userId
    );

    /**
     * The path is sent exactly as spelled, so it must match the server route character for
     * character. classSectionId is the last of six string fields.
     */
    @FormUrlEncoded
    @POST("V2Profiles/postBrithdayWishes")
    Call<BirthdayPostingResponse> postBirthdayMessage(
            @Field("schoolId") String schoolId,
            @Field("currentAcademicYearId") String currentAcademicYearId,
            @Field("userId") String userId,
            @Field("postedBy") String postedBy,
            @Field("birthdayMessage") String birthdayMessage,
            @Field("classSectionId") String classSectionId
    );

    /**
     * The typed request becomes the "body" part through the converter. The photo is a prebuilt
     * part carrying its own form name.
     */
    @Multipart
    @POST("V2Profiles/UpdateUserProfilePic2")
    Call<FeedDefaultResponse> updateProfilePic(
            @Part("body") UpdateProfilePicRequest updateProfilePicRequest,
            @Part MultipartBody.Part file
    );

    /**
     * This method and the next two post to the same endpoint and differ only in request class. The
     * class alone decides which fields reach the server. All three share the parameter name
     * updateProfileNameRequest even though their types differ.
     */
    @POST("V2Profiles/UpdateUserProfile")
    Call<RegisterUserDeviceResponse> updateProfileName(
            @Body UpdateProfileNameRequest updateProfileNameRequest
    );

    @POST("V2Profiles/UpdateUserProfile")
    Call<RegisterUserDeviceResponse> updateProfileAboutDetails(
            @Body UpdateProfileAboutDetailsRequest updateProfileNameRequest
    );

    @POST("V2Profiles/UpdateUserProfile")
    Call<RegisterUserDeviceResponse> updateProfileAccountDetails(
            @Body UpdateProfileAccountDetailsRequest updateProfileNameRequest
    );

    /**
     * The ids are primitive ints and always sent. startDate and endDate pass through as raw
     * strings, with no date formatting applied here.
     */
    @FormUrlEncoded
    @POST("v2Attendance/GetStudentAttendanceListForReport")
    Call<NormalAttendanceReportResponse> fetchStudentListForNormalAttendance(
            @Field("schoolId") int schoolId,
            @Field("currentAcademicYearId") int currentAcademicYearId,
            @Field("classId") int classId,
            @Field("classSectionId") int classSectionId,
            @Field("startDate") String startDate,
            @Field("endDate") String endDate
    );

    /**
     * Wire names differ from the Java names: personId goes out as "studentId", startDate as
     * "fromDate" and endDate as "toDate".
     */
    @FormUrlEncoded
    @POST("v2Attendance/fetchAttendanceReport")
    Call<IndividualAttendanceResponse> fetchAttendanceReport(
            @Field("studentId") long personId,
            @Field("schoolId") long schoolId,
            @Field("classId") long classId,
            @Field("classSectionId") long classSectionId,
            @Field("fromDate") String startDate,
            @Field("toDate") String endDate
    );

    /**
     * Same parameters and wire names as fetchAttendanceReport, sent to the basic-report endpoint.
     */
    @FormUrlEncoded
    @POST("v2Attendance/fetchBasicAttendanceReport")
    Call<IndividualAttendanceResponse> fetchBasicAttendanceReport(
            @Field("studentId") long personId,
            @Field("schoolId") long schoolId,
            @Field("classId") long classId,
            @Field("classSectionId") long classSectionId,
            @Field("fromDate") String startDate,
            @Field("toDate") String endDate
    );

    /**
     * The Java parameter startDate is sent as "currentDate". The three ids are ints.
     */
    @FormUrlEncoded
    @POST("v2Attendance/GetNormalAttendanceStudentList")
    Call<StudentModelResponse> getNormalAttendanceStudentList(
            @Field("schoolId") int schoolId,
            @Field("currentAcademicYearId") int currentAcademicYearId,
            @Field("classSectionId") int classSectionId,
            @Field("currentDate") String startDate
    );

    /**
     * Posts TakeGroupAttendanceRequest and parses TakeGroupAttendanceResponse.
     */
    @POST("V2Attendance/takeAttendanceForGroups")
    Call<TakeGroupAttendanceResponse> takeAttendanceForGroups(
            @Body TakeGroupAttendanceRequest takeGroupAttendanceRequest
    );

    /**
     * Returns a raw body. The caller reads the restriction result itself and closes the body.
     */
    @POST("V2Attendance/checkRestrictionsForTeacher")
    Call<ResponseBody> checkRestrictionsForTeacher(
            @Body CheckAttendanceRequest checkAttendanceRequest
    );

    /**
     * One form field, feedId. A null value leaves the form empty.
     */
    @FormUrlEncoded
    @POST("Assessments/checkAssessmentPublished")
    Call<ResponseBody> checkAssessmentPublished(
            @Field("feedId") String feedId
    );

    /**
     * Posts AdminApprovalAttendanceData and returns the raw reply.
     */
    @POST("V2Attendance/requestAdminApproval")
    Call<ResponseBody> requestAdminApproval(
            @Body AdminApprovalAttendanceData adminApprovalAttendanceData
    );

    /**
     * Paired with submitAbsentReason below. Each has its own input and output model.
     */
    @POST("V2Attendance/fetchAbsentReasons")
    Call<AbsentReasonOutput> fetchAbsentReasons(
            @Body AbsentReasonInput absentReasonInput
    );

    @POST("V2Attendance/submitAbsentReason")
    Call<SubmitAbsentReasonOutput> submitAbsentReason(
            @Body SubmitAbsentReasonInput submitAbsentReasonInput
    );

    /**
     * The whole attendance payload travels as one pre-serialized string in the "json_data" field.
     * The caller must build that JSON text, and a null string drops the only field.
     */
    @POST("abin/takeAttendance")
    @FormUrlEncoded
    Call<JsonObject> uploadAdvanceAttendance(@Field("json_data") String data);

    /**
     * Root-relative. The request is again a pre-serialized string, this time under the field name
     * "json".
     */
    @FormUrlEncoded
    @POST("/abin/getStudentAttendanceList")
    Call<AdvanceAttendanceFetchResponse> fetchAttendanceStudentList(
            @Field("json") String data
    );

    /**
     * Root-relative. The Java parameter currentDate is sent as "date".
     */
    @FormUrlEncoded
    @POST("/AttendanceReport/fetchAbsenteeListForNormalAttendance")
    Call<AbsentStudentListResponse> fetchAbsentStudentList(
            @Field("schoolId") int schoolId,
            @Field("classId") int classId,
            @Field("classSectionId") int classSectionId,
            @Field("date") String currentDate
    );

    /**
     * Device information travels as a single pre-serialized string in "jsonData".
     */
    @FormUrlEncoded
    @POST("api/UploadDeviceInformation")
    Call<ResponseBody> uploadDeviceInformation(
            @Field("jsonData") String value
    );

    /**
     * Root-relative. Returns the fully qualified attendance-module DefaultResponse.
     */
    @POST("/V2Attendance/sendReminder")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> sendReminder(
            @Body SendReminderRequest sendReminderRequest
    );

    /**
     * This call and the next two all parse FeedDefaultResponse, though each posts a different
     * request model to its own endpoint.
     */
    @POST("V2Feeds/attemptAssessment")
    Call<FeedDefaultResponse> attemptAssessment(
            @Body AssessmentAttemptRequest assessmentAttemptRequest
    );

    @POST("Assessments/announceAssessmentResults")
    Call<FeedDefaultResponse> announceAssessmentResults(
            @Body AssessmentPublishClickedRequest assessmentPublishClickedRequest
    );

    @POST("V2Feeds/meetingLinkClicked")
    Call<FeedDefaultResponse> meetingLinkClicked(
            @Body MeetingLinkClickedRequest meetingLinkClickedRequest
    );

    /**
     * Unlike the poll and quiz replies below, which take typed objects, the event reply is a
     * pre-serialized string in the "jsonData" form field.
     */
    @FormUrlEncoded
    @POST("V2Feeds/replyToEvent")
    Call<FeedDefaultResponse> replyToEvent(
            @Field("jsonData") String jsonData
    );

    /**
     * Posts PollAnswered and parses PollResponse.
     */
    @POST("V2Feeds/replyToPoll")
    Call<PollResponse> replyToPoll(
            @Body PollAnswered pollAnswered
    );

    @POST("V2Feeds/replyToQuiz")
    Call<ReplyToQuizResponse> replyToQuiz(
            @Body QuizAnswered quizAnswered
    );

    /**
     * Posts ShareFeedRequest and parses ShareFeedResponse.
     */
    @POST("V2Feeds/shareFeed")
    Call<ShareFeedResponse> shareFeed(
            @Body ShareFeedRequest shareFeedRequest
    );

    /**
     * All five fields are strings. The comment text is form-encoded by Retrofit, so spaces and
     * symbols arrive percent-escaped on the wire.
     */
    @FormUrlEncoded
    @POST("V2Feeds/saveFeedComments")
    Call<CommentResponse> saveFeedComments(
            @Field("userId") String userId,
            @Field("schoolId") String schoolId,
            @Field("feedComment") String feedComment,
            @Field("currentAcademicYearId") String currentAcademicYearId,
            @Field("feedId") String feedId
    );

    /**
     * Both delete and edit reuse FeedPostResponse as the reply type.
     */
    @POST("V2Feeds/removeFeedComment")
    Call<FeedPostResponse> commentDelete(
            @Body CommentDeleteRequestModel commentDeleteRequestModel
    );

    @POST("V2Feeds/editFeedComment")
    Call<FeedPostResponse> commentEdit(
            @Body CommentEditRequestModel commentEditRequestModel
    );

    /**
     * The search text is sent under the wire name "hashString". The three ids are ints and always
     * present.
     */
    @FormUrlEncoded
    @POST("V2Api/fetchUsersListBySearch")
    Call<SearchUserResponse> fetchUsersListBySearch(
            @Field("userId") int userId,
            @Field("schoolId") int schoolId,
            @Field("userTypeId") int userTypeId,
            @Field("hashString") String search
    );

    /**
     * This call and the next one share both request and reply types and differ only in endpoint
     * path.
     */
    @POST("V2Feeds/fetchQuizScore")
    Call<QuizReportResponse> fetchQuizScore(
            @Body QuizReportRequest quizReportRequest
    );

    @POST("V2Feeds/fetchQuizResponses")
    Call<QuizReportResponse> fetchAttemptedUserDetails(
            @Body QuizReportRequest quizReportRequest
    );

    /**
     * currentAcademicId is sent as "academicYearId". The longs are always present, and the date
     * string passes through unformatted.
     */
    @FormUrlEncoded
    @POST("V2Notification/NotificationListing")
    Call<NotificationResponse> getNotificationList(
            @Field("userId") long userId,
            @Field("schoolId") long schoolId,
            @Field("academicYearId") long currentAcademicId,
            @Field("notificationDate") String date
    );

    /**
     * Both detail calls return TimeTableWeekDeatail. The teacher version lookup between them posts
     * to fetchCurrentTimetableVersion2 and parses TimeTableVersionDetail.
     */
    @POST("TimeTables/fetchTimeTableForClassSection")
    Call<TimeTableWeekDeatail> getTimeTableDetails(
            @Body TimetableInputClass timetableInputClass
    );

    @POST("TimeTables/fetchCurrentTimetableVersion2")
    Call<TimeTableVersionDetail> getTimeTableVersionForTeacher(
            @Body TimeTableVersionForTeacher timeTableVersionForTeacher
    );

    @POST("TimeTables/fetchTimeTableForTeacher")
    Call<TimeTableWeekDeatail> getTimeTableDetailsForTeacher(
            @Body TimeTableRequestForTeacher timeTableRequestForTeacher
    );

    /**
     * Posts FetchManageDiaryRequest and parses FetchManageDiaryResponse.
     */
    @POST("V2Groups/fetchAllGroupsForStudent")
    Call<FetchManageDiaryResponse> fetchAllGroupsForStudent(
            @Body FetchManageDiaryRequest fetchManageDiaryRequest
    );

    /**
     * Returns the attendance-module DefaultResponse, as do the three Groups calls that follow.
     */
    @POST("V2Groups/mapStudentsWithGroup")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> mapStudentsWithGroup(
            @Body UploadManageDiariesRequest uploadManageDiariesRequest
    );

    /**
     * From here on the group calls use the "Groups/" prefix without "V2", unlike the two calls
     * just above.
     */
    @POST("Groups/removeGroupMembers")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> deleteMembersFromGroup(@Body DeleteMembersRequest deleteMembersRequest);

    @POST("Groups/removeGroups")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> deleteDiaries(@Body RemoveDiaryRequest removeDiaryRequest);

    @POST("Groups/editGroup")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> editGroup(@Body EditGroupRequest editGroupRequest);

    @POST("Groups/fetchGroupMembers")
    Call<GroupMemberResponse> fetchGroupMembers(@Body FetchGroupMemberRequest fetchGroupMemberRequest);

    /**
     * Posts AddGroupMemberRequest and parses AddMemberResponse.
     */
    @POST("Groups/addGroupMembers")
    Call<AddMemberResponse> addMembersToGroup(@Body AddGroupMemberRequest addGroupMemberRequest);

    /**
     * Posts CreateCustomGroupRequest and parses CreateDiaryResponse.
     */
    @POST("Groups/createCustomGroups")
    Call<CreateDiaryResponse> createCustomDiaries(@Body CreateCustomGroupRequest createCustomGroupRequest);

    /**
     * The EditHomeworkRequest is converted into the "body" part. The attachments are prebuilt
     * parts, and an empty list sends only the body part.
     */
    @Multipart
    @POST("V2Feeds/editAssessment")
    Call<EditHomeworkResponse> editAssessment(
            @Part("body") EditHomeworkRequest body,
            @Part List<MultipartBody.Part> parts
    );

    /**
     * Posts ValidateDiaryNameRequest and parses ValidateDiaryResponse.
     */
    @POST("Groups/diaryNameExists")
    Call<ValidateDiaryResponse> diaryNameExists(
            @Body ValidateDiaryNameRequest validateDiaryNameRequest
    );

    /**
     * This call and the bus-tracking calls below use capitalized wire names such as "SchoolId" and
     * "InstitutionId". Retrofit sends these names exactly as written in the annotations.
     */
    @FormUrlEncoded
    @POST("Clients/TrakkerzLogin")
    Call<GetTrakkerzIdRespone> trakkerzLogin(
            @Field("ClientName") String ClientName,
            @Field("InstitutionName") String InstitutionName,
            @Field("SchoolId") int SchoolId,
            @Field("AppLogin") int AppLogin
    );

    /**
     * InstitutionId is passed as a String here. A null value drops the only field.
     */
    @POST("Trips/GetDriversByInstitutionId")
    @FormUrlEncoded
    Call<GetDriversByInstitutionIdResponse> GetDriversByInstitutionId(
            @Field("InstitutionId") String InstitutionId
    );

    /**
     * The group id is the only form field, sent as a String.
     */
    @POST("Routes/GetGroupCodesByGroupId")
    @FormUrlEncoded
    Call<FetchGroupSpecificCodeResponse> GetGroupCodesByGroupId(
            @Field("GroupId") String GroupId
    );

    /**
     * The method name says vehicles, but it posts to Trips/GetBusesByInstitutionId.
     */
    @POST("Trips/GetBusesByInstitutionId")
    @FormUrlEncoded
    Call<VehiclesByInstitutionIdResponse> GetVehiclesByInstitutionId(
            @Field("InstitutionId") String InstitutionId
    );

    /**
     * Sends PersonId and Code as strings and parses GetRoutesByCodeRs.
     */
    @POST("Routes/GetRoutesAndInstitutionByGroupCode")
    @FormUrlEncoded
    Call<GetRoutesByCodeRs> getRoutesByCode(
            @Field("PersonId") String PersonId,
            @Field("Code") String Code
    );

    /**
     * Takes an untyped Gson JsonObject as the body, so the member names and shape are whatever the
     * caller builds. Nothing checks them at compile time.
     */
    @POST("PersonsToGroups/JoinGroups")
    Call<JoinGroupRs> joinGroup(
            @Body JsonObject jsonObject
    );

    /**
     * Posts to Routes/CreateRouteForSpecificGroup. GroupType is a primitive int and always sent;
     * the remaining strings are dropped when null.
     */
    @POST("Routes/CreateRouteForSpecificGroup")
    @FormUrlEncoded
    Call<CreateGroupRs> CreateGroup(
            @Field("InstitutionId") String InstitutionId,
            @Field("RouteNumber") String RouteNumber,
            @Field("RouteName") String RouteName,
            @Field("PersonType") String PersonType,
            @Field("PersonId") String PersonId,
            @Field("VehicleId") String VehicleId,
            @Field("GroupType") int GroupType,
            @Field("OrganizationName") String OrganizationName
    );

    /**
     * confirm is a primitive int, so it is always present in the form, for example "1".
     */
    @POST("PersonsToGroups/ExitGroup")
    @FormUrlEncoded
    Call<ExitGroupRs> exitGroup(
            @Field("PersonId") String PersonId,
            @Field("GroupId") String GroupId,
            @Field("confirm") int confirm
    );

    /**
     * This method and the next hit the same endpoint with the same fields and differ only in the
     * case of the method name and the InstitutionId type. An int or long 42 is sent as "42" either
     * way, and the long version also accepts ids beyond the int range.
     */
    @POST("Persons/CreateMinifiedPersonProfile")
    @FormUrlEncoded
    Call<CreateMinifiedPersonResponse> CreateMinifiedPersonProfile(
            @Field("Username") String Username,
            @Field("Password") String Password,
            @Field("FirstName") String FirstName,
            @Field("LastName") String LastName,
            @Field("FCMToken") String FCMToken,
            @Field("PersonType") String PersonType,
            @Field("Source") String Source,
            @Field("ActualMobileNumber") String ActualMobileNumber,
            @Field("InstitutionId") int InstitutionId
    );

    /**
     * Same request as CreateMinifiedPersonProfile above, with InstitutionId typed as long.
     */
    @POST("Persons/CreateMinifiedPersonProfile")
    @FormUrlEncoded
    Call<CreateMinifiedPersonResponse> createMinifiedPersonProfile(
            @Field("Username") String Username,
            @Field("Password") String Password,
            @Field("FirstName") String FirstName,
            @Field("LastName") String LastName,
            @Field("FCMToken") String FCMToken,
            @Field("PersonType") String PersonType,
            @Field("Source") String Source,
            @Field("ActualMobileNumber") String ActualMobileNumber,
            @Field("InstitutionId") long InstitutionId
    );

    /**
     * Sends GroupId and parses GetTripIdByGroupIdResponse.
     */
    @POST("Trips/GetTripIdByGroupId")
    @FormUrlEncoded
    Call<GetTripIdByGroupIdResponse> GetTripIdByGroupId(
            @Field("GroupId") String GroupId
    );

    /**
     * Sends TripId and parses GetLocationsByTripIdRs.
     */
    @POST("Trips/GetLocationByTripId")
    @FormUrlEncoded
    Call<GetLocationsByTripIdRs> GetLocationByTripId(
            @Field("TripId") String TripId
    );

    /**
     * Sends GroupId and parses GetMembersByGroupIdResponse.
     */
    @POST("Groups/GetMembersByGroupId")
    @FormUrlEncoded
    Call<GetMembersByGroupIdResponse> GetMembersByGroupId(
            @Field("GroupId") String GroupId
    );

    /**
     * Renames by sending both the old and the new name together with the institution id. The reply
     * uses the imported admin-approval DefaultResponse.
     */
    @POST("Routes/EditGroupName")
    @FormUrlEncoded
    Call<DefaultResponse> editGroupName(
            @Field("NewGroupName") String NewGroupName,
            @Field("InstitutionId") String InstitutionId,
            @Field("GroupName") String GroupName
    );

    /**
     * Three string fields: GroupId, PersonId and deleteId.
     */
    @POST("Groups/RemoveMemberById")
    @FormUrlEncoded
    Call<DefaultResponse> removeMemberById(
            @Field("GroupId") String GroupId,
            @Field("PersonId") String PersonId,
            @Field("deleteId") String deleteId
    );

    /**
     * Sends both GroupId and PersonId and parses GetUserLogsByIdResponse.
     */
    @POST("Persons/GetUserLogsByGroupId")
    @FormUrlEncoded
    Call<GetUserLogsByIdResponse> GetUserLogsByGroupId(
            @Field("GroupId") String GroupId,
            @Field("PersonId") String PersonId
    );

    /**
     * Lat and Lng are doubles turned into text with toString. For example, 12.5 becomes "12.5",
     * but values below 0.001 in magnitude use exponent form, such as 0.0001 becoming "1.0E-4".
     */
    @POST("Trips/CreateBusStops")
    @FormUrlEncoded
    Call<DefaultResponse> CreateBusStops(
            @Field("GroupId") String GroupId,
            @Field("PersonId") String PersonId,
            @Field("Lat") double Lat,
            @Field("Lng") double Lng,
            @Field("Place") String Place,
            @Field("City") String City,
            @Field("BusStopImage") String BusStopImage
    );

    /**
     * Sends PersonId and RouteId and parses ReportRs.
     */
    @POST("Trips/Report")
    @FormUrlEncoded
    Call<ReportRs> report(
            @Field("PersonId") String PersonId,
            @Field("RouteId") String RouteId
    );

    /**
     * The method name says "ByPersonId", but it posts to DeleteLogsByGroupId and sends both
     * GroupId and PersonId.
     */
    @POST("Persons/DeleteLogsByGroupId")
    @FormUrlEncoded
    Call<DeleteLogRs> DeleteLogsByPersonId(
            @Field("GroupId") String GroupId,
            @Field("PersonId") String PersonId
    );

    /**
     * The Java parameter DeletedBy is sent under the wire name "EndedBy".
     */
    @POST("Trips/EndTrip")
    @FormUrlEncoded
    Call<EndTripRs> endTrip(
            @Field("TripId") String TripId,
            @Field("EndedBy") String DeletedBy
    );

    /**
     * This call and the next fetch coordinates. One keys on TripId, the other on GroupId, and each
     * has its own reply type.
     */
    @POST("Trips/GetLatLngByTripId")
    @FormUrlEncoded
    Call<GetLocationForTripByTripIdRs> getLocationForTripByTripId(
            @Field("TripId") String TripId
    );

    @POST("Trips/GetLatLngByGroupId")
    @FormUrlEncoded
    Call<GetLocationForTripByGroupIdRs> getLocationForTripByGroupId(
            @Field("GroupId") String GroupId
    );

    /**
     * personId is an int here, while most other bus-tracking calls pass PersonId as a String. An
     * int is always sent.
     */
    @POST("PersonsToGroups/GetAllGroupDetailsByPersonId")
    @FormUrlEncoded
    Call<GroupListResponse> getAllGroupDetailsByPersonId(
            @Field("PersonId") int personId
    );

    /**
     * Seven string fields. Any null one is left out of the form rather than sent empty.
     */
    @POST("Trips/StartTrip")
    @FormUrlEncoded
    Call<StartTripRs> startTrip(
            @Field("SourceId") String SourceId,
            @Field("DestinationId") String DestinationId,
            @Field("StartedBy") String StartedBy,
            @Field("GroupId") String GroupId,
            @Field("InstitutionId") String InstitutionId,
            @Field("RouteId") String RouteId,
            @Field("agent") String agent
    );

    /**
     * Posts GroupAttendanceRequest and parses GroupAttendanceResponse.
     */
    @POST("V2Attendance/fetchAttendanceForGroups")
    Call<GroupAttendanceResponse> fetchAttendanceForGroups(
            @Body GroupAttendanceRequest groupAttendanceRequest
    );

    /**
     * Posts to Api/fetchSchoolExternalLinks and parses FetchSocialMediaLinkResponse.
     */
    @POST("Api/fetchSchoolExternalLinks")
    Call<FetchSocialMediaLinkResponse> fetchSocialMedia(
            @Body FetchSocialMediaRequest fetchSocialMediaRequest
    );

    /**
     * Posts to Radio/toggleState and returns the attendance-module DefaultResponse.
     */
    @POST("Radio/toggleState")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> updateRFIDState(
            @Body UpdateRFIDRequest updateRFIDRequest
    );

    /**
     * Root-relative. academicYearId is sent as "currentAcademicYearId", and mobileNo is sent as a
     * plain string.
     */
    @FormUrlEncoded
    @POST("/Profiles/updateMobileNumber")
    Call<FeedDefaultResponse> updateUserMobileNumber(
            @Field("userId") String userId,
            @Field("schoolId") String schoolId,
            @Field("userTypeId") String userTypeId,
            @Field("currentAcademicYearId") String academicYearId,
            @Field("mobileNo") String mobileNo
    );

    /**
     * The shelf and tag lookups each send only a capitalized "SchoolId" field.
     */
    @POST("api/Shelves/FetchShelves")
    @FormUrlEncoded
    Call<SelectShelfResponse> getShelves(
            @Field("SchoolId") String SchoolId
    );

    @POST("api/BookTags/FetchBookTags")
    @FormUrlEncoded
    Call<BookTagsResponse> getBookTags(
            @Field("SchoolId") String SchoolId
    );

    /**
     * A GET whose only input becomes the "q" query parameter. Retrofit percent-encodes it, and a
     * null value leaves the query out.
     */
    @GET("v1/volumes")
    Call<BookApiResponse> getBookDetail(
            @Query("q") String params
    );

    /**
     * Posts the UploadBooks object and parses UploadBooksResponse.
     */
    @POST("api/Books/CreateBooksAndCopies")
    Call<UploadBooksResponse> sendBooksData(
            @Body UploadBooks uploadBooks
    );

    /**
     * Sends SchoolId and UserId as capitalized string fields.
     */
    @POST("api/Books/FetchBooksPossessedDetailsByUserId")
    @FormUrlEncoded
    Call<LibraryResponse> getLibraryDetails(
            @Field("SchoolId") String SchoolId,
            @Field("UserId") String UserId
    );

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(
            @Url String fileUrl
    );

    @GET("https://s3.ap-south-1.amazonaws.com/res.files.example/{schoolId}/documents/student-details/{academicYearId}/{admissionNumber}.pdf")
    Call<ResponseBody> getStudentDetailPDF(
            @Path("schoolId") long schoolId,
            @Path("academicYearId") long academic_year_id,
            @Path("admissionNumber") String admission_number
    );

    @POST("Hardcoding/fetchBdmiFeeReceipt/{school_id}/{academic_year_id}/{admission_number}")
    Call<FetchFeeReceipt> fetchBdmiFeeReceipt(
            @Path("school_id") long schoolId,
            @Path("academic_year_id") long academic_year_id,
            @Path("admission_number") String admission_number
    );

    /**
     * Posts LateAssessmentSubmissionSchoolsRequest and parses the matching response.
     */
    @POST("Hardcoding/fetchLateAssessmentSubmissionSchools")
    Call<LateAssessmentSubmissionSchoolsResponse> fetchLateAssessmentSubmissionSchools(
            @Body LateAssessmentSubmissionSchoolsRequest lateAssessmentSubmissionSchoolsRequest
    );

    @GET("https://s3.ap-south-1.amazonaws.com/res.files.example/{schoolId}/documents/fee-receipts/{academicYearId}/{admissionNumber}.pdf")
    Call<ResponseBody> getPDF(
            @Path("schoolId") long schoolId,
            @Path("academicYearId") long academic_year_id,
            @Path("admissionNumber") String admission_number
    );

    /**
     * Root-relative. Posts DiaryTagRequest and parses DiaryTagDataResponse.
     */
    @POST("/Feeds/fetchFeedTags")
    Call<DiaryTagDataResponse> fetchFeedTags(
            @Body DiaryTagRequest diaryTagRequest
    );

    /**
     * Posts FetchFeedDetailInput and parses FetchFeedDetailOutput.
     */
    @POST("V2Feeds/fetchFeedDetail")
    Call<FetchFeedDetailOutput> fetchFeedDetail(
            @Body FetchFeedDetailInput fetchFeedDetailInput
    );

    /**
     * Posts the AddObject to Devices/InsertPhoneDetails and parses UsersLogResponse.
     */
    @POST("Devices/InsertPhoneDetails")
    Call<UsersLogResponse> uploadUserLogs(
            @Body AddObject addObject
    );

    /**
     * Posts FetchClassSectionMeetingLinksInput and parses FetchClassSectionMeetingLinksOutput.
     */
    @POST("UserDetails/fetchClassSectionMeetingLinks")
    Call<FetchClassSectionMeetingLinksOutput> fetchClassSectionMeetingLinks(
            @Body FetchClassSectionMeetingLinksInput fetchClassSectionMeetingLinksInput
    );
}
