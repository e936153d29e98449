package com.peltavio.admissionEnquiry.models.request.wrapper;

public class SubmitUserDetailsRequest {
}
