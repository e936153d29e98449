package com.peltavio.messages.models.response;

public class FetchPriorityMessagesOutput {
}
