package com.peltavio.adminApproval.MessageApproval.models;

public class DefaultResponse {
}
