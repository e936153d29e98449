/*
 * Declares no fields, so any JSON mapped onto it keeps nothing.
 */
package com.peltavio.allowedUserNames;

public class AllowedUsernamesResponse {
}
