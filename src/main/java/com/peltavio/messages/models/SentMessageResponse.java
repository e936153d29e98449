package com.peltavio.messages.models;

public class SentMessageResponse {
}
