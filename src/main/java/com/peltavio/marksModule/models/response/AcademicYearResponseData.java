package com.peltavio.marksModule.models.response;

public class AcademicYearResponseData {
}
