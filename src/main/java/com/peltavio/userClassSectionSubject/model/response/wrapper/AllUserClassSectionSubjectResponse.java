package com.peltavio.userClassSectionSubject.model.response.wrapper;

public class AllUserClassSectionSubjectResponse {
}
