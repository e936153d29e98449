package com.peltavio.viewDiaries.models;

public class EditGroupRequest {
}
