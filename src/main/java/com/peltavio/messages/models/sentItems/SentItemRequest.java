package com.peltavio.messages.models.sentItems;

public class SentItemRequest {
}
