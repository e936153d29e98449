package com.peltavio.studentParentDetails.model.response.wrapper;

public class StudentParentIdsListResponse {
}
