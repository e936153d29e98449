package com.peltavio.userClassSection.model.response.wrapper;

public class AllUserClassSectionResponse {
}
