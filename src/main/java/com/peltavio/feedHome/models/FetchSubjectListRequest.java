package com.peltavio.feedHome.models;

public class FetchSubjectListRequest {
}
