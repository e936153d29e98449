/*
 * An empty class with no fields or methods of its own.
 */
package com.peltavio.userLogs.model.response.wrapper;

public class UsersLogResponse {
}
