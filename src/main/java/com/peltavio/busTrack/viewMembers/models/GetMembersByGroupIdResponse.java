/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.peltavio.busTrack.viewMembers.models;

public class GetMembersByGroupIdResponse {
}
