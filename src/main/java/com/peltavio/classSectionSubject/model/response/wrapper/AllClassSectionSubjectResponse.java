package com.peltavio.classSectionSubject.model.response.wrapper;

public class AllClassSectionSubjectResponse {
}
