package com.peltavio.messages;

public class InboxResponse {
}
