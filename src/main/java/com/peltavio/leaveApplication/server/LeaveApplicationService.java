/*
 * Retrofit interface for the leave calls. Each method POSTs its argument as a JSON body to a path
 * relative to the client's base URL. It returns a Call that does nothing until the caller runs
 * execute or enqueue on it.
 */
package com.peltavio.leaveApplication.server;

import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.leaveApplication.models.request.CreateLeaveApplicationInput;
import com.peltavio.leaveApplication.models.request.FetchLeaveApplicationsForUserInput;
import com.peltavio.leaveApplication.models.response.FetchLeaveApplicationsForUserOutput;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Leave application calls of the school server. */
public interface LeaveApplicationService {

    @POST("fetchLeaveApplicationsForUser")
    Call<FetchLeaveApplicationsForUserOutput> fetchLeaveApplicationsForUser(@Body FetchLeaveApplicationsForUserInput input);

    /**
     * createLeaveApplication's reply is parsed as DefaultResponse, the shared type from the
     * attendance module, rather than a leave-specific class.
     */
    @POST("createLeaveApplication")
    Call<DefaultResponse> createLeaveApplication(@Body CreateLeaveApplicationInput input);
}
