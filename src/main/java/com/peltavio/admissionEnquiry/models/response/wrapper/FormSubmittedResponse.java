package com.peltavio.admissionEnquiry.models.response.wrapper;

public class FormSubmittedResponse {
}
