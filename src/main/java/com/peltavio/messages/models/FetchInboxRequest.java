package com.peltavio.messages.models;

public class FetchInboxRequest {
}
