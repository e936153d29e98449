package com.peltavio.subjects.model.response.wrapper;

public class AllSubjectResponse {
}
