/*
 * Empty class with no fields, so it carries no data.
 */
package com.peltavio.notifications.models;

public class NotificationResponse {
}
