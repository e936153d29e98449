package com.peltavio.messages.models.request;

public class FetchPriorityMessagesInput {
}
