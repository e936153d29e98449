package com.peltavio.messages;

/**
 * Type of an unused field of InboxFragment.
 */
public class InboxListModel {
}
