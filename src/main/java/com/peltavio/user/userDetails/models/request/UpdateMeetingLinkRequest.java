/*
 * Declares an empty class whose instances carry no fields or behaviour.
 */
package com.peltavio.user.userDetails.models.request;

public class UpdateMeetingLinkRequest {
}
